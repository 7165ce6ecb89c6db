/*
 * On each open/close call, blocks for the number of seconds in OMNE_DELAY, or 30 when unset or
 * empty, and both prints and logs a line before and after.
 */
package com.cyvitia.omne.callbacks;

import com.cyvitia.omne.om.OMException;
import com.cyvitia.omne.om.OMMisc;

public class delay_callback extends OMStdOpenCloseCB
{
	public delay_callback() throws OMException
	{
		super();
	}

	public void OMcall(String sDevice,Object oContext) throws OMException
	{
		double fDelay;
		String sEnv = OMMisc.OMgetEnv("OMNE_DELAY");

		if (null == sEnv || sEnv.length() == 0)
		{
			fDelay = 30;
		}
		else
		{
			// A non-numeric value throws NumberFormatException rather than OMException.
			fDelay = Double.parseDouble(sEnv);
		}
		String sOutput = " open/close callback for device " + sDevice + 
		" delaying for  " + fDelay + " seconds...";
		System.out.println(sOutput);
		OMMisc.OMlog(sOutput);
		// Seconds become milliseconds, truncated: "0.25" gives 250.
		OMMisc.OMpause((long)(fDelay * 1000.0));

		sOutput = " open/close callback for device " + sDevice + 
		" finished.";
		System.out.println(sOutput);
		OMMisc.OMlog(sOutput);

	}
}
