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

/**
 * This class represents the cyvitia page "display_requests".
 * <p>
 */
public class display_requests extends OMPage
 {

/*- - -- - - - -- - - -- - -- - - - - -- - - - -- - - - - - -- - - - -*/
/**
* The constructor for the OMNE page object.  This constructor initializes
* the page's help text.
*/
	public display_requests() throws OMException
	{
		OMsetHelp("MNM_DEVICE_NAME 1 data\n");
	}

/*- - -- - - - -- - - -- - -- - - - - -- - - - -- - - - - - -- - - - -*/
/**
* This method will be called by the infrastructure every time the page
* is executed.
*
* @param verse The connector to the OMNE system.
* @param MsgId The original MsgId or "Reason Code" used to invoke the page.
* @param msg The MNM attached to the invoking message.
*
* @return no return value.
*/
	public void OMrunPage(OMNEVerse verse, String MsgId, OMNM msg,
            OMMessage reply, String lang)
        throws OMException
	{
	StringBuffer res = new StringBuffer(8192);
	OMNM rmnm = new OMNM();
	String tag_value = "";
	String altStr = "";
	OMDeviceInfo devInfo = null;
	OMCallback callBack = null;
	OMList rqList;
	OMRequest rqItem;
	int altCount = 0;
	request_handler_callback rqCallBack = null;
	
	// Only English requests are answered; any other language returns with no reply.
	if (lang.compareTo("english") != 0)
	{
		return;
	}
	
	/*---------------------------------------------------------*/	
	/* See which tag element was passed up with the MNM.       */
	/*---------------------------------------------------------*/
	// device name
	tag_value = this.getParam(msg, 10000);
		
	// The device must be found by this lookup, or the page fails before its callback is read.
	devInfo = verse.OMgetDeviceInState(tag_value, 8, 6, false);
	
	if ( devInfo == null )
	{
		throw OMErrors.OMcreate(7, this, "display_requests");
	}
	
	callBack = devInfo.OMgetCallback();
	
	// no reply is sent when the device has no callback
	if ( callBack != null )
	{
		try
		{
			// If the cast fails, rqCallBack stays null and res holds the explanation sent back
			// below.
			rqCallBack = (request_handler_callback)callBack;
		}
		catch (ClassCastException e)
		{
			res.append("The device " + tag_value + " does not have a service routine" + 
				" that handles request queueing.\n");
		}
		
		if ( rqCallBack == null )
		{
			rmnm.OMaddData(20008, res.toString());
			reply.OMappendMsg(rmnm.OMwriteMsg());
			return;
		}
		
		rqList = rqCallBack.OMgetRqList();
		
		// A null request list yields a reply with an empty body.
		if ( rqList == null )
		{
			rmnm.OMaddData(20008, res.toString());
			reply.OMappendMsg(rmnm.OMwriteMsg());
			return;
		}
		
		rqItem = (OMRequest)rqList.OMgetFirstItem();
		
		while ( rqItem != null )
		{
			// altCount numbers consecutive entries that share a request string. The sequence A, A,
			// B, A gives 0, 1, 0, 0.
			if ( rqItem.OMgetRequest().compareTo(altStr) == 0 )
			{
				altCount++;
			}
			else
			{
				altStr = rqItem.OMgetRequest();
				altCount = 0;
			}
			
			res.append("       Request : " + rqItem.OMgetRequest() + " (" + altCount + ")\n");
			rqItem.OMdump(true, res);
			res.append("\n");
			
			rqItem = (OMRequest)rqList.OMgetNextItem();
		}

		// 20008 is the page message tag
		rmnm.OMaddData(20008, res.toString());

		//  Append the MNM created above to the reply message to be sent back to the user.
		reply.OMappendMsg(rmnm.OMwriteMsg());
	}

	}
 }
