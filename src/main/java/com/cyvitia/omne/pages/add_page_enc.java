/*
 * Page that reads the required encyclopaedia name from field 10013 and registers a page
 * encyclopaedia under that name with OMaddPageEnc; it sends no reply text.
 */
package com.cyvitia.omne.pages;

import com.cyvitia.omne.om.OMException;
import com.cyvitia.omne.om.OMMessage;
import com.cyvitia.omne.om.OMNEVerse;
import com.cyvitia.omne.om.OMNM;
import com.cyvitia.omne.om.OMPage;

public class add_page_enc extends OMPage {

	public add_page_enc() throws OMException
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
		String lsEncName = getParam(poInput, 10013);

		poVerse.OMaddPageEnc(lsEncName);
	}
}
