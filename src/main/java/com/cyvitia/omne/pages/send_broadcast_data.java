package com.cyvitia.omne.pages;

import com.cyvitia.omne.om.OMException;
import com.cyvitia.omne.om.OMMessage;
import com.cyvitia.omne.om.OMNEVerse;
import com.cyvitia.omne.om.OMNM;
import com.cyvitia.omne.om.OMPage;

/**
 *  Sends the specified message to all devices registered with the verse for broadcast messages.
 */
public class send_broadcast_data extends OMPage
{
  /**
   *  Constructor
   *
   *@exception  OMException
   */
  public send_broadcast_data() throws OMException
  {
    // One required field, the text, read as field 20008.
    OMsetHelp("MNM_TEXT 1 data\n");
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
    String text = getParam(reqData, 20008);
    // getBytes() uses the platform default charset, so non-ASCII text depends on JVM settings.
    OMMessage msg = new OMMessage( text.getBytes() );
    // No response data is added. Which devices receive the message is decided by the verse's
    // broadcast list.
    verse.OMsendBroadcastMessage(msg);
  }
}
