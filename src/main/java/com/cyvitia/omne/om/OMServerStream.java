package com.cyvitia.omne.om;

import java.io.IOException;
import java.net.Socket;

/**
 * Server side of a connection on a socket that is already accepted. It can check the peer's
 * authentication request before the stream is returned to the caller.
 */
public class OMServerStream	extends OMStream
	{

// Data
	
	protected Socket PRO_oSocket;
	
// Functions
	
	public OMServerStream ( Socket oSocket, String sName )
		throws OMException
		{
		if ( oSocket == null )
			{
			throw OMErrors.OMcreate ( 11, this,
									  "OMServerStream" );
			}  // if ( oSocket == null )
		// This form never authenticates: it uses mode 9 and passes no pass list.
		initServerStream ( oSocket, null, sName, OMTags.DO_NOT_AUTHENTICATE );
		}  // public OMServerStream ( Socket oSocket, String sName )
	
	public OMServerStream ( Socket oSocket, String[] asPass, String sName, int iAuthMode )
		throws OMException
		{
		if ( sName == null )
			{
			throw OMErrors.OMcreate ( 11, this,
									  "OMServerStream" );
			}  // if ( sName == null )
		// Modes 7 and 8 need a non-empty pass list and then fall through to the shared break. Mode
		// 9 needs none. Any other mode is rejected before the socket is touched.
		switch ( iAuthMode )
			{
			case OMTags.AUTHENTICATE_BY_NAME:
			case OMTags.AUTHENTICATE_BY_NAME_OR_ADDR:
				if ( ( asPass == null ) || ( asPass.length == 0 ) )
					{
					throw OMErrors.OMcreate ( 11, this,
											  "OMServerStream" );
					}  // if ( ( asPass == null ) || ( asPass.length == 0 ) )
			case OMTags.DO_NOT_AUTHENTICATE:
				break;
			default:
				throw OMErrors.OMcreate ( 6, this,
										  "OMServerStream" );
			}  // switch ( iAuthMode )
		initServerStream ( oSocket, asPass, sName, iAuthMode );
		}  // public OMServerStream ( Socket oSocket, String[] asPass, String sName, int iAuthMode )
	
	/**
	 * The field is cleared after closing, so a second call does nothing.
	 */
	public void OMcloseStream ( )
		throws OMException
		{
		try
			{
			if ( PRO_oSocket != null )
				{
				PRO_oSocket.close ( );
				PRO_oSocket = null;
				}  // if ( PRO_oSocket != null )
			}  //  try
		catch ( IOException oException )
			{
			throw OMErrors.OMcreate ( 1001, this,
									  "OMcloseStream" );
			}  // catch ( IOException oException )
		}  // public void OMcloseStream ( )
	
	/**
	 * The socket is stored before the meters are set, because the meter addresses read the stored
	 * field. Every failure closes the socket before rethrowing, so the caller never keeps a
	 * half-open stream.
	 */
	protected void initServerStream ( Socket oSocket, String[] asPass,
										    String sName, int iAuthMode )
		throws OMException
		{
		String[] asRequest = null;
		try
			{
			setSocket ( oSocket );
			OMsetName ( sName );
			initOMRawStream ( oSocket.getInputStream ( ),
							  oSocket.getOutputStream ( ) );
			// Set Meters
			PRO_oMeters.OMsetLocalAddress ( new OMAddress ( PRO_oSocket.getLocalAddress ( ).getHostName ( ),
															PRO_oSocket.getLocalAddress ( ).getHostAddress ( ),
															PRO_oSocket.getLocalPort ( ),
															PRO_oSocket.getLocalAddress ( ) ) );
			PRO_oMeters.OMsetPeerAddress ( new OMAddress ( PRO_oSocket.getInetAddress ( ).getHostName ( ),
														   PRO_oSocket.getInetAddress ( ).getHostAddress ( ),
														   PRO_oSocket.getPort ( ),
														   PRO_oSocket.getInetAddress ( ) ) );
			// Do authentication.
			if ( iAuthMode != OMTags.DO_NOT_AUTHENTICATE )
				{
				int iCounter;
				if ( iAuthMode == OMTags.AUTHENTICATE_BY_NAME_OR_ADDR )
					{
					// Accept the given passes plus this host's name and address at the local port.
					iCounter = asPass.length;
					// There are two extra slots after the given passes. Example: 3 passes and
					// local port 7000 give 5 entries, and the last two are "hostname:7000" and
					// "hostaddress:7000".
					asRequest = new String [ iCounter + 2 ];
					for ( iCounter = 0; iCounter < asRequest.length - 2; iCounter ++ )
						{
						asRequest [ iCounter ] = asPass [ iCounter ];
						}  // for ( iCounter = 0; iCounter < asRequest.length - 2; iCounter ++ )
					// After the loop, iCounter is asPass.length, which is the first extra slot.
					asRequest [ iCounter ] = new StringBuffer ( ).append ( OMMisc.OMgetHostName ( ) )
																 .append ( ":" )
																 .append ( PRO_oSocket.getLocalPort ( ) )
																 .toString ( );
					iCounter ++;
					asRequest [ iCounter ] = new StringBuffer ( ).append ( OMMisc.OMgetHostAddress ( ) )
																 .append ( ":" )
																 .append ( PRO_oSocket.getLocalPort ( ) )
																 .toString ( );
					}  // if ( iAuthMode == OMTags.AUTHENTICATE_BY_NAME_OR_ADDR )
				else if ( iAuthMode == OMTags.AUTHENTICATE_BY_NAME )
					{
					// Mode 7 checks only against the passes as given.
					asRequest = asPass;
					}  // else if ( iAuthMode == OMTags.AUTHENTICATE_BY_NAME )
				// Exactly one message is read and checked. On failure a negative response is sent
				// before closing, so the peer gets a reply rather than just a dropped connection.
				if ( OMMisc.OMverifyAuthRequest ( OMgetMessage ( ), asRequest ) == false )
					{
					OMputMessage ( OMMisc.OMcreateAuthResponse ( false ) );
					extinguish ( );
					throw OMErrors.OMcreate ( 1002, this,
											  "initServerStream" );
					}  // if ( OMMisc.OMverifyAuthRequest ( OMgetMessage ( ), asRequest ) == false )
				OMputMessage ( OMMisc.OMcreateAuthResponse ( true ) );
				}  // if ( iAuthMode != OMTags.DO_NOT_AUTHENTICATE )
			}  // try
		catch ( IOException oException )
			{
			extinguish ( );
			throw OMErrors.OMcreate ( 1001, this,
									  "initServerStream" );
			}  // catch ( IOException oException )
		catch ( OMException oException )
			{
			extinguish ( );
			throw OMErrors.OMappend ( oException, 1011, this,
									  "initServerStream" );
			}  // catch ( OMException oException )
		}  // protected void initServerStream ( Socket oSocket, String[] asPass, String sName, int iAuthMode )
	
	protected void setSocket ( Socket oSocket )
		{
		PRO_oSocket = oSocket;
		}  // protected void setSocket ( Socket oSocket )
	
	/**
	 * This swallows every failure so it can run from error paths and from finalize.
	 */
	protected void extinguish ( )
		{
		try { OMcloseStream ( ); } catch ( Throwable oEx ) { }
		}  // protected void extinguish ( )
	
	protected void finalize ( )
		throws Throwable
		{
		extinguish ( );
		super.finalize ( );
		}  // protected void finalize ( )
	
	}  // public class OMServerStream
