package com.cyvitia.omne.pages;

import com.cyvitia.omne.om.OMException;
import com.cyvitia.omne.om.OMMessage;
import com.cyvitia.omne.om.OMNEVerse;
import com.cyvitia.omne.om.OMNM;
import com.cyvitia.omne.om.OMPage;
import com.cyvitia.omne.om.OMPageEnc;

/**
 *  Removes the named xml package from the specified encyclopaedia.
 */
public class remove_package_from_enc extends OMPage
{
  /**
   *  Constructor
   *
   *@exception  OMException
   */
  public remove_package_from_enc() throws OMException
  {
    // Two required fields: encyclopaedia name (10013) and package name (42001).
    OMsetHelp("MNM_ENC_NAME 1 data MNM_PACKAGE 1 data\n");
  }


  /**
   *  Execute this page call
   *
   *@param  verse        OMNEVerse on which execution will be performed
   *@param  pageName     Page name
   *@param  reqData      Request message
   *@param  respMsg      Response message to be populated
   *@param  language     Response language
   *@exception  OMException
   */
  public void OMrunPage
    (
     OMNEVerse verse,
     String pageName,
     OMNM reqData,
     OMMessage respMsg,
     String language
     )
    throws OMException
  {
    String encName = "";
    String pkgName = ""; 
    OMPageEnc enc = null;

    encName = getParam(reqData, 10013);
    pkgName = getParam(reqData, 42001);

    // The name is looked up as an OMPageEnc. Nothing is written to the response on success.
    enc = verse.OMgetPageEnc(encName);
    enc.OMremovePackage(pkgName);
  }
}
