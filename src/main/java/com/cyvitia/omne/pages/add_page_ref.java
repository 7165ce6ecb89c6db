/*
 * Page that adds a page reference, which pairs a page routine (field 10016) with a lexical
 * reference (field 10017), to a named encyclopaedia. It first asks for the name as a lexed
 * encyclopaedia. If that lookup fails with error 6, it falls back to a plain page encyclopaedia.
 * Only the lexed kind also receives the optional help format and the fully-qualified flag.
 */
package com.cyvitia.omne.pages;

import com.cyvitia.omne.om.OMErrors;
import com.cyvitia.omne.om.OMException;
import com.cyvitia.omne.om.OMLexedEnc;
import com.cyvitia.omne.om.OMMessage;
import com.cyvitia.omne.om.OMNEVerse;
import com.cyvitia.omne.om.OMNM;
import com.cyvitia.omne.om.OMPage;
import com.cyvitia.omne.om.OMPageEnc;

public class add_page_ref extends OMPage {

	public add_page_ref() throws OMException
	{
		OMsetHelp(
			"MNM_ENC_NAME 1 data " +
			"MNM_PAGE_ROUTINE 1 data " +
			"MNM_LEX_REF 1 data " +
			"[MNM_HELP_FMT 1 data] " +
			"[MNM_IS_FULLY_QUALIFIED 1 {yes|no}]\n"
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
		boolean bIsLexed = false;
		OMPageEnc loPageEnc = null;
		OMLexedEnc loLexedEnc = null;
		String lsEncName = "";
		String lsPageRtn = "";
		String lsLexRef = "";
		String lsHelpFmt = "";
		String lsIsFullyQualified;
		boolean bIsFullyQualified = false;
		
		lsEncName = getParam(poInput, 10013);
		lsPageRtn = getParam(poInput, 10016);
		lsLexRef = getParam(poInput, 10017);
		lsHelpFmt = getOptParam(poInput, 10018);
		lsIsFullyQualified = getOptParam(poInput, 42002);
		// The flag accepts only "yes", "no" or an empty value, and empty counts as no; any other
		// text, such as "true", fails with code 6 before either lookup.
		if(lsIsFullyQualified.compareTo("yes") == 0) {
			bIsFullyQualified = true;
		}
		else if(lsIsFullyQualified.compareTo("no") == 0) {
			bIsFullyQualified = false;
		}
		else if(lsIsFullyQualified.length() == 0) {
			bIsFullyQualified = false;
		}
		else {
			throw OMErrors.OMcreate(
				6,
				this,
				"add_page_ref"
			);
		}
		/* {Try the lexed encyclopaedia first, then fall back to a page encyclopaedia} */
		try {
			loLexedEnc = poVerse.OMgetLexedPageEnc(lsEncName);
			bIsLexed = true;
		}
		catch(OMException loExcep) {
			// Only error 6 leads to the fallback; any other error from the lexed lookup is
			// rethrown. The second lookup is not guarded, so its errors leave the method.
			if(loExcep.OMgetLastError() != 6) {
				throw loExcep;
			}
			loPageEnc = poVerse.OMgetPageEnc(lsEncName);
			bIsLexed = false;
		}
		if(bIsLexed) {
			loLexedEnc.OMaddPageRef(
				lsPageRtn,
				lsLexRef,
				lsHelpFmt,
				0,
				bIsFullyQualified
			);
		}
		else {
			// A plain page encyclopaedia takes only the routine and the reference, so the help
			// format and the flag are dropped here.
			loPageEnc.OMaddPageRef(lsPageRtn, lsLexRef);
		}
	}
}
