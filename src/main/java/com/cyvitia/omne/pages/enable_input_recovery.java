package com.cyvitia.omne.pages;

import com.cyvitia.omne.om.OMException;
import com.cyvitia.omne.om.OMMessage;
import com.cyvitia.omne.om.OMNEVerse;
import com.cyvitia.omne.om.OMNM;
import com.cyvitia.omne.om.OMPage;

/**
 * This class represents the cyvitia page "enable_input_recovery".
 * <p>
 */
public class enable_input_recovery extends OMPage
 {

/*- - -- - - - -- - - -- - -- - - - - -- - - - -- - - - - - -- - - - -*/
/**
* The constructor for the OMNE page object.  This constructor initializes
* the page's help text.
*/
	public enable_input_recovery() throws OMException
	{
		// Help lists the one required device-name tag. That value goes straight to
		// OMenableInputRecovery without a local device lookup, and no reply is appended.
		OMsetHelp("MNM_DEVICE_NAME 1 data\n");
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
	// 10000 is the device name tag
	verse.OMenableInputRecovery(this.getParam(msg, 10000));

	}
 }
