/*
 * Lists callback-type encyclopaedias with their subscriber count and page names, either the one
 * named in the request or every one the verse holds. OMrunPage picks single or full mode, and
 * dumpSpecifiedEncInfo formats each entry into the shared buffer, which becomes one text field of
 * the reply.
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

public class display_callback_list extends OMPage
{

public display_callback_list() throws OMException
{
}

public void OMrunPage(OMNEVerse vrs,
			  		  String pageName,
				  	  OMNM request,
				  	  OMMessage reply,
				  	  String language)
throws OMException
{
	StringBuffer sb = new StringBuffer(8192);
	OMNM response = new OMNM();
	
	OMEnc currentEnc = null;
	String encName = "";
	boolean paramSpecified = false;

	if (language.compareTo("english") != 0)
	{
		return;
	}

	// Only a present field selects single mode, and an unknown name raises error 7 instead of
	// listing everything.
	if (request.OMgetFieldCount(10013) > 0)
	{
		encName = getParam(request, 10013);
		if ((currentEnc = vrs.OMgetEnc(encName)) == null)
		{
			throw OMErrors.OMcreate(7,
							  	  this,
							  	  "help");
		}
		paramSpecified = true;
	}

	if (paramSpecified == false)
	{
		for (OMEnc enc : (List<OMEnc>) vrs.OMgetEncList())
		{
			dumpSpecifiedEncInfo(enc, sb);
			// This blank line is added even for encyclopaedias that dumpSpecifiedEncInfo skipped,
			// so non-callback entries leave empty lines.
			sb.append("\n");	
		}
	}
	else
	{
		dumpSpecifiedEncInfo(currentEnc, sb);
	}
	
	response.OMaddData(20008, sb.toString());

	reply.OMappendMsg(response.OMwriteMsg());
		
} // OMrunPage

protected void dumpSpecifiedEncInfo(OMEnc enc, 
									StringBuffer sb)
{
	Iterator i = null;
	
	// Encyclopaedias of any other type add nothing to the buffer.
	if (enc.OMgetType() != OMEnc.CALLBACK_TYPE)
	{
		return;
	}
	 
	sb.append(" Encyclopaedia Name : " + enc.OMgetName() + "\n");
	sb.append("        Subscribers : " + enc.OMgetRefCount() + "\n");
	sb.append("\n");
	
	if ((i = enc.OMgetPageList()) != null)
	{
		while(i.hasNext())
		{
			sb.append("              " + (String)i.next() + "\n");
		} // iterating through pages
	} // if there is a page list
	
} // dumpSpecifiedEncInfo

}
