/*
 * Accepts a connection on a connector device. It checks the device's info, registers the accepted
 * server stream with the controller under the configured encodings and callback name, then opens
 * the stream and enables input and output. OMsetController and OMsetCallbackEnc must have run
 * first, because both the controller and the callback encoding are dereferenced here.
 */
package com.cyvitia.omne.callbacks;

import com.cyvitia.omne.om.OMConnectorInfo;
import com.cyvitia.omne.om.OMDeviceInfo;
import com.cyvitia.omne.om.OMErrors;
import com.cyvitia.omne.om.OMException;
import com.cyvitia.omne.om.OMMisc;
import com.cyvitia.omne.om.OMServerStream;

public class connector_callback extends OMStdCnnctrCB
{
	public connector_callback() throws OMException
	{
		super();
	}

	public void OMcall(String sDevice,
	                   OMServerStream oServerStream,
	                   Object oContext) throws OMException
	{
		OMDeviceInfo oInfo;
		oInfo = PRO_oVerse.OMgetDeviceInState(sDevice,
		                                      8,
		                                      3,
		                                      false);
		if (oInfo == null)
		{
			throw OMErrors.OMcreate(6,
			                        this,
			                        "OMcall");
		}

		if (oInfo.OMgetState() != 5)
		{
			throw OMErrors.OMcreate(11,
			                        this,
			                        "OMcall");
		}

		// The cast expects the info returned for this device to be an OMConnectorInfo. Both
		// branches pass the same arguments and differ only in broadcast versus plain registration.
		if (((OMConnectorInfo)oInfo).OMgetBroadcastFlag())
		{
			PRO_oVerse.OMaddBroadcastServer(oServerStream.OMgetName(),
			                                sDevice,
			                                PRO_sStreamEnc,
			                                PRO_oCallbackEnc.OMgetName(),
			                                PRO_sStreamCB,
			                                oContext,
			                                9);
		}
		else
		{
			PRO_oVerse.OMaddServer(oServerStream.OMgetName(),
			                       sDevice,
			                       PRO_sStreamEnc,
			                       PRO_oCallbackEnc.OMgetName(),
			                       PRO_sStreamCB,
			                       oContext,
			                       9);
		}

		try
		{
			PRO_oVerse.OMopenServer(oServerStream.OMgetName(),
			                        oServerStream);
			PRO_oVerse.OMenableInput(oServerStream.OMgetName());
			PRO_oVerse.OMenableOutput(oServerStream.OMgetName());
		}
		catch (OMException eExcept)
		{
			OMMisc.OMlog(sDevice +
			             " failed to open server " +
			             oServerStream.OMgetName() +
			             ".\n" +
			             eExcept);
		}
	}
}
