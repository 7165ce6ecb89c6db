package com.cyvitia.omne.om;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;
import java.security.KeyFactory;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Collection;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/**
 * Client side of an SSL connection built from a key file, a certificate file and a trust file. It
 * can go through a proxy and can send a pass after connecting.
 */
public class OMSslClientStream
	extends OMStream
	{
	
// Consts
	
	private static final String KEYSTORE_PASSWORD = "none";
	
	/* The 'KEYSTORE_ALIAS' is the entry name under which the key and
	 * certificates are stored in the keystores.
	 */
	private static final String KEYSTORE_ALIAS = "hundaar";
	
	
// STATIC
	
// MEMBER
	
// Data
	
	protected SSLSocket PRO_oSocket;
	
// Functions
	
	/* Constructor.  Create an SSL stream, authenticating it if requested.
	 */
	public OMSslClientStream ( String sHost, int iPort, String sProxyHost, int iProxyPort,
			                String sLogicalName, String sPass, int iAuthMode, String sCertFile,
			                String sKeyFile, String sTrustFile )
		throws OMException
		{
		// This stays null for a direct connection, and createSocket then opens its own socket.
		Socket oSocket = null;
			
		/* Perform all argument validation up front.
		 */

		// Confirm arguments are not null.
		if ( ( sHost == null ) || ( sLogicalName == null ) || ( sCertFile == null )
				|| ( sKeyFile == null ) || ( sTrustFile == null ) )
			{
			throw OMErrors.OMcreate ( 11, this,
					"OMSslClientStream" );
			} // if ( ( sHost == null ) || ... )
				
			// Confirm arguments are not out of bounds.
		if ( ( iPort < 0 ) || ( iPort > 65535 ) )
			{
			throw OMErrors.OMcreate ( 6, this,
					"OMSslClientStream" );
			} // if ( ( iPort < 0 ) || ( iPort > 65535 ) )
		// The proxy port is range-checked only when a proxy host is given.
		if ( ( sProxyHost != null )
				&& ( ( iProxyPort < 0 ) || ( iProxyPort > 65535 ) ) )
			{
			throw OMErrors.OMcreate ( 6, this,
					"OMClientStream" );
			} // if ( ( sProxyHost != null ) && ( ( iProxyPort < 0 ) || ( iProxyPort > 65535 ) ) )
		// Only mode 9, no authentication, and mode 6, sending sPass, are accepted. Mode 6 needs a
		// non-null pass.
		switch ( iAuthMode )
			{
			case 9:
				break;
			case 6:
				if ( sPass == null )
					{
					throw OMErrors.OMcreate ( 11,
							this, "OMSslClientStream" );
					} // if ( sPass == null )
				break;
			default:
				throw OMErrors.OMcreate ( 6,
						this, "OMSslClientStream" );
			} // switch ( iAuthMode )
				
			/* Arguments have been validated and now the real work of initialization
			 * will commence.
			 */
		try
			{
			// With a proxy, the plain socket goes to the proxy first. connectProxy runs on it with
			// the real host and port before SSL is layered on top.
			if (sProxyHost != null)
				{
				oSocket = new Socket (sProxyHost, iProxyPort);
				connectProxy (oSocket, sHost, iPort);
				}  // if (sProxyHost != null)
			createSocket (oSocket, sHost, iPort, sKeyFile, sCertFile, sTrustFile);
			} // try
		catch ( IOException oException )
			{
			extinguish ( );
			closeQuietly ( oSocket );
			throw OMErrors.OMcreate ( 1, this,
					"OMSslClientStream" );
			} // catch ( IOException oException )
		catch (OMException oException)
			{
			closeQuietly ( oSocket );
			throw OMErrors.OMappend(oException, 1004,
					this, "OMSslClientStream");
			} // catch (OMException oException)
		try
			{
			// NoSuchMethodError is caught for runtimes whose socket class lacks this method.
			// Either failure closes the socket before throwing.
			PRO_oSocket.setKeepAlive ( true );
			}  // try
		catch ( NoSuchMethodError oError )
			{
			extinguish ( );
			throw OMErrors.OMcreate ( 1, this,
			"OMSslClientStream" );
			}  // catch ( NoSuchMethodError oError )
		catch ( SocketException oError )
			{
			extinguish ( );
			throw OMErrors.OMcreate ( 1, this,
			"OMSslClientStream" );
			}  // catch ( SocketException oError )
		OMsetName ( sLogicalName );
		try
			{
			initOMRawStream ( PRO_oSocket.getInputStream ( ), PRO_oSocket
					.getOutputStream ( ) );
			// Set Meters
			PRO_oMeters.OMsetLocalAddress ( new OMAddress ( PRO_oSocket
					.getLocalAddress ( ).getHostName ( ), PRO_oSocket
					.getLocalAddress ( ).getHostAddress ( ), PRO_oSocket
					.getLocalPort ( ), PRO_oSocket.getLocalAddress ( ) ) );
			PRO_oMeters
					.OMsetPeerAddress ( new OMAddress ( PRO_oSocket
							.getInetAddress ( ).getHostName ( ),
							PRO_oSocket.getInetAddress ( ).getHostAddress ( ),
							PRO_oSocket.getPort ( ), PRO_oSocket
									.getInetAddress ( ) ) );
			// Mode 6 sends one request carrying the pass and reads exactly one response. A
			// negative response throws, and the catch below closes the socket.
			if ( iAuthMode == 6 )
				{
				OMputMessage ( OMMisc.OMcreateAuthRequest ( sPass ) );
				if ( OMMisc.OMverifyAuthResponse ( OMgetMessage ( ) ) == false )
					{
					throw OMErrors.OMcreate ( 1002,
							this, "OMsslClientStream" );
					}  // if ( OMMisc.OMverifyAuthResponse ( OMgetMessage ( ) ) == false )
				}  // if ( iAuthMode == 6 )
			} // try
		catch ( IOException oException )
			{
			extinguish ( );
			throw OMErrors.OMcreate ( 1001, this,
					"OMSslClientStream" );
			} // catch ( IOException oException )
		catch ( OMException oException )
			{
			// This is rethrown unchanged after closing, unlike the IOException path, which creates
			// a new error.
			extinguish ( );
			throw oException;
			} // catch ( OMException oException )
		} // public OMSslClientStream ( ... )
	
	/**
	 * Builds key and trust managers from the three files, then either opens a new SSL connection
	 * or wraps the existing proxy socket. With true, closing the SSL socket also closes the
	 * wrapped one.
	 */
	protected void createSocket (Socket oSocket, String sHost, int iPort, String sKeyFile,
			String sCertFile, String sAuthFile) throws OMException
		{
		KeyStore oKeyStore = null;
		KeyStore oAuthStore = null;
		KeyManager[] oKeyManagers;
		TrustManager[] oTrustManagers;
		SSLContext oContext;
		SSLSocketFactory oFactory;
		SSLParameters oParams;
		SecureRandom oRandom = new SecureRandom ( );
		oKeyStore = getKeyStore (sKeyFile, sCertFile);
		oAuthStore = getTrustStore (sAuthFile);
		oKeyManagers = getKeyMgrs (oKeyStore);
		oTrustManagers = getTrustMgrs (oAuthStore);
		try
			{
			oContext = SSLContext.getInstance ("SSL");
			} // try
		catch ( NoSuchAlgorithmException oException )
			{
			throw OMErrors.OMcreate ( 6, this,
					"createSocket" );
			} // catch ( NoSuchAlgorithmException oException )
		try
			{
			oContext.init ( oKeyManagers, oTrustManagers, oRandom );
			} // try
		catch ( KeyManagementException oException )
			{
			throw OMErrors.OMcreate ( 1003, this,
					"createSocket" );
			} // catch ( KeyManagementException oException )
		oFactory = oContext.getSocketFactory ( );
		try
			{
			if ( oSocket == null )
				{
				PRO_oSocket = ( SSLSocket ) oFactory.createSocket ( sHost, iPort );
				}  // if ( oSocket == null )
			else
				{
				PRO_oSocket = ( SSLSocket ) oFactory.createSocket ( oSocket, sHost,
						iPort, true );
				}  // else
			// The peer's certificate must name the host that is connected to.
			oParams = PRO_oSocket.getSSLParameters ( );
			oParams.setEndpointIdentificationAlgorithm ( "HTTPS" );
			PRO_oSocket.setSSLParameters ( oParams );
			} // try
		catch ( IOException oException )
			{
			throw OMErrors.OMcreate ( 1001, this,
					"createSocket" );
			} // catch ( IOException oException )
		} // protected void createSocket ( ... )
	
	/**
	 * The factory must use the same password that getKeyStore used to protect the key entry. A
	 * mismatch surfaces as UnrecoverableKeyException.
	 */
	protected KeyManager[] getKeyMgrs (KeyStore oKeyStore) throws OMException
		{
		KeyManagerFactory oFactory;
		try
			{
			oFactory = KeyManagerFactory.getInstance(KeyManagerFactory
					.getDefaultAlgorithm());
			} // try
		catch (NoSuchAlgorithmException oException)
			{
			throw OMErrors.OMcreate(6, this,
					"getKeyMgrs");
			} // catch (NoSuchAlgorithmException oException)
		try
			{
			oFactory.init(oKeyStore, KEYSTORE_PASSWORD.toCharArray());
			} // try
		catch (KeyStoreException oException)
			{
			throw OMErrors.OMcreate(1003, this,
					"getKeyMgrs");
			} // catch (KeyStoreException oException)
		catch (NoSuchAlgorithmException oException)
			{
			throw OMErrors.OMcreate(6, this,
					"getKeyMgrs");
			} // catch (NoSuchAlgorithmException oException)
		catch (UnrecoverableKeyException oException)
			{
			throw OMErrors.OMcreate(6, this,
					"getKeyMgrs");
			} // catch (UnrecoverableKeyException oException)
		return (oFactory.getKeyManagers());
		} // protected KeyManager[] getKeyMgrs (KeyStore oKeyStore) throws
							// OMException

	protected TrustManager[] getTrustMgrs ( KeyStore oAuthStore )
		throws OMException
		{
		TrustManagerFactory oFactory;
		try
			{
			oFactory = TrustManagerFactory.getInstance ( TrustManagerFactory
					.getDefaultAlgorithm ( ) );
			} // try
		catch ( NoSuchAlgorithmException oException )
			{
			throw OMErrors.OMcreate ( 6, this,
					"getTrustMgrs" );
			} // catch ( NoSuchAlgorithmException oException )
		try
			{
			oFactory.init ( oAuthStore );
			} // try
		catch ( KeyStoreException oException )
			{
			throw OMErrors.OMcreate ( 1003, this,
					"getTrustMgrs" );
			} // catch ( KeyStoreException oException )
		return ( oFactory.getTrustManagers ( ) );
		} // protected TrustManager[] getTrustMgrs ( KeyStore oAuthStore ) throws
						// OMException

	protected KeyStore getKeyStore (final String sKeyFile, final String sCertFile) throws OMException
		{
		KeyFactory oKeyFactory;
		CertificateFactory oCertFactory;
		KeyStore oKeyStore;
		PrivateKey oKey;
		PKCS8EncodedKeySpec oKeySpec;
		Certificate[] aoCertificates;
		Object[] aoIterator;
		Collection oCollection;
		byte[] byKey;
		FileInputStream oCertStream = null;
		try
			{
			oKeyFactory = KeyFactory.getInstance ( "RSA" );
			} // try
		catch ( NoSuchAlgorithmException oException )
			{
			throw OMErrors.OMcreate ( 6, this,
					"getKeyStore" );
			} // catch ( NoSuchAlgorithmException oException )

		try
			{
			oCertFactory = CertificateFactory.getInstance ( "X.509" );
			} // try
		catch ( CertificateException oException )
			{
			throw OMErrors.OMcreate ( 6, this,
					"getKeyStore" );
			} // catch ( CertificateException oException )
		try
			{
			oKeyStore = KeyStore.getInstance ( KeyStore.getDefaultType ( ) );
			}
		catch ( KeyStoreException oException )
			{
			throw OMErrors.OMcreate ( 6, this,
					"getKeyStore" );
			} // catch ( KeyStoreException oException )
		// PKCS8EncodedKeySpec takes the raw DER bytes, so the key file must hold a PKCS#8 key in
		// that encoding.
		byKey = readFully ( sKeyFile );
		oKeySpec = new PKCS8EncodedKeySpec ( byKey );
		try
			{
			oKey = oKeyFactory.generatePrivate ( oKeySpec );
			} // try
		catch ( InvalidKeySpecException oException )
			{
			throw OMErrors.OMcreate ( 6, this,
					"getKeyStore" );
			} // catch ( InvalidKeySpecException oException )
		try
			{
			oCertStream = new FileInputStream ( sCertFile );
			oCollection = oCertFactory
					.generateCertificates ( oCertStream );
			} // try
		catch ( FileNotFoundException oException )
			{
			throw OMErrors.OMcreate ( 6, this,
					"getKeyStore" );
			} // catch ( FileNotFoundException oException )
		catch ( CertificateException oException )
			{
			throw OMErrors.OMcreate ( 6, this,
					"getKeyStore" );
			} // catch ( CertificateException oException )
		finally
			{
			closeQuietly ( oCertStream );
			} // finally
		// setKeyEntry takes an array, so the collection is copied. The order in the file becomes
		// the chain order stored with the key.
		aoIterator = oCollection.toArray ( );
		aoCertificates = new Certificate [ aoIterator.length ];
		for ( int iCounter = 0; iCounter < aoIterator.length; iCounter++ )
			{
			aoCertificates [ iCounter ] = ( Certificate ) aoIterator [ iCounter ];
			} // for (int iCounter = 0; iCounter < aoIterator.length; iCounter++)
		try
			{
			// Loading with a null stream creates an empty store. Entries cannot be added to a
			// keystore that has not been loaded.
			oKeyStore.load ( null, KEYSTORE_PASSWORD.toCharArray ( ) );
			} // try
		catch ( NoSuchAlgorithmException oException )
			{
			throw OMErrors.OMcreate ( 6, this,
					"getKeyStore" );
			} // catch ( NoSuchAlgorithmException oException )
		catch ( IOException oException )
			{
			throw OMErrors.OMcreate ( 6, this,
					"getKeyStore" );
			} // catch ( IOException oException )
		catch ( CertificateException oException )
			{
			throw OMErrors.OMcreate ( 6, this,
					"getKeyStore" );
			} // catch ( CertificateException oException )
		try
			{
			oKeyStore.setKeyEntry ( KEYSTORE_ALIAS, oKey, KEYSTORE_PASSWORD
					.toCharArray ( ), aoCertificates );
			} // try
		catch ( KeyStoreException oException )
			{
			throw OMErrors.OMcreate ( 6, this,
					"getKeyStore" );
			} // catch ( KeyStoreException oException )
		return ( oKeyStore );
		} // protected KeyStore getKeyStore (final String sKeyFile, final String
					// sCertFile) throws OMException

	protected KeyStore getTrustStore ( final String sAuthFile ) throws OMException
		{
		CertificateFactory oCertFactory = null;
		KeyStore oAuthStore = null;
		Object[] aoIterator;
		Collection oCollection;
		FileInputStream oAuthStream = null;
		try
			{
			oCertFactory = CertificateFactory.getInstance ( "X.509" );
			} // try
		catch ( CertificateException oException )
			{
			throw OMErrors.OMcreate ( 6, this,
					"getTrustStore" );
			} // catch ( CertificateException oException )
		try
			{
			oAuthStore = KeyStore.getInstance ( KeyStore.getDefaultType ( ) );
			} // try
		catch ( KeyStoreException oException )
			{
			throw OMErrors.OMcreate ( 6, this,
					"getTrustStore" );
			} // catch ( KeyStoreException oException )
		try
			{
			oAuthStream = new FileInputStream ( sAuthFile );
			oCollection = oCertFactory
					.generateCertificates ( oAuthStream );
			} // try
		catch ( FileNotFoundException oException )
			{
			throw OMErrors.OMcreate ( 6, this,
					"getTrustStore" );
			} // catch ( FileNotFoundException oException )
		catch ( CertificateException oException )
			{
			throw OMErrors.OMcreate ( 6, this,
					"getTrustStore" );
			} // catch ( CertificateException oException )
		finally
			{
			closeQuietly ( oAuthStream );
			} // finally
		aoIterator = oCollection.toArray ( );
		try
			{
			oAuthStore.load ( null, KEYSTORE_PASSWORD.toCharArray ( ) );
			} // try
		catch ( NoSuchAlgorithmException oException )
			{
			throw OMErrors.OMcreate ( 6, this,
					"getTrustStore" );
			} // catch ( NoSuchAlgorithmException oException )
		catch ( IOException oException )
			{
			throw OMErrors.OMcreate ( 6, this,
					"getTrustStore" );
			} // catch ( IOException oException )
		catch ( CertificateException oException )
			{
			throw OMErrors.OMcreate ( 6, this,
					"getTrustStore" );
			} // catch ( CertificateException oException )
		for ( int iCounter = 0; iCounter < aoIterator.length; iCounter++ )
			{
			try
				{
				// Each certificate gets its own entry so none replaces another.
				oAuthStore.setCertificateEntry ( KEYSTORE_ALIAS + iCounter,
						( Certificate ) aoIterator [ iCounter ] );
				} // try
			catch ( KeyStoreException oException )
				{
				throw OMErrors.OMcreate ( 6, this,
						"getTrustStore" );
				} // catch ( KeyStoreException oException )
			} // for (int iCounter = 0; iCounter < aoIterator.length; iCounter++)
		return ( oAuthStore );
		} // protected KeyStore getTrustStore ( final String sAuthFile ) throws OMException

	/**
	 * Reads the whole key file into a byte array for the PKCS#8 key spec.
	 */
	protected byte[] readFully (final String sKeyFile) throws OMException
		{
		FileInputStream oFileStream;
		DataInputStream oDataStream;
		byte[] byData;
		try
			{
			oFileStream = new FileInputStream ( sKeyFile );
			} // try
		catch ( FileNotFoundException oException )
			{
			throw OMErrors.OMcreate ( 1001, this,
					"readFully" );
			} // catch ( FileNotFoundException oException )
		catch ( SecurityException oException )
			{
			throw OMErrors.OMcreate ( 1003, this,
					"readFully" );
			} // catch ( SecurityException oException )
		oDataStream = new DataInputStream ( oFileStream );
		try
			{
			byData = new byte [ oDataStream.available ( ) ];
			} // try
		catch ( IOException oException )
			{
			closeQuietly ( oDataStream );
			throw OMErrors.OMcreate ( 1001, this,
					"readFully" );
			} // catch ( IOException oException )
		try
			{
			oDataStream.readFully ( byData );
			} // try
		catch ( EOFException oException )
			{
			throw OMErrors.OMcreate ( 1001, this,
					"readFully" );
			} // catch ( EOFException oException )
		catch ( IOException oException )
			{
			throw OMErrors.OMcreate ( 1001, this,
					"readFully" );
			} // catch ( IOException oException )
		finally
			{
			closeQuietly ( oDataStream );
			} // finally
		return ( byData );
		} // protected byte[] readFully (final String sKeyFile) throws OMException

	private static void closeQuietly ( Closeable oStream )
		{
		if ( oStream != null )
			{
			try { oStream.close ( ); } catch ( IOException oEx ) { }
			}  // if ( oStream != null )
		}  // private static void closeQuietly ( Closeable oStream )

	/**
	 * The field is cleared after closing, so repeated calls are harmless.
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
	 * Stops input without closing the socket, and does nothing once the socket is closed. A
	 * missing shutdownInput method is ignored.
	 */
	public void OMstopInput ( )
		throws OMException
		{
		try
			{
			if ( PRO_oSocket != null )
				{
				PRO_oSocket.shutdownInput ( );
				}  // if ( PRO_oSocket != null )
			}  //  try
		catch ( IOException oException )
			{
			throw OMErrors.OMcreate ( 1001, this,
									  "OMstopInput" );
			}  // catch ( IOException oException )
		catch ( NoSuchMethodError oError ) { }
		}  // public void OMstopInput ( )
	
	/**
	 * Stops output without closing the socket. A missing shutdownOutput method is ignored.
	 */
	public void OMstopOutput ( )
		throws OMException
		{
		try
			{
			if ( PRO_oSocket != null )
				{
				PRO_oSocket.shutdownOutput ( );
				}  // if ( PRO_oSocket != null )
			}  //  try
		catch ( IOException oException )
			{
			throw OMErrors.OMcreate ( 1001, this,
									  "OMstopOutput" );
			}  // catch ( IOException oException )
		catch ( NoSuchMethodError oError ) { }
		}  // public void OMstopOutput ( )
	
	/**
	 * This swallows every failure so it is usable from constructor error paths and from finalize.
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
	
	}  // public class OMSslClientStream
