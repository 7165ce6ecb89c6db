/*
 * Holds the configuration and run-time links of one I/O device: its kind (client, server, input
 * file or output file), protocol, proxy, priority, recovery settings and broadcast flag, plus
 * references to the live OMIODevice, its statuses, stream meters and output buffer. The
 * constructor checks kind and protocol before storing anything, and applies recovery settings only
 * to clients. The close, enable, disable and is-enabled calls all go through OMgetIODevice, so
 * they fail until OMsetDevice links a device, and fail again after OMclear. Input and output
 * devices record their handler thread's hash code here, and the synchronized handler and recovery
 * accessors share that state across those threads.
 */
package com.cyvitia.omne.om;

public class OMIODeviceInfo extends OMDeviceInfo {
    
    public static final int CLIENT_TYPE              = 1;
    public static final int SERVER_TYPE              = 2;
    public static final int INPUT_FILE_TYPE          = 3;
    public static final int OUTPUT_FILE_TYPE         = 4;
    
    /**
     * The constructor rejects any value other than the four constants with error 6, so this always
     * holds one of them.
     */
    protected int         PRO_iIOType;          // one of the *_TYPE constants
    /**
     * Set only for CLIENT_TYPE, where it must be positive; for the other types it stays 0.
     */
    protected long        PRO_lRecoverFrequency;// device recovery frequency
    protected String PRO_sRecoverDevice;// device to be used for recovery
    protected String PRO_sProxyAddr;         // proxy name or address
    
    protected OMStatus    PRO_oInputStatus;
    protected OMStatus    PRO_oOutputStatus;
    
    protected OMStreamMeters PRO_oStreamMeters;
    protected OMByteBuffer PRO_oOutputBuffer;
    protected OMIODevice  PRO_oDevice;
    protected int PRO_iPriority;
    protected int         PRO_iProtocol;
    
    protected boolean   PRO_bBroadcast;
    
    /**
     * Compared with the current thread's hash code in OMisInputHandler; stays 0 until a handler
     * records itself.
     */
    protected int PRO_iInputHandler;   // hash code of the input handler thread (set by OMInputDevice)
    protected int PRO_iOutputHandler;  // hash code of the output handler thread
    
    protected boolean PRO_bInputRecovery;  // input recovery flag
    protected boolean PRO_bOutputRecovery; // output recovery flag
    
    protected OMIODeviceInfo(
        String            deviceName,
        String            physicalName,
        String            proxyAddr,
        String            desc,
        boolean           broadcast,
        OMStreamCallback callback,
        OMOpenCloseCallback startOpen,
        OMOpenCloseCallback startClose,
        OMOpenCloseCallback endClose,
        String            salvager,
        Object            context,
        int               iotype,
        long              freq, // recovery frequency
        String            recoverDevice,
        OMNEVerse          omne,
        int            priority,
        int            protocol ) throws OMException {
        // The physical name is passed as null here and set later through OMsetPhysicalName, only
        // after the type and protocol checks pass.
        super(deviceName, null,  desc, null, 2, callback, startOpen,
            startClose, context, omne);
        // Any iotype outside 1..4 fails with error 6; for example, iotype 5 throws before any
        // field of this class is assigned.
        if ((iotype != CLIENT_TYPE) &&
            (iotype != SERVER_TYPE) && 
            (iotype != INPUT_FILE_TYPE) &&
            (iotype != OUTPUT_FILE_TYPE)) {
            throw OMErrors.OMcreate(6, this, "OMIODeviceInfo");
        }
        
        // Only the OS and HTTP tunnel protocols are accepted; any other value is error 6.
        if ((protocol != OMTags.OS_PROTOCOL) &&
            (protocol != OMTags.HTTP_TNL_PROTOCOL)) {
            throw OMErrors.OMcreate(6, this, "OMIODeviceInfo");
        }
        PRO_bBroadcast = broadcast;
        PRO_iIOType    = iotype;   
        PRO_iProtocol  = protocol;
        PRO_iInputHandler = 0;
        PRO_iOutputHandler = 0;
        PRO_bInputRecovery = false;
        PRO_bOutputRecovery = false;        
        
        PRO_sProxyAddr = proxyAddr;
        
        // Recovery settings apply only to clients. For server or file types, freq is ignored, so 0
        // or a negative value does not fail, and OMgetRecoverFrequency then returns 0.
        if (iotype == CLIENT_TYPE) {
            OMsetRecoverFrequency(freq); // This will detect if freq is valid            
            OMsetRecoverDevice(recoverDevice);
        }
        
        OMsetPriority(priority);
        OMsetPhysicalName(physicalName);        
        
        OMsetSalvager(salvager);                
        
        OMsetEndNotifier(endClose);        
    }
    
