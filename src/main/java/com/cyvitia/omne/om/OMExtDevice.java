package com.cyvitia.omne.om;

/**
 * OMExtDevice provides an implementation for a disparate communcations protocol.  This device type is specifically tuned to
 * support comms protocols in external systems.
 */


public class OMExtDevice extends OMDevice {
    protected String PRO_sExtParam;


    public OMExtDevice() throws OMException {
    }

    /**
     * Opens the external connection; overridden by subclasses.
     */
    public void OMopenExternal(String lParam)
            throws OMException {
    }

    /**
     * Runs one pass of the external device; overridden by subclasses.
     */
    public void OMrunExternal(String lParam)
            throws OMException {
    }

    /**
     * Closes the external connection; overridden by subclasses.
     */
    public void OMcloseExternal(String lParam)
            throws OMException {
    }

    /**
     * Opens the external side, then runs the finish-open callback. Either failure sets closed,
     * signals the run loop and throws CREATE_ERROR. Without device info it does nothing.
     */
    protected void doOpen()
            throws OMException {
        OMExtDeviceInfo lDeviceInfo = null;
        String lDeviceName = null;
        OMOpenCloseCallback lOpenCallback = null;

        if ((lDeviceInfo = (OMExtDeviceInfo) OMgetDeviceInfo()) != null) {
            // opening
            lDeviceInfo.OMsetState(3);

            // The reset makes the finally check see only this attempt's failure.
            PRO_oEx = null;
            try {
                OMopenExternal(lDeviceInfo.OMgetExtParam());

            } catch (OMException lException) {
                PRO_oEx = lException;

            } catch (Exception lException) {
                PRO_oEx = OMErrors.OMcreate(OMErrors.RUNTIME_ERROR,
                        this, "Exception : " + lException);

            } finally {
                if (PRO_oEx != null) {
                    // closed
                    lDeviceInfo.OMsetState(2);
                    doSignal();
                    // The caught cause is left in PRO_oEx; the thrown exception carries only
                    // CREATE_ERROR.
                    throw OMErrors.OMcreate(OMErrors.CREATE_ERROR,
                            this, "doOpen");
                }
            }

            // Let other stuff know.
            lDeviceName = lDeviceInfo.OMgetDeviceName();
            // The callback runs after the external open succeeds but before the device is attached
            // to its info.
            lOpenCallback = lDeviceInfo.OMgetFinishOpen();

            PRO_oEx = null;
            if (lOpenCallback != null) {
                try {
                    lOpenCallback.OMcall(lDeviceName, lDeviceInfo.OMgetContext());

                } catch (OMException lException) {
                    PRO_oEx = lException;

                } catch (Exception lException) {
                    PRO_oEx = OMErrors.OMcreate(OMErrors.RUNTIME_ERROR,
                            this, "Exception : " + lException);

                } finally {
                    if (PRO_oEx != null) {
                        // closed
                        lDeviceInfo.OMsetState(2);
                        doSignal();

                        // Close bad connection -- since it was open successfully
                        // But the device apparently has a problem it needs to close
                        try {
                            // The external side is already open and must be closed. A close
                            // failure is dropped so the CREATE_ERROR reaches the caller.
                            OMcloseExternal(lDeviceInfo.OMgetExtParam());
                        } catch (Throwable lInnerEx) {
                            // ignore - the opening exception gets thrown
                        }

                        throw OMErrors.OMcreate(OMErrors.CREATE_ERROR,
                                this, "doOpen");
                    }
                }
            }

            // Attachment and the open count happen only after both steps succeed, so a failed open
            // is never counted.
            lDeviceInfo.OMsetDevice(this);
            lDeviceInfo.OMsetDeviceMeters(OMgetDeviceMeters());
            lDeviceInfo.OMsetStatus(OMgetStatus());
            lDeviceInfo.OMincOpenCount();

            // open
            lDeviceInfo.OMsetState(5);


        }
    } // end of method doOpen


