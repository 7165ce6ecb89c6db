/*
 * Reports the Java runtime's total and free memory in bytes as two labelled lines, appended to msg
 * as data field 20008; the page language and parameters are ignored.
 */
package com.cyvitia.omne.pages;

import com.cyvitia.omne.om.OMException;
import com.cyvitia.omne.om.OMMessage;
import com.cyvitia.omne.om.OMMisc;
import com.cyvitia.omne.om.OMNEVerse;
import com.cyvitia.omne.om.OMNM;
import com.cyvitia.omne.om.OMPage;

public class display_memory_info extends OMPage {
    public display_memory_info(  )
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
	// Runtime is queried separately for each value, so the two numbers are taken at different
	// moments and the free amount can change between the calls.
	buffer.append( "Total Memory : " );
	buffer.append( OMMisc.OMrightAdjust
		(Long.toString(Runtime.getRuntime().totalMemory()),12) );
	buffer.append( "\n" );
	buffer.append( "Free Memory  : " );
	buffer.append( OMMisc.OMrightAdjust
		(Long.toString(Runtime.getRuntime().freeMemory()),12) );
	buffer.append( "\n" );
	outparams.OMaddData( 20008, buffer.toString() );
	msg.OMappendMsg( outparams.OMwriteMsg() );
    }
}
