package com.cyvitia.omne.pages;

import com.cyvitia.omne.om.OMDeviceInfo;
import com.cyvitia.omne.om.OMErrors;
import com.cyvitia.omne.om.OMException;
import com.cyvitia.omne.om.OMMessage;
import com.cyvitia.omne.om.OMNEVerse;
import com.cyvitia.omne.om.OMNM;
import com.cyvitia.omne.om.OMPage;

/**
 * This class represents the cyvitia page "enable_input".
 * <p>
 */
public class enable_input extends OMPage
 {

/*- - -- - - - -- - - -- - -- - - - - -- - - - -- - - - - - -- - - - -*/
/**
* The constructor for the OMNE page object.  This constructor initializes
* the page's help text.
*/
	public enable_input() throws OMException
	{
		// Help lists the one required device-name tag. Its value is looked up first so the enable
		// call can be chosen by device type.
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
* @return no value.
*/
	public void OMrunPage(OMNEVerse verse, String MsgId, OMNM msg,
            OMMessage reply, String lang)
  		throws OMException
	{
	String tag_value = "";
	OMDeviceInfo devInfo = null;
	
	// 10000 is the device name tag
	tag_value = getParam(msg, 10000); 
	// A null result from this lookup stops the page with an error before the device type is
	// checked.
	devInfo = verse.OMgetDeviceInState(tag_value, 8, 6, false);
	
	
	if ( devInfo == null )
	{
		throw OMErrors.OMcreate(7, this, "enable_input");
	}
	
	// Port devices use OMenableInput and channel devices use OMenableConnector. Every other type
	// is rejected with an error.
	switch ( devInfo.OMgetType() )
	{
	case 2:
		// port device
		verse.OMenableInput(tag_value);
		break;
	
	case 3:
		// channel device
		verse.OMenableConnector(tag_value);
		break;
		
	default:
		throw OMErrors.OMcreate(6, this, "enable_input");
	}

	}
 }
