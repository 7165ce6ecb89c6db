package com.cyvitia.omne.pages;

import com.cyvitia.omne.om.OMException;
import com.cyvitia.omne.om.OMLogger;
import com.cyvitia.omne.om.OMMessage;
import com.cyvitia.omne.om.OMMisc;
import com.cyvitia.omne.om.OMNEVerse;
import com.cyvitia.omne.om.OMNM;
import com.cyvitia.omne.om.OMPage;

/**
 *  Reopens the log.
 */
public class reopen_log extends OMPage
{
  /**
   *  Constructor
   *
   *@exception  OMException
   */
  public reopen_log() throws OMException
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
    // The new logger is built before the old log is closed, so a failing constructor leaves the
    // current log open.
    OMLogger log = new OMLogger();
    OMNM nm = null;

    // Close the current log and install a fresh logger.
    
    OMMisc.OMcloseLog();
    OMMisc.OMsetLogger(log);

    // Only english callers get a confirmation.
    if (language.compareTo("english") == 0)
    {
      nm = new OMNM();
      nm.OMaddData(20008, "The log has been reopened.\n");
      respMsg.OMappendMsg(nm.OMwriteMsg());
    }
  }
}
