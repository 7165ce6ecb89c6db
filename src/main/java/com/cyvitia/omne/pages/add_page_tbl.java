/*
 * Page that adds the table named by field 10020 to the lexed page encyclopaedia named by field
 * 10013.
 */
package com.cyvitia.omne.pages;

import com.cyvitia.omne.om.OMErrors;
import com.cyvitia.omne.om.OMException;
import com.cyvitia.omne.om.OMLexedEnc;
import com.cyvitia.omne.om.OMMessage;
import com.cyvitia.omne.om.OMNEVerse;
import com.cyvitia.omne.om.OMNM;
import com.cyvitia.omne.om.OMPage;

public class add_page_tbl extends OMPage {

	public add_page_tbl() throws OMException
	{
		OMsetHelp(
			"MNM_ENC_NAME 1 data " +
			"MNM_TBL_NAME 1 data\n"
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
		OMLexedEnc loLexedEnc = null;
		String lsEncName = "";
		String lsTblName = "";
		
		lsEncName = getParam(poInput, 10013);
		lsTblName = getParam(poInput, 10020);
		// Only a ClassCastException from the lookup becomes error 6 here. An OMException from
		// OMgetLexedPageEnc leaves the method as it is, and unlike add_page_ref there is no
		// fallback to a plain page encyclopaedia.
		try {
			loLexedEnc = poVerse.OMgetLexedPageEnc(lsEncName);
		}
		catch(ClassCastException loExcep) {
			throw OMErrors.OMcreate(
				6,
				this,
				"add_page_tbl"
			);
		}
		loLexedEnc.OMaddPageTbl(lsTblName);
	}
}
