/*
 * Open/close callback that prints a status report for one device to standard output. It looks the
 * device up and prints its name, then a type-specific block saying whether it is enabled, and
 * finally a line for its open/close state followed by blank lines. Type and state values outside
 * the handled cases print nothing for that part. A device that cannot be found gets a single
 * notice instead of a report.
 */
package com.cyvitia.omne.callbacks;

import com.cyvitia.omne.om.OMDeviceInfo;
import com.cyvitia.omne.om.OMException;
import com.cyvitia.omne.om.OMIODeviceInfo;
import com.cyvitia.omne.om.OMStatus;

public class status_callback
    extends OMStdOpenCloseCB
{
    /*
    * ***************************************************************************
    * Public Constructors
    * ***************************************************************************
    */


    public status_callback()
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
        OMDeviceInfo        device_info = null;
        
        String              str_status = null;
        String              input_status = null;
        String              output_status = null;
                
        OMStatus            o_status = null;
        OMStatus            i_status = null;
        
        int                 device_type = 0;
        int                 device_state = 0;
        int                 io_type = 0;

        device_info = PRO_oVerse.OMgetDeviceInState (device_name_P, 
                                                     8, 
                                                     6, 
                                                     false);

        // A missing device is reported, and the method returns normally rather than raising an
        // error.
        if (device_info == null)
        {
            System.out.println("cannot find device " + device_name_P);
            return;
        }
        System.out.println(" Device name : " + device_info.OMgetDeviceName());
        
        device_type = device_info.OMgetType();
        
        switch (device_type)
        {   
            // Type 1 prints as a timer; a null status object is shown as disabled, the same rule
            // every branch uses.
            case 1:
            {
                System.out.println("        Type : timer");
                
                o_status = device_info.OMgetStatus();
                
                if (o_status != null)
                {
                    str_status = o_status.OMisEnabled() ? "enabled" : "disabled"; 
                }
                else
                {
                    str_status = "disabled";
                }
                System.out.println("       State : " + str_status);
                break;
            }
            // Type 2 is treated as an I/O device, so its info must be an OMIODeviceInfo for the
            // casts below to succeed.
            case 2:
            {
                // This uses print, not println, because the io subtype below finishes the line,
                // e.g. Type : io (server).
                System.out.print("        Type : io");

                io_type = ((OMIODeviceInfo) device_info).OMgetIOType();
                
                i_status = ((OMIODeviceInfo) device_info).OMgetInputStatus();
                
                o_status = ((OMIODeviceInfo) device_info).OMgetOutputStatus();

                // print io type before the device's status
                switch (io_type)
                {
                    // Subtypes 1 to 4 print as client, server, input file and output file; any
                    // other value prints unknown.
                    case 1 : System.out.println(" (client)"); break;
                    case 2 : System.out.println(" (server)"); break;
                    case 3 : System.out.println(" (input file)"); break;
                    case 4 : System.out.println(" (output file)"); break;
                    default : System.out.println(" (unknown)"); break;
                }
                
                // Input and output directions are reported separately, and each shows disabled
                // when its status object is null.
                if (i_status != null)
                {
                    input_status = i_status.OMisEnabled() ? "enabled" : "disabled"; 
                }
                else
                {
                    input_status = "disabled";
                }
                
                if (o_status != null)
                {
                    output_status = o_status.OMisEnabled() ? "enabled" : "disabled"; 
                }
                else
                {
                    output_status = "disabled";
                }
                System.out.println(" Input State : " + input_status);
                System.out.println("Output State : " + output_status);
                break;
            }
            // Type 3 prints as connector and type 4 as queue, each with one state line built like
            // the timer's.
            case 3:
            {
                System.out.println("        Type : connector");

                o_status = device_info.OMgetStatus();
                if (o_status != null)
                {
                    str_status = o_status.OMisEnabled() ? "enabled" : "disabled"; 
                }
                else
                {
                    str_status = "disabled";
                }
                System.out.println("       State : " + str_status);
                break;
            }
            case 4:
            {
                System.out.println("        Type : queue");
                
                o_status = device_info.OMgetStatus();
                
                if (o_status != null)
                {
                    str_status = o_status.OMisEnabled() ? "enabled" : "disabled"; 
                }
                else
                {
                    str_status = "disabled";
                }
                System.out.println("       State : " + str_status);
                break;
            }
        }
        
        // This second State line reports open/close progress, which is separate from the enabled
        // flag printed above.
        device_state = device_info.OMgetState();
        
        switch (device_state)
        {
            case 2:
            {
                System.out.println("       State : closed\n");
                break;
            }
            // States 3 and 4 both print open pending, and 6 and 7 both print close pending; each
            // of these lines carries an extra newline.
            case 3:
            case 4:
            {
                System.out.println("       State : open pending\n");
                break;
            }
            case 5:
            {
                System.out.println("       State : open\n");
                break;
            }
            case 6:
            case 7:
            {
                System.out.println("       State : close pending\n");
                break;
            }
        }
        
        // Ends each report with two more blank lines, so reports for several devices stay apart.
        System.out.println("\n");
    }
}
