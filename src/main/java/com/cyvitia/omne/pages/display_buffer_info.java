package com.cyvitia.omne.pages;

import com.cyvitia.omne.om.OMByteBuffer;
import com.cyvitia.omne.om.OMDeviceInfo;
import com.cyvitia.omne.om.OMErrors;
import com.cyvitia.omne.om.OMException;
import com.cyvitia.omne.om.OMIODeviceInfo;
import com.cyvitia.omne.om.OMMessage;
import com.cyvitia.omne.om.OMNEVerse;
import com.cyvitia.omne.om.OMNM;
import com.cyvitia.omne.om.OMPage;

import java.util.Iterator;

public class display_buffer_info extends OMPage
{

public display_buffer_info() throws OMException
{
	OMsetHelp("[MNM_DEVICE_NAME 1 data] [MNM_DEVICE_AKA 1 data]"
	          + " [MNM_GROUP_NAME 1 data] [MNM_DEVICE_CATEGORY 1 data]"); 
}

/**
 * Lists input and output buffer sizes for started clients and servers, optionally filtered on one
 * device field.
 */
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

	// field used as filter, -1 when not filtered
	int filterParam = -1;
	String filterString = "";
	String deviceField = null;

	int stopHere = 0, stop = 0;

	if (language.compareTo("english") != 0)
	{
		return;
	}
	
	// Filters are tried in order: name, aka, group name, category. The first non-empty one wins
	// and later ones are ignored.
	if (filterParam == -1)
	{
		filterString = getOptParam(request, 10000);
	  	if (filterString.length() != 0)
	  	{
	  		filterParam = 10000;
	  		// A name filter stops the scan after the first matching device, so at most one entry
	  		// is printed even if names repeat.
	  		stopHere = 1;
	  	}
	} // if not filtered yet

	if (filterParam == -1)
	{
		filterString = getOptParam(request, 10002);
	  	if (filterString.length() != 0)
	  	{
	  		filterParam = 10002;
	  		stopHere = 0;
	  	}
	} // if not filtered yet

	if (filterParam == -1)
	{
		filterString = getOptParam(request, 10609);
	  	if (filterString.length() != 0)
	  	{
	  		filterParam = 10609;
	  		stopHere = 0;
	  	}
	} // if not filtered yet

	if (filterParam == -1)
	{
		filterString = getOptParam(request, 10122);
	  	if (filterString.length() != 0)
	  	{
	  		filterParam = 10122;
	  		stopHere = 0;
	  	}
	} // if not filtered yet
	
	
	for (Iterator j1=vrs.OMgetDeviceList().iterator(); stop == 0 && j1.hasNext() == true;)
	{
		di = (OMDeviceInfo)j1.next();
		
		// check if it matches the filter
		if (filterParam != -1)
		{
			switch (filterParam)
			{
				case 10000: // device name
				{
					deviceField = di.OMgetDeviceName();
					break;
				}
				case 10002: // aka
				{
					deviceField = di.OMgetAka();
					break;
				}
				case 10122: // category
				{
					deviceField = di.OMgetCategory();
					break;
				}
				case 10609: // group name
				{
					deviceField = di.OMgetGroupName();
					break;
				}
				default:
				{
					throw OMErrors.OMcreate(7,
										  this,
										  "display_buffer_info");
				}
			} // switch filter field

			// Non-matching devices are skipped before the stopHere check, so the scan stops only
			// on a match.
			if (deviceField == null || filterString.compareTo(deviceField) != 0)
			{
				continue;
			}
		} // if filtered

		// this device matches the filter
		// info about this device will be included
		switch(di.OMgetType())
		{
			case 4: // queue
			{
				break;
			}
			case 2: // ioDevice
			{
				OMIODeviceInfo iodi = (OMIODeviceInfo)di;
				int ioType = iodi.OMgetIOType();
				// started clients and servers only
				if ((ioType == 1 || ioType == 2)
					&& di.OMgetState() == 5)
				{
					dumpSpecifiedDeviceInfo((OMIODeviceInfo)di, sb);
				}
				break;
			}
			default:
			{
				break;
			}
		} // switch device type
		
		// if the StopHere flag is set, stop traversal
		// of the list
		if (stopHere != 0)
		{
			stop = 1;
		}
	} // iterating through the device list
		
	// store the formatted output to the Reply NM
	sb.insert(0, "                     bytes              physical\n"
	             + "                    behind                length\n");
	response.OMaddData(20008, sb.toString());

	reply.OMappendMsg(response.OMwriteMsg());
		
} // OMrunPage

/**
 * Writes one block per device: the name, with aka in parentheses when set, then input and output
 * lines, then a blank line.
 */
protected void dumpSpecifiedDeviceInfo(OMIODeviceInfo iodi, 
									   StringBuffer sb)
throws OMException
{
	String aka = null;
	String tmpString = "";
	
	OMByteBuffer ibuf = null;
	OMByteBuffer obuf = null;
	
	// If either buffer cannot be fetched, the device is skipped and nothing is appended for it.
	try // need to grab the input & output buffers
	{
		ibuf = iodi.OMgetIODevice().OMgetInputBuffer();
		obuf = iodi.OMgetIODevice().OMgetOutputBuffer();
	}
	catch (OMException omException)
	{
		return;
	}
	
	sb.append(iodi.OMgetDeviceName());
	
	aka = iodi.OMgetAka();
	if (aka != null && aka.length() != 0)
	{
		sb.append(" (" + aka + ")\n");
	}
	else
	{
		sb.append("\n");
	}
	
	sb.append("          input");
	
	tmpString = Long.toString(ibuf.OMgetCurLen());
	// Right-aligns the current length in 11 columns, so 512 gets 8 spaces. A value wider than 11
	// digits gets no padding.
	for (int l=11; l>tmpString.length(); l--)
	{
		sb.append(" ");
	}

	sb.append(tmpString);

	tmpString = Long.toString(ibuf.OMgetPhysLen());
	// Right-aligns the physical length in 22 columns after the current length, so 4096 gets 18
	// spaces.
	for (int l=22; l>tmpString.length(); l--)
	{
		sb.append(" ");
	}

	sb.append(tmpString);
	
	sb.append("\n");

	sb.append("         output");
	
	tmpString = Long.toString(obuf.OMgetCurLen());
	for (int l=11; l>tmpString.length(); l--)
	{
		sb.append(" ");
	}

	sb.append(tmpString);

	tmpString = Long.toString(obuf.OMgetPhysLen());
	for (int l=22; l>tmpString.length(); l--)
	{
		sb.append(" ");
	}

	sb.append(tmpString);
	
	sb.append("\n");
	
	sb.append("\n");
			
} // dumpSpecifiedDeviceInfo

}
