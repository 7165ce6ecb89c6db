package com.cyvitia.omne.om;

/**
 * Opens a client device on its own thread, for an asynchronous open. It does what the inline open
 * does; as nobody is left to throw to, a failure leaves the device info closed and is logged.
 */
class OMIOCreator extends OMPrimal implements Runnable {

    protected OMIOClientDevice PRO_oDevice;
    protected String PRO_sCabName;
    protected String PRO_sRemote;
    protected String PRO_sProxy;
    protected OMStreamCallback PRO_oCallback;
    protected OMOpenCloseCallback PRO_oFinishOpen;
    protected Object PRO_oAttachment;
    protected OMIODeviceInfo PRO_oInfo;
    protected int PRO_iStreamType;

    /**
     * The notifier, the statuses and the verse are those the device already holds.
     */
    OMIOCreator(
        OMIOClientDevice device,
        String cabName, String remote, String proxy,
        OMStreamCallback callback, OMOpenCloseCallback finishOpen, Object attachment,
        OMNotifier notifier,
        OMIODeviceInfo info, OMStatus inputStatus, OMStatus outputStatus,
        OMNEVerse verse, int streamType) throws OMException {
        super();
        PRO_oDevice = device;
        PRO_sCabName = cabName;
        PRO_sRemote = remote;
        PRO_sProxy = proxy;
        PRO_oCallback = callback;
        PRO_oFinishOpen = finishOpen;
        PRO_oAttachment = attachment;
        PRO_oInfo = info;
        PRO_iStreamType = streamType;
    }

    public void run() {
        try {
            // The inline open (10) resets the state to 2 and releases what was built on failure.
            PRO_oDevice.initIOClientDevice(PRO_sCabName, PRO_sRemote, PRO_sProxy,
                PRO_oCallback, PRO_oFinishOpen, PRO_oAttachment, PRO_oInfo, 10, PRO_iStreamType);
        } catch (OMException ex) {
            OMMisc.OMlog(this + "(" + PRO_sCabName + ") : " + ex);
        }
    }
}
