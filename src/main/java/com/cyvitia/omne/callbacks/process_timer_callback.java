/*
 * Timer callback that gathers figures about the running process from the inherited PRO_oVerse
 * object and from OMMisc, packs them as numbered fields into a fresh OMNM and hands that message
 * to OMMisc.OMlogNet. A new message is built on every call, so nothing carries over between ticks.
 */
package com.cyvitia.omne.callbacks;

import com.cyvitia.omne.om.OMException;
import com.cyvitia.omne.om.OMMisc;
import com.cyvitia.omne.om.OMNM;

public class process_timer_callback
    extends OMStdTimerCB
{
    /*
    * ***************************************************************************
    * Public Constructors
    * ***************************************************************************
    */


    public process_timer_callback()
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
        {
            // build NM
            OMNM        nm = new OMNM();

            nm.OMaddData(30003, PRO_oVerse.OMgetUniqueName());
            nm.OMaddData(10123, OMMisc.OMgetProcCategory());
            // The same start time is added twice under two different field numbers, formatted once
            // with style 3 and once with style 1.
            nm.OMaddData(31204, OMMisc.OMgetFmtTime(PRO_oVerse.OMgetStartTime(), 3));
            nm.OMaddData(31203, OMMisc.OMgetFmtTime(PRO_oVerse.OMgetStartTime(), 1));
            nm.OMaddData(31200, "-1");
            nm.OMaddData(31201, Integer.toString(PRO_oVerse.OMgetDeviceCount()));
            nm.OMaddData(31202, Integer.toString(PRO_oVerse.OMgetEncCount()));
            nm.OMaddData(31802, "15.0.0.0");
            OMMisc.OMlogNet(nm);
        }
    }
}
