/*
 * Sets the name of a device's related device. Both the device name and the related name are
 * required parameters. The device must exist with the given state arguments or error 7 is thrown.
 * The page appends nothing to the reply for any language.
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
 * Sets the name of the device related to a device.
 */
public class set_device_related_name extends OMPage {

    public set_device_related_name() throws OMException {
        OMsetHelp("MNM_DEVICE_NAME 1 data MNM_DEVICE_RELATED_NAME 1 data\n");
    }

    public void OMrunPage(OMNEVerse me,
                          String source,
                          OMNM msg,
                          OMMessage reply_msg,
                          String language) throws OMException {
        String inst = "";
        String varName = "";
        OMDeviceInfo dInfo = null;

        int res = 0;

        // parse message for needed parameters
        // input parameters:
        varName = getParam(msg, 10000);
        // The related name is stored as given; this page does not check that a device with that
        // name exists.
        inst = getParam(msg, 10003);

        dInfo = me.OMgetDeviceInState(
                            varName,
                            8,
                            6, false);
        // Error 7 is thrown before any change when the device lookup returns null.
        if (dInfo == null)
            throw OMErrors.OMcreate(7, this,
                                    "set_device_related_name");

        // Set the related device
        dInfo.OMsetRelatedDevice(inst);
    }
}
