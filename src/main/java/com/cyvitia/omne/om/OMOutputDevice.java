package com.cyvitia.omne.om;

/** The output device base class.<P>
  * Sends buffered data over a stream
  */
public class OMOutputDevice extends OMDevice {
  protected OMStream PRO_oStream;
  protected OMMessage PRO_oMsg;
  protected OMByteBuffer PRO_oBuffer;
  protected OMRendezvous PRO_oTrigger;

  /** True if closed while data was still buffered - flush then close
    */
  protected boolean PRO_bDeferClose;

  /** Constructor
    */
  protected OMOutputDevice(String name, OMStatus oStatus, OMStream oStream, OMNotifier oNotifier, OMDeviceInfo oInfo, OMRendezvous oLock, int priority, boolean bLockClose) throws OMException {
    super(name, oStatus, oNotifier, oInfo, oLock, bLockClose);

    initOutputDevice(name, oStatus, oStream, priority);
  }
  protected OMOutputDevice(String name, OMStatus oStatus, OMStream oStream, OMNotifier oNotifier, OMDeviceInfo oInfo, OMRendezvous oLock, boolean bLockClose) throws OMException {
    super(name, oStatus, oNotifier, oInfo, oLock, bLockClose);

    // Priority 7 is used when none is given.
    initOutputDevice(name, oStatus, oStream, OMTags.DEFAULT_PRIORITY);
  }
  protected void            initOutputDevice(String name, OMStatus oStatus, OMStream oStream, int priority) throws OMException {

    int iStartBufSize;
    // MML_INIT_OUTBUF_SIZE overrides the 8192-byte start size; a non-numeric value makes parseInt
    // throw out of the constructor.
    String sStartBufEnv = OMMisc.OMgetEnv(OMTags.OUTPUT_BUFFER_SIZE);
    if (sStartBufEnv != null) {
      iStartBufSize = Integer.parseInt(sStartBufEnv);
    }
    else {
      iStartBufSize = OMTags.DEFAULT_BUFFER_SIZE;
    }

    // setStream throws on null, so the stream is checked before the thread starts using it.
    setStream(oStream);														// Set the stream
    PRO_bDeferClose = false;
    PRO_oTrigger = new OMRendezvous();

    PRO_oBuffer = new OMByteBuffer(iStartBufSize);
    PRO_oThread = new Thread(OMMisc.OMgetProcGroup(), this, name + ":output");
    // A daemon thread does not keep the JVM alive.
    PRO_oThread.setDaemon(true);
    PRO_oThread.setPriority(priority);
    PRO_oThread.start();													// Fire up the runable callback

    return;
  }

  /** Access to the stream.
    *
    * @return The stream object
    */
  public OMStream     OMgetStream() {
    return PRO_oStream;
  }
  /** Access to the streams meters
    *
    * @return The stream meters object
    */
  public OMStreamMeters     OMgetStreamMeters() {
    return PRO_oStream.OMgetMeters();
  }
  /** Call to reset the streams meters
    */
  public void     OMresetStreamMeters() {
    PRO_oStream.OMresetMeters();
  }

  /** Access to the buffer
    *
    * @return The output buffer
    */
  public OMByteBuffer OMgetBuffer() {
    return PRO_oBuffer;
  }

  /** Append the message to the output buffer and trigger output.<br>
    * This device cannot be used until it is enabled.<br>
    */
  public void OMsendMessage(OMMessage message) throws OMException {
    if (message == null) {																// If new null buffer
      throw OMErrors.OMcreate(11, this, "OMsendMessage");					// Error no buffer
    } else if (!PRO_oStatus.OMisEnabled()) {														// If queue not enabled throw except
      throw OMErrors.OMcreate(12, this, "OMsendMessage");				// Device not enabled
    }

    // Write to queue and trigger output
    synchronized(PRO_oTrigger) {
      PRO_oBuffer.OMappend(message.OMgetBuffer());
      PRO_oTrigger.OMsignal(0, 1, true);
    }
    return;
  }
  /** Append the message to the output buffer.<br>
    * Output is triggered only if the device is enabled.
    */
  public void OMqueueMessage(OMMessage message) throws OMException {
    if (message == null) {																// If new null buffer
      throw OMErrors.OMcreate(11, this, "OMqueueMessage");					// Error no buffer
    }

    // Write to queue and trigger output if in the enabled state
    synchronized(PRO_oTrigger) {
      PRO_oBuffer.OMappend(message.OMgetBuffer());
      // While disabled, data stays buffered until enable() signals.
      if (PRO_oStatus.OMisEnabled()) {
        PRO_oTrigger.OMsignal(0, 1, true);
      }
    }
  }

