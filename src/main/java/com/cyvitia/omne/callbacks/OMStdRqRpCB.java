/*
 * Walks every entry of an incoming message through OMNM and routes each entry with fields to one
 * of three abstract handlers. An entry goes to OMhandleResponse if field 32767 is present, to
 * OMhandleRequest if field 0 is, and to OMhandleElse otherwise.
 */
package com.cyvitia.omne.callbacks;

import com.cyvitia.omne.om.OMException;
import com.cyvitia.omne.om.OMMessage;
import com.cyvitia.omne.om.OMNM;

public abstract class OMStdRqRpCB extends OMStdStreamCB
{
//--------------------------------------------
// CONSTRUCTORS
//--------------------------------------------
	public OMStdRqRpCB() throws OMException
	{
	}

	public void OMcall(String sServer,
			OMMessage oMessage,
			Object oContext) throws OMException
	{
		String sResponder = null;
		OMNM oNM = new OMNM(oMessage);

		// OMfirst and OMnext return false once no entries remain, and entries with no fields are
		// skipped.
		for (boolean bNext = oNM.OMfirst(); bNext ; bNext = oNM.OMnext())
		{
			if (0 != oNM.OMgetNumberOfFields())
			{
				// field 32767 carries the responder, field 0 the requester
				if (0 < oNM.OMgetFieldCount(32767))
				{
					sResponder = oNM.OMgetDataString(32767, 0);
					// Field 32767 is checked before field 0, and an empty first value drops the
					// entry without any handler, OMhandleElse included.
					if (sResponder.length() > 0)
					{
						OMhandleResponse(sServer,sResponder,oNM,oContext);
					}
				}
				else if (0 < oNM.OMgetFieldCount(0))
				{
					sResponder = oNM.OMgetDataString(0, 0);
					if (sResponder.length() > 0)
					{
						OMhandleRequest(sServer,sResponder,oNM,oContext);
					}
				}
				else
				{
					OMhandleElse(sServer,oNM,oContext);
				}
				
			}
		}
	}

	public abstract void OMhandleResponse(String sServer,
			String sResponder,
			OMNM oNM,
			Object oContext) throws OMException;

	public abstract void OMhandleRequest(String sServer,
			String sResponder,
			OMNM oNM,
			Object oContext) throws OMException;

	public abstract void OMhandleElse(String sServer,
			OMNM oNM,
			Object oContext) throws OMException;


}
