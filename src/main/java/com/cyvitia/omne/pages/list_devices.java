package com.cyvitia.omne.pages;

import com.cyvitia.omne.om.OMDeviceInfo;
import com.cyvitia.omne.om.OMException;
import com.cyvitia.omne.om.OMMessage;
import com.cyvitia.omne.om.OMNEVerse;
import com.cyvitia.omne.om.OMNM;
import com.cyvitia.omne.om.OMPage;

import java.util.Iterator;

/**
 *  Lists the device names, one name per line
 */
public class list_devices extends OMPage
{
  /**
   *  Constructor
   *
   *@exception  OMException
   */
  public list_devices() throws OMException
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
    StringBuffer sb = new StringBuffer();

    responseData = new OMNM();

    // Every device is listed, whatever its type or state and whatever the language.
    for (it = verse.OMgetDeviceList().iterator(); it.hasNext();)
    {
      dvInfo = (OMDeviceInfo) it.next();
      sb.append(dvInfo.OMgetDeviceName() + "\n");
    }

    // All names go into one text field, so an empty device list sends one empty string rather than
    // no field.
    responseData.OMaddData(20008, sb.toString());
    respMsg.OMappendMsg(responseData.OMwriteMsg());
  }
}
