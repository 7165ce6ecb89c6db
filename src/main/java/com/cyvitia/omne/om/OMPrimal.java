package com.cyvitia.omne.om;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Generic OmneVerse object.
 * <p>
 * All top-level OmneVerse classes inherit from <code>OMPrimal</code>.
 *
 */
public class OMPrimal {

    /**
     * Expiration Year.
     *
     * @see OMPrimal OMPrimal
     */
     static int PRO_iExpYear = 2001;

    /**
     * Expiration Month.
     *
     * @see OMPrimal OMPrimal
     */
     static int PRO_iExpMonth = 11;

    /**
     * Expiration Date.
     *
     * @see OMPrimal OMPrimal
     */
     static int PRO_iExpDate = 31;


    /**
     * Lock object for stat updates.
     * 
     * @see OMPrimal OMPrimal
     */
     static Object PRO_oStatsLock = new Object();

    /**
     * Current date and license expiration date.
     *
     * @see OMPrimal OMPrimal
     */
     static GregorianCalendar PRO_oCurDate   = new GregorianCalendar();
     /**
      * This stays null unless the license server answers "yes", so OMgetExpDate returns null until
      * then.
      */
     static GregorianCalendar PRO_oExpDate   = null;

    /**
     * String delimiter allowed between addresses in the "MML_LIC_SRVR_ADDR"
     * property.
     *
     * @see OMPrimal OMPrimal
     */
     static String PRO_oLicSeparator = "~";

    /**
     * Used to determine if code has been licensed (state of license).
     *
     * @see OMPrimal OMPrimal
     */
     static boolean PRO_bLicensed = true;

    /**
     * Used to store license request and response (state of license).
     *
     * @see OMPrimal OMPrimal
     */
     static License PRO_oLicense = new License();

    /**
     * Static initializer: attempts to contact a license server and obtain
     * an expiration time for this software.  The servers are listed in the
     * "MML_LIC_SRVR_ADDR" environment property, separated by
     * <code>PRO_oLicSeparator</code>.  If no server can be contacted or
     * permission is denied, constructing any <code>OMPrimal</code> fails.
     *
     * @see OMPrimal OMPrimal
     */
    static {	

	// if we contact the server and obtain an expiration date, check
	// how close the expiration date is
	if ( contactLicSrvr() ) {

	    // checkIfExpired reads PRO_oExpDate, which contactLicSrvr sets only on the path that
	    // returns true.
	    checkIfExpired();

	}  // end if

	// no permission at this time
	else {

	    // Once this is false, every OMPrimal constructor, and so every subclass constructor,
	    // throws.
	    PRO_bLicensed = false;

	} // end else

    } // end static initializer


    /**
     * Tests if a license has expired then places a warning on the console.
     * It is called by the static initializer once the license server has
     * granted permission.
     *
     * @see OMPrimal OMPrimal
     */
     protected static void checkIfExpired() {

	// days from now until expiration (leap years are not considered)
	int iTimeToExpire = 365 * ( PRO_iExpYear -
		    PRO_oCurDate.get( Calendar.YEAR ) ) +
		( PRO_oExpDate.get( Calendar.DAY_OF_YEAR ) -
		    PRO_oCurDate.get( Calendar.DAY_OF_YEAR ) );

	// Years count as 365 days, and PRO_oCurDate is the time of class loading. Expiry on day 10 of
	// next year, seen on day 360, gives 365 * 1 + (10 - 360) = 15 and prints the 15-day warning.
	// Thirty days or more prints nothing.
	if ( iTimeToExpire > 0 && iTimeToExpire < 30 ) {

	    System.err.println( "Your license to use OmneVerse will expire in " +
		iTimeToExpire + " days." );

	} // end if

	else if ( iTimeToExpire == 0 ) {

	    System.err.println(	
		"Your license to use OmneVerse expired today.\n" +
		"Please contact appropriate personnel to renew your license or\n" +
		"contact Acme Licensing Ltd, at www.vendor.example." );

	} // end else if

	else if ( iTimeToExpire < 0 && iTimeToExpire >= -30 ) {

	    System.err.println( 
		"Your license to use OmneVerse expired " + -iTimeToExpire + " days ago.\n" +
		"Please contact appropriate personnel" +
		" to renew your license or\n" +
		"contact Acme Licensing Ltd," +
		" at www.vendor.example." );

	} // end else if

	else if ( iTimeToExpire < -30 ) {

	    System.err.println(
		"Your license to use OmneVerse has expired.\n" +
		"Please contact appropriate personnel to renew your license or\n" +
		"contact Acme Licensing Ltd, at www.vendor.example." );

	    return;

	} // end if

	// resetting global var, because contact was successful
	PRO_bLicensed = true;

    } // end checkIfExpired()

