/*
 * Callback for OMNM messages whose OMcall takes each message and returns at once, so whatever is
 * routed to it is discarded with no output, logging or error. It holds no state, and its
 * constructor does no work beyond the base class.
 */
package com.cyvitia.omne.callbacks;

import com.cyvitia.omne.om.OMException;
import com.cyvitia.omne.om.OMNM;

public class silent_nm_callback
    extends OMStdNmCB
{

    /*
    * ***************************************************************************
    * Public Constructors
    * ***************************************************************************
    */


    public silent_nm_callback()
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
        OMNM                    nm_P,
        Object                  context_P
    )
        throws OMException
    {
        // we do nothing
    }
}
