/*
 * Deletes one queued request from a device whose callback handles request queueing, then replies
 * with one text field. That field is empty on success, or holds a note when the callback is not a
 * request_handler_callback. OMrunPage reads the device name, request name and key, then finds the
 * device through the verse. It casts the device's callback, fetches the request list and removes
 * the matching OMRequest through that callback.
 */
package com.cyvitia.omne.pages;

import com.cyvitia.omne.callbacks.request_handler_callback;
import com.cyvitia.omne.om.OMCallback;
import com.cyvitia.omne.om.OMDeviceInfo;
import com.cyvitia.omne.om.OMErrors;
import com.cyvitia.omne.om.OMException;
import com.cyvitia.omne.om.OMList;
import com.cyvitia.omne.om.OMMessage;
import com.cyvitia.omne.om.OMNEVerse;
import com.cyvitia.omne.om.OMNM;
import com.cyvitia.omne.om.OMPage;
import com.cyvitia.omne.om.OMRequest;

public class delete_request extends OMPage
{

public delete_request() throws OMException
{
	OMsetHelp("MNM_DEVICE_NAME 1 data"
			+" MNM_REQUEST 1 data"
			+"     MNM_REQUEST_KEY 1 data"
			+"\n");
}

public void OMrunPage(OMNEVerse vrs,
			  		  String pageName,
				  	  OMNM request,
				  	  OMMessage reply,
				  	  String language)
throws OMException
{
	StringBuffer sb = new StringBuffer(8192);
	OMNM response = new OMNM();

	OMDeviceInfo di = null;
	request_handler_callback rhc = null;
	OMCallback callback = null;
			
	String requestName = "";
	
	String deviceName = "";
	
	OMList rqList = null;
			
	String reqKeyStr = "";
	
	// Any language other than english returns without appending anything to the reply.
	if (language.compareTo("english") != 0)
	{
		return;
	}			

	deviceName = getParam(request, 10000);
		
	requestName = getParam(request, 0, 1);

	reqKeyStr = getParam(request, 32758);
			
	// A failed lookup with these state arguments is reported as error 7 rather than as text.
	if ((di = vrs.OMgetDeviceInState(deviceName, 
									 8,
									 6,
									 false)) == null)
	{
		throw OMErrors.OMcreate(7,
							  this,
							  "delete_request");
	} // device is not found
			
	// A device with no callback skips deletion and still gets an empty text reply.
	if ((callback = di.OMgetCallback()) != null)
	{
		try
		{
			// On a failed cast rhc stays null, so the deletion block is skipped and only the note
			// is returned.
			rhc = (request_handler_callback)callback;
		}
		catch (ClassCastException cce)
		{
			sb.append("The device "
					  + deviceName
					  + " does not have a service routine"
					  + " that handles request queueing.\n");
		}

		if (rhc != null)
		{
			rqList = rhc.OMgetRqList(); 
			if (rqList == null)
			{
				// A null list ends the page with no reply at all, unlike the other paths.
				return;
			}

			// A key that does not parse as an int gives error 6. The
			// request is deleted through the callback, so its time-out event goes with it.
			int reqKey;
			try
			{
				reqKey = Integer.parseInt(reqKeyStr);
			}
			catch (NumberFormatException nfe)
			{
				throw OMErrors.OMcreate(6,
									  this,
									  "delete_request");
			}
			OMRequest rq = (OMRequest)rqList.OMget(requestName, reqKey);
			// A name and key with no matching request are ignored without any error or note.
			if (rq != null)
				rhc.OMdeleteRequest(rq);
		} // if the callback handles request queueing

	} // if there's a callback
	
	response.OMaddData(20008, sb.toString());
		
	reply.OMappendMsg(response.OMwriteMsg());
} // OMrunPage

}
