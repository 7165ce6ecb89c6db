package com.cyvitia.omne.pages;

import com.cyvitia.omne.om.OMException;
import com.cyvitia.omne.om.OMMessage;
import com.cyvitia.omne.om.OMNEVerse;
import com.cyvitia.omne.om.OMNM;
import com.cyvitia.omne.om.OMPage;
import com.cyvitia.omne.om.OMPageEnc;

/**
 *  Removes the named page from the specified encyclopaedia.
 */
public class remove_page_ref extends OMPage
{
  /**
   *  Constructor
   *
   *@exception  OMException
   */
  public remove_page_ref() throws OMException
  {
    // Two required fields: encyclopaedia name (10013) and page reference, MNM_LEX_REF, read as
    // 10016.
    OMsetHelp("MNM_ENC_NAME 1 data MNM_LEX_REF 1 data\n");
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
    OMPageEnc enc = null;
    String encName = "";
    String lexRef = "";

    // The page reference is removed from the named enc only.
    encName = getParam(reqData, 10013);
    lexRef = getParam(reqData, 10016);

    enc = verse.OMgetPageEnc(encName);
    // Nothing is written to the response on success.
    enc.OMremovePageRef(lexRef);
  }
}
