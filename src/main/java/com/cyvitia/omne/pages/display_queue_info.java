package com.cyvitia.omne.pages;

import com.cyvitia.omne.om.OMDeviceInfo;
import com.cyvitia.omne.om.OMErrors;
import com.cyvitia.omne.om.OMException;
import com.cyvitia.omne.om.OMMessage;
import com.cyvitia.omne.om.OMMisc;
import com.cyvitia.omne.om.OMNEVerse;
import com.cyvitia.omne.om.OMNM;
import com.cyvitia.omne.om.OMPage;
import com.cyvitia.omne.om.OMQueueDeviceInfo;
import com.cyvitia.omne.om.OMQueueMeters;
import com.cyvitia.omne.om.OMStatus;

import java.util.Iterator;

/**
 * This class represents the cyvitia page "display_queue_info".
 * <p>
 */
public class display_queue_info extends OMPage
 {

/*- - -- - - - -- - - -- - -- - - - - -- - - - -- - - - - - -- - - - -*/
/**
* The constructor for the OMNE page object.  This constructor initializes
* the page's help text.
*/
	public display_queue_info() throws OMException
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
* @return no return value.
*/
	public void OMrunPage(OMNEVerse verse, String MsgId, OMNM msg,
            OMMessage reply, String lang)
        throws OMException
	{
	// 8192 is only the initial capacity; the buffer grows if many queues are listed.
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
	
	// Only English requests get a reply; any other language returns without appending anything.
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

		// The filters are tried in a fixed order: device name, aka, group, category. The first
		// non-empty tag wins, and any later tags are ignored.
		if (tag_value.length() != 0)
		{
			selection = 10000;
			// A device-name filter is the only one that stops the loop after its first match.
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
      		throw OMErrors.OMcreate(7, this, "display_queue_info");
			}
			
			// A null field never matches. The match is an exact, case-sensitive string comparison.
			if ( tst_val == null || tag_value.compareTo(tst_val) != 0 )
			{
				withRestraint = false;
			}
		}
		
		if ( withRestraint )
		{
			// only queue devices are dumped
			if ( devInfo.OMgetType() == 4 )
			{
				this.dumpSpecifiedDeviceInfo(devInfo, res);
			}
		
			// The loop stops on the first name match even when that device is not a queue, which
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
	OMQueueDeviceInfo qdevInfo;
	OMQueueMeters qm;

		buff.append(" Device name : " + devInfo.OMgetDeviceName() + "\n");
		// The cast depends on the caller passing only type 4 devices.
		qdevInfo = (OMQueueDeviceInfo)devInfo;
		stat = qdevInfo.OMgetStatus();
		
		buff.append("\n");
		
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
			// A device with no status object is reported as disabled.
			buff.append("                   State : disabled\n");
		}
			
		qm = qdevInfo.OMgetQueueMeters();
		
		if (qm != null)
		{
			
		      buff.append("   Total messages queued : ");
		      // Counts are right-adjusted to 12 characters so the figures line up.
		      buff.append(OMMisc.OMrightAdjust(Long.toString(qm.OMgetQueued()), 12));
		      buff.append("\n");
		      buff.append(" Total messages consumed : ");
		      buff.append(OMMisc.OMrightAdjust(Long.toString(qm.OMgetConsumed()), 12));
		      buff.append("\n");
		      buff.append("       Messages in queue : ");
		      // In-queue is derived, not stored: 120 queued minus 100 consumed shows 20.
		      buff.append(OMMisc.OMrightAdjust(Long.toString(qm.OMgetQueued() - qm.OMgetConsumed()), 12));
		      buff.append("\n\n");
		      buff.append("      Total bytes queued : ");
		      buff.append(OMMisc.OMrightAdjust(Long.toString(qm.OMgetBytesQueued()), 12));
		      buff.append("\n");
		      buff.append("    Total bytes consumed : ");
		      buff.append(OMMisc.OMrightAdjust(Long.toString(qm.OMgetBytesConsumed()), 12));
		      buff.append("\n");
		      buff.append("          Bytes in queue : ");
		      buff.append(OMMisc.OMrightAdjust(Long.toString(qm.OMgetBytesQueued() - qm.OMgetBytesConsumed()), 12));
		      buff.append("\n");

		}

		buff.append("\n");
			
	}
 }
