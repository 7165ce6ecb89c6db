/*
 * Page that reads the required encyclopaedia name from field 10013 (MNM_ENC_NAME in its help text)
 * and registers it with the verse through OMaddCallbackEnc; it writes nothing to the output
 * message.
 */
package com.cyvitia.omne.pages;

import com.cyvitia.omne.om.OMException;
import com.cyvitia.omne.om.OMMessage;
import com.cyvitia.omne.om.OMNEVerse;
import com.cyvitia.omne.om.OMNM;
import com.cyvitia.omne.om.OMPage;

public class add_callback_enc extends OMPage {

	public add_callback_enc() throws OMException
	{
		OMsetHelp(
			"MNM_ENC_NAME 1 data\n"
		);
	}

	public void OMrunPage(
		OMNEVerse poVerse,
		String psPage,
		OMNM poInput,
		OMMessage poOutputMsg,
		String psLanguage
	) throws OMException
	{
		poVerse.OMaddCallbackEnc(getParam(poInput, 10013));
	}
}
