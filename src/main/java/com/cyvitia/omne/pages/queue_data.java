package com.cyvitia.omne.pages;

import com.cyvitia.omne.om.OMDeviceInfo;
import com.cyvitia.omne.om.OMErrors;
import com.cyvitia.omne.om.OMException;
import com.cyvitia.omne.om.OMMessage;
import com.cyvitia.omne.om.OMNEVerse;
import com.cyvitia.omne.om.OMNM;
import com.cyvitia.omne.om.OMPage;

/**
 *  Sends the named message to the specified queue device.
 */
public class queue_data extends OMPage
{
  /**
   *  Constructor
   *
   *@exception  OMException
   */
  public queue_data() throws OMException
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
    String dvName = "";
    String text = "";
    byte bytes[] = null;
    OMMessage msg = null;
    OMDeviceInfo dvInfo = null;

    dvName = getParam(reqData, 10000);
    text = getParam(reqData, 20008);

      // A device must be found for 5, 2 and false, otherwise error 11 is raised. The open and
      // remove pages look up with 8 and 6 instead.
      if ( ( dvInfo = verse.OMgetDeviceInState( dvName, 5, 
          2, false ) ) == null )
        throw OMErrors.OMcreate(
          11, this,
          "queue_data" );

    // getBytes() uses the platform default charset, so non-ASCII text depends on JVM settings.
    msg = new OMMessage( text.getBytes() );
    // Nothing is written to the response.
    verse.OMqueueMessage(dvName, msg);
  }
}
