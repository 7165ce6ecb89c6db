package com.cyvitia.omne.pages;

import com.cyvitia.omne.om.OMException;
import com.cyvitia.omne.om.OMMessage;
import com.cyvitia.omne.om.OMMisc;
import com.cyvitia.omne.om.OMNEVerse;
import com.cyvitia.omne.om.OMNM;
import com.cyvitia.omne.om.OMPage;

import java.util.Calendar;

/**
 * Displays the expiration date as formatted time.
 */
public class display_expiration_date extends OMPage
{
  /**
     * Constructor for display_expiration_date class
  */
  public display_expiration_date() throws OMException
  {
  }

  /**
     *
     * @param verse OMNEVerse
     * @param request String
     * @param nm OMNM
     * @param outmsg OMMessage
     * @param language String
  */
  public void OMrunPage(OMNEVerse verse,
                        String          request,
                        OMNM            nm,
                        OMMessage       outmsg,
                        String language) throws
    OMException
  {
    OMNM          next  = new OMNM();
    StringBuffer  buf = new StringBuffer();

    // The date comes from a static on OMNM, not from the verse or the request. Request fields and
    // language are ignored.
    Calendar cal = OMNM.OMgetExpDate();

    // The formatting style is chosen by the 1 passed to OMMisc.OMgetFmtTime.
    buf.append("Expiration Date : " + OMMisc.OMgetFmtTime(cal, 1) +
               "\n");

    // field 20008: plain text output
    next.OMaddData(20008, buf.toString());
    outmsg.OMappendMsg(next.OMwriteMsg());
  }
}
