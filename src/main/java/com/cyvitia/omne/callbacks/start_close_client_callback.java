/*
 * Open/close callback that, whenever it fires for a device, builds a destroy request with
 * OMMisc.OMcreateDestroyRequest and queues it to that same device. It keeps no state and ignores
 * the context.
 */
package com.cyvitia.omne.callbacks;

import com.cyvitia.omne.om.OMException;
import com.cyvitia.omne.om.OMMessage;
import com.cyvitia.omne.om.OMMisc;

public class start_close_client_callback
    extends OMStdOpenCloseCB
{
    /*
    * ***************************************************************************
    * Public Constructors
    * ***************************************************************************
    */


    public start_close_client_callback()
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
        OMMessage               msg_t;

        msg_t = OMMisc.OMcreateDestroyRequest();

        // A fresh request is created on every call, so each firing queues its own message.
        PRO_oVerse.OMqueueMessage(device_name_P, msg_t);
    }
}
