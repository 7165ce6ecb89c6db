package com.cyvitia.omne.om;

/***
 * Meters of an OMLogger: besides the creation time, reset time and reset
 * count of OMMeters, counts the calls to log a string and the calls to
 * log over the network.
 ***/

public class OMLogMeters
	extends OMMeters
	{
	/**
	 * Counted since creation or the last OMreset.
	 */
	private long 	PRI_lLogCalls,
					PRI_lLogNetCalls;

	/***
	 * Creates an instance of OMLogMeters with all counters at zero.
	 ***/
	public OMLogMeters ()
		throws OMException
		{
		super ();

		// init our stuff.
		PRI_lLogCalls = PRI_lLogNetCalls = 0;
		}

	public void OMincLogCalls ()
		{ PRI_lLogCalls++; }

	public void OMincLogNetCalls ()
		{ PRI_lLogNetCalls++; }

	public long OMgetLogCalls ()
		{ return (PRI_lLogCalls); }

	public long OMgetLogNetCalls ()
		{ return (PRI_lLogNetCalls); }

	public void OMreset ()
		{
		// Clears this class's counters, then lets OMMeters record the reset time and count.
		PRI_lLogCalls = 0;
		PRI_lLogNetCalls = 0;

		super.OMreset ();
		}
	}
