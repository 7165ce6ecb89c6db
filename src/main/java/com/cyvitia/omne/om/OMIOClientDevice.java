/*
 * Opens a client-side I/O device during construction, either inline or by handing the same
 * arguments to an OMIOCreator run on a new thread. Inline, it resolves the remote address and an
 * optional proxy and builds an OMClientStream or OMTnlClientStream. It wraps that one stream in an
 * output device and an input device, which share one OMRendezvous, and calls OMopenIO. On an
 * OMException it closes whatever was built and rethrows with added context. extinguish is the
 * shared teardown used on failure and by finalize, and OMpreNotify stops the stream's input before
 * the superclass handles the notice.
 */
package com.cyvitia.omne.om;

public class OMIOClientDevice extends OMIODevice 
{
    /**
     * Shared by both wrapped devices; null before a stream is built or set, and again after
     * extinguish.
     */
    protected OMClientStream PRO_oClientStream ;

    /* ********************************************************** */
    // opens synchronously (open mode 10) over a plain client stream (17)
    protected OMIOClientDevice(String scName, 
			    OMStreamCallback oCallback) throws OMException 
    {
	super(
		OMTags.IN_OUT_TAG, scName, scName, oCallback, 
		null, // notifier
		null  // attachment
	     ) ;

	initIOClientDevice(scName, scName, null, oCallback, 
			   null, null, null, 10, OMTags.OS_PROTOCOL) ;
    }
    /* ********************************************************** */

    protected OMIOClientDevice( 
			String scCabName, String scRemote,
		        OMStreamCallback oCallback, OMOpenCloseCallback oOpenCb,
			Object oAttachment, OMNotifier omNotifier, 
		        OMIODeviceInfo om_IODevice_info,
		        int open_mode) throws OMException 
    {
	// Uses the caller's open mode with no proxy and the plain protocol; an invalid mode throws
	// from initIOClientDevice after the superclass is already built.
	super(
		OMTags.IN_OUT_TAG, scCabName, scRemote, 
		oCallback, omNotifier, oAttachment
	     ) ;

	initIOClientDevice(scCabName, scRemote, null,
			   oCallback, oOpenCb, oAttachment,
			   om_IODevice_info, open_mode, OMTags.OS_PROTOCOL) ;
    }
    /* ********************************************************** */

    // opens in a creator thread (open mode 11)
    protected OMIOClientDevice( 
			String scCabName, String scRemote,
		        OMStreamCallback oCallback, OMOpenCloseCallback oOpenCb,
			Object oAttachment, OMNotifier omNotifier, 
		        OMIODeviceInfo om_IODevice_info) throws OMException 
    {
	super(
		OMTags.IN_OUT_TAG, scCabName, scRemote, 
		oCallback, omNotifier, oAttachment
	     ) ;

	initIOClientDevice(scCabName, scRemote, null,
			   oCallback, oOpenCb, oAttachment,
			   om_IODevice_info, 
			   11,
			   OMTags.OS_PROTOCOL) ;
    }
    /* ********************************************************** */

    protected OMIOClientDevice(
			String scCabName, 
			String scRemote,
			String scProxy, 
		        OMStreamCallback oCallback, 
			OMOpenCloseCallback oOpenCb, Object oAttachment,
			OMNotifier omNotifier, 
		        OMIODeviceInfo om_IODevice_info, 
		        int open_mode,
			int stream_type) throws OMException 
    {
	// The only constructor that passes a proxy and lets the caller choose the stream protocol.
	super( OMTags.IN_OUT_TAG, scCabName, scRemote, 
	       oCallback, omNotifier, oAttachment ) ;

	initIOClientDevice(
			scCabName, scRemote, scProxy, 
			oCallback, oOpenCb, oAttachment, 
			   om_IODevice_info, open_mode, stream_type) ;
    }
    /* ********************************************************** */

    // pre-notify to stop input on destruction of device
    // attention overrides superclass
    public void OMpreNotify(String a_reason)
    {
	// The stream can be null, for example after extinguish or in mode 11 before one is set; the
	// exception is swallowed so the superclass notice still runs.
	try
	{
	   PRO_oClientStream.OMstopInput() ;
	}
	catch(Exception e)
	{
	}
	super.OMpreNotify(a_reason) ;
    }
    /* ********************************************************** */

    protected void setClientStream(OMClientStream oCS) throws OMException
    {
        // Refuses null, so this setter only ever stores a real stream.
        if( null == oCS )
	{
	    throw OMErrors.OMcreate(11, this,
				    "setClientStream") ;
	}
        PRO_oClientStream = oCS ;
    }
    /* ********************************************************** */

