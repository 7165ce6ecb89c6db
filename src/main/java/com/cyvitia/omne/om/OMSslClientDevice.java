package com.cyvitia.omne.om;

/**
 * Device whose input and output devices both run over one SSL client stream and share one
 * rendezvous.
 */
public class OMSslClientDevice
	extends OMIODevice
	{

// Data
	
	protected OMSslClientStream PRO_oClientStream;
	
// Functions
	
	protected OMSslClientDevice ( String sLogicalName, String sPhysicalName,
							   String sProxyAddress, OMStreamCallback oInputNotify,
							   OMOpenCloseCallback oOpenCloseNotify, Object oNotifyArg,
							   OMNotifier oUnusualNotify, OMSslDeviceInfo oDeviceInfo )
		throws OMException
		{
		super ( 3, sLogicalName, sPhysicalName,
			    oInputNotify, oUnusualNotify, oNotifyArg );
		initSslClientDevice ( sLogicalName, sPhysicalName, sProxyAddress,
							oInputNotify, oOpenCloseNotify, oNotifyArg,
							oDeviceInfo );
		}  // protected OMSslClientDevice ( ... )
	
	/**
	 * Input is stopped before the base notification runs. Any failure, including a stream that was
	 * never set, is ignored so the notification still happens.
	 */
	public void OMpreNotify ( String sLogicalName )
		{
		try { PRO_oClientStream.OMstopInput ( ); } catch ( Exception oEx ) { }
		super.OMpreNotify ( sLogicalName );
		
		}  // public void OMpreNotify ( String sLogicalName )
	
	protected void setClientStream ( OMSslClientStream oStream )
		throws OMException
		{
		if ( oStream == null )
			{
			throw OMErrors.OMcreate ( 11, this,
									  "setClientStream" );
			}  // if ( oStream == null )
		PRO_oClientStream = oStream;
		}  // protected void setClientStream ( OMSslClientStream oStream )
	
	protected void initSslClientDevice ( String sLogicalName, String sPhysicalName,
										 String sProxyAddress, OMStreamCallback oInputNotify,
										 OMOpenCloseCallback oOpenCloseNotify, Object oNotifyArg,
										 OMSslDeviceInfo oDeviceInfo )
		throws OMException
		{
		if ( oDeviceInfo == null )
			{
			throw OMErrors.OMcreate ( 11, this,
									  "initSslClientDevice" );
			}  //  if ( oDeviceInfo == null )
		try
			{
			OMRendezvous oRendezvous;
			OMAddress oAddress;
			OMResolver oResolver;
			String sPhysicalAddress;
			String sProxyAddr = null;
			// With no proxy, the port stays 0 and the proxy host stays null. The stream only
			// range-checks the proxy port when a proxy host is given.
			int iProxyPort = 0;
			// Authentication is always requested, using the resolved address name as the pass.
			int iAuthMode = 6;

			oRendezvous = new OMRendezvous ( );
			oResolver = new OMResolver ( );
			oAddress = oResolver.OMresolveAddr ( sPhysicalName );
			// The numeric address is preferred. The host name is used only when the resolver
			// returned no address. The proxy lookup below follows the same rule.
			if ( oAddress.OMgetAddress ( ) == null ) // No address get hostname.
				{
				sPhysicalAddress = oAddress.OMgetHost ( );
				}  // if ( oAddress.OMgetAddress ( ) == null )
			else  // We have a physical address so use it.
				{
				sPhysicalAddress = oAddress.OMgetAddress ( );
				}  // else
			if ( sProxyAddress != null )
				{
				OMAddress oProxyAddress = oResolver.OMresolveAddr ( sProxyAddress );
				if ( oProxyAddress.OMgetAddress ( ) == null ) // No address get hostname.
					{
					sProxyAddr = oProxyAddress.OMgetHost ( );
					iProxyPort = oProxyAddress.OMgetPort ( );
					}  // if ( oProxyAddress.OMgetAddress ( ) == null )
				else  // We have a physical address so use it.
					{
					sProxyAddr = oProxyAddress.OMgetAddress ( );
					iProxyPort = oProxyAddress.OMgetPort ( );
					}  // else
				}  // if ( sProxyAddress != null )
			
			// The state is marked as opening before the stream connects. Any failure is caught
			// below and resets it to closed.
			oDeviceInfo.OMsetState ( OMStatus.DEVICE_OPEN_IN_PROGRESS );
			// Create the final stream;
			PRO_oClientStream = new OMSslClientStream ( sPhysicalAddress, oAddress.OMgetPort ( ),
								   sProxyAddr, iProxyPort, sLogicalName,
								   oAddress.OMgetName ( ), iAuthMode, oDeviceInfo.OMgetCertFile ( ),
								   oDeviceInfo.OMgetKeyFile ( ),  oDeviceInfo.OMgetAuthFile ( ) );

			// Both devices share the same stream and rendezvous. They must be built before
			// OMopenIO, which receives that rendezvous.
			PRO_oOutputDevice = new OMOutputDevice ( sLogicalName, PRO_oOutputStatus,
										                PRO_oClientStream, this, oDeviceInfo,
										                oRendezvous, true );
			PRO_oInputDevice = new OMInputDevice ( sLogicalName, oInputNotify, oNotifyArg,
										              PRO_oInputStatus, PRO_oClientStream,
										              this, oDeviceInfo, oRendezvous,
										              true, true );
			OMopenIO ( oDeviceInfo, oOpenCloseNotify, oRendezvous, oNotifyArg );
			}  // try
		catch ( OMException oException )
			{
			// extinguish guards each close separately, so a failure before the devices exist still
			// cleans up the rest.
			oDeviceInfo.OMsetState ( OMStatus.DEVICE_CLOSED );
			extinguish ( );
			throw OMErrors.OMappend ( oException, 1004, this,
									  "initSslClientDevice" );
			}  // catch ( OMException oException )
		}  // protected void initSslClientDevice ( ... ) throws OMException
	
	/**
	 * A destroy request is queued rather than closing directly. A failure to queue is ignored.
	 */
	protected void triggerRelease ( )
		{
		try { OMqueueMessage ( OMMisc.OMcreateDestroyRequest ( ) ); } catch ( OMException e ) { }
		}  // protected void triggerRelease ( )
	
	/**
	 * Closing goes input, then output, then the stream. Each step has its own guard, so one
	 * failure does not skip the others.
	 */
	protected void extinguish ( )
		{
		try { PRO_oInputDevice.OMclose ( ); } catch ( Throwable oEx ) { }
		try { PRO_oOutputDevice.OMclose ( ); } catch ( Throwable oEx ) { }
		try
			{
			if ( PRO_oClientStream != null )
				{
				PRO_oClientStream.OMcloseStream ( );
				PRO_oClientStream = null;
				}  // if ( PRO_oClientStream != null )
			}  // try
		catch ( Throwable oEx ) { }
		}  // protected void extinguish ( )
	
	protected void finalize ( )
		throws Throwable
		{
		extinguish ( );
		super.finalize ( );
		}  // protected void finalize ( )

	}  // public class OMSslClientDevice
