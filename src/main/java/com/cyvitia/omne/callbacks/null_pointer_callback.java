/*
 * Throws NullPointerException on every OMcall, ignoring its arguments, so callers get an unchecked
 * exception instead of an OMException.
 */
package com.cyvitia.omne.callbacks;

import com.cyvitia.omne.om.OMException;

public class null_pointer_callback extends OMStdOpenCloseCB 
{
    public null_pointer_callback() throws OMException
    {
        super();
    }

    public void OMcall(String PRM_sName, Object PRM_oUserData)
                throws OMException
    {
        throw new NullPointerException();
    }
}
