/*
 * Page that registers a lexed page encyclopaedia named by field 10013 via OMaddLexedPageEnc. Only
 * for the language "english" does it build a new OMNM holding a "(Lexed) Encyclopaedia ... has
 * been added." text in field 20008 and append its written form to the output message.
 */
package com.cyvitia.omne.pages;

import com.cyvitia.omne.om.OMException;
import com.cyvitia.omne.om.OMMessage;
import com.cyvitia.omne.om.OMNEVerse;
import com.cyvitia.omne.om.OMNM;
import com.cyvitia.omne.om.OMPage;

public class add_lexed_page_enc extends OMPage {

	public add_lexed_page_enc() throws OMException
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
		OMNM loReturn = null;
		String lsEncName = "";
		
		lsEncName = getParam(poInput, 10013);
		
		poVerse.OMaddLexedPageEnc(lsEncName);
		if(psLanguage.compareTo("english") == 0) {
			loReturn = new OMNM();
			loReturn.OMaddData(
				20008,
				"(Lexed) Encyclopaedia " + lsEncName +
				" has been added.\n"
			);
			poOutputMsg.OMappendMsg(loReturn.OMwriteMsg());
		}
	}
}
