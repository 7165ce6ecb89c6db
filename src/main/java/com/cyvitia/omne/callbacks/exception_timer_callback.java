/*
 * Timer callback that prints a tick on three calls in a row and throws NullPointerException on the
 * fourth. It resets its counter first, so the cycle repeats.
 */
package com.cyvitia.omne.callbacks;

import com.cyvitia.omne.om.OMException;

public class exception_timer_callback extends OMStdTimerCB
{
	/**
	 * Ticks counted so far in the current cycle, from 0 to 3.
	 */
	private int PRI_iCount;

	public exception_timer_callback() throws OMException
	{
		super();
		PRI_iCount = 0;
	}

	public void OMcall(String sDevice, Object oContext) throws OMException
	{
		if (PRI_iCount < 3)
		{
			System.out.println("Device " + sDevice + " ticking...");
			PRI_iCount++;
		}
		else
		{
			PRI_iCount = 0;
			System.out.println("Device " + sDevice + 
			                   " throwing null pointer exception...");
			throw new NullPointerException();
		}
	}
}
