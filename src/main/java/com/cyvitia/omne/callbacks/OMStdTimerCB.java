/*
 * Base timer callback that sets type 2; its OMcall does nothing, so each timer subclass overrides
 * it.
 */
package com.cyvitia.omne.callbacks;

import com.cyvitia.omne.om.OMException;
import com.cyvitia.omne.om.OMTimerCallback;

public class OMStdTimerCB extends OMStdCB implements OMTimerCallback 
{

	public OMStdTimerCB() throws OMException
	{
		OMsetType(2);
	}

	public void OMcall(String sDevice, Object oContext) throws OMException {}
}
