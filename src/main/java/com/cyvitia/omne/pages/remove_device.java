package com.cyvitia.omne.pages;

import com.cyvitia.omne.om.OMDeviceInfo;
import com.cyvitia.omne.om.OMErrors;
import com.cyvitia.omne.om.OMException;
import com.cyvitia.omne.om.OMIODeviceInfo;
import com.cyvitia.omne.om.OMMessage;
import com.cyvitia.omne.om.OMNEVerse;
import com.cyvitia.omne.om.OMNM;
import com.cyvitia.omne.om.OMPage;

/**
 *  Removes the specified device from the device configuration.
 */
public class remove_device extends OMPage
{
  /**
   *  Constructor
   *
   *@exception  OMException
   */
  public remove_device() throws OMException
  {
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
    String dvName = "";
    OMDeviceInfo dvInfo = null;

    dvName = getParam(reqData, 10000);
    // This is the same lookup as open_device. A missing device raises error 7 and nothing is
    // removed.
    if ((dvInfo = verse.OMgetDeviceInState(dvName, 8, 
       6, false)) == null)
      throw OMErrors.OMcreate(7, this, "remove_device");

    // The branches mirror open_device, so a new device type needs a case in both.
    switch (dvInfo.OMgetType())
    {
      case 1:
	verse.OMremoveTimer(dvName);
	break;
      case 2:
	// The cast relies on type 2 devices always carrying OMIODeviceInfo.
	OMIODeviceInfo ioDvInfo = (OMIODeviceInfo) dvInfo;
	switch (ioDvInfo.OMgetIOType())
	{
	  case 1:
	    // SSL and plain clients take the same removal call here.
	    verse.OMremoveClient(dvName);
	    break;
	  case 2:
	    // IO type 2 is removed as a server.
	    verse.OMremoveServer(dvName);
	    break;
	  case 3:
	    verse.OMremoveInputFile(dvName);
	    break;
	  case 4:
	    verse.OMremoveOutputFile(dvName);
	    break;
	  default:
	    break;
	}
	break;
      case 4:
	verse.OMremoveQueue(dvName);
	break;
      case 3:
	verse.OMremoveConnector(dvName);
	break;
      case 5:
	verse.OMremoveExt(dvName);
	break;
      default:
	// Unknown types are ignored without error.
	break;
    }
  }
}
