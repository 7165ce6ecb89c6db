/*
 * Runnable that, once run on its own thread, calls OMMisc.OMpause(1000) and then OMshutdown on the
 * OMNEVerse handed to its constructor. The verse is shut down only after the pause has returned.
 * An OMException from either call is caught and dropped, so run always returns normally.
 */
package com.cyvitia.omne.pages;

import com.cyvitia.omne.om.OMException;
import com.cyvitia.omne.om.OMMisc;
import com.cyvitia.omne.om.OMNEVerse;

/*
	Class Atropos											*
*/

class Atropos implements Runnable {
/*
	Class Atropos cuts the threads required to run OM.
*/

/* ------------------------------------------------------------------------ */
/* (*       Private Variables                                              *) */
/* ------------------------------------------------------------------------ */

	private OMNEVerse PRI_oVerse;

/* ------------------------------------------------------------------------ */
/* (*       Constructor                                                    *) */
/* ------------------------------------------------------------------------ */

	Atropos(OMNEVerse poVerse)
	{
		PRI_oVerse = poVerse;
	}

/* ------------------------------------------------------------------------ */
/* (*       Instance Methods                                               *) */
/* ------------------------------------------------------------------------ */

	public void run()
	{
		try {
			OMMisc.OMpause(1000);
			PRI_oVerse.OMshutdown();
		}
		catch (OMException OMe) {
	        }
	}
}
