/*
 * Clears the group name of one device by setting it to null. The device name is optional and
 * defaults to the sender. A device that cannot be found raises error 7. A confirmation text is
 * added only for english.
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
 * Clears the group name of a device. Without a device name, the source device
 * is used.
 */
public class unset_group_name extends OMPage {

    public unset_group_name() throws OMException {
        OMsetHelp("[MNM_DEVICE_NAME 1 data]\n");
    }

    public void OMrunPage(OMNEVerse me,
                          String source,
                          OMNM msg,
                          OMMessage reply_msg,
                          String language) throws OMException {
        String varName = "";
        OMDeviceInfo deviceInfo = null;
        OMNM replyCode = null;

        // parse message for needed parameters
        // input parameters:
        varName = getOptParam(msg, 10000);
        // An empty name means none was given, so the sender's own group name is cleared.
        if (varName.length()==0)
            varName = source;

        deviceInfo = me.OMgetDeviceInState(varName,
                                           8,
                                           6, false);
        // Error 7 is thrown before any change when no device matches.
        if (deviceInfo == null)
            throw OMErrors.OMcreate(7, this, "unset_group_name");
        // Null is stored even when no group name was set, so the command succeeds in that case
        // too.
        deviceInfo.OMsetGroupName(null);

        // The group name is cleared for every language; the check only skips the reply text.
        if (!language.equals("english"))
            {
            return;
            }

        // return a reply indicating success
        replyCode = new OMNM();
        replyCode.OMaddData(20008,
                            "The group name for " + varName + " has been unset.\n"
                            );
        reply_msg.OMappendMsg(replyCode.OMwriteMsg());
    }
}
