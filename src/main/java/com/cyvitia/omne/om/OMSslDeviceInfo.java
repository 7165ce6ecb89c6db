/*
 * Holds the certificate, private-key and trusted-certificate file paths for an SSL device on top
 * of the general device settings from its parent. The constructor passes the shared settings up,
 * then stores the three paths through their setters, and the getters return them unchanged.
 * OMSslClientDevice reads all three when it builds its OMSslClientStream.
 */
package com.cyvitia.omne.om;

public class OMSslDeviceInfo
	extends OMIODeviceInfo
	{

// STATIC
	
// MEMBER

	
// Data
	
	protected String PRO_sCertFile;
	/**
	 * Read whole as PKCS#8 RSA private key bytes and paired with the certificate file's chain in
	 * the client key store.
	 */
	protected String PRO_sKeyFile;
	/**
	 * Each X.509 certificate in this file becomes its own trusted entry in the client trust store.
	 */
	protected String PRO_sAuthFile;
	
	// Functions
	/* Constructor with maximum information available.
	 */
	protected OMSslDeviceInfo ( String sLogicalName, String sProxyLogicalName, String sPhysicalAddress, String sPhysicalName, boolean bAutomaticInfo, OMStreamCallback oInputCallBack, OMOpenCloseCallback oUnusualCallBack, OMOpenCloseCallback oErrorCallBack, OMOpenCloseCallback oCriticalCallBack, String sThreadName, Object oContextArgument, int iInputByteOrder, long lHeartBeatSeconds, String sThreadGroup, OMNEVerse oVerse, int iMaxApplicationReadSize, int iMaxApplicationWriteSize, String sCertFile, String sKeyFile, String sAuthFile ) throws OMException
		{
		super ( sLogicalName, sProxyLogicalName, sPhysicalAddress, sPhysicalName, bAutomaticInfo, oInputCallBack, oUnusualCallBack, oErrorCallBack, oCriticalCallBack, sThreadName, oContextArgument, iInputByteOrder, lHeartBeatSeconds, sThreadGroup, oVerse, iMaxApplicationReadSize, iMaxApplicationWriteSize );
		// The setters accept null; a null path fails later, when OMSslClientStream rejects it with
		// error 11.
		OMsetCertFile(sCertFile);
		OMsetKeyFile(sKeyFile);
		OMsetAuthFile(sAuthFile);
		}  // protected OMSslDeviceInfo ( ... )
		
	public void OMsetCertFile ( String sFile )
		{
		PRO_sCertFile = sFile;
		}  // public void OMsetCertFile ( String sFile )
		
	public String OMgetCertFile ( )
		{
		return ( PRO_sCertFile );
		}  // public String OMgetCertFile ( )
		
	public void OMsetKeyFile ( String sFile )
		{
		PRO_sKeyFile = sFile;
		}  // public void OMsetKeyFile ( String sFile )
		
	public String OMgetKeyFile ( )
		{
		return ( PRO_sKeyFile );
		}  // public String OMgetKeyFile ( )
		
	public void OMsetAuthFile ( String sFile )
		{
		PRO_sAuthFile = sFile;
		}  // public void OMsetAuthFile ( String sFile )
		
	public String OMgetAuthFile ( )
		{
		return ( PRO_sAuthFile );
		}
		
	}  // public class OMSslDeviceInfo
