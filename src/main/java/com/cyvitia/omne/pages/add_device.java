/*
 * Validates a request to add one device and then registers it on poVerse. OMrunPage reads its
 * parameters by numeric field id and checks that the device type and the open routine name agree,
 * with each kind carrying the routines it needs. It scales any frequency given by 1000, calls the
 * OMadd method that matches the open routine, then looks the new device up to set its group name
 * and category. Every rejection before the add call throws from OMErrors.OMcreate, and poVerse is
 * not called until that point.
 */
package com.cyvitia.omne.pages;

import com.cyvitia.omne.om.OMDeviceInfo;
import com.cyvitia.omne.om.OMErrors;
import com.cyvitia.omne.om.OMException;
import com.cyvitia.omne.om.OMMessage;
import com.cyvitia.omne.om.OMMisc;
import com.cyvitia.omne.om.OMNEVerse;
import com.cyvitia.omne.om.OMNM;
import com.cyvitia.omne.om.OMPage;

public class add_device extends OMPage {

	public add_device() throws OMException
	{
		// The usage text is only registered here; OMrunPage reads its values by numeric field id
		// and does all the checking itself.
		OMsetHelp(
			"MNM_DEVICE_NAME 1 data MNM_DEVICE_TYPE 1 data " +
			"MNM_DEVICE_OPEN_ROUTINE_NAME 1 data " +
			"[MNM_GROUP_NAME 1 data] " +
			"[MNM_DEVICE_CATEGORY 1 data] " +
			"[MNM_DEVICE_RELATED_NAME 1 data] " +
			"[MNM_PHYSICAL_DEVICE_NAME 1 data] " +
			"[MNM_DEVICE_SERVICE_ROUTINE_NAME 1 data] " +
			"[MNM_FINISH_OPEN_ROUTINE_NAME 1 data] " +
			"[MNM_START_CLOSE_ROUTINE_NAME 1 data] " +
			"[MNM_TM_EXEC_FREQUENCY 1 data] " +
			"[MNM_DEVICE_RECOVER_FREQUENCY 1 data] " +
			"\n"
		);
	}

