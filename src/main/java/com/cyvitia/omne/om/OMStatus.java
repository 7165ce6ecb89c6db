package com.cyvitia.omne.om;

/**
 * Holds a device's state, an enabled flag and a lock whose handoff goes through a rendezvous.
 */
public class OMStatus
	extends OMPrimal
	{

// Definitions

	public static final int DEVICE_CLOSED = 2;  // device closed.
	public static final int DEVICE_OPEN_IN_PROGRESS = 3;  // device is being opened.
	public static final int DEVICE_FINISH_OPEN_IN_PROGRESS = 4;  // device is finishing its open.
	public static final int DEVICE_OPEN = 5;  // device open.
	public static final int DEVICE_START_CLOSE_IN_PROGRESS = 6;  // device is starting to close.
	public static final int DEVICE_CLOSE_IN_PROGRESS = 7;  // device is being closed.
	public static final int DEVICE_STATE_ANY = 8;  // any state.

	// Data
	private OMRendezvous PRI_oBlock;
	private boolean PRI_bEnabled;
	private boolean PRI_bLocked = false;
	private int PRI_iState;

	// Functions
	public OMStatus ( )
		throws OMException
		{
		PRI_bEnabled = false;
		// A new status starts closed and disabled.
		PRI_iState = DEVICE_CLOSED;
		PRI_oBlock = new OMRendezvous ( );
		}

	public synchronized int OMgetState ( )
		{
		return ( PRI_iState );
		} // public synchronized int OMgetState ( )

	public synchronized void OMsetState ( final int iState )
		{
		PRI_iState = iState;
		} // public synchronized void OMsetState ( final int iState )

	/**
	 * Returns true only to the caller that takes the lock. Any further call before OMunlock
	 * returns false.
	 */
	public boolean OMlock ( )
		{
		PRI_oBlock.OMsignal ( 0, 0, false );
		synchronized ( this )
			{
			if ( PRI_bLocked == true )
				{
				return ( false );
				} // if ( PRI_bLocked == true )
			PRI_oBlock.OMset ( -1 );
			PRI_bLocked = true;
			return ( true );
			} // synchronized
		} // public boolean OMlock ()

	/**
	 * Returns false if the lock is not held, so an unmatched unlock changes nothing.
	 */
	public boolean OMunlock ( )
		{
		synchronized ( this )
			{
			if ( PRI_bLocked == false )
				{
				return ( false );
				} // if ( PRI_bLocked == false )
			PRI_oBlock.OMsignal ( -1, 1, true );
			PRI_bLocked = false;
			return ( true );
			} // synchronized
		} // public boolean OMunlock ()

	public synchronized boolean OMisEnabled ( )
		{
		return ( PRI_bEnabled );
		} // public boolean OMisEnabled ( )

	public synchronized void OMsetEnable ( )
		{
		PRI_bEnabled = true;
		} // public void OMsetEnable ( )

	public synchronized void OMsetDisable ( )
		{
		PRI_bEnabled = false;
		} // public void OMsetDisable ( )

	} // public class OMStatus
