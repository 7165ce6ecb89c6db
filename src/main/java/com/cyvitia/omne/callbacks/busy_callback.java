/*
 * On each timer call, blocks for the number of seconds in OMNE_DELAY, or 30 when unset or empty,
 * and prints a line before and after.
 */
package com.cyvitia.omne.callbacks;

import com.cyvitia.omne.om.OMException;
import com.cyvitia.omne.om.OMMisc;

public class busy_callback extends OMStdTimerCB
{
	public busy_callback() throws OMException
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
		String sOutput = " busy callback for device " + sDevice + 
		" pausing for  " + fDelay + " seconds...";
		System.out.println(sOutput);
		// Seconds become milliseconds, truncated: "1.5" gives 1500.
		OMMisc.OMpause((long)(fDelay * 1000.0));

		sOutput = " busy callback for device " + sDevice + 
		" finished service iteration.";
		System.out.println(sOutput);

	}
}
