package com.cyvitia.omne.om;

/** A OMTimerDeviceInfo encapsulates the information used to describe a
 * timer device.
 *
 */
public class OMTimerDeviceInfo extends OMDeviceInfo {

    protected long PRO_lFrequency;    			/* timer frequency in milliseconds        */
    /**
     * Set by OMTimerDevice.doOpen and cleared by doClose and OMclear.
     */
    protected OMTimerDevice PRO_oDevice;	    /* a timer device        */

    /** OMTimerDeviceInfo protected constructor.
     * Constructs a OMTimerDeviceInfo object and associates it with a name, frequency, 
     * callback method and optional notification method.
     * @param sProtocol a protocol name
     * @param sConnectionName a connection name
     * @param lFrequency a frequency in millisecond units
     * @param oCallback is a method to invoke when timer expires
     * @param oStartOpen rendezvous method which is called when the device
     * finishes open.
     * @param oStartClose rendezvous method which is called
     * when the device starts closing
     * @param oContext is an application defined block of data to be given to 
     * oCallback when it receives an OMcall(). The data is not interpreted by OM 
     * (may be null) and is maintained by some OMDeviceInfo instances.
     * @param oNotifier a notification method. (may be null).
     *
     */
    protected OMTimerDeviceInfo(String sProtocol, String sConnectionName, 
                             long lFrequency, OMTimerCallback oCallback, 
                                OMOpenCloseCallback oStartOpen, OMOpenCloseCallback oStartClose,
                             Object oContext, OMNotifier oNotifier) throws OMException  {

	    super(sProtocol, null, sConnectionName, null, 1,
              oCallback, oStartOpen, oStartClose, oContext, oNotifier);

		// Goes through the setter, so a zero or negative frequency fails construction with error
		// 6.
		OMsetFrequency(lFrequency);
    }

    protected OMTimerDeviceInfo(String sProtocol,
			String sConnectionName, 
			long lFrequency, 
			OMTimerCallback oCallback, 
			OMOpenCloseCallback oStartOpen, 
			OMOpenCloseCallback oStartClose, 
			Object oContext)
	throws OMException {
            // Same as the constructor above, but without a notifier.
            super(sProtocol, null, sConnectionName, null, 1,
              oCallback, oStartOpen, oStartClose, oContext, null);
		OMsetFrequency(lFrequency);
    }

    public void OMsetDevice(OMTimerDevice device) {
		PRO_oDevice = device;
    }

    /**
     * Gets the frequency for the device.
     * @return lFrequency number of milliseconds between timeouts
     * @see #OMsetFrequency
     */
    public long OMgetFrequency() {
        return PRO_lFrequency;
    }
    
    /**
     * Stricter than OMTimerDevice.OMsetTimerFreq, because zero is rejected here too. On error the
     * old value is kept.
     */
    public void OMsetFrequency(long lFrequency) throws OMException {
			if (lFrequency <= 0) {
					// the frequency must be positive
					throw OMErrors.OMcreate(6, this,
							"OMsetFrequency");
			}
			this.PRO_lFrequency = lFrequency;   	
    }
   
    public OMDevice OMgetDevice() {
        return PRO_oDevice;
    }

    /**
     * Instance freeing method.
     * Frees heap allocated resources associated with this object.
     * @exception OMException an OM error condition has been detected.
     */
        public void OMclear() throws OMException {        
        // Drops the device link before the base class clears the rest.
        this.OMsetDevice(null);
		super.OMclear();
    }
      
};
