/*
 * Base for callbacks that receive an OMNM: it sets type 4, and its OMcall ignores its arguments,
 * so subclasses override OMcall.
 */
package com.cyvitia.omne.callbacks;

import com.cyvitia.omne.om.OMException;
import com.cyvitia.omne.om.OMNM;
import com.cyvitia.omne.om.OMNmCallback;

public class OMStdNmCB extends OMStdCB
                                     implements OMNmCallback
{

	public OMStdNmCB() throws OMException
	{
		super();
		OMsetType(4);
	}

	public void OMcall(String sDevice, OMNM oNMs, Object oContext)throws OMException
	{
	}
}
