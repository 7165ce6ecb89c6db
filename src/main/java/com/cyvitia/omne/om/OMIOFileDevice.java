/*
 * Builds a file-backed I/O device. It opens an OMFileStream for reading or writing, wraps that
 * stream in a single OMInputDevice or OMOutputDevice, and opens the device through a shared
 * rendezvous. Any failure during setup sets the info state to 2, tears down whatever was already
 * built through extinguish, and rethrows with error 1004 appended.
 */
package com.cyvitia.omne.om;

public class OMIOFileDevice extends OMIODevice {
    
    protected OMFileStream PRO_oFileStream;
    
    protected OMIOFileDevice(
        int               type,
        String            deviceName,
        String            fileName,
        OMStreamCallback callback,
        OMOpenCloseCallback finishOpen,
        OMOpenCloseCallback startClose,
        Object            context,
        OMNotifier     disabler,
        OMIODeviceInfo info) throws OMException
    {
        super(type, deviceName, fileName, callback, disabler, context);    
        initIOFileDevice(
            type, deviceName, fileName, callback, finishOpen,
            startClose, context, disabler, info);
    }
    
    protected void initIOFileDevice(
        int               type,
        String            deviceName,
        String            fileName,
        OMStreamCallback callback,
        OMOpenCloseCallback finishOpen,
        OMOpenCloseCallback startClose,
        Object            context,
        OMNotifier     disabler,
        OMIODeviceInfo info) throws OMException
    {
        
        // A null file name fails with error 11 before the info state is touched.
        if (fileName == null) {
            throw OMErrors.OMcreate (11, this, "initIOFileDevice");
        }
        
        try {
            if (info != null) info.OMsetState(3);
            // An unsupported type throws error 6 inside the try, so it also goes through the
            // catch: state 2, extinguish, and error 1004 appended.
            switch (type) {
                case OMTags.INPUT_TAG: // input file
                PRO_oFileStream = new OMFileStream (1, fileName, deviceName);
                break;
                
                case OMTags.OUTPUT_TAG: // output file
                PRO_oFileStream = new OMFileStream (2, fileName, deviceName);
                break;
                
                default:
                throw OMErrors.OMcreate (6, this, "initIOFileDevice");
            }
            
        } catch (OMException e) {
            if (info != null) info.OMsetState(2);
            extinguish();
            throw OMErrors.OMappend (e, 1004, this, "initIOFileDevice");
        }
        
        try {
            
            // The same rendezvous is passed to the device and to OMopenIO, so the device and the
            // open step share one synchronization point.
            OMRendezvous  open = new OMRendezvous();
            
            if (PRO_iType == OMTags.INPUT_TAG) {
                // couple is false here, so this input device closes the file's input stream itself
                // when it closes.
                PRO_oInputDevice = new OMInputDevice (
                    deviceName,
                    callback,
                    context,
                    PRO_oInputStatus,
                    PRO_oFileStream,
                    this,
                    info,
                    open,
                    false,
                    true);
            }
            if (PRO_iType == OMTags.OUTPUT_TAG) {
                PRO_oOutputDevice = new OMOutputDevice (
                    deviceName,
                    PRO_oOutputStatus,
                    PRO_oFileStream,
                    disabler,
                    info,
                    open,
                    true);
            }
            
            OMopenIO(info, finishOpen, open, context);
            
        } catch (OMException ex) {
            if (info != null) info.OMsetState(2);
            extinguish();
            throw OMErrors.OMappend (ex, 1004, this, "initIOFileDevice");
        }    
    }
    
    protected void extinguish() {
        // Each close sits in its own try, so a failure does not stop the remaining steps,
        // including a failure from a device that was never created.
        try {
            PRO_oInputDevice.OMclose();
        } catch (Throwable ex) {}
        try {
            PRO_oOutputDevice.OMclose();
        } catch (Throwable ex) {}
        try {
            if (PRO_oFileStream != null) {
                PRO_oFileStream.OMcloseStream();
                // Set to null so a second call, for example from finalize after a failed setup,
                // skips the stream.
                PRO_oFileStream = null;
            }
        } catch (Throwable ex) {}
    }        
    
    protected void finalize() throws Throwable {
        extinguish();
        super.finalize();
    }
}
