package com.cyvitia.omne.pages;

import com.cyvitia.omne.om.OMEnc;
import com.cyvitia.omne.om.OMErrors;
import com.cyvitia.omne.om.OMException;
import com.cyvitia.omne.om.OMMessage;
import com.cyvitia.omne.om.OMNEVerse;
import com.cyvitia.omne.om.OMNM;
import com.cyvitia.omne.om.OMPage;

import java.util.Iterator;

/**
 *  Generates a help page for the OMNEVerse.
 */
public class help extends OMPage
{
  /**
   *  Constructor
   *
   *@exception  OMException
   */
  public help() throws OMException
  {
  }


  /**
   *  Execute this page call
   *
   *@param  verse        OMNEVerse on which execution will be performed
   *@param  pageName     Page name
   *@param  reqData      Request message
   *@param  respMsgk     Response message to be populated
   *@param  language     Response language
   *@exception  OMException
   */
  public void OMrunPage(OMNEVerse verse,
    String pageName,
    OMNM reqData,
    OMMessage respMsgk,
    String language)
    throws OMException
  {
    // The help text goes out as one field, so the buffer collects every encyclopaedia before
    // anything is written.
    StringBuffer helpBuffer = new StringBuffer(8192);
    OMNM responseData = new OMNM();
    String s = "";
    OMEnc enc = null;
    Iterator it = null;
    boolean oneEncOnly = false;

    // Non-english requests return before any field is read, so they get no help text at all.
    if (language.compareTo("english") != 0) return;

    // A named encyclopaedia restricts the output to that one only.
    if (reqData.OMgetFieldCount(10013) > 0)
    {
      s = getParam(reqData, 10013);
      enc = verse.OMgetEnc(s);
      // An unknown name is an error; there is no fallback to listing every encyclopaedia.
      if (enc == null)
        throw OMErrors.OMcreate(7, this, "help");
      oneEncOnly = true;
    }

    if (!oneEncOnly)
    {
        it = verse.OMgetEncList().iterator();
        while (it.hasNext())
        {
	    enc = (OMEnc)it.next();
            dumpSpecifiedEncInfo(enc, helpBuffer);
            // The separator is added even for encyclopaedias that dumpSpecifiedEncInfo skips, so
            // each skipped entry still leaves a blank line.
            helpBuffer.append("\n");
        }
    }
    else
        dumpSpecifiedEncInfo(enc, helpBuffer);

    responseData.OMaddData(20008, helpBuffer.toString());
    respMsgk.OMappendMsg(responseData.OMwriteMsg());
  }


  /**
   *  Dumps Specified Enc Info to the stringbuffer
   *
   *@param  enc        Enc whose info has to be dumped
   *@param  sb         String Buffer to which write has to be done
   */
  protected void dumpSpecifiedEncInfo(OMEnc enc, StringBuffer sb)
  {
    // Give details of repository encyclopaedias only
    
    if ( enc.OMgetType() != OMEnc.PAGE_TYPE) return ;

    sb.append( " Encyclopaedia Name : " + enc.OMgetName() + "\n" );
    sb.append( "        Subscribers : " + enc.OMgetRefCount() + "\n");
    sb.append("\n");
    
    Iterator iter = null; 
    // A null page list leaves only the name and subscriber lines.
    if ( (iter = enc.OMgetPageList()) != null )
    {
       while (iter.hasNext())
           sb.append("              " + (String)iter.next() + "\n");
    }
  }
}
