/*
 * Reads messages from a stream on its own daemon thread and hands each one to an OMStreamCallback.
 * Construction stores the stream and the coupling flag, then starts the thread, which runs this
 * object; each OMrun call handles at most one message and delivers it only while the device is
 * enabled. doOpen and doClose publish and clear this device's status in the OMIODeviceInfo, and
 * setHandler and checkHandler record and test the handler thread there. A coupled device shares
 * its stream and leaves it open on close.
 */
package com.cyvitia.omne.om;

public class OMInputDevice extends OMDevice {
    
    protected OMStream PRO_oStream;
    protected OMMessage PRO_oMsg;
    protected boolean   PRO_bCoupled;
    
    protected OMInputDevice(
        String            deviceName,
        OMStreamCallback callback,
        Object            context,
        OMStatus          status,
        OMStream          stream,
        OMNotifier     disabler,
        OMDeviceInfo  info,
        OMRendezvous   lock,
        int   prio,
        boolean           couple,
        boolean           lockClose) throws OMException {        
        super(deviceName, callback, context, status, disabler, info, lock, lockClose);
        initInputDevice(deviceName, stream, couple, prio);                
    }                        
    
    protected OMInputDevice(
        String            deviceName,
        OMStreamCallback callback,
        Object            context,
        OMStatus          status,
        OMStream          stream,
        OMNotifier     disabler,
        OMDeviceInfo  info,
        OMRendezvous   lock,
        boolean           couple,
        boolean           lockClose) throws OMException {        
        super(deviceName, callback, context, status, disabler, info, lock, lockClose);
        initInputDevice(deviceName, stream, couple, OMTags.DEFAULT_PRIORITY);
    }                        
    
    public OMStream OMgetStream()
    {
        return PRO_oStream;
    }
    
    public OMStreamMeters OMgetStreamMeters() {
        return PRO_oStream.OMgetMeters();
    }
    
    public void OMresetStreamMeters() {
        PRO_oStream.OMresetMeters();
    }
    
    public OMByteBuffer OMgetBuffer()
    {
        return PRO_oStream.OMgetRawBuffer();
    }
    
    protected void setStream (OMStream stream) throws OMException {
        if (stream == null) throw OMErrors.OMcreate (11, this, "setStream");
        PRO_oStream = stream;
    }
    
    protected void doOpen() throws OMException {
        OMIODeviceInfo info;
        if ( (info = (OMIODeviceInfo)OMgetDeviceInfo()) != null) {
            info.OMsetInputStatus(OMgetStatus());
        }
    }
    
    protected void doSignal() throws OMException {
        if (PRO_oLock != null) {
            // A coupled device first signals the rendezvous with (1, 0, false), then sends the (0,
            // 1, true) signal that every device sends.
            if (PRO_bCoupled) PRO_oLock.OMsignal(1, 0, false);
            PRO_oLock.OMsignal(0, 1, true);
        }
    }
    
    protected void doClose() throws OMException {
        OMIODeviceInfo info;
        if ( (info = (OMIODeviceInfo)OMgetDeviceInfo()) != null) {
            info.OMsetInputStatus(null);
        }
        // The status is re-enabled before the stream is handled, so the device does not close in a
        // disabled state.
        if (!PRO_oStatus.OMisEnabled())   enable();
        // Only an uncoupled device closes the input side; a coupled stream is closed by its owner,
        // as OMIOServerDevice does in extinguish.
        if (!PRO_bCoupled) {
            PRO_oStream.OMcloseInputStream();
        }
    }
    
    /**
     * Records the hash code of the calling thread, so it must run on the input thread; info must
     * be an OMIODeviceInfo or the cast fails.
     */
    protected void setHandler(OMDeviceInfo  info)
    {
        ((OMIODeviceInfo)info).OMsetInputHandler(Thread.currentThread().hashCode());
    }
    
    protected boolean checkHandler(OMDeviceInfo info)
    {
        return ((OMIODeviceInfo)info).OMisInputHandler();
    }
    
    /**
     * Reads the next OMMessage from the stream and passes it to the callback.
     */
    public void OMrun() throws OMException {
        
        // The message is fetched before the enabled check. While the device is disabled, the
        // message stays pending in PRO_oMsg and is delivered on a later call once the device is
        // enabled, instead of a new one being read.
        if (PRO_oMsg == null) {
            PRO_oMsg = PRO_oStream.OMgetMessage();
        }
        if (!PRO_bEnabled) {
            return;
        }
        
        if (PRO_oMsg != null) {
            OMStreamCallback handler = (OMStreamCallback) OMgetCallback(); 
            try        {                        
                handler.OMcall(OMgetDeviceName(), PRO_oMsg, OMgetContext()); 
            } catch (OMException e) {                
                if (PRO_bOkToRun) OMMisc.OMlog(this + "(" + OMgetDeviceName() + ")" + " : " + e);
            } catch (RuntimeException e) {                
                if (PRO_bOkToRun) OMMisc.OMlog(this + "(" + OMgetDeviceName() + ")" + " RuntimeException : " + e);
            } finally {         
                // Cleared even when the callback throws, so a message that caused an exception is
                // not delivered again.
                PRO_oMsg = null;
            }
        } else {
            // A null message from the stream is reported as error 1001.
            throw OMErrors.OMcreate (1001, this, "OMrun");
        }
    }
    
    protected void initInputDevice(
        String            deviceName,
        OMStream          stream, 
        boolean           couple,
        int   priority) throws OMException {

        setStream (stream);
        PRO_bCoupled = couple;
        
        // The thread is started last, after the stream and coupling flag are set, because it runs
        // this object and reads them. As a daemon thread, it does not keep the JVM alive.
        PRO_oThread = new Thread (OMMisc.OMgetProcGroup(), this,
            deviceName + ":input");                  
        PRO_oThread.setDaemon (true);
        PRO_oThread.setPriority(priority);
        PRO_oThread.start ();                  

    }
    
}
