package com.cyvitia.omne.om;

/** A OMTimerDevice provides an interface to a generic timer device.    
 *
 * A OMTimerDevice is an OMDevice that supplies a periodic wakeup event to the OM 
 * architecture and cycles at a specified frequency. A timer device has one 
 * associated thread that issues the timeout events at each frequency. Frequency is
 * specified on a millisecond basis, so to set a device to wake up every two seconds
 * the frequency should be set to 2000.
 *
 * @see OMTimerCallback
 */
public class OMTimerDevice extends OMDevice {

    /**
     * Milliseconds slept in OMrun before each callback. Zero is accepted, so the sleep then
     * returns at once.
     */
    protected long PRO_lFrequency;	/* the timer frequency in milliseconds    */
    /**
     * Set by interrupt() just before the thread is interrupted, so OMrun does not log that wakeup.
     * OMrun clears it after every interrupted sleep.
     */
    protected boolean PRO_bInterrupted;

    /** OMTimerDevice protected constructor.
     * Constructs a OMTimerDevice object and associates it with a name, frequency,
     * callback method and optional notification method, and starts its timer thread.
     * @param sDeviceName a device name
     * @param lFrequency a frequency
     * @param oCallback is a method to invoke when timer expires.
     * @param oContext is an application defined block of data to be given to 
     * oCallback when it receives an OMcall(). The data is not interpreted by OM 
     * (may be null).
     * @param oNotifier a notification method. (may be null)
     * @param oInfo the device info describing this device
     * @param rdz rendezvous object
     * @exception OMException an OM error condition has been detected.
     */
    protected OMTimerDevice(String sDeviceName, long lFrequency, OMTimerCallback oCallback, 
                            Object oContext, OMNotifier oNotifier, OMTimerDeviceInfo oInfo, OMRendezvous rdz)
        throws OMException {

		super(sDeviceName, oCallback, oContext, oNotifier,
				oInfo, rdz, true);

        if (lFrequency < 0) {
            /* setting the frequency to zero allowed, but not less     */
            throw OMErrors.OMcreate(6, this, "OMTimerDevice");
        }

        PRO_lFrequency = lFrequency;
        setStatus(new OMStatus());
        PRO_bInterrupted = false;

		// The device itself is the thread's Runnable, and the thread is named after the device. As
		// a daemon it never keeps the JVM alive. Priority 7 is above Thread.NORM_PRIORITY (5).
		PRO_oThread = new Thread(OMMisc.OMgetProcGroup(), this, sDeviceName);
		PRO_oThread.setDaemon(true);
		PRO_oThread.setPriority(OMTags.DEFAULT_PRIORITY);
		PRO_oThread.start();
    }

    /**
     * Sets a timer frequency. The frequency is always specified in
     * milliseconds units; zero is allowed, negative values are not.
     * The timer thread is interrupted so the new frequency takes effect.
     * @param lFrequency number of milliseconds for each round
     * @see #OMgetTimerFreq  
     * @exception OMException an OM error condition has been detected.   
     */
    public void OMsetTimerFreq(long lFrequency) throws OMException {
		if (lFrequency < 0) {
			// setting the frequency to zero allowed, but not less
			throw OMErrors.OMcreate(6, this, "OMTimerDevice");
		}
		PRO_lFrequency = lFrequency;
		// Wakes the thread from its current sleep, so the new value applies at once instead of
		// after the old period ends. That wakeup skips the callback.
		interrupt();
    }

    /**
     * Gets a timer frequency in milliseconds.
     * @return lFrequency number of milliseconds between timeouts
     * @see #OMsetTimerFreq  
     */
    public long OMgetTimerFreq() {
		return PRO_lFrequency;
    }

