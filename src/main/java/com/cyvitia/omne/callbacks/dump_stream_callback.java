/*
 * Stream callback that wraps each received message in an OMNM and calls OMdump on every entry in
 * turn, from OMfirst until OMnext returns false.
 */
package com.cyvitia.omne.callbacks;

import com.cyvitia.omne.om.OMException;
import com.cyvitia.omne.om.OMMessage;
import com.cyvitia.omne.om.OMNM;

public class dump_stream_callback extends OMStdStreamCB
{
	public dump_stream_callback() throws OMException
	{
		super();
	}

	public void OMcall(String sDevice,
	                   OMMessage oMessage,
	                   Object oContext) throws OMException
	{
		OMNM oNMs = new OMNM(oMessage);
		for (boolean bNext = oNMs.OMfirst(); bNext ; bNext = oNMs.OMnext())
		{
			oNMs.OMdump();
		}
	}
}
