package com.cyvitia.omne.pages;

import com.cyvitia.omne.om.OMDeviceInfo;
import com.cyvitia.omne.om.OMErrors;
import com.cyvitia.omne.om.OMException;
import com.cyvitia.omne.om.OMMessage;
import com.cyvitia.omne.om.OMNEVerse;
import com.cyvitia.omne.om.OMNM;
import com.cyvitia.omne.om.OMPage;

import java.util.Iterator;

/**
 *  Resets meter readings for the named device. If no device name is specified, meter readings for all devices are reset.
 */
public class reset_device_meters extends OMPage
{
  /**
   *  Constructor
   *
   *@exception  OMException
   */
  public reset_device_meters() throws OMException
  {
    // The brackets mark the device name as optional. Without it every device is reset.
    OMsetHelp("[MNM_DEVICE_NAME 1 data]\n");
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
    OMDeviceInfo dvInfo = null;
    Iterator it = null;
    OMNM responseData = null;
    boolean namedDevice = false;

    // Non-english requests return before any reset, so they reset nothing and get no response.
    if (language.compareTo("english") != 0) return;

    // A named device restricts the reset to that device only.
    if (reqData.OMgetFieldCount(10000) > 0)
    {
      dvName = getParam(reqData, 10000);
      // A named device must be found for 8, 6 and false. Otherwise error 7 is raised and no meters
      // are reset.
      if ((dvInfo = verse.OMgetDeviceInState(dvName, 8, 
         6, false)) == null)
        throw OMErrors.OMcreate(
          7, this, "reset_device_meters");
      // namedDevice is true exactly when a single device was named.
      namedDevice = true;
    }

    if (!namedDevice)
    {
      // Every listed device is reset, whatever its type.
      for (it = verse.OMgetDeviceList().iterator(); it.hasNext();)
        resetSpecifiedDeviceMeters((OMDeviceInfo) it.next());
    }
    else
    {
      resetSpecifiedDeviceMeters(dvInfo);
    }

    if (language.compareTo("english") == 0)
    {
      responseData = new OMNM();
      responseData.OMaddData(20008, "Meters have been reset.\n");
      respMsg.OMappendMsg(responseData.OMwriteMsg());
    }
  }


  /**
   *  Reset Specified Device Meters
   *
   *@param  dvInfo       Device Info to be reset
   */
  protected void resetSpecifiedDeviceMeters(OMDeviceInfo dvInfo)
  {
    // Any NullPointerException is swallowed, including one from a device without meters, so the
    // loop over all devices keeps going.
    try
    {
      dvInfo.OMgetDeviceMeters().OMreset();
    }
    catch (NullPointerException nullpointerexception)
    { }
  }
}
