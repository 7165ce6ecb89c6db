/*
 * Handles the command that sets the group name of one device. The device name is optional and
 * defaults to the sender, and the group name read with code 10609 is required. After a lookup that
 * must succeed, the group name is replaced. The english language alone gets a confirmation text.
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
 * Sets the group name of a device. Without a device name, the source device is
 * used.
 */
public class set_group_name extends OMPage {

    public set_group_name() throws OMException {
        OMsetHelp("[MNM_DEVICE_NAME 1 data] MNM_GROUP_NAME 1 data\n");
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
        // An empty name means none was supplied, so the sender's device is the one changed.
        if (varName.length()==0)
            varName = source;
        inst = getParam(msg, 10609);

        deviceInfo = me.OMgetDeviceInState(varName,
                                           8,
                                           6, false);
        // A missing device gives error 7 and leaves every group name unchanged.
        if (deviceInfo == null)
            throw OMErrors.OMcreate(7, this, "set_group_name");
        deviceInfo.OMsetGroupName(inst);

        // The group name is already stored, so the language only decides whether confirmation text
        // is added.
        if (!language.equals("english"))
            {
            return;
            }

        // return a reply indicating success
        replyCode = new OMNM();
        replyCode.OMaddData(20008,
                            "The group name for " + varName + " has been set to "
                            + inst + ".\n"
                            );
        reply_msg.OMappendMsg(replyCode.OMwriteMsg());
    }
}
