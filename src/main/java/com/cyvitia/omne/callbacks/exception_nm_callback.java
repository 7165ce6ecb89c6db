/*
 * NM callback that walks the given OMNM's entries. At the first entry whose field 0 reads exactly
 * "kill", it prints the current thread and throws an unchecked NullPointerException.
 */
package com.cyvitia.omne.callbacks;

import com.cyvitia.omne.om.OMException;
import com.cyvitia.omne.om.OMNM;

public class exception_nm_callback extends OMStdNmCB
{
	public exception_nm_callback() throws OMException
	{
		super();
	}

	public void OMcall(String sDevice,
	                   OMNM oNMs,
	                   Object oContext) throws OMException
	{
		String sData;
		for (boolean bNext = oNMs.OMfirst(); bNext ; bNext = oNMs.OMnext())
		{
			// Entries without field 0 are passed over, and the comparison is case-sensitive.
			if (oNMs.OMgetFieldCount(0) > 0)
			{
				sData = oNMs.OMgetDataString(0, 0);
				if (null != sData && sData.compareTo("kill") == 0)
				{
					System.out.println(Thread.currentThread() + " " +
					                   " throwing null pointer exception");
					throw new NullPointerException();
				}
			}
		}
	}
}
