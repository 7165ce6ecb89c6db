package com.cyvitia.omne.pages;

import com.cyvitia.omne.om.OMDeviceInfo;
import com.cyvitia.omne.om.OMErrors;
import com.cyvitia.omne.om.OMException;
import com.cyvitia.omne.om.OMIODeviceInfo;
import com.cyvitia.omne.om.OMMessage;
import com.cyvitia.omne.om.OMNEVerse;
import com.cyvitia.omne.om.OMNM;
import com.cyvitia.omne.om.OMPage;
import com.cyvitia.omne.om.OMSslDeviceInfo;

/**
 *  Opens the device with the specified name according to its device type.
 */
public class open_device extends OMPage
{
  /**
   *  Constructor
   *
   *@exception  OMException
   */
  public open_device() throws OMException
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
    OMIODeviceInfo ioDv = null;
  
    dvName = getParam(reqData, 10000);

    // A device must be found for the arguments 8, 6 and false. Otherwise error 7 is raised before
    // any open is tried.
    if ((dvInfo = verse.OMgetDeviceInState(dvName, 8, 
       6, false)) == null)
      throw OMErrors.OMcreate(7, this, "open_device");

    // Unknown device types reach default and are ignored without error.
    switch (dvInfo.OMgetType())
    {
      case 1:
	verse.OMopenTimer(dvName);
	break;
      case 2:
	// The cast relies on type 2 devices always carrying OMIODeviceInfo.
	ioDv = (OMIODeviceInfo) dvInfo;
	switch (ioDv.OMgetIOType())
	{
	  case 1:
	    // SSL clients are told apart by their info class, not by IO type.
	    if (ioDv instanceof OMSslDeviceInfo)
            verse.OMopenSslClient(dvName);
	    else
            verse.OMopenClient(dvName);
	    break;
	  case 2:
	    // IO type 2 is not opened by this page, though remove_device handles it.
	    break;
	  case 3:
	    verse.OMopenInputFile(dvName);
	    break;
	  case 4:
	    verse.OMopenOutputFile(dvName);
	    break;
	  default:
	    break;
	}
	break;
      case 4:
	verse.OMopenQueue(dvName);
	break;
      case 3:
	verse.OMopenConnector(dvName);
	break;
      case 5:
	verse.OMopenExt(dvName);
	break;
      default:
	break;
    }
  }
}
