/*
 * Asks the verse to write its event listing into a buffer and sends that text as field 20008 of a
 * new message appended to outmsg. Unlike its sibling pages, it checks neither the language nor any
 * request field.
 */
package com.cyvitia.omne.pages;

import com.cyvitia.omne.om.OMException;
import com.cyvitia.omne.om.OMMessage;
import com.cyvitia.omne.om.OMNEVerse;
import com.cyvitia.omne.om.OMNM;
import com.cyvitia.omne.om.OMPage;

public class display_events extends OMPage
{
  /**
     * Constructor for display_events class
  */
 public display_events() throws OMException
 {
 }

 public void OMrunPage(OMNEVerse verse,
                       String          request,
                       OMNM            nm,
                       OMMessage       outmsg,
                       String language) throws
   OMException
 {
   OMNM          next  = new OMNM();
   StringBuffer  buf = new StringBuffer();

   verse.OMdisplayEvents(buf);

   // field 20008: plain text output
   next.OMaddData(20008, buf.toString());
   outmsg.OMappendMsg(next.OMwriteMsg());

 }
}