	protected void doOpen() throws OMException {
		OMTimerDeviceInfo oInfo;
		if ((oInfo = (OMTimerDeviceInfo)OMgetDeviceInfo()) != null) {
			oInfo.OMsetState(3);
			String dev = oInfo.OMgetDeviceName();
			OMOpenCloseCallback callback = oInfo.OMgetFinishOpen();
			// Cleared first so that a failure left by an earlier open does not fail this one.
			PRO_oEx = null;
			if (callback != null) {
				try {
					callback.OMcall(dev, oInfo.OMgetContext());
				} catch (OMException cse) {
					PRO_oEx = cse;
				} catch (Exception cse) {
					PRO_oEx = OMErrors.OMcreate(1009, this,
							"Exception : " + cse);
				} finally {
					// Throwing from finally: on a callback error the state goes to 2 and PRO_oLock
					// is signalled, then error 1004 is thrown. The callback's own error stays in
					// PRO_oEx.
					if (PRO_oEx != null) {
						oInfo.OMsetState(2);
						doSignal();
						throw OMErrors
								.OMcreate(1004, this, "doOpen");
					}
				}
			}
			// Reached only when there is no callback or it succeeded. The info is linked to this
			// device, and state 5 is set last.
			oInfo.OMsetDevice(this);
			oInfo.OMsetDeviceMeters(OMgetDeviceMeters());
			oInfo.OMsetStatus(this.OMgetStatus());
			oInfo.OMincOpenCount();
			oInfo.OMsetState(5);
		}
	}

	/**
	 * No-op when no lock is set.
	 */
	protected void doSignal() throws OMException {
		if (PRO_oLock != null)
			PRO_oLock.OMsignal(0, 1, true);
	}
	protected void doClose() throws OMException {
		boolean hadEx = false;
		OMException startCloseEx = null;
		OMTimerDeviceInfo oInfo;
		if ((oInfo = (OMTimerDeviceInfo)OMgetDeviceInfo()) != null) {
			oInfo.OMsetState(7);
			String dev = oInfo.OMgetDeviceName();
			OMOpenCloseCallback callback = oInfo
					.OMgetStartClose();
			if (callback != null) {
				try {
					callback.OMcall(dev, oInfo.OMgetContext());
				} catch (OMException cse) {
					hadEx = true;
					startCloseEx = cse;
				} catch (Exception cse) {
					hadEx = true;
					startCloseEx = OMErrors.OMcreate(1009, this,
							"Exception : " + cse);
				}
			}
			// Runs even if the start-close callback failed, so the info is always detached and set
			// to state 2.
			oInfo.OMincCloseCount();
			oInfo.OMsetDevice(null);
			oInfo.OMsetDeviceMeters(null);
			oInfo.OMsetState(2);
		}
		try {
			if (!PRO_oStatus.OMisEnabled())
				enable();
			// Re-enables the device if needed, then wakes the timer thread from its sleep.
			interrupt();
		} catch (OMException e) {
			if (hadEx)
				throw startCloseEx;
			else
				throw e;
		} finally {
			// A start-close callback error is rethrown even when enabling and interrupting
			// succeed. It takes precedence over their error.
			if (hadEx)
				throw startCloseEx;
		}
	}
    /* 
     * OMrun() is run by the OM framework
     */
    public void OMrun() throws OMException {
		try {
			Thread.sleep(PRO_lFrequency);
		} catch (InterruptedException ie) {
			/* sleep interrupted by another thread or the thread was
			   already interrupted                               */
			if (PRO_bOkToRun) {
				if (PRO_bInterrupted == false) {
					OMMisc.OMlog(this + " InterruptedException : " + ie);
				}
			} else {
				PRO_oStatus.OMsetDisable();
			}
			PRO_bInterrupted = false;
			return;
		} catch (Exception e) {
			OMMisc.OMlog(this + " Exception : " + e);
			throw OMErrors.OMcreate(1011, this, "OMrun");
		}
		// Checked after a full sleep, since the device may have been disabled meanwhile.
		if (!PRO_bEnabled)
			return; // check to see if were disabled while sleeping
		OMTimerCallback callback = (OMTimerCallback)this.OMgetCallback();
		try {
			callback.OMcall(OMgetDeviceName(), OMgetContext());
		} catch (OMException e) {
			// Callback errors are logged, not thrown, so one failed tick does not end OMrun with
			// an error.
			OMMisc.OMlog(this + "(" + OMgetDeviceName() + ")" + " : " + e);
		}
	}

    protected void interrupt() throws OMException {
    	// The flag must be set before interrupting, or OMrun could see the exception first and log
    	// it.
    	PRO_bInterrupted = true;
        PRO_oThread.interrupt();        
	}	

}
