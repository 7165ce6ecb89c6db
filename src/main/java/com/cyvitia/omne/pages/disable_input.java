/*
 * Turns off input for a named device. It looks the device up first, then disables input on an IO
 * device or disables a connector. It throws an OMErrors error with code 7 for a missing device and
 * code 6 for any other device type.
 */
package com.cyvitia.omne.pages;

import com.cyvitia.omne.om.OMDeviceInfo;
import com.cyvitia.omne.om.OMErrors;
import com.cyvitia.omne.om.OMException;
import com.cyvitia.omne.om.OMMessage;
import com.cyvitia.omne.om.OMNEVerse;
import com.cyvitia.omne.om.OMNM;
import com.cyvitia.omne.om.OMPage;

public class disable_input extends OMPage
{

public disable_input() throws OMException
{
	OMsetHelp("MNM_DEVICE_NAME 1 data\n");
}

public void OMrunPage (OMNEVerse vrs, 
					   String pageName,
					   OMNM request, 
					   OMMessage reply, 
					   String language)
throws OMException
{
	String deviceName = "";
	OMDeviceInfo di = null;
	
	deviceName = getParam(request, 10000);

	if ((di = vrs.OMgetDeviceInState(deviceName,
											   8,
											   6,
											   false)) == null)
	{
		throw OMErrors.OMcreate(7,
							  this,
							  "enable_input");
	} // device is not found

	switch (di.OMgetType())
	{
		case 2: // ioDevice
		{
			vrs.OMdisableInput(deviceName);
			break;
		}
		
		// For a connector, input is stopped by disabling the connector as a whole.
		case 3: // connector
		{
			vrs.OMdisableConnector(deviceName);
			break;
		}
		
		// Any other type, such as a queue, timer or external device, is rejected with code 6
		// rather than ignored.
		default: // not an ioDevice or a connector
		{
			throw OMErrors.OMcreate(6,
								  this,
							  	  "enable_input");
		}
			
	} // switch device type
	
} // OMrunPage

} // disable_input
