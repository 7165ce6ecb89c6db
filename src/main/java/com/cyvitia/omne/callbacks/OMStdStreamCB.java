/*
 * Base stream callback that sets type 3 and whose OMcall ignores the message. OMStdRqRpCB and the
 * dump, broadcast and exception stream callbacks extend it.
 */
package com.cyvitia.omne.callbacks;

import com.cyvitia.omne.om.OMException;
import com.cyvitia.omne.om.OMMessage;
import com.cyvitia.omne.om.OMStreamCallback;

public class OMStdStreamCB extends OMStdCB implements OMStreamCallback
{
	public OMStdStreamCB() throws OMException
	{
		OMsetType(3);
	}

	public void OMcall(String sDevice, OMMessage oMessage, Object oContext)
	throws OMException
	{
	}
}
