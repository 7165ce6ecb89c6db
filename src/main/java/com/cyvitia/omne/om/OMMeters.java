package com.cyvitia.omne.om;

import java.util.Calendar;
import java.util.GregorianCalendar;

/***
 * OMMeters holds the creation time, the last reset time and the reset count.
 *****/

public class OMMeters extends OMPrimal
	{
	/**
	 * Both start at construction, so elapsed time since reset equals the time since creation until
	 * the first OMreset.
	 */
	protected GregorianCalendar	PRO_oCreationTime,
								PRO_oResetTime;
	protected long				PRO_lResetCount;

	/*****
	 * Creates an OMMeters object.
	 *****/
	public OMMeters ()
		throws OMException
		{
		PRO_oCreationTime = new GregorianCalendar ();
		PRO_oResetTime = new GregorianCalendar ();
		PRO_lResetCount = 0;
		}

	/**
	 * Returns the stored calendar itself, so a caller's changes alter the meter.
	 */
	public Calendar    	OMgetCreationTime ()
		{ return (PRO_oCreationTime); }

	public Calendar 	OMgetResetTime ()
		{ return (PRO_oResetTime); }

	public String  OMgetFmtCreationTime()
		{ return (OMMisc.OMgetFmtTime(PRO_oCreationTime, 3)); }

	public String 	OMgetFmtResetTime ()
		{ return (OMMisc.OMgetFmtTime(PRO_oResetTime, 3)); }

	public String  OMgetFmtCreationDate ()
		{ return (OMMisc.OMgetFmtTime(PRO_oCreationTime, 1)); }


	public String 	OMgetFmtResetDate()
		{ return (OMMisc.OMgetFmtTime(PRO_oResetTime, 1)); }

	/*****
	 * Sets the reset time to now and counts the reset.
	 *****/

	public void 	OMreset ()
		{
		PRO_oResetTime = new GregorianCalendar ();
		PRO_lResetCount++;
		}

	public long 	OMgetResetCount ()
		{ return (PRO_lResetCount); }

	/*****
	 * Return the elapsed time (in seconds) since the last reset or
	 * the creation of the object.
	 *****/
	public double OMelapsedSinceReset ()
		{
		// Milliseconds are turned into fractional seconds, for example 1500 ms gives 1.5.
		return (((double)(System.currentTimeMillis()-PRO_oResetTime.getTime().getTime()))/1000.0);
		}

	public double OMelapsedSinceCreation ()
		{
		return (((double)(System.currentTimeMillis()-PRO_oCreationTime.getTime().getTime()))/1000.0);
		}
	}
