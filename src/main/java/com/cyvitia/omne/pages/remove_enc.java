package com.cyvitia.omne.pages;

import com.cyvitia.omne.om.OMEnc;
import com.cyvitia.omne.om.OMErrors;
import com.cyvitia.omne.om.OMException;
import com.cyvitia.omne.om.OMMessage;
import com.cyvitia.omne.om.OMNEVerse;
import com.cyvitia.omne.om.OMNM;
import com.cyvitia.omne.om.OMPage;

/**
 *  Removes the named encyclopaedia.
 */
public class remove_enc extends OMPage
{
  /**
   *  Constructor
   *
   *@exception  OMException
   */
  public remove_enc() throws OMException
  {
    // One required field, the encyclopaedia name, read as field 10013.
    OMsetHelp("MNM_ENC_NAME 1 data\n");
  }


  /**
   *  Execute this page call
   *
   *@param  verse        OMNEVerse on which execution will be performed
   *@param  pageName     Page name
   *@param  reqData      Request message
   *@param  respMsgk     Response message to be populated
   *@param  language     Response language
   *@exception  OMException
   */
  public void OMrunPage(OMNEVerse verse,
    String pageName,
    OMNM reqData,
    OMMessage respMsgk,
    String language)
    throws OMException
  {
    String encName = "";
    OMEnc enc = null;
    OMNM nm = null;

    encName = getParam(reqData, 10013);
    enc = verse.OMgetEnc(encName);
    // An encyclopaedia with any subscriber is refused with error 9 before removal, so its
    // reference count must first reach zero.
    if (enc.OMgetRefCount() > 0)
      throw OMErrors.OMcreate(9, this, "remove_enc");

    verse.OMremoveEnc(encName);

    // Only english callers get a confirmation. Others get an empty response on success.
    if (language.compareTo("english") == 0)
    {
      nm = new OMNM();
      nm.OMaddData(20008, "Encyclopaedia " + encName + " has been removed.\n");
      respMsgk.OMappendMsg(nm.OMwriteMsg());
    }
  }
}
