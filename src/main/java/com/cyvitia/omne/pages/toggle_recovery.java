/*
 * Flips the recovery flag of a named device and always reports which way it went. The device is
 * fetched with true as the last lookup argument and is released through OMunlockState once the
 * flag has been handled. The confirmation is appended for every language, unlike most sibling
 * pages.
 */
package com.cyvitia.omne.pages;

import com.cyvitia.omne.om.OMDeviceInfo;
import com.cyvitia.omne.om.OMErrors;
import com.cyvitia.omne.om.OMException;
import com.cyvitia.omne.om.OMMessage;
import com.cyvitia.omne.om.OMNEVerse;
import com.cyvitia.omne.om.OMNM;
import com.cyvitia.omne.om.OMPage;

/**
 * This command toggles the recovery flag of a device.
 */
public class toggle_recovery extends OMPage {

    public toggle_recovery() throws OMException {
    }


    public void OMrunPage(OMNEVerse me,
                          String source,
                          OMNM msg,
                          OMMessage reply_msg,
                          String language) throws OMException {
        String varName = "";

        OMDeviceInfo deviceInfo = null;
        OMNM replyCode = new OMNM();

        // parse message for needed parameters
        varName = getParam(msg, 10000);

        // get the device state
        deviceInfo = me.OMgetDeviceInState(
                                varName,
                                8,
                                6, true);

        // A null result needs no unlock, so error 7 is thrown here, before the try block.
        if (deviceInfo == null)
            throw OMErrors.OMcreate(7, this, "toggle_recovery");

        try {
            // Example: a cleared flag becomes set with the message "Recovery flag has been set.";
            // a second call clears it again.
            if (deviceInfo.OMgetEnableRecovery() == false) {
                deviceInfo.OMsetEnableRecovery();
                replyCode.OMaddData(20008, "Recovery flag has been set.\n");
            }
            else {
                deviceInfo.OMclearEnableRecovery();
                replyCode.OMaddData(20008, "Recovery flag has been cleared.\n");
            }
        }
        catch(OMException e) {
            throw e;
        }
        finally {
            // The finally block runs OMunlockState whether the toggle succeeds or throws, so the
            // device obtained above is always released.
            deviceInfo.OMunlockState();
        }
        reply_msg.OMappendMsg(replyCode.OMwriteMsg());
    }
}
