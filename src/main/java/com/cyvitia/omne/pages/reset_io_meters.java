package com.cyvitia.omne.pages;

import com.cyvitia.omne.om.OMDeviceInfo;
import com.cyvitia.omne.om.OMErrors;
import com.cyvitia.omne.om.OMException;
import com.cyvitia.omne.om.OMIODeviceInfo;
import com.cyvitia.omne.om.OMMessage;
import com.cyvitia.omne.om.OMNEVerse;
import com.cyvitia.omne.om.OMNM;
import com.cyvitia.omne.om.OMPage;

import java.util.Iterator;

/**
 *  Resets stream meter readings for the named device. If no device name is specified, meter readings for all io devices are reset.
 */
public class reset_io_meters extends OMPage
{
  /**
   *  Constructor
   *
   *@exception  OMException
   */
  public reset_io_meters() throws OMException
  {
    // The brackets mark the device name as optional. Without it all type 2 devices are reset.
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

    // A named device restricts the reset to that io device only.
    if (reqData.OMgetFieldCount(10000) > 0)
    {
      dvName = getParam(reqData, 10000);
      // A named device must be found for 8, 6 and false. Otherwise error 7 is raised.
      if ((dvInfo = verse.OMgetDeviceInState(dvName, 8, 
         6, false)) == null)
        throw OMErrors.OMcreate(
          7, this, "reset_io_meters");
      // namedDevice is true exactly when a single device was named.
      namedDevice = true;
      // A named device that is not type 2 fails with error 6. The all-devices path skips such
      // devices silently instead.
      if (dvInfo.OMgetType() != 2)
        throw OMErrors.OMcreate(
          6, this, "reset_io_meters");
    }

    if (!namedDevice)
    {
      for (it = verse.OMgetDeviceList().iterator(); it.hasNext();)
      {
        dvInfo = (OMDeviceInfo) it.next();
        // The cast below relies on type 2 devices always carrying OMIODeviceInfo.
        if (dvInfo.OMgetType() == 2)
          resetSpecifiedDeviceMeters((OMIODeviceInfo) dvInfo);
      }
    }
    else
    {
      // dvInfo was checked as type 2 above, so this cast holds.
      resetSpecifiedDeviceMeters((OMIODeviceInfo) dvInfo);
    }

    if (language.compareTo("english") == 0)
    {
      responseData = new OMNM();
      responseData.OMaddData(20008, "Io meters have been reset.\n");
      respMsg.OMappendMsg(responseData.OMwriteMsg());
    }
  }


  /**
   *  Reset Specified Device Meters
   *
   *@param  dvInfo       Info of the Device whose meter are to be reset
   */
  protected void resetSpecifiedDeviceMeters(OMIODeviceInfo dvInfo)
  {
    // Any NullPointerException is swallowed, including one from missing stream meters, so the loop
    // over all devices keeps going.
    try
    {
      dvInfo.OMgetStreamMeters().OMreset();
    }
    catch (NullPointerException nullpointerexception)
    { }
  }
}