    /**
     * Service routine for the above static initializer.  This is
     * called to contact a license server and obtain an expiration time for
     * this software, using the servers specified as an environment variable.
     *
     * @return   true if the license server granted permission, else false
     *
     * @see OMPrimal OMPrimal
     */
     private static boolean contactLicSrvr() {

	// instantiate some local NM-variables
	OMNM oNM = null;
	String sLicSrvr = null;
	String sExpiryYear = null;
	String sExpiryMonth = null;
	String sExpiryDate = null;
	String sPermission = null;
	String sHostName = null;
	String sSrvrHost = null;
	String sSrvrAddr = null;
	String sHostAddr = null;
	String sUserName = null;
	String sUnixTime = null;
	String sProcName = null;
	String sOMVersion = "15.0.0.0";
	String sLicSrvrAddr;
	OMAddress oAddress = null;
	StringTokenizer oAddrToker = null;
	String sProxyAddr = null;
	String sConnectCycles = null;
	int iConnectCycles = 0;
	String sCycleDelay = null;
	long lCycleDelay = 0;
	String sReadTimeout = null;
	long lReadTimeout = 0;
	OMMessage oMessage = null;
	List<LicInfo> oSrvrInfoList = new ArrayList<>();

	// instantiate some local ints
	int iDefConnectCycles = 3;
	// These defaults are in seconds and are converted to milliseconds below: a 1 s delay becomes
	// 1000 and a 4 s read timeout becomes 4000.
	float fDefCycleDelay = 1;
	float fDefReadTimeout = 4;
	int iProxyPort = 0;
	long lTime = 0;

	// attempt to grab system properties for following parameters
	try {

	    // Any failure to read a variable makes this method return false, which leaves the class
	    // unlicensed.
	    sLicSrvrAddr = OMMisc.OMgetEnv( "MML_LIC_SRVR_ADDR" );

	} // end try

	// can't obtain a license manager for some reason
	catch ( OMException oException ) {

	    // print out some message to std err
	    System.err.println( 
		"An exception occured while obtaining the MML_LIC_SRVR_ADDR " +
		"property.\nPlease contact appropriate personnel or contact " +
		"Acme Licensing Ltd, at www.vendor.example." );

            return( false );

	} // end catch
            
	// no license server configured
	if ( sLicSrvrAddr == null ) {

	    System.err.println( 
		"The MML_LIC_SRVR_ADDR property was not set in the environment." +
		"\nPlease contact appropriate personnel or contact " +
		"Acme Licensing Ltd, at www.vendor.example." );

	    return( false );

	} // end if

	// attempt to grab system properties for following parameters
	try {

	    // The proxy variable is optional. When it is null, sSrvrHost stays null and the proxy port
	    // stays 0 for every server entry.
	    sProxyAddr = OMMisc.OMgetEnv( "MML_REP_PROXY_ADDR" );

	} // end try

	// can't obtain a license manager for some reason
	catch ( OMException oException ) {

	    // print out some message to std err
	    System.err.println( 
		"An exception occured while obtaining the MML_REP_PROXY_ADDR " +
		"property.\nPlease contact appropriate personnel or contact " +
		"Acme Licensing Ltd, at www.vendor.example." );

            return( false );

	} // end catch
            
	try {

	    sConnectCycles = OMMisc.OMgetEnv( "MML_LIC_CONNECT_CYCLES" );

	} // end try

	// can't obtain a license manager for some reason
	catch ( OMException oException ) {

	    // print out some message to std err
	    System.err.println( 
		"An exception occured while obtaining the " +
		"MML_LIC_CONNECT_CYCLES property.\nPlease contact " +
		"appropriate personnel or contact Acme Licensing Ltd, " +
		"at www.vendor.example." );

            return( false );

	} // end catch

	// setting default value if not specified in env
	if ( sConnectCycles == null ) {

	    sConnectCycles = Integer.toString( iDefConnectCycles );

	} // end if

	// Zero passes the check below; only negative counts are rejected.
	iConnectCycles = Integer.parseInt( sConnectCycles );

	// if set to other than a +ve
	if ( iConnectCycles < 0 ) {

	    // print out some message to std err
	    System.err.println( 
		"The MML_LIC_CONNECT_CYCLES property was set to the " +
		"invalid value " + sConnectCycles + ".\n" +
		"Please contact appropriate personnel " +
		"or contact " +
		"Acme Licensing Ltd, " +
		"at www.vendor.example." );

            return( false );

	} // end if

	try {

	    sCycleDelay = OMMisc.OMgetEnv( "MML_LIC_CYCLE_DELAY" );

	} // end try

	// can't obtain a license manager for some reason
	catch ( OMException oException ) {

	    // print out some message to std err
	    System.err.println( 
		"An exception occured while obtaining the " +
		"MML_LIC_CYCLE_DELAY property.\nPlease contact " +
		"appropriate personnel or contact Acme Licensing " +
		"Ltd, at www.vendor.example." );

            return( false );

	} // end catch
            
	// setting default value if not specified in env
	if ( sCycleDelay == null ) {

	    lCycleDelay = (long) ( fDefCycleDelay * 1000.0 );

	} // end if

	else {

	    // The value is read as seconds and may be fractional, so "0.5" gives 500 ms. A value under
	    // 1 ms, such as "0.0004", truncates to 0 and is rejected.
	    lCycleDelay = (long) ( Float.parseFloat( sCycleDelay ) * 1000.0 );

	} // end else

	if ( lCycleDelay <= 0 ) {

	    // print out some message to std err
	    System.err.println( 
		"The MML_LIC_CYCLE_DELAY property was set to the " +
		"invalid value " + sCycleDelay + ".\n" +
		"Please contact appropriate personnel " +
		"or contact " +
		"Acme Licensing Ltd, " +
		"at www.vendor.example." );

            return( false );

	} // end if

	try {

	    sReadTimeout = OMMisc.OMgetEnv( "MML_LIC_READ_TIMEOUT" );

	} // end try

	// can't obtain a license manager for some reason
	catch ( OMException oException ) {

	    // print out some message to std err
	    System.err.println( 
		"An exception occured while obtaining the " +
		"MML_LIC_READ_TIMEOUT property.\nPlease contact " +
		"appropriate personnel or contact Acme Licensing " +
		"Ltd, at www.vendor.example." );

            return( false );

	} // end catch
            
	// setting default value if not specified in env
	if ( sReadTimeout == null ) {

	    lReadTimeout = (long) ( fDefReadTimeout * 1000.0 );

	} // end if

	else {

	    // This uses the same seconds-to-milliseconds rule as the cycle delay, and a result of 0 or
	    // less is rejected.
	    lReadTimeout = (long) ( Float.parseFloat( sReadTimeout ) * 1000.0 );

	} // end else

	if ( lReadTimeout <= 0 ) {

	    // print out some message to std err
	    System.err.println( 
		"The MML_LIC_READ_TIMEOUT property was set to the " +
		"invalid value " + sReadTimeout + ".\n" +
		"Please contact appropriate personnel " +
		"or contact " +
		"Acme Licensing Ltd, " +
		"at www.vendor.example." );

            return( false );

	} // end if

	// resolving proxy address to pass to server
	try {

	    // first set the proxy info
	    if ( sProxyAddr != null ) {

		// extract address from string in the environment
		oAddress = OMResolver.OMresolveAddrType( sProxyAddr );

                // A resolved numeric address is preferred over the host name. The proxy's address
                // or host is carried into every server entry through sSrvrHost.
                if ( oAddress.OMgetAddress() == null )
                {

                    sSrvrHost = oAddress.OMgetHost();
                    iProxyPort = oAddress.OMgetPort();
                }
                else
                {

		   sSrvrHost = oAddress.OMgetAddress();
		   iProxyPort = oAddress.OMgetPort();

                }

	    } // end if

	} // end try

	catch( Throwable oException ) {

	    // log the error to stderr
	    System.err.println( 
		"An error occured while contacting the license server.\n" +
		oException + "\n" +
		"Please contact Acme Licensing" +
		" Ltd, at www.vendor.example." );

	    return( false );

	} // end catch

	// server addresses are separated by PRO_oLicSeparator
	oAddrToker = new StringTokenizer( sLicSrvrAddr, PRO_oLicSeparator ); 

	try {
	    // resolve addresses of license servers
	    while( oAddrToker.hasMoreTokens() ) {

		// StringTokenizer skips empty tokens, so "a~~b" yields two servers. The list keeps the
		// order in which the servers are given.
		sLicSrvr = oAddrToker.nextToken();

		// resolve server name/port
		oAddress = OMResolver.OMresolveAddrType( sLicSrvr );

                if ( oAddress.OMgetAddress() == null ) {

		   sSrvrAddr = oAddress.OMgetHost();

                } // end if

                else {

		   sSrvrAddr = oAddress.OMgetAddress();

                } // end else

		oSrvrInfoList.add(
		    new LicInfo( sLicSrvr, sSrvrAddr, sSrvrHost,
				oAddress.OMgetPort(), iProxyPort ) );

	    } // end while

	    // constructing params to send out to server	
	    try { 

		InetAddress oInetAddress = InetAddress.getLocalHost();

		sHostName = oInetAddress.getHostName();
		sHostAddr = oInetAddress.getHostAddress();

	    } // end try

	    catch( UnknownHostException oException ) {

		// A failed local lookup does not stop the check; these fixed strings are sent instead.
		sHostName = "unknown host";
		sHostAddr = "unknown addr";

	    } // end catch( UnknownHostException )

	    // get unix time 
	    lTime = System.currentTimeMillis();
	    // The time is sent as whole seconds since the epoch, as a decimal string.
	    lTime /= 1000;
	    sUnixTime =  (new Long(lTime)) .toString() ;

	    // try to get user name
	    try {

		// Only an exception from getProperty triggers the fallback. A null or empty name is simply
		// left out of the request below.
		sUserName = System.getProperty( "user.name" );

	    } // end try

	    catch( Exception oException ) {

		// try using OMMisc method
		sUserName = OMMisc.OMgetUserName();

	    } // end catch( Exception )

	    sProcName = OMMisc.OMgetProcName();

	    // A process name is required; without one, no server is contacted.
	    if ( sProcName == null ||
		 sProcName.length() == 0 ) {

		System.err.println( 
		    "The MML_APPLICATION_NAME property was not set in System.\n" +
		    "Please contact appropriate personnel or contact" +
		    " Acme Licensing Ltd, at www.vendor.example." );

		return( false );

	    } // end if

	    oNM = new OMNM();

	    // create a license request message
	    oNM.OMaddData( 31004, sHostName );
	    oNM.OMaddData( 20014, sHostAddr );
	    oNM.OMaddData( 50100, sUnixTime );
	    // Tag 30002 is added twice, so the request carries both strings as successive occurrences,
	    // the fixed string first and then the process name.
	    oNM.OMaddData( 30002, "OmneVerse" );
	    oNM.OMaddData( 30002, sProcName );
	    oNM.OMaddData( 31802, sOMVersion );
	    if ( sUserName != null &&
		 sUserName.length() != 0 ) {     		
		    oNM.OMaddData( 31003, sUserName );
	    } // end if
	    oMessage = oNM.OMwriteMsg();

	    byte[] oBytes = oMessage.OMgetData();
	    // Exactly OMgetMsgLen bytes are copied, so the request holds the message and nothing past
	    // it.
	    byte[] pMyBuff = new byte[oMessage.OMgetMsgLen()];

	    for(int i=0; i< oMessage.OMgetMsgLen(); i++) 
		pMyBuff[i] = (byte)oBytes[i] ;

	    // The request is in place before engageTimer starts the thread that is given PRO_oLicense.
	    PRO_oLicense.ayRq = pMyBuff;

	} // end try

	catch( Throwable oException ) {

	    // log the error to stderr
	    System.err.println( 
		"An error occured while contacting the license server.\n" +
		oException + "\n" +
		"Please contact Acme Licensing" +
		" Ltd, at www.vendor.example." );

	    return( false );

	} // end catch

	// start the thread that contacts the license servers
	engageTimer( oSrvrInfoList, iConnectCycles, lReadTimeout, lCycleDelay );

	// bDone is tested under the lock before waiting, so a result posted before this point is not
	// missed. Only one wait is made: if bDone is still false after waking, the check fails.
	synchronized( PRO_oLicense ) {

	    // if license server cannot be contacted
	    if ( !PRO_oLicense.bDone ) {

		try {

		    // wait for timer thread to announce success or failure
		    PRO_oLicense.wait();

		} // end try

		catch( Throwable oException ) {

                    // An interrupt while waiting also makes the check fail.
                    return( false );

		} // end catch

	    } // end if

	    // if timer thread could not contact server
	    if ( !PRO_oLicense.bDone ) {

                return( false );

	    } // end if

	    // timer thread was able to contact someone
	    else {

		// if it was not the first in the list
		if ( PRO_oLicense.iPass > 0 ) {

		    // inform user of the backup host
		    System.err.println( "Contacted license server " +
			PRO_oLicense.sSrvr + "." );

		} // end if

	    } // end else

	} // end synchronized

	// A reply missing any of the four tags throws here, which makes the check fail.
	try {

	    // create NM from the byte array
	    oNM = new OMNM( new OMMessage( PRO_oLicense.ayRp ) );

	    // get the license date & permission
	    sExpiryYear = oNM.OMgetDataString(
				46000, 0 );

	    sExpiryMonth = oNM.OMgetDataString(
				46001, 0 );

	    sExpiryDate = oNM.OMgetDataString(
				46002, 0 );

	    sPermission = oNM.OMgetDataString(
				46003, 0 );

	} // end try

	catch( Throwable oException ) {

	    // log the error to stderr
	    System.err.println( 
		"An error occured while contacting the license server.\n" +
		oException + "\n" +
		"Please contact Acme Licensing" +
		" Ltd, at www.vendor.example." );

	    return( false );

	} // end catch
   
	// The permission must match "yes" or "no" exactly, including case; anything else is treated as
	// an unknown reply.
	if ( sPermission.compareTo( "yes" ) == 0 ) {
	
		PRO_iExpYear = Integer.parseInt( sExpiryYear );
		PRO_iExpMonth = Integer.parseInt( sExpiryMonth );
		PRO_iExpDate = Integer.parseInt( sExpiryDate );
		PRO_oExpDate = new GregorianCalendar(PRO_iExpYear,PRO_iExpMonth , PRO_iExpDate);
	    return( true );

	} // end if

	else if ( sPermission.compareTo( "no" ) == 0 ) {

	    System.err.println(
		"Permission to proceed was denied by the license server.\n" +
		"Please contact appropriate personnel to renew your\n" +
		"license or contact Acme Licensing Ltd, at www.vendor.example." );

	    return( false );

	} // end else if

	else {

	    System.err.println(
		"An unknown message was received from the license server.\n" +
		"Please contact Acme Licensing Ltd, at" +
		"www.vendor.example." );

	    return( false );

	} // end else

    } // end contactLicSrvr()

