package com.cyvitia.omne.pages;

import com.cyvitia.omne.om.OMEnc;
import com.cyvitia.omne.om.OMException;
import com.cyvitia.omne.om.OMMessage;
import com.cyvitia.omne.om.OMNEVerse;
import com.cyvitia.omne.om.OMNM;
import com.cyvitia.omne.om.OMPage;

import java.util.Iterator;

/**
 *  Lists the repository encyclopaedia names, one name per line
 */
public class list_enc extends OMPage
{
  /**
   *  Constructor
   *
   *@exception  OMException
   */
  public list_enc() throws OMException
  {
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
    Iterator it = null;
    OMNM responseData = null;
    OMEnc encInfo = null;
    StringBuffer sb = new StringBuffer();

    responseData = new OMNM();

    for (it = verse.OMgetEncList().iterator(); it.hasNext();)
    {
      encInfo = (OMEnc) it.next();
      // Only type 2 entries are listed, the same filter help applies before printing details.
      if ( encInfo.OMgetType() == OMEnc.PAGE_TYPE )
      sb.append(encInfo.OMgetName() + "\n");
    }

    // One text field carries all names. With no type 2 entry it is an empty string.
    responseData.OMaddData(20008, sb.toString());
    respMsg.OMappendMsg(responseData.OMwriteMsg());
  }
}
