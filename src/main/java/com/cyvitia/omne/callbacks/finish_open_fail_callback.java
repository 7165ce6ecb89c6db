/*
 * Open/close callback that sends the device a fixed message, built from the bytes of a literal
 * string, directly through OMsendMessage. It logs entry and exit with the thread name to standard
 * error, and each call holds its thread for at least two seconds.
 */
package com.cyvitia.omne.callbacks;

import com.cyvitia.omne.om.OMByteBuffer;
import com.cyvitia.omne.om.OMException;
import com.cyvitia.omne.om.OMMessage;
import com.cyvitia.omne.om.OMMisc;

public class finish_open_fail_callback extends OMStdOpenCloseCB
{
public finish_open_fail_callback ()
 throws OMException {}

public void OMcall (String sDevice,
                    Object oContext)
           throws OMException
{
   OMByteBuffer oReqBuffer = new OMByteBuffer("XX00".getBytes());
   System.err.println(Thread.currentThread()+" entering finish open");

   //
   //  Pause for a second before and after sending the request.
   //
   OMMisc.OMpause(1000);

   PRO_oVerse.OMsendMessage(sDevice, new OMMessage(oReqBuffer));

   OMMisc.OMpause(1000);
   System.err.println(Thread.currentThread()+" exiting finish open");
}
}
