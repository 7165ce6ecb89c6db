/*
 * Open/close callback that, for the device being opened, queues on that device a device info
 * request built by OMMisc.OMcreateDeviceInfoRequest from the controller and the device name.
 */
package com.cyvitia.omne.callbacks;

import com.cyvitia.omne.om.OMException;
import com.cyvitia.omne.om.OMMisc;

/**
 * request device<br>
 * info for client<br>
 *
 */
public class finish_open_client_callback extends OMStdOpenCloseCB
{
public finish_open_client_callback ()
   throws OMException {}

public void OMcall (String sDevice,
                    Object oContext )
           throws OMException
{
   PRO_oVerse.OMqueueMessage(sDevice,
                             OMMisc.OMcreateDeviceInfoRequest(PRO_oVerse,
                             sDevice));
}
}