	/**
	 * Works in three phases: read parameters, validate by device type, then dispatch on the open
	 * routine name alone. The dispatch is sound only because validation has already tied each
	 * routine name to exactly one type.
	 */
	public void OMrunPage(
		OMNEVerse poVerse,
		String psPage,
		OMNM poInput,
		OMMessage poOutputMsg,
		String psLanguage
	) throws OMException
	{
		String lsDeviceName = null;
		String lsDeviceType = null;
		String lsGroupName = null;
		String lsCategory = null;
		String lsRelatedName = null;
		String lsPhysicalDeviceName = null;
		String lsDeviceOpenRoutineName = null;
		String lsDeviceServiceRoutineName = null;
		String lsFinishOpenRoutineName = null;
		String lsStartCloseRoutineName = null;
		String lsExtDeviceName = null;
		String lsExtDeviceArg = null;
		// The accepted pairings are timer with open_timer, queue with open_queue, external with
		// open_external, and io with the remaining eight names.
		final String OPEN_CLIENT = "open_client";
		final String OPEN_SSL_CLIENT = "open_ssl_client";
		final String OPEN_BROADCAST_CLIENT = "open_broadcast_client";
		final String OPEN_CONNECTOR = "open_connector";
		final String OPEN_BROADCAST_CONNECTOR = "open_broadcast_connector";
		final String OPEN_INPUT_FILE = "open_input_file";
		final String OPEN_OUTPUT_FILE = "open_output_file";
		final String OPEN_BROADCAST_OUTPUT_FILE =
			"open_broadcast_output_file";
		final String OPEN_TIMER = "open_timer";
		final String OPEN_QUEUE = "open_queue";
		final String OPEN_EXTERNAL = "open_external";
		// Timers always overwrite this default, and client kinds overwrite it only when a recover
		// frequency is given. Files, connectors, queues and external devices never pass it on.
		long llInterval = OMNEVerse.RECOVER_FREQUENCY;
		
		lsDeviceName = getParam(poInput, 10000);
		lsDeviceType = getParam(poInput, 10001);
		lsGroupName = getOptParam(poInput, 10609);
		lsCategory = getOptParam(poInput, 10122);
		lsRelatedName = getOptParam(poInput, 10003);
		lsPhysicalDeviceName = getOptParam(poInput, 10039);
		// An empty physical name falls back to the logical one, so a device "log1" sent with no
		// physical name is opened as "log1".
		if(lsPhysicalDeviceName.length() == 0) {
			lsPhysicalDeviceName = lsDeviceName;
		}
		lsDeviceOpenRoutineName = getParam(poInput, 10005);
		lsDeviceServiceRoutineName = getOptParam(poInput, 10006);
		lsFinishOpenRoutineName = getOptParam(poInput, 10503);
		lsStartCloseRoutineName = getOptParam(poInput, 10504);
		lsExtDeviceName = getOptParam(poInput, 24000);
		// Field 24000 holds the external device name at position 0 and its argument at position 1;
		// only the external kind uses them.
		lsExtDeviceArg = getOptParam(poInput, 24000, 1);
		
		if(lsDeviceType.compareTo("timer") == 0) {
			// A timer must both name open_timer and supply a service routine; either lapse is
			// error 7.
			if(lsDeviceOpenRoutineName.compareTo(OPEN_TIMER) != 0) {
				throw OMErrors.OMcreate(
					7,
					this,
					"add_device"
				);
			}
			if(lsDeviceServiceRoutineName.length() == 0) {
				throw OMErrors.OMcreate(
					7,
					this,
					"add_device"
				);
			}
			// The frequency is mandatory for timers and is multiplied by 1000, with the long cast
			// dropping any fraction. "2.5" gives 2500, while "0.0004" gives 0.4, which truncates
			// to 0 and is rejected below just like a negative value.
			String lsFrequency = getParam(poInput, 10012);
			try {
				llInterval = (long)
					(Double.parseDouble(lsFrequency) * 1000);
			}
			catch(NumberFormatException e) {
				throw OMErrors.OMcreate(
					6,
					this,
					"add_device"
				);
			}
			if(llInterval <= 0) {
				throw OMErrors.OMcreate(
					6,
					this,
					"add_device"
				);
			}
		}
		else if(lsDeviceType.compareTo("io") == 0) {
			// These empty branches only accept the client routine names; the combined client check
			// further down enforces their service routine.
			if(lsDeviceOpenRoutineName.compareTo(OPEN_CLIENT) == 0) {
			}
			else if(
				lsDeviceOpenRoutineName.compareTo(OPEN_SSL_CLIENT) == 0
			) {
			}
			else if(
				lsDeviceOpenRoutineName.compareTo(OPEN_BROADCAST_CLIENT)
				== 0
			) {
			}
			else if(
				lsDeviceOpenRoutineName.compareTo(OPEN_INPUT_FILE) == 0
			) {
				// Input files and both connector kinds need a service routine, while output files
				// may omit it because their add calls take none.
				if(lsDeviceServiceRoutineName.length() == 0) {
					throw OMErrors.OMcreate(
						7,
						this,
						"add_device"
					);
				}
			}
			else if(
				lsDeviceOpenRoutineName.compareTo(OPEN_CONNECTOR) == 0
			) {
				if(lsDeviceServiceRoutineName.length() == 0) {
					throw OMErrors.OMcreate(
						7,
						this,
						"add_device"
					);
				}
			}
			else if(
				lsDeviceOpenRoutineName.compareTo(
					OPEN_BROADCAST_CONNECTOR
				) == 0
			) {
				if(lsDeviceServiceRoutineName.length() == 0) {
					throw OMErrors.OMcreate(
						7,
						this,
						"add_device"
					);
				}
			}
			else if(
				lsDeviceOpenRoutineName.compareTo(
					OPEN_OUTPUT_FILE
				) == 0
			) {
			}
			else if(
				lsDeviceOpenRoutineName.compareTo(
					OPEN_BROADCAST_OUTPUT_FILE
				) == 0
			) {
			}
			else {
				// Any other open routine under type io is error 7.
				throw OMErrors.OMcreate(
					7,
					this,
					"add_device"
				);
			}
			if((lsDeviceOpenRoutineName.compareTo(OPEN_CLIENT) == 0) ||
			   (lsDeviceOpenRoutineName.compareTo(OPEN_SSL_CLIENT) == 0) ||
			   (lsDeviceOpenRoutineName.compareTo(OPEN_BROADCAST_CLIENT)
					== 0))
			{
				if(lsDeviceServiceRoutineName.length() == 0) {
					throw OMErrors.OMcreate(
						7,
						this,
						"add_device"
					);
				}
				// The recover frequency is optional for the three client kinds. When given, it
				// uses the same ×1000 rule and positivity check as the timer frequency, so "30"
				// becomes 30000; when empty, llInterval keeps the default.
				String lsRecoverFrequency =
					getOptParam(poInput, 10004);
				if(lsRecoverFrequency.length() > 0) {
					try {
						llInterval =
							(long)(
								Double.parseDouble(
									lsRecoverFrequency
								) * 1000
							);
					}
					catch(NumberFormatException e) {
						throw OMErrors.OMcreate(
							6,
							this,
							"add_device"
						);
					}
					if(llInterval <= 0) {
						throw OMErrors.OMcreate(
							6,
							this,
							"add_device"
						);
					}
				}
			}
		}
		else if(lsDeviceType.compareTo("queue") == 0) {
			// A queue must name open_queue and supply a service routine.
			if(lsDeviceOpenRoutineName.compareTo(OPEN_QUEUE) != 0) {
				throw OMErrors.OMcreate(
					7,
					this,
					"add_device"
				);
			}
			if(lsDeviceServiceRoutineName.length() == 0) {
				throw OMErrors.OMcreate(
					7,
					this,
					"add_device"
				);
			}
		}
		else if(lsDeviceType.compareTo("external") == 0) {
			if(lsDeviceOpenRoutineName.compareTo(OPEN_EXTERNAL) != 0) {
				throw OMErrors.OMcreate(
					7,
					this,
					"add_device"
				);
			}
			// An external device needs its external name; the argument read beside it may be
			// empty.
			if(lsExtDeviceName.length() == 0) {
				throw OMErrors.OMcreate(
					7,
					this,
					"add_device"
				);
			}
		}
		else {
			// An unknown device type is error 6, whereas a bad routine for a known type is error
			// 7.
			throw OMErrors.OMcreate(
				6,
				this,
				"add_device"
			);
		}

		if(lsDeviceOpenRoutineName.compareTo(OPEN_TIMER) == 0) {
			poVerse.OMaddTimer(
				lsDeviceName,
				lsRelatedName,
				llInterval,
				OMNEVerse.CALLBACKS_ENC_NAME,
				lsDeviceServiceRoutineName,
				lsFinishOpenRoutineName,
				lsStartCloseRoutineName,
				null
			);
		}
		else if(lsDeviceOpenRoutineName.compareTo(OPEN_CONNECTOR) == 0) {
			// Connectors get both the callback encyclopaedia and the connector callback names.
			// Timers, clients and files get only the callback encyclopaedia.
			poVerse.OMaddConnector(
				lsDeviceName,
				lsPhysicalDeviceName,
				lsRelatedName,
				OMNEVerse.CALLBACKS_ENC_NAME,
				null,
				OMNEVerse.CONNECTOR_CALLBACK,
				lsDeviceServiceRoutineName,
				lsFinishOpenRoutineName,
				lsStartCloseRoutineName,
				null
			);
		}
		else if(lsDeviceOpenRoutineName.compareTo(
					OPEN_BROADCAST_CONNECTOR
				) == 0)
		{
			poVerse.OMaddBroadcastConnector(
				lsDeviceName,
				lsPhysicalDeviceName,
				lsRelatedName,
				OMNEVerse.CALLBACKS_ENC_NAME,
				null,
				OMNEVerse.CONNECTOR_CALLBACK,
				lsDeviceServiceRoutineName,
				lsFinishOpenRoutineName,
				lsStartCloseRoutineName,
				null
			);
		}
		else if(lsDeviceOpenRoutineName.compareTo(OPEN_CLIENT) == 0) {
			// Client kinds are the only ones given the verse's salvager and llInterval.
			poVerse.OMaddClient(
				lsDeviceName,
				lsPhysicalDeviceName,
				lsRelatedName,
				null,
				OMNEVerse.CALLBACKS_ENC_NAME,
				lsDeviceServiceRoutineName,
				lsFinishOpenRoutineName,
				lsStartCloseRoutineName,
				poVerse.OMgetSalvager(),
				llInterval,
				null
			);
		}
		else if(
			lsDeviceOpenRoutineName.compareTo(OPEN_SSL_CLIENT) == 0
		) {
			// The certificate, key and auth file values are fetched through OMMisc.OMgetEnv under
			// these keys at add time, not from request parameters.
			poVerse.OMaddSslClient(
				lsDeviceName,
				lsPhysicalDeviceName,
				null,
				lsRelatedName,
				OMMisc.OMgetEnv("MML_SSL_CLNT_CERT_FILE"),
				OMMisc.OMgetEnv("MML_SSL_CLNT_KEY_FILE"),
				OMMisc.OMgetEnv("MML_SSL_CLNT_AUTH_FILE"),
				null,
				OMNEVerse.CALLBACKS_ENC_NAME,
				lsDeviceServiceRoutineName,
				lsFinishOpenRoutineName,
				lsStartCloseRoutineName,
				null,
				poVerse.OMgetSalvager(),
				llInterval,
				null
			);
		}
		else if(
			lsDeviceOpenRoutineName.compareTo(OPEN_BROADCAST_CLIENT)
			== 0
		) {
			poVerse.OMaddBroadcastClient(
				lsDeviceName,
				lsPhysicalDeviceName,
				lsRelatedName,
				null,
				OMNEVerse.CALLBACKS_ENC_NAME,
				lsDeviceServiceRoutineName,
				lsFinishOpenRoutineName,
				lsStartCloseRoutineName,
				poVerse.OMgetSalvager(),
				llInterval,
				null
			);
		}
		else if(
			lsDeviceOpenRoutineName.compareTo(OPEN_INPUT_FILE)
			== 0
		) {
			poVerse.OMaddInputFile(
				lsDeviceName,
				lsPhysicalDeviceName,
				lsRelatedName,
				null,
				OMNEVerse.CALLBACKS_ENC_NAME,
				lsDeviceServiceRoutineName,
				lsFinishOpenRoutineName,
				lsStartCloseRoutineName,
				null,
				null
			);
		}
		else if(
			lsDeviceOpenRoutineName.compareTo(OPEN_OUTPUT_FILE)
			== 0
		) {
			// Output files take no service routine, so any given in the request is dropped here.
			poVerse.OMaddOutputFile(
				lsDeviceName,
				lsPhysicalDeviceName,
				lsRelatedName,
				OMNEVerse.CALLBACKS_ENC_NAME,
				lsFinishOpenRoutineName,
				lsStartCloseRoutineName
			);
		}
		else if(
			lsDeviceOpenRoutineName.compareTo(OPEN_BROADCAST_OUTPUT_FILE)
			== 0
		) {
			poVerse.OMaddBroadcastOutputFile(
				lsDeviceName,
				lsPhysicalDeviceName,
				lsRelatedName,
				OMNEVerse.CALLBACKS_ENC_NAME,
				lsFinishOpenRoutineName,
				lsStartCloseRoutineName
			);
		}
		else if(
			lsDeviceOpenRoutineName.compareTo(
				OPEN_QUEUE
			) == 0
		) {
			// Queues and external devices take no physical name, so the fallback computed above
			// does not reach them.
			poVerse.OMaddQueue(
				lsDeviceName,
				lsRelatedName,
				OMNEVerse.CALLBACKS_ENC_NAME,
				lsDeviceServiceRoutineName,
				lsFinishOpenRoutineName,
				lsStartCloseRoutineName,
				null
			);
		}
		else if(
			lsDeviceOpenRoutineName.compareTo(
				OPEN_EXTERNAL
			) == 0
		) {
			poVerse.OMaddExt(
				lsDeviceName,
				lsRelatedName,
				OMNEVerse.CALLBACKS_ENC_NAME,
				lsFinishOpenRoutineName,
				lsStartCloseRoutineName,
				lsExtDeviceName,
				lsExtDeviceArg,
				null
			);
		}
		else {
			throw OMErrors.OMcreate(
				6,
				this,
				"add_device"
			);
		}
		// The device is looked up again by name with these fixed state arguments. A null result
		// raises error 7 after the add call has already run.
		OMDeviceInfo loDeviceInfo = poVerse.OMgetDeviceInState(
			lsDeviceName,
			8,
			6,
			false
		);
		if(loDeviceInfo == null) {
			throw OMErrors.OMcreate(
				7,
				this,
				"add_device"
			);
		}
		// Group and category are set even when their optional parameters came back empty.
		loDeviceInfo.OMsetGroupName(lsGroupName);
		loDeviceInfo.OMsetCategory(lsCategory);
	}
}
