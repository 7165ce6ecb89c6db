/*
 * Builds a plain-text report of encyclopaedia settings, but only for English requests. OMrunPage
 * reports either the one encyclopaedia named in field 10013, raising error 7 if the verse has none
 * by that name, or every encyclopaedia in the verse's list. dumpSpecifiedEncInfo appends each
 * one's name, subscriber count, type, cache settings and package names to a shared StringBuffer.
 * The finished text is sent as field 20008 of a new OMNM appended to outmsg.
 */
package com.cyvitia.omne.pages;

import com.cyvitia.omne.om.OMEnc;
import com.cyvitia.omne.om.OMErrors;
import com.cyvitia.omne.om.OMException;
import com.cyvitia.omne.om.OMMessage;
import com.cyvitia.omne.om.OMNEVerse;
import com.cyvitia.omne.om.OMNM;
import com.cyvitia.omne.om.OMPage;

import java.util.Iterator;
import java.util.List;

public class display_enc_info_int extends OMPage
{

  public display_enc_info_int() throws OMException
  {
  }

  /**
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
      String          language) throws
  OMException
  {

    StringBuffer    buf   = new StringBuffer(8192);
    OMNM            next  = new OMNM();
    OMEnc           enc   = null;
    boolean         oneEnc = false;


    // Any language other than "english" returns before anything is added to outmsg, so those
    // callers get no reply data.
    if (language.compareTo("english") != 0)
    return;

    // field 10013: encyclopaedia name
    if (nm.OMgetFieldCount(10013) > 0)
    {
      enc = verse.OMgetEnc(getParam(nm, 10013));
      if (enc == null)
        throw OMErrors.OMcreate(7, this, "display_enc_info_int");
      oneEnc = true;
    }

    // In list mode each encyclopaedia's block is followed by an extra blank line, while a single
    // named one gets no trailing separator.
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

  protected void dumpSpecifiedEncInfo(OMEnc enc, StringBuffer buf)
  {
    buf.append("Encyclopaedia : " + enc.OMgetName() + "\n");
    buf.append("  Subscribers : " + enc.OMgetRefCount() + "\n");
    // A type that is neither page nor callback produces no Type line at all.
    if (enc.OMgetType() == OMEnc.PAGE_TYPE)
      buf.append("Type          : page\n");
    else if (enc.OMgetType() == OMEnc.CALLBACK_TYPE)
      buf.append("Type          : callback\n");
    buf.append("Cacheable     : " + enc.OMgetCacheable() + "\n");
    buf.append("Cache size    : " + enc.OMgetCacheSize() + "\n\n");

    String pkg = null;

    // Package names follow the blank line that ends the cache size entry, one per line, with no
    // heading.
    Iterator i = enc.OMgetPackageList().iterator();
    while (i.hasNext())
    {
      pkg = (String)i.next();
      buf.append(pkg + "\n");
    }

  }

}
