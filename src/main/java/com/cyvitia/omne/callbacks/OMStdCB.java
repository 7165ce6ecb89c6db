/*
 * Holds the state every callback in this package shares: a controller reference, a page encoding,
 * and an integer type that each subclass constructor sets to its own value.
 */
package com.cyvitia.omne.callbacks;

import com.cyvitia.omne.om.OMErrors;
import com.cyvitia.omne.om.OMException;
import com.cyvitia.omne.om.OMNEVerse;
import com.cyvitia.omne.om.OMPageEnc;
import com.cyvitia.omne.om.OMPrimal;

public class OMStdCB extends OMPrimal
{
	/**
	 * Stays null until OMsetController runs, so any subclass call made through it before then
	 * throws NullPointerException.
	 */
	protected OMNEVerse PRO_oVerse;
	protected OMPageEnc PRO_oPageEnc;
	protected int PRO_iType;

	public OMStdCB() throws OMException
	{
		super();
	}

	public void OMsetType(int iType)
	{
		PRO_iType = iType;
	}

	public int OMgetType()
	{
		return PRO_iType;
	}

	public void OMsetPageEnc(OMPageEnc oPageEnc)
	{
		PRO_oPageEnc = oPageEnc;
	}

	public OMPageEnc OMgetPageEnc()
	{
		return PRO_oPageEnc;
	}

	public void OMsetController(OMNEVerse oVerse) throws OMException
	{
		// A null controller throws error 11 and leaves any earlier controller in place.
		if (oVerse == null)
		{
			throw OMErrors.OMcreate(11,
			                        this,
			                        "OMsetController");
		}
		PRO_oVerse = oVerse;
	}
}
