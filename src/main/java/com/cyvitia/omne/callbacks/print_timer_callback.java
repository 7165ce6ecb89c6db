/*
 * Timer callback that, each time it is invoked, writes one line naming the device that fired it to
 * standard output; it keeps no state and ignores the context argument.
 */
package com.cyvitia.omne.callbacks;

import com.cyvitia.omne.om.OMException;

public class print_timer_callback
    extends OMStdTimerCB
{
    /*
    * ***************************************************************************
    * Public Constructors
    * ***************************************************************************
    */


    public print_timer_callback()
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
        // The device name is concatenated as given, so a null name prints as the text null.
        System.out.println("Device " + device_name_P + " calls...");
    }
}