    /**
     * Service routine for the above private method.  Starts a daemon thread
     * that contacts the license servers.
     *
     * @see OMPrimal OMPrimal
     */
     protected static void engageTimer( List<LicInfo> oSrvrList,
    int iConnectCycles, long lReadTimeout, long lCycleDelay ) {

	LicTimer oLicTimer = new LicTimer( oSrvrList, PRO_oLicense,
	    iConnectCycles, lReadTimeout, lCycleDelay );

	Thread oLicMonitor = new Thread( oLicTimer, "license_monitor" );
	// This is a daemon thread, so it cannot keep the JVM alive after the application ends.
	oLicMonitor.setDaemon( true );
	oLicMonitor.start();

    } // end engageTimer()

    /**
     * Gets expiry date.
     * 
     * @see OMPrimal OMPrimal
     */
    public static Calendar OMgetExpDate()
    {
	return PRO_oExpDate;
    }


    static final int STATE_INIT		= 1;
    static final int STATE_IN_PROGRESS	= 2;
    static final int STATE_DONE		= 3;

        /**
	 * Class constructor.
	 * <p>
	 * Throws <code>OMException</code> if the license check done in the
	 * static initializer failed.
	 *
	 */
	public OMPrimal()
	    throws OMException {

	    // PRO_bLicensed is set only during class initialization. After a failed check, every
	    // construction of this class or a subclass fails for the rest of the run.
	    if ( !PRO_bLicensed ) {
	
		throw OMErrors.OMcreate( 13, 
		    this, "OMPrimal" );

	    } // end if

	} // end OMPrimal()

} // end OMPrimal()
