package com.cyvitia.omne.pages;

import com.cyvitia.omne.om.OMException;
import com.cyvitia.omne.om.OMMessage;
import com.cyvitia.omne.om.OMMisc;
import com.cyvitia.omne.om.OMNEVerse;
import com.cyvitia.omne.om.OMNM;
import com.cyvitia.omne.om.OMPage;

/**
 * This class represents the cyvitia page "display_process_info".
 * <p>
 */
public class display_process_info extends OMPage
 {

/*- - -- - - - -- - - -- - -- - - - - -- - - - -- - - - - - -- - - - -*/
/**
* The constructor for the OMNE page object.
*/
	public display_process_info() throws OMException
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
	// Nothing here reads msg or lang, so every caller gets the same report whatever the request
	// language.
	OMNM rmnm = new OMNM();
	StringBuffer rstr = new StringBuffer();
	
	rstr.append("    Process Name : " + OMMisc.OMgetProcName() + "\n");
	rstr.append("     Unique Name : " + verse.OMgetUniqueName() + "\n");
	rstr.append("        Category : " + OMMisc.OMgetProcCategory() + "\n");	
	rstr.append("    Machine Name : " + OMMisc.OMgetHostName() + "\n");	
	// The start time is fetched twice, once for format code 1 and once for code 3, giving separate
	// date and time lines.
	rstr.append("      Start Date : " 
		+ OMMisc.OMgetFmtTime(verse.OMgetStartTime(), 1)
		+ "\n");	
	rstr.append("      Start Time : " 
		+ OMMisc.OMgetFmtTime(verse.OMgetStartTime(), 3)
		+ "\n");	
	// The labels are padded so their colons line up in one column.
	rstr.append("  Reaper Enabled : " + verse.OMgetRecoverableFlag() + "\n");	
	rstr.append(" Logging Enabled : " + verse.OMloggingEnabled() + "\n");	
		
	// 20008 is the page message tag
	rmnm.OMaddData(20008, rstr.toString());

	//  Append the MNM created above to the reply message to be sent back to the user.
	reply.OMappendMsg(rmnm.OMwriteMsg());

	}
 }
