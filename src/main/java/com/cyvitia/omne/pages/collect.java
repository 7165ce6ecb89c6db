/*
 * Asks the JVM for a garbage collection when the page runs. Runtime.gc is only a request, so the
 * collector may not run, and the reply is left untouched.
 */
package com.cyvitia.omne.pages;

import com.cyvitia.omne.om.OMException;
import com.cyvitia.omne.om.OMMessage;
import com.cyvitia.omne.om.OMNEVerse;
import com.cyvitia.omne.om.OMNM;
import com.cyvitia.omne.om.OMPage;

public class collect extends OMPage
{

public collect() throws OMException
{
}

public void OMrunPage(OMNEVerse vrs,
			  		  String pageName,
				  	  OMNM request,
				  	  OMMessage reply,
				  	  String language)
throws OMException
{

	// Do a GC, maybe.
	Runtime.getRuntime().gc();				
} // OMrunPage

}
