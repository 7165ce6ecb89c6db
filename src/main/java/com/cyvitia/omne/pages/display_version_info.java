package com.cyvitia.omne.pages;

import com.cyvitia.omne.om.OMException;
import com.cyvitia.omne.om.OMMessage;
import com.cyvitia.omne.om.OMMisc;
import com.cyvitia.omne.om.OMNEVerse;
import com.cyvitia.omne.om.OMNM;
import com.cyvitia.omne.om.OMPage;

/**
 * This class represents the cyvitia page "display_version_info".
 * <p>
 */
public class display_version_info extends OMPage
 {

/*- - -- - - - -- - - -- - -- - - - - -- - - - -- - - - - - -- - - - -*/
/**
* The constructor for the OMNE page object.
*/
	public display_version_info() throws OMException
	{
	}

/*- - -- - - - -- - - -- - -- - - - - -- - - - -- - - - - - -- - - - -*/
/**
* This method will be called by the infrastructure every time the page
* is executed.
*
* @param verse The connector to the OMNE system.
* @param MsgId The original MsgId or "Reason Code" used to invoke the page.
* @param msg The MNM attached to the invoking message.
*
* @return not return a value.
*/
	public void OMrunPage(OMNEVerse verse, String MsgId, OMNM msg,
            OMMessage reply, String lang)
        throws OMException
	{
	OMNM rmnm = new OMNM();
	StringBuffer rstr = new StringBuffer();
	
	// The reply body is the version string exactly as returned, with no label. Unlike the other
	// display pages, no language check is made.
	rstr.append(OMMisc.OMgetVersion());
	
	// 20008 is the page message tag
	rmnm.OMaddData(20008, rstr.toString());

	//  Append the MNM created above to the reply message to be sent back to the user.
	reply.OMappendMsg(rmnm.OMwriteMsg());

	}
 }