    protected void initIOClientDevice( 
			    String scCabName, String scRemote, String scProxy,
			    OMStreamCallback oCallback, OMOpenCloseCallback oOpenCb,
			    Object oAttachment, OMIODeviceInfo om_IODevice_info,
			    int open_mode, int stream_type) throws OMException 
    {
	// open_mode selects the open mode. 10 opens inline, 11 opens through the creator thread, and
	// any other value is rejected.
	if(    10 != open_mode
	    && 11 != open_mode )
	{
	    throw OMErrors.OMcreate(6, this, 
				    "OMIOClientDevice") ;
	}

	// The protocol is checked before either open path, so mode 11 also rejects an unknown protocol
	// without starting a thread.
	if(    OMTags.OS_PROTOCOL != stream_type
	    && OMTags.HTTP_TNL_PROTOCOL != stream_type )
	{
	    throw OMErrors.OMcreate(6, this, 
				    "OMIOClientDevice") ;
	}

	if( 11 == open_mode )
	{
	    // open the device from a separate creator thread
	    OMIOCreator creator ;
	    // Passes this device in two argument positions, together with its input and output status
	    // objects and controller. The constructor returns once the thread starts, so failures
	    // inside the creator do not reach this constructor's caller.
	    creator = new OMIOCreator(
				this,
				scCabName, scRemote, scProxy,
				oCallback, oOpenCb, oAttachment,
				this, 
				om_IODevice_info, PRO_oInputStatus, PRO_oOutputStatus,
				(OMNEVerse)PRO_oController, stream_type
				) ;

	    new Thread(OMMisc.OMgetProcGroup(), creator, "creator:" + scCabName).start();
	    return ;
	}
	else
	{
	    try
	    {
		OMRendezvous omRV = new OMRendezvous() ;

		OMResolver omRes = new OMResolver() ;
		// Prefers the resolved address and falls back to the host name when the resolver gave
		// none; the port and name come from the same result.
		OMAddress omAddr = omRes.OMresolveAddr(scRemote) ;
		String sremote_ip = 
		    ( null == omAddr.OMgetAddress() ) ? 
			     omAddr.OMgetHost() :
			     omAddr.OMgetAddress() ;

		String sproxy_ip = null ;
		int iproxy_port = 0 ;

		// Without a proxy, null and port 0 are passed on to the stream.
		if( scProxy != null )
		{
		    OMAddress omProxyAddr = omRes.OMresolveAddr(scProxy) ;
		    sproxy_ip = 
			( null == omProxyAddr.OMgetAddress() ) ? 
				    omProxyAddr.OMgetHost() :
				    omProxyAddr.OMgetAddress() ;
		    iproxy_port = omProxyAddr.OMgetPort() ;
		}

		if( om_IODevice_info != null )
		    om_IODevice_info.OMsetState( 3) ;

		int hdr_type = OMTags.AUTHENTICATE ;

		if( stream_type == OMTags.OS_PROTOCOL )
		{
		    PRO_oClientStream = 
			new OMClientStream(
				sremote_ip, omAddr.OMgetPort(), 
				sproxy_ip, iproxy_port, 
				scCabName, omAddr.OMgetName(),
				hdr_type) ;
		}
		else if( stream_type == OMTags.HTTP_TNL_PROTOCOL )
		{
		    // The tunnel stream takes no proxy values, so a resolved proxy only affects the plain
		    // protocol.
		    PRO_oClientStream = 
			new OMTnlClientStream(
				sremote_ip, omAddr.OMgetPort(), 
				scCabName, omAddr.OMgetName(),
				hdr_type) ;
		}

		// Both devices are built on the same client stream and the same rendezvous, which OMopenIO
		// then also receives.
		PRO_oOutputDevice = 
		    new OMOutputDevice(
				scCabName, PRO_oOutputStatus, PRO_oClientStream, 
				this, om_IODevice_info, 
				omRV, true) ;

		PRO_oInputDevice = 
		    new OMInputDevice(
				scCabName, oCallback, oAttachment, 
				PRO_oInputStatus, PRO_oClientStream, this, 
				om_IODevice_info, omRV, true, true) ;
		
		OMopenIO(om_IODevice_info, oOpenCb, omRV, oAttachment) ;
	    }
	    catch(OMException io)
	    {
		// The device-info state is changed and everything built so far is closed before the
		// exception is wrapped and rethrown.
		if( om_IODevice_info != null )
		    om_IODevice_info.OMsetState( 2) ;
		extinguish() ;
		throw OMErrors.OMappend(io, 1004, this,
				"initIOClientDevice") ;
	    }
	}
    }
    /* ********************************************************** */

    protected void triggerRelease()
    {
	try
	{
	    // Queues a destroy request for this device; a queueing failure is ignored.
	    OMqueueMessage(OMMisc.OMcreateDestroyRequest()) ;
	}
	catch(OMException e)
	{
	}
    }
    /* ********************************************************** */

    protected void extinguish()
    {
	// Each close has its own try, so a failure or a not-yet-built device does not stop the rest.
	// Nulling the stream makes a second call, such as from finalize after a failed open, skip
	// closing it again.
	try
	{
	    PRO_oInputDevice.OMclose() ;
	}
	catch(Throwable oAll)
	{
	}
	try
	{
	    PRO_oOutputDevice.OMclose() ;
	}
	catch(Throwable oAll)
	{
	}
        try
        {
            if( null != PRO_oClientStream )
	    {
                PRO_oClientStream.OMcloseStream() ;
		PRO_oClientStream = null ;
	    }	
        }
        catch(Throwable oAll)
	{
	}
    }
    /* ********************************************************** */

    protected void finalize() throws Throwable
    {
	extinguish() ;

	// now hand finalize off to our superclass
	super.finalize();
    }
}
/* ********************************************************** */
