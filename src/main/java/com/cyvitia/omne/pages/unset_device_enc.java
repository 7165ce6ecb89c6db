/*
 * Removes a device's link to an encyclopaedia. The required device name is looked up, and a
 * missing device raises error 7. The device type then picks the callback to clear: for types 1, 2
 * and 4 the encyclopaedia object on an OMStdCB, and for type 3 the stream encyclopaedia on an
 * OMStdCnnctrCB. Other types raise error 6. English alone gets a confirmation.
 */
package com.cyvitia.omne.pages;

import com.cyvitia.omne.callbacks.OMStdCB;
import com.cyvitia.omne.callbacks.OMStdCnnctrCB;
import com.cyvitia.omne.om.OMDeviceInfo;
import com.cyvitia.omne.om.OMErrors;
import com.cyvitia.omne.om.OMException;
import com.cyvitia.omne.om.OMMessage;
import com.cyvitia.omne.om.OMNEVerse;
import com.cyvitia.omne.om.OMNM;
import com.cyvitia.omne.om.OMPage;

/**
 * Remove reference to the encyclopaedia.
 */
public class unset_device_enc extends OMPage {

    public unset_device_enc() throws OMException {
        OMsetHelp("MNM_DEVICE_NAME 1 data\n");
    }

    public void OMrunPage(OMNEVerse me,
                          String source,
                          OMNM msg,
                          OMMessage reply_msg,
                          String language) throws OMException {
        String varName = "";

        OMDeviceInfo deviceInfo = null;
        OMNM replyCode = null;
        OMStdCB callBack = null;
        OMStdCnnctrCB cnnctrCB = null;

        // parse message for needed parameters
        // input parameters:
        varName = getParam(msg, 10000);

        deviceInfo = me.OMgetDeviceInState(varName,
                                           8,
                                           6,
                                           false);
        if (deviceInfo == null)
            throw OMErrors.OMcreate(7, this, "unset_device_enc");

        // The casts below depend on the type value matching the callback class; a mismatch throws
        // ClassCastException.
        switch (deviceInfo.OMgetType())
        {
            case 1:
            case 2:
            case 4: {
                callBack = (OMStdCB)deviceInfo.OMgetCallback();
                // Any linked encyclopaedia is handed back through OMputEncRef before the field is
                // nulled; with none linked, only the null is stored.
                if (callBack.OMgetPageEnc() != null)
                    me.OMputEncRef(callBack.OMgetPageEnc());
                callBack.OMsetPageEnc(null);
                }
                break;

            case 3:
                cnnctrCB = (OMStdCnnctrCB)deviceInfo.OMgetCallback();
                // For connector devices only OMunsetStreamEnc is called; no reference is handed
                // back here.
                cnnctrCB.OMunsetStreamEnc();
                break;

            default:
                throw OMErrors.OMcreate(6, this, "unset_device_enc");
        }
        // The link has been removed regardless of language; only the reply text is skipped.
        if (!language.equals("english"))
            {
            return;
            }

        // return a reply indicating success
        replyCode = new OMNM();
        replyCode.OMaddData(20008, "The encyclopaedia for " + varName + " has been unset.\n");

        reply_msg.OMappendMsg(replyCode.OMwriteMsg());
    }
}
