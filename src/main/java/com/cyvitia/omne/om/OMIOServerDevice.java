package com.cyvitia.omne.om;

/**
 * IO device over a server stream, made of an input/output device pair
 * sharing the same stream.
 */
public class OMIOServerDevice extends OMIODevice {
    
    protected OMServerStream PRO_oServerStream;
    
    /**
     *
     * @param  deviceName The name of the device to create.
     * @param  stream The message stream to manage.
     * @param  callback Callback that processes incoming messages.
     * @param  context  The context passed to the callback.
     * @param  disabler Called when a failure occurs in I/O.
     * @param  info Device info, may be null.
     * @param  priority Priority of the device threads.
     * @throws OMException
     */
    protected OMIOServerDevice(
        String        deviceName,
        OMServerStream  stream,
        OMStreamCallback callback,
        Object            context,
        OMNotifier disabler,
        OMIODeviceInfo info,
        int   priority) throws OMException {    
        // Type 3. The device name also serves as the physical name.
        super(OMTags.IN_OUT_TAG, deviceName, deviceName, callback, disabler, context);
        
        // No finish-open callback is passed by either constructor.
        initIOServerDevice(deviceName, stream, callback, null, context, info, priority);                
    }
    
    protected OMIOServerDevice(
        String        deviceName,
        OMServerStream  stream,
        OMStreamCallback callback,
        Object            context,
        OMNotifier disabler) throws OMException {
        super(OMTags.IN_OUT_TAG, deviceName, deviceName, callback, disabler, context);
        // Without info, the device threads run at priority 8.
        initIOServerDevice(deviceName, stream, callback, null, context, null, OMTags.SERVER_PRIORITY);        
    }    
    
    protected void initIOServerDevice(
        String        deviceName,
        OMServerStream  stream,
        OMStreamCallback callback,
        OMOpenCloseCallback finishOpen,
        Object            context,
        OMIODeviceInfo info,
        int   priority) throws OMException {
        // A null stream fails with error 11 before anything is created.
        if (stream == null) {
            throw OMErrors.OMcreate (11, this, "OMIOServerDevice");    
        }
        
        try {
            
            OMRendezvous open = new OMRendezvous();
            PRO_oServerStream = stream;
            // The output device is created first. The input device starts its thread inside its
            // constructor, so the output side already exists when the first incoming message is
            // handled.
            PRO_oOutputDevice = new OMOutputDevice (deviceName,
                PRO_oOutputStatus,
                PRO_oServerStream,
                null,
                info,
                open, priority,
                true);
            // The input device is coupled, so its close leaves the shared stream open. Only
            // extinguish closes it.
            PRO_oInputDevice = new OMInputDevice (
                deviceName,
                callback,
                context,
                PRO_oInputStatus,
                PRO_oServerStream,
                this,
                info,
                open,
                priority,
                true,
                true);
            
            OMopenIO(info, finishOpen, open, context);
            
        } catch (OMException ex) {
            // Any failure resets the info state to 2 and releases whatever part was built before
            // rethrowing.
            if (info != null) info.OMsetState(2);
            extinguish();
            throw OMErrors.OMappend (ex, 1004, this, "OMIOServerDevice");
        }                                        
    }                          
    
    /**
     * Queues a destroy request instead of closing directly. A queueing failure is ignored, so this
     * never throws.
     */
    protected void triggerRelease() {
        try {
            OMqueueMessage(OMMisc.OMcreateDestroyRequest());
        } catch (OMException e) {}
    }
    
    /**
     * Each close is guarded on its own, so a device left null by a failed init does not stop the
     * stream from being closed. The stream is nulled so that repeated calls do nothing.
     */
    protected void extinguish() {
        try {
            PRO_oInputDevice.OMclose();
        } catch (Throwable ex) {}
        try {
            PRO_oOutputDevice.OMclose();
        } catch (Throwable ex) {}
        try {
            if (PRO_oServerStream != null) {
                PRO_oServerStream.OMcloseStream();
                PRO_oServerStream = null;
            }
        } catch (Throwable ex) {}
    }
    
    protected void finalize() throws Throwable {
        extinguish();
        super.finalize();
    }
}
