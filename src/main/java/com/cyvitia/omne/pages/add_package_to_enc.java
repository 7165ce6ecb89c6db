/*
 * Page that looks up the encyclopaedia named by the required field 10013 with OMgetEnc and adds to
 * it the package named by the required field 42001; nothing is written to the output message.
 */
package com.cyvitia.omne.pages;

import com.cyvitia.omne.om.OMException;
import com.cyvitia.omne.om.OMMessage;
import com.cyvitia.omne.om.OMNEVerse;
import com.cyvitia.omne.om.OMNM;
import com.cyvitia.omne.om.OMPage;

public class add_package_to_enc extends OMPage {

	public add_package_to_enc() throws OMException
	{
		OMsetHelp(
			"MNM_ENC_NAME 1 data " +
			"MNM_PACKAGE 1 data\n"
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
		String lsEncName = "";
		String lsPackage = "";
		
		lsEncName = getParam(poInput, 10013);
		lsPackage = getParam(poInput, 42001);
		
		poVerse.OMgetEnc(lsEncName).OMaddPackage(lsPackage);
	}
}