    public void OMsetPriority(int priority)
    {    
        PRO_iPriority = priority;
    }
    
    public int OMgetProtocol() {
        return PRO_iProtocol;
    }
    
    public int OMgetPriority() {
        return PRO_iPriority;
    }    
    
    public void OMsetBroadcastFlag() {
        PRO_bBroadcast = true;
    }
    
    public void OMclearBroadcastFlag() {
        PRO_bBroadcast = false;
    }
    
    public boolean OMgetBroadcastFlag() {
        return PRO_bBroadcast;
    }
    
    public void OMsetDevice(OMIODevice device)
    {
        PRO_oDevice = device;
    }
    
    /**
     * Throws error 11 while no device is linked, either before OMsetDevice or after OMclear; the
     * device-control methods below rely on this.
     */
    public OMIODevice OMgetIODevice() throws OMException
    {
        if (PRO_oDevice == null)
            throw OMErrors.OMcreate(11, this, "OMgetIODevice");
        return PRO_oDevice;
    }
    
    public int OMgetIOType()
    {
        return PRO_iIOType;
    }
    
    
    public long OMgetRecoverFrequency() 
    {
        return PRO_lRecoverFrequency;
    }
    
    public void OMsetRecoverFrequency(long freq) throws OMException
    {
        // Zero and negative frequencies are rejected with error 6, and the previous value is kept.
        if (freq <= 0) {
            throw OMErrors.OMcreate(6, this, "OMsetRecoverFrequency");
        }
        PRO_lRecoverFrequency = freq;
    }
    
    public String OMgetRecoverDevice() 
    {
        return PRO_sRecoverDevice;
    }
    
    public void OMsetRecoverDevice(String device) 
    {
        PRO_sRecoverDevice = device;        
    }
    
    
    public void OMsetInputStatus(OMStatus status)
    {
        PRO_oInputStatus = status;
    }
    
    public OMStatus OMgetInputStatus()
    {	  
        return PRO_oInputStatus;
    }
    
    public OMStatus OMgetOutputStatus()
    {	  
        return PRO_oOutputStatus;
    }
    
    public void OMsetOutputStatus(OMStatus status)
    {
        PRO_oOutputStatus = status;
    }
    
    public void OMsetStreamMeters(OMStreamMeters meters)
    {
        PRO_oStreamMeters = meters;
    }
    
    
    public void OMsetOutputBuffer(OMByteBuffer buffer)
    {
        PRO_oOutputBuffer = buffer;
    }
    
    public OMStreamMeters OMgetStreamMeters()
    {    
        return PRO_oStreamMeters;
    }
    
    public OMByteBuffer OMgetOutputBuffer()
    {
        return PRO_oOutputBuffer;
    }
    
    public synchronized void OMsetInputHandler(int handler) {
        PRO_iInputHandler = handler;
    }
    
    public synchronized void OMsetOutputHandler(int handler) {
        PRO_iOutputHandler = handler;
    }        
    
