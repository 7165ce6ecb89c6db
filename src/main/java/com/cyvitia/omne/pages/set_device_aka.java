/*
 * Handles the command that sets the aka of one device in the verse. The device name is optional
 * and defaults to the sender. The device is looked up and must exist, then its aka is replaced
 * with the required value. A confirmation text is appended to the reply only when the language is
 * english.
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
 * Sets the aka of a device. Without a device name, the source device is used.
 */
public class set_device_aka extends OMPage {

    public set_device_aka() throws OMException {
        OMsetHelp("[MNM_DEVICE_NAME 1 data] MNM_DEVICE_AKA 1 data\n");
    }

    public void OMrunPage(OMNEVerse me,
                          String source,
                          OMNM msg,
                          OMMessage reply_msg,
                          String language) throws OMException {
        String varName = "";
        String inst = "";
        OMDeviceInfo deviceInfo = null;
        OMNM replyCode = null;

        // parse message for needed parameters
        // input parameters:
        varName = getOptParam(msg, 10000);
        // An empty result means no name was given, so the sender's own device is the target.
        if (varName.length()==0)
            varName = source;

        inst = getParam(msg, 10002);

        deviceInfo = me.OMgetDeviceInState(varName,
                                           8,
                                           6, false);
        // No device was found for the name with the given state arguments, so error 7 is thrown
        // before anything is changed.
        if (deviceInfo == null)
            throw OMErrors.OMcreate(7, this, "set_device_aka");
        deviceInfo.OMsetAka(inst);

        // The aka has already been set here, so other languages still get the change; they only
        // get no confirmation text.
        if (!language.equals("english"))
            {
            return;
            }

        // return a reply indicating success
        replyCode = new OMNM();
        replyCode.OMaddData(20008,
                            "The aka for " + varName + " has been set to "
                            + inst + ".\n"
                            );
        reply_msg.OMappendMsg(replyCode.OMwriteMsg());
    }
}
