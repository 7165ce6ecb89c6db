/*
 * Stream callback that hands each received message, unchanged, to the controller's broadcast send
 * and ignores the device name and context. OMsetController must have run first.
 */
package com.cyvitia.omne.callbacks;

import com.cyvitia.omne.om.OMException;
import com.cyvitia.omne.om.OMMessage;

public class broadcast_stream_callback extends OMStdStreamCB
{
	public broadcast_stream_callback() throws OMException
	{
		super();
	}

	/**
	 * 
	 * Simply sends the message on as a broadcast message.
	 * 
	 */
	public void OMcall(String sDevice,
	                   OMMessage oMessage,
	                   Object oContext) throws OMException
	{
		PRO_oVerse.OMsendBroadcastMessage(oMessage);
	}

}
