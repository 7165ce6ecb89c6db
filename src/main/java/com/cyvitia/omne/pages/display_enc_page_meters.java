package com.cyvitia.omne.pages;

import com.cyvitia.omne.om.OMEnc;
import com.cyvitia.omne.om.OMErrors;
import com.cyvitia.omne.om.OMException;
import com.cyvitia.omne.om.OMMessage;
import com.cyvitia.omne.om.OMNEVerse;
import com.cyvitia.omne.om.OMNM;
import com.cyvitia.omne.om.OMPage;
import com.cyvitia.omne.om.OMTags;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Displays specific information about encyclopedia page usage.
 */
public class display_enc_page_meters extends OMPage
{
  /**
     * Constructor for display_enc_page_meters class
  */
public display_enc_page_meters() throws OMException
{
OMsetHelp("[MNM_ENC_NAME 1 data]\n");
}

  /**
   * Lists the page meters of every encyclopaedia, or of the one named
   * in the request.
   *
   * @param  verse      - OMNEVerse pointer
   * @param  request    - chars passed in m
   * @param  nm         - incoming OMNM
   * @param  outmsg     - Next message to send
   * @param  language   - Language of the object
   **/

  public void OMrunPage(OMNEVerse verse,
      String          request,
      OMNM            nm,
      OMMessage       outmsg,
      String          language) throws OMException
  {
    StringBuffer  buf    = new StringBuffer(8192);
    OMNM          next   = new OMNM();
    OMEnc         enc    = null;
    boolean       oneEnc = false;


    if (language.compareTo("english") != 0)
    return;

    // field 10013: encyclopaedia name
    if (nm.OMgetFieldCount(10013) > 0)
    {
      enc = verse.OMgetEnc(getParam(nm, 10013));
      if (enc == null)
        throw OMErrors.OMcreate(7, this, "display_enc_page_meters");
      oneEnc = true;
    }

    if (!oneEnc)
      for (OMEnc enc2 : (List<OMEnc>) verse.OMgetEncList())
      {
        dumpSpecifiedEncMeters(enc2, buf);
        buf.append("\n");
      }
    else
      dumpSpecifiedEncMeters(enc, buf);

    // field 20008: plain text output
    next.OMaddData(20008, buf.toString());
    outmsg.OMappendMsg(next.OMwriteMsg());

  }

  /**
   * Prints a table of success and failure counts per page. Each page found in either meter map
   * gets one row.
   */
  protected void dumpSpecifiedEncMeters(OMEnc enc, StringBuffer buf)
  {
    int       success = 0;
    int       failure = 0;
    int       numblanks = 0;
    Map       sm = enc.OMgetSuccessMeters();
    Map       fm = enc.OMgetFailureMeters();
    String    page;
    String    divider = "      ";

    // Without a success map nothing is printed for this encyclopaedia, not even the header.
    if (sm == null)
      return;

    int unknown = 0;

    // The failure count stored under "no_known_object" goes into the header as Unknown Pages. The
    // second loop leaves it out of the rows.
    if (fm.containsKey(OMTags.NO_KNOWN_OBJECT))
      unknown = ((Integer)fm.get(OMTags.NO_KNOWN_OBJECT)).intValue();

    buf.append(" Encyclopaedia : " + enc.OMgetName() + "          Unknown Pages : ");
    buf.append(unknown + "\n");
    buf.append("\n         Success       Fail            Page\n");

    //Table used to keep track of what Page we displayed
    //so as not to replicate the rows in the lower for in method
    Map pages = new Hashtable();

    for (Iterator successIter = sm.keySet().iterator(); successIter.hasNext();) {
          page = (String)successIter.next();
      success = ((Integer)sm.get(page)).intValue();

      if (fm.containsKey(page))
        failure = ((Integer)fm.get(page)).intValue();
      else
        failure = 0;

      // Counts are right-aligned, success to 16 characters and failure to 11. For example, a
      // success count of 42 gets 14 spaces before "42". A number longer than its width is printed
      // unpadded, which shifts the rest of the row.
      String anumber = Integer.toString(success);
      numblanks = 16;
      while (numblanks > anumber.length())
      {
        buf.append(" ");
        numblanks--;
      }
      buf.append(anumber);
      anumber = Integer.toString(failure);
      numblanks = 11;
      while (numblanks > anumber.length())
      {
        buf.append(" ");
        numblanks--;
      }
      buf.append(anumber);
      buf.append(divider + page + "\n");

      // Records that the page has a row, so the failure pass does not print it again.
      pages.put(page, page);
    }

    // The second pass adds pages that appear only in the failure map. Keys already printed from
    // the success map are skipped, so each page appears once.
    for (Iterator failIter = fm.keySet().iterator(); failIter.hasNext();) {
      page = (String) failIter.next();

      //check to see if we've already displayed this row
      if(page.compareTo(OMTags.NO_KNOWN_OBJECT)!=0 && !pages.containsKey(page)) {

        failure = ((Integer)fm.get(page)).intValue();

        if (sm.containsKey(page))
          success = ((Integer)sm.get(page)).intValue();
        else
          success = 0;
        String anumber = Integer.toString(success);
        numblanks = 16;
        while (numblanks > anumber.length())
        {
          buf.append(" ");
          numblanks--;
        }
        buf.append(anumber);
        anumber = Integer.toString(failure);
        numblanks = 11;
        while (numblanks > anumber.length())
        {
          buf.append(" ");
          numblanks--;
        }
        buf.append(anumber);
        buf.append(divider + page + "\n");
      }
    }
  }
}
