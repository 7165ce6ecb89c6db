/*
 * Stream callback that forwards each incoming message to the device linked to the one it arrived
 * on, queuing it there rather than sending it. The arrival device must be found in the required
 * state or the call fails. The linked device is looked up with a different state argument, and
 * when it is not found the message is dropped without error.
 */
package com.cyvitia.omne.callbacks;

import com.cyvitia.omne.om.OMDeviceInfo;
import com.cyvitia.omne.om.OMErrors;
import com.cyvitia.omne.om.OMException;
import com.cyvitia.omne.om.OMMessage;

public class redirect_queue_callback
    extends OMStdStreamCB
{
    /*
    * ***************************************************************************
    * Public Constructors
    * ***************************************************************************
    */


    public redirect_queue_callback()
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
        // A missing arrival device raises error 11 tagged with this class name, so the message is
        // not forwarded anywhere.
        if (device_info == null) {
            throw OMErrors.OMcreate(11,
                                    this, 
                                    "redirect_queue_callback");
        }
        related_device_info = 
            PRO_oVerse.OMgetDeviceInState(device_info.OMgetRelatedDevice(),
                                          5,
                                          4,
                                          false);

        // A null here is not an error: the message is silently discarded and the call returns
        // normally.
        if (related_device_info != null) {
            PRO_oVerse.OMaddToQueue(related_device_info.OMgetDeviceName(),
                                    msg_P);
        }
    }
}
