/*
 * Lists the objects held in the object store of nev, one per line, and appends the text to msg as
 * data field 20008, whatever the page language.
 */
package com.cyvitia.omne.pages;

import com.cyvitia.omne.om.OMException;
import com.cyvitia.omne.om.OMMessage;
import com.cyvitia.omne.om.OMNEVerse;
import com.cyvitia.omne.om.OMNM;
import com.cyvitia.omne.om.OMPage;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class display_object_store extends OMPage {
    public display_object_store(  )
	throws OMException
    {
    }
    public void OMrunPage( OMNEVerse nev, String pageName, OMNM inparams,
			   OMMessage msg, String pl )
	throws OMException
    {
	StringBuffer	    buffer;
	OMNM		    outparams;
	Map.Entry	    entry;
	Set		    entries;
	Iterator	    iter;
	Object		    val;
	
	buffer = new StringBuffer();
	outparams = new OMNM();
	entries = nev.OMgetObjectStore().entrySet();
	iter = entries.iterator();
	while  ( iter.hasNext() ) {
	    entry = (Map.Entry)iter.next();
	    val = entry.getValue();
	    // Only values are printed, through their string form, with a null value showing as null.
	    // Keys are dropped, and lines follow the entry set's iteration order.
	    buffer.append( val ).append( "\n" );
	}
	outparams.OMaddData( 20008, buffer.toString() );
	msg.OMappendMsg( outparams.OMwriteMsg() );
    }
}
