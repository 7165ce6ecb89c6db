/*
 * Page that changes the firing interval of a named timer. It parses the frequency field as decimal
 * text scaled by 1000 and finds the device info by name. It stores the new value there and, if a
 * live timer object exists, passes the value on to it as well.
 */
package com.cyvitia.omne.pages;

import com.cyvitia.omne.om.OMDeviceInfo;
import com.cyvitia.omne.om.OMErrors;
import com.cyvitia.omne.om.OMException;
import com.cyvitia.omne.om.OMMessage;
import com.cyvitia.omne.om.OMNEVerse;
import com.cyvitia.omne.om.OMNM;
import com.cyvitia.omne.om.OMPage;
import com.cyvitia.omne.om.OMTimerDevice;
import com.cyvitia.omne.om.OMTimerDeviceInfo;

public class change_timer_frequency extends OMPage {

	public change_timer_frequency() throws OMException
	{
		OMsetHelp(
			"MNM_DEVICE_NAME 1 data " +
			"MNM_TM_EXEC_FREQUENCY 1 data\n"
		);
	}

	public void OMrunPage(
		OMNEVerse poVerse,
		String psPage,
		OMNM poInput,
		OMMessage poOutputMsg,
		String psLanguage
	) throws OMException
	{
		OMTimerDevice loTimer = null;
		OMTimerDeviceInfo loTimerInfo = null;
		String lsDeviceName = "";
		String lsFrequency = "";
		long llFreq = 0L;
		
		lsDeviceName = getParam(poInput, 10000);
		lsFrequency = getParam(poInput, 10012);
		try {
			// For example, "0.5" gives 500; text that truncates to 0 or less, such as "0.0001", is
			// rejected with code 6.
			llFreq = (long)(Double.parseDouble(lsFrequency) * 1000);
		}
		catch(NumberFormatException e) {
			throw OMErrors.OMcreate(
				6,
				this,
				"change_timer_frequency"
			);
		}
		if(llFreq <= 0) {
			throw OMErrors.OMcreate(
				6,
				this,
				"change_timer_frequency"
			);
		}
		OMDeviceInfo loDeviceInfo = poVerse.OMgetDeviceInState(
			lsDeviceName,
			8,
			1,
			false
		);
		if(loDeviceInfo == null) {
			throw OMErrors.OMcreate(
				7,
				this,
				"change_timer_frequency"
			);
		}
		loTimerInfo = (OMTimerDeviceInfo)loDeviceInfo;
		loTimerInfo.OMsetFrequency(llFreq);
		// The new frequency is stored on the info before this check, so in state 2 the value is
		// kept there even though the page fails with code 11 and the live timer is left unchanged.
		if(loTimerInfo.OMgetState() == 2) {
			throw OMErrors.OMcreate(
				11,
				this,
				"change_timer_frequency"
			);
		}
		loTimer =
			(OMTimerDevice)loTimerInfo.OMgetDevice();
		// A null device means only the stored frequency changes.
		if(loTimer != null) {
			loTimer.OMsetTimerFreq(llFreq);
		}
	}
}
