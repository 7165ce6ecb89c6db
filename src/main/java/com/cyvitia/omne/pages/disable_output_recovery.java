/*
 * Disables output recovery for the device named in request field 10000 by passing the name
 * straight to OMNEVerse.OMdisableOutputRecovery, with no lookup, type check or reply content.
 */
package com.cyvitia.omne.pages;

import com.cyvitia.omne.om.OMException;
import com.cyvitia.omne.om.OMMessage;
import com.cyvitia.omne.om.OMNEVerse;
import com.cyvitia.omne.om.OMNM;
import com.cyvitia.omne.om.OMPage;

public class disable_output_recovery extends OMPage
{

public disable_output_recovery() throws OMException
{
	OMsetHelp("MNM_DEVICE_NAME 1 data\n");
}

public void OMrunPage (OMNEVerse vrs, 
					   String pageName,
					   OMNM request, 
					   OMMessage reply, 
					   String language)
throws OMException
{
	vrs.OMdisableOutputRecovery(getParam(request, 10000));
} // OMrunPage

} // disable_output_recovery
