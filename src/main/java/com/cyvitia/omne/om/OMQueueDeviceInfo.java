package com.cyvitia.omne.om;

/**
 * <p> This class defines an administrative object used for maintaining attributes about an
 * <code>OMQueueDevice</code> object.  An <code>OMQueueDeviceInfo</code> object
 * is a stable holding place for information about the current state of your
 * <code>OMQueueDevice</code> object.  To properly use the <code>OMQueueDevice</code> object,
 * send in a reference to a <code>OMQueueDeviceInfo</code> object.</p>
 */
public class OMQueueDeviceInfo extends OMDeviceInfo
{
    /**
     * the queue device currently associated with this object, or <code>null</code>.
     */
    protected OMQueueDevice   PRO_oDevice;


    /**
     * Constructs an <code>OMQueueDeviceInfo</code> object.
     *
     * @param sAdrType       this represents the adapter type that created this
     *                       instance of the <code>OMQueueDeviceInfo</code> object.
     * @param sName          an arbitrary name to associate with your
     *                       <code>OMQueueDeviceInfo</code> object.
     * @param cbDev          a <code>OMStreamCallback</code> object used to send
     *                       formatted data to the downstream layer.
     * @param cbStartOpen    a <code>OMOpenCloseCallback</code> object.
     * @param cbFinishOpen   a <code>OMOpenCloseCallback</code> object.
     * @param oContext       an optional <code>Object</code> reference included with any callback
     *                       invocations.
     * @param oNotify        an optional notification object.
     * @exception OMException an Omne-generated exception.
     */
    protected OMQueueDeviceInfo(String sAdrType, String sName,
                                OMStreamCallback cbDev,
                                OMOpenCloseCallback cbStartOpen,
                                OMOpenCloseCallback cbFinishOpen,
                                Object oContext,
                                OMNotifier oNotify)
        throws OMException
    {
        // Both constructors pass the same fixed base arguments and differ only in the notifier.
        super(sAdrType, null, sName, null, 4, cbDev,
                cbStartOpen, cbFinishOpen, oContext, oNotify);
    }
    
    /**
     * Constructs an <code>OMQueueDeviceInfo</code> object without a notifier.
     *
     * @param sAdrType       this represents the adapter type that created this
     *                       instance of the <code>OMQueueDeviceInfo</code> object.
     * @param sName          an arbitrary name to associate with your
     *                       <code>OMQueueDeviceInfo</code> object.
     * @param cbDev          a <code>OMStreamCallback</code> object used to send
     *                       formatted data to the downstream layer.
     * @param cbStartOpen    a <code>OMOpenCloseCallback</code> object.
     * @param cbFinishOpen   a <code>OMOpenCloseCallback</code> object.
     * @param oContext       an optional <code>Object</code> reference included with any callback
     *                       invocations.
     * @exception OMException an Omne-generated exception.
     */
    protected OMQueueDeviceInfo(String sAdrType, String sName,
                                OMStreamCallback cbDev,
                                OMOpenCloseCallback cbStartOpen,
                                OMOpenCloseCallback cbFinishOpen,
                                Object oContext)
        throws OMException
    {
        // Same as the other constructor, with a null notifier.
        super(sAdrType, null, sName, null, 4, cbDev,
                cbStartOpen, cbFinishOpen, oContext, null);
    }

    /**
     * Sets the <code>OMQueueDevice</code> object reference for this object.
     *
     * @param oNewDev   a <code>OMQueueDevice</code> object reference, or <code>null</code>
     *                  to detach the device.
     * @pre true
     * @post true
     */
    public void OMsetDevice(OMQueueDevice oNewDev)
    {
        // Set by OMQueueDevice.doOpen after a successful open. Cleared by doClose and by OMclear.
        PRO_oDevice = oNewDev;
    }

    /**
     * Retrieves a reference to the current <code>OMQueueDevice</code> object.  Use this
     * method to retrieve the <code>OMQueueDevice</code> object associated with this
     * <code>OMQueueDeviceInfo</code> object.
     *
     * @return <code>null</code> or a <code>OMQueueDevice</code> object reference.
     * @pre true
     * @post true
     */
    public OMDevice OMgetDevice()
    {
        // The declared type is OMDevice, so callers that need queue operations such as
        // OMaddToQueue must cast.
        return PRO_oDevice;
    }

    /**
     * Returns a reference to the <code>OMQueueMeters</code> object associated
     * with this <code>OMQueueDevice</code> object.  The <code>OMQueueMeters</code>
     * object contains values that indicate the current statistics of the current
     * <code>OMQueueDevice</code> object.
     *
     * @return <code>null</code> or a <code>OMQueueMeters</code> object reference.
     * @pre true
     * @post true
     */
    public OMQueueMeters OMgetQueueMeters()
    {
        // The meters come from the attached device. They are null before the first successful open
        // and after a close, because doClose detaches the device.
        if (PRO_oDevice != null)
        {
            return (OMQueueMeters)PRO_oDevice.OMgetDeviceMeters();
        }
        else
        {
            return null;
        }
    }

    /**
     * For garbage collection, use this method to clear your objects.
     *
     * @pre true
     * @post true
     */
    public void OMclear()
        throws OMException
    {
        // The device reference is dropped before the base class clears its own state.
        OMsetDevice(null);
        super.OMclear();
    }
}
