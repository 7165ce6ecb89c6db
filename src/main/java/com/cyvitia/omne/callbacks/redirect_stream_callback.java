/*
 * Stream callback that passes each incoming message straight on to the device linked to the one it
 * arrived on, using OMsendMessage. It differs from redirect_queue_callback only in sending
 * directly and in looking up the linked device with the same state arguments used for the arrival
 * device.
 */
package com.cyvitia.omne.callbacks;

import com.cyvitia.omne.om.OMDeviceInfo;
import com.cyvitia.omne.om.OMErrors;
import com.cyvitia.omne.om.OMException;
import com.cyvitia.omne.om.OMMessage;

public class redirect_stream_callback
    extends OMStdStreamCB
{
    /*
    * ***************************************************************************
    * Public Constructors
    * ***************************************************************************
    */


    public redirect_stream_callback()
        throws OMException
    {
    }


    /*
    * ***************************************************************************
    * Public methods
    * ***************************************************************************
    */


    public void OMcall
    (
        String                  device_name_P,
        OMMessage               msg_P,
        Object                  context_P
    )
        throws OMException
    {
        OMDeviceInfo    device_info = null;
        OMDeviceInfo    related_device_info = null;

        device_info = PRO_oVerse.OMgetDeviceInState(device_name_P,
                                                    5,
                                                    2,
                                                    false);
        // Without the arrival device there is no link to follow, so error 11 is raised and nothing
        // is sent.
        if (device_info == null) {
            throw OMErrors.OMcreate(11,
                                    this,
                                    "redirect_stream_callback");
        }
        related_device_info = 
            PRO_oVerse.OMgetDeviceInState(device_info.OMgetRelatedDevice(),
                                          5,
                                          2,
                                          false);

        // When the linked device is not found in that state, the message is dropped and the call
        // returns normally.
        if (related_device_info != null) {
            PRO_oVerse.OMsendMessage(related_device_info.OMgetDeviceName(),
                                     msg_P);
        }
    }
}
