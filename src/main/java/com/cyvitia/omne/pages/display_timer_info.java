package com.cyvitia.omne.pages;

import com.cyvitia.omne.om.OMDeviceInfo;
import com.cyvitia.omne.om.OMErrors;
import com.cyvitia.omne.om.OMException;
import com.cyvitia.omne.om.OMMessage;
import com.cyvitia.omne.om.OMMisc;
import com.cyvitia.omne.om.OMNEVerse;
import com.cyvitia.omne.om.OMNM;
import com.cyvitia.omne.om.OMPage;
import com.cyvitia.omne.om.OMStatus;
import com.cyvitia.omne.om.OMTimerDeviceInfo;

import java.util.Iterator;

/**
 * This class represents the cyvitia page "display_timer_info".
 * <p>
 */
public class display_timer_info extends OMPage
 {

/*- - -- - - - -- - - -- - -- - - - - -- - - - -- - - - - - -- - - - -*/
/**
* The constructor for the OMNE page object.  This constructor initializes
* the page's help text.
*/
	public display_timer_info() throws OMException
	{
		OMsetHelp("[MNM_DEVICE_NAME 1 data]"
      + " [MNM_DEVICE_AKA 1 data]"
			+ " [MNM_GROUP_NAME 1 data]"
			+ " [MNM_DEVICE_CATEGORY 1 data]");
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
	StringBuffer res = new StringBuffer(8192);
	OMNM rmnm = new OMNM();
	String tag_value = "";
	Iterator itr;
	OMDeviceInfo devInfo = null;
	OMDeviceInfo actualDev = null;
	OMDeviceInfo detailDev = null;
	int selection = -1;
	boolean withRestraint = false;
	boolean shortCircuit = false;
	boolean filtered = false;
	boolean skip = false;
	
	// Only English requests are answered; any other language returns with no reply.
	if (lang.compareTo("english") != 0)
	{
		return;
	}
	
	/*---------------------------------------------------------*/	
	/* See which tag element was passed up with the MNM.       */
	/*---------------------------------------------------------*/
	if (!filtered)
	{
		// device name
		tag_value = getOptParam(msg, 10000); 

		// The filters are tried in a fixed order: name, aka, group, category. The first non-empty
		// tag wins, and any later tags are ignored.
		if (tag_value.length() != 0)
		{
			selection = 10000;
			// Only a device-name filter stops the loop after the first match.
			shortCircuit = true;
			filtered = true;
		}
	}
	
	if (!filtered)
	{
		// device aka
		tag_value = getOptParam(msg, 10002); 

		if (tag_value.length() != 0)
		{
			selection = 10002;
			shortCircuit = false;
			filtered = true;
		}
	}
	
	if (!filtered)
	{
		// group name
		tag_value = getOptParam(msg, 10609); 

		if (tag_value.length() != 0)
		{
			selection = 10609;
			shortCircuit = false;
			filtered = true;
		}
	}
	
	if (!filtered)
	{
		// device category
		tag_value = getOptParam(msg, 10122); 

		if (tag_value.length() != 0)
		{
			selection = 10122;
			shortCircuit = false;
			filtered = true;
		}
	}
	
	/*-------------------------------------------------------*/
	/* Iterate through device list, decide which elements    */
	/* to include in output, then add to the output buffer.  */
	/*-------------------------------------------------------*/
	itr = verse.OMgetDeviceList().iterator();
	
	while ( !skip && itr.hasNext() )
	{
		devInfo = (OMDeviceInfo)itr.next();
		// Every device passes unless an active filter rejects it.
		withRestraint = true;
		
		if ( filtered )
		{
			String tst_val;

			switch ( selection )
			{
				case 10000:
					tst_val = devInfo.OMgetDeviceName();
					break;
				case 10002:
					tst_val = devInfo.OMgetAka();
					break;
				case 10609:
					tst_val = devInfo.OMgetGroupName();
					break;
				case 10122:
					tst_val = devInfo.OMgetCategory();
					break;
				default:
      		// This is only reached if selection holds a value other than the four tags set above.
      		throw OMErrors.OMcreate(
      			7,
      			this,
      			"display_timer_info");
			}
			
			// A null field never matches. The match is an exact, case-sensitive string comparison.
			if ( tst_val == null || tag_value.compareTo(tst_val) != 0 )
			{
				withRestraint = false;
			}
		}
		
		if ( withRestraint )
		{
			// only timer devices are dumped
			if ( devInfo.OMgetType() == 1 )
			{
				this.dumpSpecifiedDeviceInfo(devInfo, res);
			}
		
			// The loop stops on the first name match even when that device is not a timer, which
			// leaves the reply empty.
			if ( shortCircuit )
			{
				skip = true;
			}
		}
	}
	
	
	// 20008 is the page message tag
	rmnm.OMaddData(20008, res.toString());

	//  Append the MNM created above to the reply message to be sent back to the user.
	reply.OMappendMsg(rmnm.OMwriteMsg());

	}
	
/*- - -- - - - -- - - -- - -- - - - - -- - - - -- - - - - - -- - - - -*/
protected void dumpSpecifiedDeviceInfo(OMDeviceInfo devInfo, StringBuffer buff)
		throws OMException
	{
	OMStatus stat = null;
	long freq = 0;
	OMTimerDeviceInfo tdevInfo;

		buff.append(" Device name : " + devInfo.OMgetDeviceName() + "\n");
		// The cast depends on the caller passing only type 1 devices.
		tdevInfo = (OMTimerDeviceInfo)devInfo;
		stat = tdevInfo.OMgetStatus();
		freq = tdevInfo.OMgetFrequency();
			
		if ( stat != null )
		{
	    if (stat.OMisEnabled())
	    {
		      buff.append("                   State : enabled\n");
	    }
	    else
	    {
		      buff.append("                   State : disabled\n");
	    }
		}
		else
		{
			// A timer with no status object is reported as disabled.
			buff.append("                   State : disabled\n");
		}
			
		// The frequency is divided by 1000 before formatting, so 2500 is shown as 2.5. The value 6
		// is passed as OMfmtDbl's second argument.
		buff.append("     Execution Frequency : " + OMMisc.OMfmtDbl((double)freq / 1000.0,6) + "\n");

		buff.append("\n");
			
	}
 }
