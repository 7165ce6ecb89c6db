/*
 * Adds a device to poVerse using the encyclopaedia and device routine names and arguments supplied
 * in the request, where add_device fixes them. OMrunPage validates by device type, and for io by a
 * subtype read from field 31400, then dispatches on the same strings to the matching OMadd method.
 * Connector and broadcast connector are device types of their own here, and queue or external
 * types are rejected.
 */
package com.cyvitia.omne.pages;

import com.cyvitia.omne.om.OMErrors;
import com.cyvitia.omne.om.OMException;
import com.cyvitia.omne.om.OMMessage;
import com.cyvitia.omne.om.OMNEVerse;
import com.cyvitia.omne.om.OMNM;
import com.cyvitia.omne.om.OMPage;

public class add_device_int extends OMPage {

	public add_device_int() throws OMException
	{
	}

	public void OMrunPage(
		OMNEVerse poVerse,
		String psPage,
		OMNM poInput,
		OMMessage poOutputMsg,
		String psLanguage
	) throws OMException
	{
		String lsDeviceName = "";
		String lsDeviceType = "";
		String lsRelatedName = "";
		String lsPhysicalDeviceName = "";
		String lsDeviceRtnName = "";
		String lsDeviceRtnArg = "";
		String lsFinishOpenRtn = "";
		String lsStartCloseRtn = "";
		String lsEncName = "";
		String lsEncArg = "";
		long llFreq = OMNEVerse.RECOVER_FREQUENCY;
		String lsIoDeviceType = "";
		
		lsDeviceName = getParam(poInput, 10000);
		lsDeviceType = getParam(poInput, 10001);
		lsRelatedName = getOptParam(poInput, 10003);
		lsPhysicalDeviceName = getOptParam(poInput, 10039);
		if(lsPhysicalDeviceName.length() == 0) {
			lsPhysicalDeviceName = lsDeviceName;
		}
		// Fields 10006 and 10013 each carry a name at position 0 and an argument at position 1.
		lsDeviceRtnName = getOptParam(poInput, 10006);
		lsDeviceRtnArg = getOptParam(poInput, 10006, 1);
		lsFinishOpenRtn = getOptParam(poInput, 10503);
		lsStartCloseRtn = getOptParam(poInput, 10504);
		lsEncName = getOptParam(poInput, 10013);
		lsEncArg = getOptParam(poInput, 10013, 1);
		
		if(lsDeviceType.compareTo("timer") == 0) {
			if(lsEncName.length() == 0) {
				throw OMErrors.OMcreate(
					7,
					this,
					"add_device_int"
				);
			}
			// The timer frequency is parsed as a whole number with no scaling. An unparsable value
			// such as "2.5" becomes 0 and is then rejected as error 6 together with non-positive
			// values.
			try {
				llFreq = Long.parseLong(getParam(poInput, 10012));
			}
			catch(NumberFormatException e) {
				llFreq = 0;
			}
			if(llFreq <= 0) {
				throw OMErrors.OMcreate(
					6,
					this,
					"add_device_int"
				);
			}
		}
		else if(lsDeviceType.compareTo("connector") == 0) {
			// Both connector kinds need a routine name, its argument and an encyclopaedia name;
			// any one missing is error 7.
			if(
				(lsDeviceRtnName.length() == 0) ||
				(lsDeviceRtnArg.length() == 0) ||
				(lsEncName.length() == 0)
			) {
				throw OMErrors.OMcreate(
					7,
					this,
					"add_device_int"
				);
			}
		}
		else if(lsDeviceType.compareTo("broadcast_connector") == 0) {
			if(
				(lsDeviceRtnName.length() == 0) ||
				(lsDeviceRtnArg.length() == 0) ||
				(lsEncName.length() == 0)
			) {
				throw OMErrors.OMcreate(
					7,
					this,
					"add_device_int"
				);
			}
		}
		else if(lsDeviceType.compareTo("io") == 0) {
			// The io subtype is mandatory. An unrecognised subtype passes validation untouched and
			// is rejected as error 6 by the dispatch below.
			lsIoDeviceType = getParam(poInput, 31400);
			if((lsIoDeviceType.compareTo("client") == 0) ||
			   (lsIoDeviceType.compareTo("broadcast_client") == 0))
			{
				if(
					(lsEncName.length() == 0) ||
					(lsDeviceRtnName.length() == 0)
				) {
					throw OMErrors.OMcreate(
						7,
						this,
						"add_device_int"
					);
				}
				// The recover frequency is parsed only when the field is present; otherwise llFreq
				// keeps RECOVER_FREQUENCY.
				if(poInput.OMgetFieldCount(10004) > 0) {
					try {
						llFreq = Long.parseLong(getParam(poInput, 10004));
					}
					catch(NumberFormatException e) {
						llFreq = 0;
					}
					if(llFreq <= 0) {
						throw OMErrors.OMcreate(
							6,
							this,
							"add_device_int"
						);
					}
				}
			}
			else if(lsIoDeviceType.compareTo("input_file") == 0)
			{
				if(
					(lsDeviceRtnName.length() == 0)||
					(lsEncName.length() == 0)
				) {
					throw OMErrors.OMcreate(
						7,
						this,
						"add_device_int"
					);
				}
			}
			else if((lsIoDeviceType.compareTo("output_file") == 0) ||
			   (lsIoDeviceType.compareTo(
			   		"broadcast_output_file") == 0))
			{
				// Output files may omit the encyclopaedia name, but only when neither the
				// finish-open nor the start-close routine is given. An empty name with finish-open
				// "done" is error 7.
				if(lsEncName.length() == 0) {
					if((lsFinishOpenRtn.length() != 0) ||
					   (lsStartCloseRtn.length() != 0))
					{
						throw OMErrors.OMcreate(
							7,
							this,
							"add_device_int"
						);
					}
				}
				
			}
		}
		else {
			throw OMErrors.OMcreate(
				6,
				this,
				"add_device_int"
			);
		}
		
		if(lsDeviceType.compareTo("timer") == 0) {
			poVerse.OMaddTimer(
				lsDeviceName,
				lsRelatedName,
				llFreq,
				lsEncName,
				lsDeviceRtnName,
				lsFinishOpenRtn,
				lsStartCloseRtn,
				null
			);
		}
		else if(lsDeviceType.compareTo("connector") == 0) {
			// The routine name and argument fill the two positions where add_device passes
			// CONNECTOR_CALLBACK and the service routine.
			poVerse.OMaddConnector(
				lsDeviceName,
				lsPhysicalDeviceName,
				lsRelatedName,
				lsEncName,
				lsEncArg,
				lsDeviceRtnName,
				lsDeviceRtnArg,
				lsFinishOpenRtn,
				lsStartCloseRtn,
				null
			);
		}
		else if(lsDeviceType.compareTo("broadcast_connector") == 0) {
			poVerse.OMaddBroadcastConnector(
				lsDeviceName,
				lsPhysicalDeviceName,
				lsRelatedName,
				lsEncName,
				lsEncArg,
				lsDeviceRtnName,
				lsDeviceRtnArg,
				lsFinishOpenRtn,
				lsStartCloseRtn,
				null
			);
		}
		else if(lsDeviceType.compareTo("io") == 0) {
			if(lsIoDeviceType.compareTo("client") == 0) {
				// For clients and input files, the encyclopaedia argument comes before its name,
				// in the slot where add_device passes null.
				poVerse.OMaddClient(
					lsDeviceName,
					lsPhysicalDeviceName,
					lsRelatedName,
					lsEncArg,
					lsEncName,
					lsDeviceRtnName,
					lsFinishOpenRtn,
					lsStartCloseRtn,
					poVerse.OMgetSalvager(),
					llFreq,
					null
				);
			}
			else if(lsIoDeviceType.compareTo("broadcast_client") == 0) {
				poVerse.OMaddBroadcastClient(
					lsDeviceName,
					lsPhysicalDeviceName,
					lsRelatedName,
					lsEncArg,
					lsEncName,
					lsDeviceRtnName,
					lsFinishOpenRtn,
					lsStartCloseRtn,
					poVerse.OMgetSalvager(),
					llFreq,
					null
				);
			}
			else if(lsIoDeviceType.compareTo("input_file") == 0)
			{
				poVerse.OMaddInputFile(
					lsDeviceName,
					lsPhysicalDeviceName,
					lsRelatedName,
					lsEncArg,
					lsEncName,
					lsDeviceRtnName,
					lsFinishOpenRtn,
					lsStartCloseRtn,
					null,
					null
				);
			}
			else if(lsIoDeviceType.compareTo("output_file") == 0)
			{
				poVerse.OMaddOutputFile(
					lsDeviceName,
					lsPhysicalDeviceName,
					lsRelatedName,
					lsEncName,
					lsFinishOpenRtn,
					lsStartCloseRtn
				);
			}
			else if(lsIoDeviceType.compareTo("broadcast_output_file") == 0)
			{
				poVerse.OMaddBroadcastOutputFile(
					lsDeviceName,
					lsPhysicalDeviceName,
					lsRelatedName,
					lsEncName,
					lsFinishOpenRtn,
					lsStartCloseRtn
				);
			}
			else {
				throw OMErrors.OMcreate(
					6,
					this,
					"add_device_int"
				);
			}
		}
		else {
			throw OMErrors.OMcreate(
				6,
				this,
				"add_device_int"
			);
		}
	}
}
