package com.cyvitia.omne.om;

/**
 * The base of the I/O devices: an input device and an output device (or only one of them, for a
 * file) that share one stream. It keeps their statuses, opens and closes them as one device, and
 * forwards the notifications of their threads to its controller, the OMNEVerse.
 */
public class OMIODevice extends OMPrimal implements OMNotifier {

    /**
     * The direction of the device: 1 input only, 2 output only, 3 both.
     */
    protected int PRO_iType;
    protected String PRO_sName;
    protected OMNotifier PRO_oController;
    protected OMStatus PRO_oInputStatus;
    protected OMStatus PRO_oOutputStatus;
    protected OMInputDevice PRO_oInputDevice;
    protected OMOutputDevice PRO_oOutputDevice;
    protected boolean PRO_bCloseFlag;

    /**
     * @param  type 1 input only, 2 output only, 3 both; the subclass checks it.
     * @param  name The name of the device.
     * @param  physName The physical name (address or file name).
     * @param  callback Callback that processes incoming messages, may be null.
     * @param  notifier Told when a device thread ends, may be null.
     * @param  context  The context passed to the callbacks.
     * @throws OMException
     */
    protected OMIODevice(
        int               type,
        String            name,
        String            physName,
        OMStreamCallback callback,
        OMNotifier     notifier,
        Object            context) throws OMException {
        super();
        PRO_iType = type;
        PRO_sName = name;
        PRO_oController = notifier;
        // Both statuses exist for every device; the one a file does not use stays closed.
        PRO_oInputStatus = new OMStatus();
        PRO_oOutputStatus = new OMStatus();
        PRO_bCloseFlag = false;
    }

    /**
     * Waits until the devices built by the subclass have opened on the rendezvous, attaches this
     * device and its stream and device meters to the info, then runs the finish-open callback.
     * Input and output are left disabled for the caller to enable.
     */
    protected void OMopenIO(
        OMIODeviceInfo info,
        OMOpenCloseCallback finishOpen,
        OMRendezvous rendezvous,
        Object context) throws OMException {
        // Each device adds one when it is open, so a pair reaches 2.
        int devices = (PRO_iType == OMTags.IN_OUT_TAG) ? 2 : 1;
        if (!rendezvous.OMsignalTimed(devices, 0, false, OMMisc.OMgetSynchTimeOut())) {
            throw OMErrors.OMcreate(1008, this, "OMopenIO");
        }

        // The callback may already send on the device, so the device is attached first.
        if (info != null) {
            info.OMsetDevice(this);
            info.OMsetStreamMeters(PRO_oInputDevice != null ?
                PRO_oInputDevice.OMgetStreamMeters() : PRO_oOutputDevice.OMgetStreamMeters());
            info.OMsetDeviceMeters(PRO_oInputDevice != null ?
                PRO_oInputDevice.OMgetDeviceMeters() : PRO_oOutputDevice.OMgetDeviceMeters());
            info.OMsetState(4);
        }
        if (finishOpen != null) {
            try {
                finishOpen.OMcall(PRO_sName, context);
            } catch (Exception ex) {
                if (info != null) {
                    info.OMsetDevice(null);
                    info.OMsetStreamMeters(null);
                    info.OMsetDeviceMeters(null);
                }
                if (ex instanceof OMException) throw (OMException)ex;
                throw OMErrors.OMcreate(1009, this, "Exception : " + ex);
            }
        }
        if (info != null) {
            info.OMincOpenCount();
            info.OMsetState(5);
        }
    }

    /**
     * Runs the start-close callback, then closes the output and the input. A failure does not
     * stop the later steps; the callback's failure is thrown first, then the first close failure.
     */
    public void OMcloseIO(
        OMIODeviceInfo info,
        OMOpenCloseCallback startClose,
        Object context) throws OMException {
        OMException oEx = null;

        // A deliberate close does not record recovery flags.
        setCloseFlag();
        if (info != null) info.OMsetState(7);
        if (startClose != null) {
            try {
                startClose.OMcall(PRO_sName, context);
            } catch (OMException ex) {
                oEx = ex;
            } catch (Exception ex) {
                oEx = OMErrors.OMcreate(1009, this, "Exception : " + ex);
            }
        }

        // The input is told to stop before the output flushes what is queued and closes the
        // shared stream, which ends a read blocked on it without a notification of failure.
        if (PRO_oInputDevice != null) PRO_oInputDevice.PRO_bOkToRun = false;
        try {
            if (PRO_oOutputDevice != null) PRO_oOutputDevice.OMclose();
        } catch (OMException ex) {
            if (oEx == null) oEx = ex;
        }
        try {
            if (PRO_oInputDevice != null) PRO_oInputDevice.OMclose();
        } catch (OMException ex) {
            if (oEx == null) oEx = ex;
        }

        if (info != null) {
            info.OMincCloseCount();
            info.OMsetState(2);
        }
        if (oEx != null) throw oEx;
    }

    /**
     * Appends the message to the output and sends it; fails with 12 while output is disabled.
     */
    public void OMsendMessage(OMMessage msg) throws OMException {
        if (PRO_oOutputDevice == null) throw OMErrors.OMcreate(11, this, "OMsendMessage");
        PRO_oOutputDevice.OMsendMessage(msg);
    }

    /**
     * Appends the message to the output; it goes out once output is enabled.
     */
    public void OMqueueMessage(OMMessage msg) throws OMException {
        if (PRO_oOutputDevice == null) throw OMErrors.OMcreate(11, this, "OMqueueMessage");
        PRO_oOutputDevice.OMqueueMessage(msg);
    }

    public void OMenableInput() throws OMException {
        if (PRO_oInputDevice == null) throw OMErrors.OMcreate(11, this, "OMenableInput");
        PRO_oInputDevice.OMenable();
    }

    public void OMenableOutput() throws OMException {
        if (PRO_oOutputDevice == null) throw OMErrors.OMcreate(11, this, "OMenableOutput");
        PRO_oOutputDevice.OMenable();
    }

    public void OMdisableInput() throws OMException {
        if (PRO_oInputDevice == null) throw OMErrors.OMcreate(11, this, "OMdisableInput");
        PRO_oInputDevice.OMdisable();
    }

    public void OMdisableOutput() throws OMException {
        if (PRO_oOutputDevice == null) throw OMErrors.OMcreate(11, this, "OMdisableOutput");
        PRO_oOutputDevice.OMdisable();
    }

    public OMStatus OMgetInputStatus() {
        return PRO_oInputStatus;
    }

    public OMStatus OMgetOutputStatus() {
        return PRO_oOutputStatus;
    }

    public OMByteBuffer OMgetInputBuffer() throws OMException {
        if (PRO_oInputDevice == null) throw OMErrors.OMcreate(11, this, "OMgetInputBuffer");
        return PRO_oInputDevice.OMgetBuffer();
    }

    public OMByteBuffer OMgetOutputBuffer() throws OMException {
        if (PRO_oOutputDevice == null) throw OMErrors.OMcreate(11, this, "OMgetOutputBuffer");
        return PRO_oOutputDevice.OMgetBuffer();
    }

    public boolean getCloseFlag() {
        return PRO_bCloseFlag;
    }

    public void setCloseFlag() {
        PRO_bCloseFlag = true;
    }

    /**
     * Passed on to the controller, on the thread of the device that ends.
     */
    public void OMpreNotify(String name) {
        if (PRO_oController != null) PRO_oController.OMpreNotify(name);
    }

    public void OMpostNotify(String name) {
        if (PRO_oController != null) PRO_oController.OMpostNotify(name);
    }
}
