package com.cyvitia.omne.pages;

import com.cyvitia.omne.om.OMDeviceInfo;
import com.cyvitia.omne.om.OMErrors;
import com.cyvitia.omne.om.OMException;
import com.cyvitia.omne.om.OMMessage;
import com.cyvitia.omne.om.OMNEVerse;
import com.cyvitia.omne.om.OMNM;
import com.cyvitia.omne.om.OMPage;

/**
 *  Sends the data to a device
 */
public class send_device_data extends OMPage
{
  /**
   *  Constructor
   *
   *@exception  OMException
   */
  public send_device_data() throws OMException
  {
    // Two required fields: device name (10000) and text (20008).
    OMsetHelp("MNM_DEVICE_NAME 1 data MNM_TEXT 1 data\n");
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
    String dvName = "";
    String text = "";
    byte bytes[] = null;
    OMMessage msg = null;
    OMDeviceInfo dvInfo = null;

    dvName = getParam(reqData, 10000);
    text = getParam(reqData, 20008);

      // This is the same 5, 2, false lookup as queue_data. A missing device raises error 11 and
      // nothing is sent.
      if ((dvInfo = verse.OMgetDeviceInState(dvName, 5, 
         2, false)) == null)
        throw OMErrors.OMcreate(
          11, 
          this, "send_device_data");
    // Make an om message object to be sent through the verse.

    msg = new OMMessage( text.getBytes());
    // The message bytes come from the platform default charset. Nothing is written to the
    // response.
    verse.OMsendMessage(dvName, msg);
  }
}
