package com.cyvitia.omne.pages;

import com.cyvitia.omne.om.OMException;
import com.cyvitia.omne.om.OMMessage;
import com.cyvitia.omne.om.OMNEVerse;
import com.cyvitia.omne.om.OMNM;
import com.cyvitia.omne.om.OMPage;

/**
 *  Inserts the named device into the broadcast list.
 */
public class insert_into_broadcast_list extends OMPage
{
  /**
   *  Constructor
   *
   *@exception  OMException
   */
  public insert_into_broadcast_list() throws OMException
  {
    // One required field, the device name, read below as field 10000.
    OMsetHelp("MNM_DEVICE_NAME 1 data\n");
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
    String dvName = getParam(reqData, 10000);
    // No response data is added on success.
    verse.OMinsertIntoBroadcastList(dvName);
  }
}
