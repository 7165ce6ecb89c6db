/*
 * Holds what a connector callback needs: a callback encoder, a stream callback name and a stream
 * encoding name, each checked for null (and the encoder for its type) before it is stored.
 * Changing the encoding name also calls the base's PRO_oVerse for the new and old names. OMcall
 * does nothing here, so subclasses override it to act.
 */
package com.cyvitia.omne.callbacks;

import com.cyvitia.omne.om.OMConnectorCallback;
import com.cyvitia.omne.om.OMEnc;
import com.cyvitia.omne.om.OMErrors;
import com.cyvitia.omne.om.OMException;
import com.cyvitia.omne.om.OMServerStream;

public class OMStdCnnctrCB extends OMStdCB
                           implements OMConnectorCallback
{
	protected OMEnc PRO_oCallbackEnc;
	protected String PRO_sStreamCB;
	protected String PRO_sStreamEnc;

	public OMStdCnnctrCB() throws OMException
	{
		OMsetType(1);
	}

	public void OMsetCallbackEnc(OMEnc oEnc) throws OMException
	{
		if (oEnc == null)
		{ 
			// A null encoder fails with error 11, while an encoder of the wrong type fails with
			// error 6.
			throw OMErrors.OMcreate(11,
			                        this,
			                        "OMsetCallbackEnc");
		}
		if (oEnc.OMgetType() != OMEnc.CALLBACK_TYPE)
		{
			throw OMErrors.OMcreate(6,
			                        this,
			                        "OMsetCallbackEnc");
		}
		PRO_oCallbackEnc = oEnc;
	}

	public OMEnc OMgetCallbackEnc()
	{
		return PRO_oCallbackEnc;
	}

	public void OMsetStreamCB(String sValue) throws OMException
	{
		if (sValue == null)
		{ 
			throw OMErrors.OMcreate(6,
			                        this,
			                        "OMsetStreamCB");
		}
		PRO_sStreamCB = sValue;
	}

	public String OMgetStreamCB()
	{
		return PRO_sStreamCB;
	}

	public void OMsetStreamEnc(String sEnc) throws OMException
	{
		if (null == sEnc)
		{
			throw OMErrors.OMcreate(6,
			                        this,
			                        "OMsetStreamEnc");
		}
		// The new name goes to OMgetPageEncRef before anything is stored, so if that call throws,
		// the stored name stays as it was and the old one is not released.
		PRO_oVerse.OMgetPageEncRef(sEnc);
		String sOldEnc = PRO_sStreamEnc;
		PRO_sStreamEnc = sEnc;
		// A null old name means this is the first set, so there is nothing to hand back to
		// OMputEncRef; when the same name is set again, it is passed to OMgetPageEncRef before
		// OMputEncRef.
		if (sOldEnc != null)
		{
			PRO_oVerse.OMputEncRef(sOldEnc);
		}
	}

	public void OMunsetStreamEnc() throws OMException
	{
		// This releases, through OMputEncRef, whatever name OMsetStreamEnc last stored; afterwards
		// there is no name, as when none was set.
		PRO_oVerse.OMputEncRef(PRO_sStreamEnc);
		PRO_sStreamEnc = null;
	}

	public String OMgetStreamEnc()
	{
		return PRO_sStreamEnc;
	}

	/**
	 * Empty by design; subclasses supply the handling.
	 */
	public void OMcall(String sDevice,OMServerStream oServerStream,Object oContext) throws OMException
	{
	}
}
