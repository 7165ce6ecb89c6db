/*
 * Clears the related device name of a named device. The device name is required and is read
 * directly inside the lookup call. Error 7 is raised when the device is missing, and error 8 when
 * it has no related device. No reply text is appended.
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
 * Clears the name of the device related to a device.
 */
public class unset_device_related_name extends OMPage {

    public unset_device_related_name() throws OMException {
        OMsetHelp("MNM_DEVICE_NAME 1 data\n");
    }

    public void OMrunPage(OMNEVerse me,
                          String source,
                          OMNM msg,
                          OMMessage reply_msg,
                          String language) throws OMException {
        String inst = "";
        OMDeviceInfo dInfo = null;
        int res = 0;

        dInfo = me.OMgetDeviceInState(
                            getParam(msg, 10000),
                            8,
                            6, false);

        if (dInfo == null)
            throw OMErrors.OMcreate(7, this, "unset_device_related_name");
        // Unlike the aka and category pages, clearing an unset value is an error here; error 8
        // leaves the device unchanged.
        if (dInfo.OMgetRelatedDevice() == null)
            throw OMErrors.OMcreate(8, this,
                                    "unset_device_related_name");
        // Null marks the absence of a related device, matching the check just above.
        dInfo.OMsetRelatedDevice(null);
    }
}
