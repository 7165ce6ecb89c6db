/*
 * Closes a named device by looking it up in the verse and calling the OMNEVerse close method that
 * matches its type. The name comes from request field 10000. If the lookup fails, an OMErrors
 * error with code 7 is thrown. IO devices need a second dispatch on their IO subtype. Nothing is
 * written to the reply.
 */
package com.cyvitia.omne.pages;

import com.cyvitia.omne.om.OMDeviceInfo;
import com.cyvitia.omne.om.OMErrors;
import com.cyvitia.omne.om.OMException;
import com.cyvitia.omne.om.OMIODeviceInfo;
import com.cyvitia.omne.om.OMMessage;
import com.cyvitia.omne.om.OMNEVerse;
import com.cyvitia.omne.om.OMNM;
import com.cyvitia.omne.om.OMPage;

public class close_device extends OMPage
{

public close_device() throws OMException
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
	
	OMIODeviceInfo iodi = null;
	
	deviceName = getParam(request, 10000);
			
	// A null result means no device of that name passed the lookup, and the switch below depends
	// on di being non-null.
	if ((di = vrs. OMgetDeviceInState(deviceName,
											   8,
											   6,
											   false)) == null)
	{
		throw OMErrors.OMcreate(7,
							  this,
							  "close_device");
	} // device is not found

	// A type value not listed here falls through the switch, so nothing is closed and no error is
	// raised; the same holds for an unlisted IO subtype.
	switch (di.OMgetType())
	{
		case 4: // queue
		{
			vrs.OMcloseQueue(deviceName);
			break;
		}

		case 1: // timer
		{
			vrs.OMcloseTimer(deviceName);
			break;
		}
	
		case 5: // external
		{
			vrs.OMcloseExt(deviceName);
			break;
		}
		
		case 3: // connector
		{
			vrs.OMcloseConnector(deviceName);
			break;
		}
	
		case 2: // ioDevice
		{
			// Only type 2 has an IO subtype, so the cast is done only in this case.
			iodi = (OMIODeviceInfo)di;
		
			switch (iodi.OMgetIOType())
			{
				case 3: // input file
				{
					vrs.OMcloseInputFile(deviceName);
					break;
				}
				
				case 4: // output file
				{
					vrs.OMcloseOutputFile(deviceName);
					break;
				}
	
				case 2: // server
				{
					vrs.OMcloseServer(deviceName);
					break;
				}

				case 1: // client
				{
					vrs.OMcloseClient(deviceName);
					break;
				}
			
			} // switch ioDevice type

			break;
		}
			
	} // switch device type
																											
} // OMrunPage

} //close device