    public String OMgetProxy() {
        return PRO_sProxyAddr;
    }
    
    
    /**
     * Closing is delegated to the linked device, which is passed this info along with the
     * start-close callback and the context held by the superclass.
     */
    public void OMcloseDevice() throws OMException
    {
        OMIODevice device = OMgetIODevice();
        if (device == null) throw OMErrors.OMcreate(11, this, "OMcloseDevice");
        device.OMcloseIO(this, OMgetStartClose(), OMgetContext());
    }
    
    public synchronized boolean OMgetInputRcvry() {
        return PRO_bInputRecovery;
    }
    
    /**
     * Synchronized with the getter, so a flag written by one handler thread is seen by the other.
     */
    public synchronized void OMsetInputRcvry(boolean flg){
        if(flg) {
            PRO_bInputRecovery = true;
        }
        else {
            PRO_bInputRecovery = false;
        }
    }
    
    public synchronized boolean OMgetOutputRcvry() { 
        return PRO_bOutputRecovery;
    }
    
    public synchronized void OMsetOutputRcvry(boolean flg) {
        if(flg) {
            PRO_bOutputRecovery = true;
        }
        else {
            PRO_bOutputRecovery = false;
        }
    }
    
    /**
     * Reads the status held by the device itself, not the PRO_oInputStatus reference stored in
     * this object.
     */
    public boolean OMisInputEnabled() throws OMException{
        OMIODevice device = OMgetIODevice();
        if (device == null) {
            throw OMErrors.OMcreate(11, this, "OMisOutputEnabled");
        }
        if (device.OMgetInputStatus().OMisEnabled()) {
            return true;
        } else {
            return false;
        }
    }
    
    public boolean OMisOutputEnabled() throws OMException{
        OMIODevice device = OMgetIODevice();
        if (device == null) throw OMErrors.OMcreate(11, this, "OMcloseDevice");
        if (device.OMgetOutputStatus().OMisEnabled()) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Enabling and disabling are forwarded to the device; this object keeps no enabled flag of its
     * own.
     */
    public void OMenableInput() throws OMException {
        OMIODevice device = OMgetIODevice();
        if (device == null) {
            throw OMErrors.OMcreate(11, this, "OMenableInput");
        }
        device.OMenableInput();
    }
    
    public void OMenableOutput() throws OMException {
        OMIODevice device = OMgetIODevice();
        if (device == null) {
            throw OMErrors.OMcreate(11, this, "OMenableOutput");
        }
        device.OMenableOutput();
    }    
    
    public void OMdisableInput() throws OMException {
        OMIODevice device = OMgetIODevice();
        if (device == null) {
            throw OMErrors.OMcreate(11, this, "OMdisableInput");
        }
        device.OMdisableInput();    
    }
    
    public void OMdisableOutput() throws OMException {
        OMIODevice device = OMgetIODevice();
        if (device == null) {
            throw OMErrors.OMcreate(11, this, "OMdisableOutput");
        }
        device.OMdisableOutput();
    }
    
    /**
     * True only on the thread whose hash code was recorded through OMsetInputHandler; while the
     * field is still 0, only a thread whose hash code is 0 matches.
     */
    public synchronized boolean OMisInputHandler() {
        if (Thread.currentThread().hashCode() == PRO_iInputHandler) {
            return true;
        } else {
            return false;
        }
    }    
    
    public synchronized boolean OMisOutputHandler() {        
        if (Thread.currentThread().hashCode() == PRO_iOutputHandler) {
            return true;
        } else {
            return false;
        }                
    }        
    
    /**
     * Drops the links to run-time objects. After this, OMgetIODevice and every method built on it
     * throw error 11 until OMsetDevice is called again, while type, protocol and recovery settings
     * are kept.
     */
    public void OMclear() {
        OMsetDeviceMeters (null);
        OMsetStreamMeters (null);
        OMsetInputStatus(null);
        OMsetOutputStatus(null);        
        OMsetDevice(null);
    }
}