    /**
     * The close callback and OMcloseExternal always both run. If both fail, the close failure
     * replaces the callback's. Info bookkeeping runs whatever fails, and the device is re-enabled
     * even without info.
     */
    protected void doClose()
            throws OMException {
        OMExtDeviceInfo lDeviceInfo = null;
        String lDeviceName = null;
        OMOpenCloseCallback lCloseCallback = null;
        OMException lOuterException = null;
        boolean lThrow = false;

        if ((lDeviceInfo = (OMExtDeviceInfo) OMgetDeviceInfo()) != null) {
            // closing
            lDeviceInfo.OMsetState(7);
            // Let other stuff know.
            lDeviceName = lDeviceInfo.OMgetDeviceName();
            lCloseCallback = lDeviceInfo.OMgetStartClose();

            if (lCloseCallback != null) {
                try {
                    lCloseCallback.OMcall(lDeviceName, lDeviceInfo.OMgetContext());

                } catch (OMException lException) {
                    lThrow = true;
                    lOuterException = lException;

                } catch (Exception lException) {
                    lThrow = true;
                    lOuterException = OMErrors.OMcreate(OMErrors.RUNTIME_ERROR,
                            this, "Exception : " + lException);
                }
            }

            try {
                OMcloseExternal(lDeviceInfo.OMgetExtParam());

            } catch (OMException lException) {
                lThrow = true;
                lOuterException = lException;

            } catch (Exception lException) {
                lThrow = true;
                lOuterException = OMErrors.OMcreate(OMErrors.RUNTIME_ERROR,
                        this, "Exception : " + lException);
            }

            // This runs after any failure so the info never keeps a closed device.
            lDeviceInfo.OMincCloseCount();
            lDeviceInfo.OMsetDevice(null);
            lDeviceInfo.OMsetDeviceMeters(null);
            // closed
            lDeviceInfo.OMsetState(2);
        }

        // Re-enable the device if it is disabled

        try {
            if (!PRO_oStatus.OMisEnabled()) {
                enable();
            }
        } catch (OMException lException) {
            if (lThrow) {
                throw lOuterException;
            }

            throw lException;
        } finally {
            // Throwing from finally lets a close-path failure take precedence over a failure from
            // enable().
            if (lThrow) {
                throw lOuterException;
            }

        }
    } // end of method doClose


    /**
     * Signals the run method.  This allows the OMNE core to shut down the device,
     * or signal immediate processing.  This should be used when a state change
     * occurs internal to an OMNE run method.  The signal is sent through the
     * PRO_oLock object, if one is set.
     */
    protected void doSignal()
            throws OMException {
        // Without a lock this is a no-op.
        if (PRO_oLock != null) {
            PRO_oLock.OMsignal(0, 1, true);
        }
    }


    /**
     * The method used to process data for an OMNE device.  This may be in response to a send or receive, or
     * simply a response to some periodic or reoccuring event.
     */
    public void OMrun()
            throws OMException {

        try {
            // Once not OK to run, each pass only disables the status.
            if (!PRO_bOkToRun) {
                PRO_oStatus.OMsetDisable();

                return;
            }

            if (!PRO_bEnabled) {
                return;
            }

            // Run external device
            OMrunExternal(PRO_sExtParam);
        } catch (Exception lException) {
            // Every Exception is swallowed so the thread keeps going. It is logged only while
            // still OK to run, so failures during shutdown stay silent.
            if (PRO_bOkToRun) {
                OMMisc.OMlog(this + "(" + OMgetDeviceName() + ")" + " : " + lException);
            }
        }
    }  // end of method OMrun

    protected void initExtDevice(String lName,
                                 OMRendezvous lLock,
                                 int lPriority)
            throws OMException {
        OMExtDeviceInfo lDeviceInfo = null;

        // Lock and parameter are set before start(), because the new thread may call OMrun at
        // once.
        PRO_oLock = lLock;

        lDeviceInfo = (OMExtDeviceInfo) OMgetDeviceInfo();
        // The parameter is read once here. Later OMsetExtParam calls reach doOpen and doClose but
        // not OMrun.
        PRO_sExtParam = lDeviceInfo.OMgetExtParam();


        PRO_oThread = new Thread(OMMisc.OMgetProcGroup(), this, lName);

        PRO_oThread.setPriority(lPriority);

        PRO_oThread.start();
    }  // end of method


}
