/*
 * Lists the registered pages of page-type encyclopaedias as plain text, for English requests only.
 * OMrunPage reports either the encyclopaedia named in field 10013, raising error 7 if it is
 * unknown, or every encyclopaedia in the verse's list. dumpSpecifiedEncInfo writes each page's
 * lexical reference, permission level, routine and help format into one StringBuffer. The finished
 * text is sent as field 20008 in a new OMNM appended to outmsg.
 */
package com.cyvitia.omne.pages;

import com.cyvitia.omne.om.OMEnc;
import com.cyvitia.omne.om.OMErrors;
import com.cyvitia.omne.om.OMException;
import com.cyvitia.omne.om.OMLexRefEntry;
import com.cyvitia.omne.om.OMMessage;
import com.cyvitia.omne.om.OMNEVerse;
import com.cyvitia.omne.om.OMNM;
import com.cyvitia.omne.om.OMPage;
import com.cyvitia.omne.om.OMPageEnc;

import java.util.Iterator;
import java.util.List;

public class display_enc_page_info extends OMPage
{

  /**
   * Constructor for display_enc_page_info class
  */
  public display_enc_page_info() throws OMException
  {
    OMsetHelp("[MNM_ENC_NAME 1 data]\n");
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
                        String          language)throws
  OMException
  {
    StringBuffer    buf   = new StringBuffer(8192);
    OMNM            next  = new OMNM();
    OMEnc           enc   = null;
    boolean         oneEnc = false;

    // Non-English requests return without appending any message.
    if (language.compareTo("english") != 0)
    return;

    // field 10013: encyclopaedia name
    if (nm.OMgetFieldCount(10013) > 0)
    {
      enc = verse.OMgetEnc(getParam(nm, 10013));
      if (enc == null)
        throw OMErrors.OMcreate(7, this, "display_enc_page_info");
      oneEnc = true;
    }

    // In list mode the newline is appended even for non-page encyclopaedias, which
    // dumpSpecifiedEncInfo skips, so runs of blank lines can appear in the output.
    if (oneEnc == false)
    for (OMEnc enc2 : (List<OMEnc>) verse.OMgetEncList())

    {
      dumpSpecifiedEncInfo(enc2, buf);
      buf.append("\n");
    }
    else
      dumpSpecifiedEncInfo(enc, buf);

    // field 20008: plain text output
    next.OMaddData(20008, buf.toString());
    outmsg.OMappendMsg(next.OMwriteMsg());

  }

  /**
     *
     * @param enc Encyclopaedia object
     * @param buf StringBuffer
  */
  protected void dumpSpecifiedEncInfo(OMEnc enc, StringBuffer buf)
  {
    OMLexRefEntry lexRefEntry = null;

    // only page encyclopaedias are listed
    if (enc.OMgetType() != OMEnc.PAGE_TYPE)
      return;
    // The cast depends on the PAGE_TYPE check just above it.
    OMPageEnc encp = (OMPageEnc) enc;

    buf.append(" Encyclopaedia Name : " + encp.OMgetName() + "\n");
    buf.append("\n");

    Iterator iter = null;
    // A null iterator means no page list, and the method stops after that notice. An empty but
    // non-null iterator prints only the name header.
    if ((iter = encp.OMgetPageList()) == null)
    {
      buf.append(" No help specified for this encyclopaedia.\n");
      return;
    }
    while(iter.hasNext())
    {
      String page = (String)iter.next();
      // If a page lookup throws OMException, that page is skipped and leaves no line in the
      // report, so only pages that resolve are listed.
      try
      {
        lexRefEntry = encp.OMgetPageRef(page);
      }
      catch(OMException e)
      {
        continue;
      }
      // Each resolved page yields a four-line block whose labels line up on the colon, followed by
      // a blank line.
      buf.append("                   Page : " + lexRefEntry.OMgetLexRef() + "\n");
      buf.append("       Permission Level : " + lexRefEntry.OMgetPermissionLevel() + "\n");
      buf.append("           Page Routine : " + lexRefEntry.OMgetPage() + "\n");
      buf.append("          Page Help Fmt : " + lexRefEntry.OMgetHelp() + "\n");
      buf.append("\n");
    }
  }

}
