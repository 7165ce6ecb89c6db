/*
 * Makes every OMcall fail by throwing the error that OMErrors.OMcreate builds from code 1009, this
 * callback and its class name.
 */
package com.cyvitia.omne.callbacks;

import com.cyvitia.omne.om.OMErrors;
import com.cyvitia.omne.om.OMException;

public class open_close_error_callback extends OMStdOpenCloseCB 
{
    public open_close_error_callback() throws OMException
    {
        super();
    }

    public void OMcall(String PRM_sDeviceName, Object PRM_oUserData) 
               throws OMException
    {
        throw OMErrors.OMcreate(1009, this, "open_close_error_callback");
    }
}
