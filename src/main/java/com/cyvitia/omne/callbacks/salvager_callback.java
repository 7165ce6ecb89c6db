/*
 * A timer callback that tries to reopen a failed client device. The timer's info names a related
 * device, and that device's info names which device to open next, defaulting to the related device
 * itself. If that device is in state 5, either already or after an open attempt, the pointer is
 * reset to the related device and the timer is torn down. After a successful open, input and
 * output are also re-enabled per the related device's flags. Otherwise the pointer moves to the
 * failed candidate's own related device, so each firing tries the next link in a chain that falls
 * back to the related device where it ends.
 */
package com.cyvitia.omne.callbacks;

import com.cyvitia.omne.om.OMErrors;
import com.cyvitia.omne.om.OMException;
import com.cyvitia.omne.om.OMIODeviceInfo;
import com.cyvitia.omne.om.OMMisc;
import com.cyvitia.omne.om.OMSslDeviceInfo;
import com.cyvitia.omne.om.OMTimerDeviceInfo;

public class salvager_callback
    extends OMStdTimerCB
{
    /*
    * ***************************************************************************
    * Public Constructors
    * ***************************************************************************
    */


    public salvager_callback()
        throws OMException
    {
    }


    /*
    * ***************************************************************************
    * Public methods
    * ***************************************************************************
    */


    public void OMcall
    (
        String                  device_name_P,
        Object                  context_P
    )
        throws OMException
    {
        OMTimerDeviceInfo   device_info = null;
        OMIODeviceInfo      related_device_info = null;
        OMIODeviceInfo      recover_device_info = null;
        String              recover_device;
        String              related_device;

        // A missing timer throws error 11 without tearing the timer down, unlike the later
        // failures.
        device_info = 
            (OMTimerDeviceInfo)
            PRO_oVerse.OMgetDeviceInState(device_name_P, 
                                          8, 
                                          1, 
                                          false);

        if (device_info == null) {
            throw OMErrors.OMcreate(11, this, "OMcall");
        }

        related_device = device_info.OMgetRelatedDevice();
        related_device_info = 
            (OMIODeviceInfo)
            PRO_oVerse.OMgetDeviceInState(related_device, 
                                          8, 
                                          2, 
                                          false);

        // The timer is torn down before throwing, so it does not keep firing for a device that can
        // no longer be found.
        if (related_device_info == null) {
            extinguishTimer(device_name_P);

            throw OMErrors.OMcreate(11, this, "OMcall");
        }

        recover_device = related_device_info.OMgetRecoverDevice();
        // No recovery device recorded yet means the first attempt reopens the related device
        // itself.
        if (recover_device == null) {
            recover_device = related_device;
        }

        recover_device_info = 
            (OMIODeviceInfo)
            PRO_oVerse.OMgetDeviceInState(recover_device, 
                                          8, 
                                          2, 
                                          false);
        if (recover_device_info == null) {
            extinguishTimer(device_name_P);
            throw OMErrors.OMcreate(11, this, "OMcall");
        }
        // On this early path no open is attempted and the input and output recovery flags are not
        // applied.
        if (recover_device_info.OMgetState() == 5)  {
            OMMisc.OMlog(related_device + 
                         " has been recovered by opening " + 
                         recover_device + "." );

            related_device_info.OMsetRecoverDevice(related_device);

            extinguishTimer(device_name_P);
            return;
        }

        OMMisc.OMlog(device_name_P + 
                     " attempting to recover " + 
                     related_device + " by opening " +  
                     recover_device +
                     ".");

        // Open errors are ignored; success is judged only by re-reading the state of the same info
        // object afterwards.
        try {
            if (recover_device_info instanceof OMSslDeviceInfo)
                PRO_oVerse.OMopenSslClient(recover_device);
            else
                PRO_oVerse.OMopenClient(recover_device);
        } catch (OMException e) {
        }

        if (recover_device_info.OMgetState() == 5)  {
            OMMisc.OMlog(related_device + 
                         " has been recovered by opening " + 
                         recover_device + "." );

            related_device_info.OMsetRecoverDevice(related_device);

            extinguishTimer(device_name_P);

            // Input and output come back as they were when the client failed.
            if (related_device_info.OMgetInputRcvry())
                PRO_oVerse.OMenableInput(recover_device);
            if (related_device_info.OMgetOutputRcvry())
                PRO_oVerse.OMenableOutput(recover_device);
        } 
        else {
            // Example: related A with recovery device B; if B fails and B's related device is C,
            // the next firing tries C, and if C's related device is empty the chain falls back to
            // A.
            String next_recover_device = recover_device_info.OMgetRelatedDevice();
            if ( (next_recover_device == null) || (next_recover_device.length() == 0)) {
                next_recover_device = related_device;
            }

            related_device_info.OMsetRecoverDevice(next_recover_device);
        }
    }
    /**
     * Disable, close and remove each run in their own try, so a failure in one step still lets the
     * remaining steps run; every error is discarded.
     */
    private void extinguishTimer(String device_name_P)
{
    try {
        PRO_oVerse.OMdisableTimer(device_name_P);
    } catch (OMException oEx) {
    }

    try {
        PRO_oVerse.OMcloseTimer(device_name_P);
    } catch (OMException oEx) {
    }

    try {
        PRO_oVerse.OMremoveTimer(device_name_P);
    } catch (OMException oEx) {
    }
}
}
