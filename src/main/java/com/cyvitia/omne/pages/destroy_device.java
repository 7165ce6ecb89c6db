package com.cyvitia.omne.pages;

import com.cyvitia.omne.om.OMDeviceInfo;
import com.cyvitia.omne.om.OMErrors;
import com.cyvitia.omne.om.OMException;
import com.cyvitia.omne.om.OMIODeviceInfo;
import com.cyvitia.omne.om.OMMessage;
import com.cyvitia.omne.om.OMNEVerse;
import com.cyvitia.omne.om.OMNM;
import com.cyvitia.omne.om.OMPage;

public class destroy_device extends OMPage
{

public destroy_device() throws OMException
{
	OMsetHelp("[MNM_DEVICE_NAME 1 data]\n");
}

/**
 * Only an IO device whose IO type is 2 (a server) is accepted. Any other type raises error 6.
 */
public void OMrunPage (OMNEVerse vrs, 
					   String pageName,
					   OMNM request, 
					   OMMessage reply, 
					   String language)
throws OMException
{
	String deviceName = "";
	
	OMDeviceInfo di = null;
	
	OMIODeviceInfo iodi = null;
	
	deviceName = getOptParam(request, 10000);
	// An absent device name falls back to the device the request came in on, as
	// OMMisc.OMcreateDestroyRequest sends none.
	if (deviceName.length() == 0)
		deviceName = pageName;
	
	if ((di = vrs.OMgetDeviceInState(deviceName,
											   8,
											   6,
											   false)) == null)
	{
		throw OMErrors.OMcreate(7,
							  this,
							  "destroy_device");
	} // device is not found
	  
	if (di.OMgetType() != 2)
	{
		throw OMErrors.OMcreate(6,
								  this,
								  "destroy_device");
	} // the device is not IO
		  
	iodi = (OMIODeviceInfo)di;
		
	if (iodi.OMgetIOType() != 2)
	{
		throw OMErrors.OMcreate(6,
							  this,
							  "destroy_device");
	} // the ioDevice is not a server
	
	// Input and output are disabled and the server is closed before it is removed.
	vrs.OMdisableInput(deviceName);
	vrs.OMdisableOutput(deviceName);
	vrs.OMcloseServer(deviceName);
	vrs.OMremoveServer(deviceName);
	
} // OMrunPage

} // destroy_device
