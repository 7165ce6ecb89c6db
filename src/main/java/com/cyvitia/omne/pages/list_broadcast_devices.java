package com.cyvitia.omne.pages;

import com.cyvitia.omne.om.OMDeviceInfo;
import com.cyvitia.omne.om.OMException;
import com.cyvitia.omne.om.OMMessage;
import com.cyvitia.omne.om.OMNEVerse;
import com.cyvitia.omne.om.OMNM;
import com.cyvitia.omne.om.OMPage;

import java.util.Iterator;

/**
 *  Lists the broadcast devices.
 */
public class list_broadcast_devices extends OMPage
{
  /**
   *  Constructor
   *
   *@exception  OMException
   */
  public list_broadcast_devices() throws OMException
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
    OMDeviceInfo dvInfo = null;

    responseData = new OMNM();

    // An empty broadcast list sends a response with no fields.
    for (it = verse.OMgetBroadcastDvList().iterator(); it.hasNext();)
    {
      dvInfo = (OMDeviceInfo) it.next();
      // English callers get one newline-terminated line per device. Other languages get each bare
      // name as its own field 10000.
      if (language.compareTo("english") == 0)
        responseData.OMaddData(20008,
          dvInfo.OMgetDeviceName() + "\n");
      else
        responseData.OMaddData(10000, dvInfo.OMgetDeviceName());
    }
    respMsg.OMappendMsg(responseData.OMwriteMsg());
  }
}
