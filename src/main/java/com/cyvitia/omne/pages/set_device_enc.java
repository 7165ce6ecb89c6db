/*
 * Handles a command that attaches a named page encyclopaedia to a device. OMrunPage reads the
 * device and encyclopaedia names from the message and looks both up through the OMNEVerse. It then
 * picks, by device type, how the encyclopaedia is attached to the device's callback. For types 1,
 * 2 and 4 the callback keeps the looked-up object, while for type 3 it keeps only the name. A
 * reply text is appended only when language is "english".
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
import com.cyvitia.omne.om.OMPageEnc;

/**
 * Link to an encyclopaedia.
 */
public class set_device_enc extends OMPage {

    public set_device_enc() throws OMException {
        OMsetHelp("MNM_DEVICE_NAME 1 data MNM_ENC_NAME 1 data\n");
    }

    public void OMrunPage(OMNEVerse me,
                          String source,
                          OMNM msg,
                          OMMessage reply_msg,
                          String language) throws OMException {
        String varName = "";
        String encName = "";
        OMDeviceInfo deviceInfo = null;
        OMNM replyCode = null;
        OMStdCB callBack = null;
        OMStdCnnctrCB cnnctrCB = null;
        OMPageEnc enc = null;

        // parse message for needed parameters
        // input parameters:
        encName = getParam(msg, 10013);
        varName = getParam(msg, 10000);

        deviceInfo = me.OMgetDeviceInState(varName,
                                           8,
                                           6,
                                           false);
        // A missing device ends the command with error 7 before any encyclopaedia lookup is made.
        if (deviceInfo == null)
            throw OMErrors.OMcreate(7, this, "set_device_enc");

        // The object obtained here is passed to OMputEncRef in the type 3 and default branches,
        // where it is not kept.
        enc = me.OMgetPageEncRef(encName);
        if (enc == null)
            throw OMErrors.OMcreate(7, this, "set_device_enc");

        switch (deviceInfo.OMgetType())
        {
            case 1:
            case 2:
            case 4: {
                callBack = (OMStdCB)deviceInfo.OMgetCallback();
                // An encyclopaedia already set on the callback is passed to OMputEncRef before the
                // new one replaces it.
                if (callBack.OMgetPageEnc() != null)
                    me.OMputEncRef(callBack.OMgetPageEnc());
                callBack.OMsetPageEnc(enc);
                }
                break;

            case 3:
                cnnctrCB = (OMStdCnnctrCB)deviceInfo.OMgetCallback();
                // The connector callback is given the name rather than the object, so the lookup
                // served only to check that the name resolves, and the object is passed back at
                // once.
                me.OMputEncRef(enc);
                cnnctrCB.OMunsetStreamEnc();
                cnnctrCB.OMsetStreamEnc(encName);
                break;

            // Any other device type passes the encyclopaedia back and fails with error 6, leaving
            // the callback unchanged.
            default:
                me.OMputEncRef(enc);
                throw OMErrors.OMcreate(6, this, "set_device_enc");
        }


        // For any other language no reply text is added, though the device has already been
        // changed.
        if (language.equals("english"))
            {
            // return a reply indicating success
            replyCode = new OMNM();
            replyCode.OMaddData(20008,
                    "Encyclopaedia " + encName + " has been referenced by device "
                        + varName + ".\n");

            reply_msg.OMappendMsg(replyCode.OMwriteMsg());
            }
    }
}
