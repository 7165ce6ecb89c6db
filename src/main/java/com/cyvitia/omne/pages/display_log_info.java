/*
 * Returns the logger's dump as text. The logger from OMMisc writes into a fresh buffer, and the
 * result goes out as data field 20008 appended to msg, whatever the page language or parameters.
 */
package com.cyvitia.omne.pages;

import com.cyvitia.omne.om.OMException;
import com.cyvitia.omne.om.OMMessage;
import com.cyvitia.omne.om.OMMisc;
import com.cyvitia.omne.om.OMNEVerse;
import com.cyvitia.omne.om.OMNM;
import com.cyvitia.omne.om.OMPage;

public class display_log_info extends OMPage {
    public display_log_info(  )
	throws OMException
    {
    }
    public void OMrunPage( OMNEVerse nev, String pageName, OMNM inparams,
			   OMMessage msg, String pl )
	throws OMException
    {
	final      OMNM outparams;
	final      StringBuffer buffer;
	        
	outparams = new OMNM();
	buffer = new StringBuffer();
	OMMisc.OMgetLogger().OMdump( buffer );
	outparams.OMaddData( 20008, buffer.toString() );
	msg.OMappendMsg( outparams.OMwriteMsg() );
    }
}
