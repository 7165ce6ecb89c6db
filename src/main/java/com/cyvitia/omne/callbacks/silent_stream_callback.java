/*
 * Stream callback that swallows each raw message: it is parsed into an OMNM and every entry is
 * stepped through, but nothing is read, stored or sent, so the only visible effect is any
 * OMException the parse or traversal raises.
 */
package com.cyvitia.omne.callbacks;

import com.cyvitia.omne.om.OMException;
import com.cyvitia.omne.om.OMMessage;
import com.cyvitia.omne.om.OMNM;

public class silent_stream_callback
    extends OMStdStreamCB
{

    /*
    * ***************************************************************************
    * Public Constructors
    * ***************************************************************************
    */


    public silent_stream_callback()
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
        OMMessage               msg_P,
        Object                  context_P
    )
        throws OMException
    {
        OMNM                    nm_t = new OMNM(msg_P);

        // The loop body is empty; OMfirst and OMnext drive the walk until one returns false.
        for (boolean b_ok_t = nm_t.OMfirst(); b_ok_t; b_ok_t = nm_t.OMnext()) {
        }
    }
}
