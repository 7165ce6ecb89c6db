package com.cyvitia.omne.callbacks;

import com.cyvitia.omne.om.OMDeviceInfo;
import com.cyvitia.omne.om.OMErrors;
import com.cyvitia.omne.om.OMException;
import com.cyvitia.omne.om.OMMessage;
import com.cyvitia.omne.om.OMNM;

public class parse_and_redirect_callback extends OMStdStreamCB
{
    /**
     * Reused across calls. Each call points it at the new message with OMsetMsg.
     */
    private                 OMNM PRI_oReadNM;


    public parse_and_redirect_callback()
        throws OMException
    {
        super();
        PRI_oReadNM = new OMNM();
    }

    public void OMcall(String PRM_sDeviceName, OMMessage PRM_oMessage, Object PRM_oUserData)
        throws OMException
    {
        OMDeviceInfo		oDeviceInfo;		/* device info structure */
        OMDeviceInfo            oRelatedDeviceInfo;     /* device info structure for the related device */

	oDeviceInfo = null;
        oRelatedDeviceInfo = null;
        /*** Parse the packet received from the given device with the read NM object ***/
        if ((oDeviceInfo = PRO_oVerse.OMgetDeviceInState(PRM_sDeviceName, 5, 2, false)) == null)
        {
            // Fails when the source device is not found in state 5 for this lookup.
            throw OMErrors.OMcreate(11, this, "parse_and_redirect_callback");
        }
        PRI_oReadNM.OMsetMsg(PRM_oMessage);
        // Steps through every field without keeping any.
        while (PRI_oReadNM.OMnext())
	{
	}

        /*** send the packet received from the input device on to the device related by oDeviceInfo.OMgetRelatedDevice() ***/
        if ((oRelatedDeviceInfo = PRO_oVerse.OMgetDeviceInState(oDeviceInfo.OMgetRelatedDevice(), 5, 2, false)) != null)
        {
            PRO_oVerse.OMsendMessage(oRelatedDeviceInfo.OMgetDeviceName(), PRM_oMessage);
        }
    }

}
