/*
 * Timer callback that calls System.gc() on every tick; the JVM may treat the request only as a
 * hint.
 */
package com.cyvitia.omne.callbacks;

import com.cyvitia.omne.om.OMException;

public class call_collector_callback extends OMStdTimerCB
{
	public call_collector_callback() throws OMException
	{
		super();
	}

	public void OMcall(String sDevice,Object oContext) throws OMException
	{
		System.gc();
	}
}
