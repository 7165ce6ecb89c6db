/*
 * Calls OMdump once on the OMNM it is handed, without stepping through its entries as
 * dump_stream_callback does.
 */
package com.cyvitia.omne.callbacks;

import com.cyvitia.omne.om.OMException;
import com.cyvitia.omne.om.OMNM;

public class dump_nm_callback extends OMStdNmCB
{
	public dump_nm_callback() throws OMException
	{
		super();
	}

	public void OMcall(String sDevice, OMNM oNMs, Object oContext) throws OMException
	{
		oNMs.OMdump();
	}
}
