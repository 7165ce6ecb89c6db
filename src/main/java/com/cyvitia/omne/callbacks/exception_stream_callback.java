/*
 * Stream counterpart of exception_nm_callback: it wraps the message in an OMNM and throws
 * NullPointerException at the first entry whose first field 0 value is exactly "kill", after
 * printing the current thread.
 */
package com.cyvitia.omne.callbacks;

import com.cyvitia.omne.om.OMException;
import com.cyvitia.omne.om.OMMessage;
import com.cyvitia.omne.om.OMNM;

public class exception_stream_callback extends OMStdStreamCB
{
	public exception_stream_callback() throws OMException
	{
		super();
	}

	public void OMcall(String sDevice,
	                   OMMessage oMessage,
	                   Object oContext) throws OMException
	{
		String sData;
		OMNM oNMs = new OMNM(oMessage);
		for (boolean bNext = oNMs.OMfirst(); bNext ; bNext = oNMs.OMnext())
		{
			if (oNMs.OMgetFieldCount(0) > 0)
			{
				sData = oNMs.OMgetDataString(0, 0);
				if (null != sData && sData.compareTo("kill") == 0)
				{
					System.out.println(Thread.currentThread() + " " +
					                   " throwing null pointer exception");
					// Entries after the matching one are never examined.
					throw new NullPointerException();
				}
			}
		}
	}
}
