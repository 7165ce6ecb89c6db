/*
 * Base open/close callback that sets type 5; its OMcall takes only a device name and context and
 * does nothing.
 */
package com.cyvitia.omne.callbacks;

import com.cyvitia.omne.om.OMException;
import com.cyvitia.omne.om.OMOpenCloseCallback;

public class OMStdOpenCloseCB extends OMStdCB implements OMOpenCloseCallback
{
	public OMStdOpenCloseCB() throws OMException
	{
		super();
		OMsetType(5);
	}

	public void OMcall(String sDevice, Object oContext) throws OMException {}
}
