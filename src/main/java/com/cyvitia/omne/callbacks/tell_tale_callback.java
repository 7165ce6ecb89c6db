/*
 * Open/close callback that announces each time it fires for a device. It builds one line with the
 * device name and the current time from Date.toString, prints it to standard output and writes the
 * same text to the log through OMMisc.OMlog.
 */
package com.cyvitia.omne.callbacks;

import com.cyvitia.omne.om.OMException;
import com.cyvitia.omne.om.OMMisc;

import java.util.Date;

public class tell_tale_callback
    extends OMStdOpenCloseCB
{
    /*
    * ***************************************************************************
    * Public Constructors
    * ***************************************************************************
    */


    public tell_tale_callback()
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
        Date    now_t = new java.util.Date();
        
        // The text is built once and used for both outputs, and its leading space is part of it,
        // so console and log lines are identical.
        StringBuffer sb = new StringBuffer();
        
        sb.append(" open/close callback called for device ");
        sb.append(device_name_P);
        sb.append(" at ");
        sb.append(now_t.toString());
        
        System.out.println(sb.toString());
        OMMisc.OMlog(sb.toString());
    }
}
