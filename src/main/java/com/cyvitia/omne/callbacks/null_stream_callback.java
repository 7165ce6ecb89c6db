/*
 * Stream callback whose OMcall ignores the device name, message and user data and returns without
 * doing anything.
 */
package com.cyvitia.omne.callbacks;

import com.cyvitia.omne.om.OMException;
import com.cyvitia.omne.om.OMMessage;

public class null_stream_callback extends OMStdStreamCB
{
    public null_stream_callback()
	throws OMException
    {
        super();
    }

    public void OMcall(String PRM_sDeviceName, OMMessage PRM_oMessage, Object PRM_oUserData) throws OMException
    {
	/*** This Stream Callback does Nothing ***/
    }
}
