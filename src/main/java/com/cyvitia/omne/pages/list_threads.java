package com.cyvitia.omne.pages;

import com.cyvitia.omne.om.OMException;
import com.cyvitia.omne.om.OMMessage;
import com.cyvitia.omne.om.OMMisc;
import com.cyvitia.omne.om.OMNEVerse;
import com.cyvitia.omne.om.OMNM;
import com.cyvitia.omne.om.OMPage;

/**
 *  Lists the running threads.
 */
public class list_threads extends OMPage
{
  /**
   *  Constructor
   *
   *@exception  OMException
   */
  public list_threads() throws OMException
  {
  }


  /**
   *  Execute this page call
   *
   *@param  verse        OMNEVerse on which execution will be performed
   *@param  pageName     Page name
   *@param  reqData      Request message
   *@param  respMsg      Response message to be populated
   *@param  language     Response language
   *@exception  OMException
   */
  public void OMrunPage
    (
     OMNEVerse verse,
     String pageName,
     OMNM reqData,
     OMMessage respMsg,
     String language
     )
    throws OMException
  {
    StringBuffer buf = null;
    OMNM responseData = null;

    buf = new StringBuffer();
    responseData = new OMNM();
    // enumerate() also copies threads from subgroups of this group.
    ThreadGroup tg = OMMisc.OMgetProcGroup();
    int count = tg.activeCount();
    // If threads start between the count and the copy, the array is too small and the extra
    // threads are silently left out.
    Thread t[] = new Thread[count];
    // activeCount() is only an estimate; use the number actually copied
    count = tg.enumerate(t);

    for (int i = 0; i < count; i++)
      buf.append(t[i].getName() + "\n");
    // A blank line follows the last name.
    responseData.OMaddData(20008, buf.toString()+"\n");

    respMsg.OMappendMsg(responseData.OMwriteMsg());
  }
}