  /** Set and verify the stream is valid.
    *
    * @param oStream Stream to set
    */
  protected void     setStream(OMStream oStream) throws OMException {
    if (oStream == null) {
      throw OMErrors.OMcreate(11, this, "setStream");
    }

    PRO_oStream = oStream;
  }

  /** The open implementation - registers the output buffer and status
    * with the device info, if any.
    */
  protected void doOpen() throws OMException {
    OMIODeviceInfo oInfo;

    if ((oInfo = (OMIODeviceInfo)OMgetDeviceInfo()) != null) {
      oInfo.OMsetOutputBuffer(OMgetBuffer());
      oInfo.OMsetOutputStatus(OMgetStatus());
    }

    return;
  }

  /** The close implementation - signal and defer the close until all data is gone.
    */
  protected void doClose() throws OMException {
    OMIODeviceInfo oInfo;

    if ((oInfo = (OMIODeviceInfo)OMgetDeviceInfo()) != null) {
      // Unregistered before draining, so the buffer and status are no longer published during the
      // deferred close.
      oInfo.OMsetOutputStatus(null);
      oInfo.OMsetOutputBuffer(null);
    }

    // Enabled so the pending data can still be written out.
    enable_internal();												// The internal status needs to be enabled so the buffer can drain
    synchronized (PRO_oTrigger) {
      // Only pending data defers the close; PRO_bOkToRun is forced true so the run loop keeps
      // going until the flush.
      if (PRO_oBuffer.OMgetCurLen() > 0) {
        PRO_bOkToRun = true;
        PRO_bDeferClose = true;
      }
    }
    PRO_oTrigger.OMsignal(0, 1, true);							// Then signal so it will drain
  }


  /** Material done in response to an alarm or signal.
    *
    * @exception OMException Throw exception if anything goes wrong
    */
  protected void doSignal() throws OMException {
    if (PRO_oLock != null) {
      PRO_oLock.OMsignal(0, 1, true);
    }

    return;
  }

  /**
    * This callback executes the following:
    * <LI>Wait for the trigger
    * <LI>If data is buffered, copy it into a message and reset the buffer
    * <LI>Write the message to the stream
    * <LI>Close the stream when no longer ok to run
    *
    * @exception OMException Throw exception if anything goes wrong
    */
  public void OMrun() throws OMException {
    // Waits for a signal from send, enable or close.
    PRO_oTrigger.OMsignalAndReset(1, false);	// Wait for data before continuing

    try {
      if (PRO_oBuffer.OMgetCurLen() > 0) {
        // The copy and reset happen under the lock, while the stream write happens outside it, so
        // senders are not held up by stream I/O.
        synchronized (PRO_oTrigger) {
          PRO_oMsg = new OMMessage(PRO_oBuffer); // Get a new copy
          PRO_oBuffer.OMreset();
        }
        PRO_oStream.OMputMessage(PRO_oMsg); // Write to stream
      }
    } catch (OMException oE) {
      // Errors are only logged while running; during shutdown they are expected.
      if (PRO_bOkToRun) {
        OMMisc.OMlog(this + "(" + OMgetDeviceName() + ")" + " : " + oE);
      }
      throw oE;
    } finally {
      // One pass after a deferred close is enough to flush, even if that write failed.
      if (PRO_bDeferClose) { // Buffered data has been flushed - now close
        PRO_bOkToRun = false;
      }
      if (!PRO_bOkToRun && (PRO_oStream != null)) {
        // Close errors are logged, not thrown, so they do not replace an exception already leaving
        // the try block.
        try {
          PRO_oStream.OMcloseStream();
        } catch (OMException oE) {
          OMMisc.OMlog(this + " : " + oE);
        } catch (RuntimeException oRE) {
          OMMisc.OMlog(this + " RuntimeException : " + oRE);
        }
      }
    } // finally
    return;
  }

  /** Enable the device.
   * Signals the trigger in order to send out any buffered data.<br>
   *
    * @exception OMException Throw exception if anything goes wrong
   */
  protected void enable() throws OMException {
    super.enable();
    // Wakes the output thread so data queued while disabled goes out.
    PRO_oTrigger.OMsignal(0, 1, true);
    return;
  }

  /** Mark the current thread as the output handler.
    */
  protected void setHandler(OMDeviceInfo oInfo) {
    ((OMIODeviceInfo)oInfo).OMsetOutputHandler(Thread.currentThread().hashCode());
    return;
  }

  protected boolean checkHandler(OMDeviceInfo oInfo) {
    return (((OMIODeviceInfo)oInfo).OMisOutputHandler());
  }
}
