package com.cyvitia.omne.om;

/**
 * Repository of constants used internally in the OM Java package.
 * <br><br>
 * @see    OMMessage
 * @see    OMPrimal
 * @see    OMStream
 * @see    OMFileStream
 * @see    OMConnector
 * @see    OMLogger
 */
public class OMTags
{
	public static final int INPUT_TAG    = 1;    // stream "tag" values
	public static final int OUTPUT_TAG   = 2;
	public static final int IN_OUT_TAG   = 3;
	public static final int DO_NOT_COPY  = 5;    // various locations

	public static final int AUTHENTICATE              = 6;   // various locations
	public static final int AUTHENTICATE_BY_NAME      = 7;   // external codes
	public static final int AUTHENTICATE_BY_NAME_OR_ADDR = 8; // external codes
	public static final int DO_NOT_AUTHENTICATE       = 9;  // evrn code
	
	public static final int BLOCKING         = 10;  // OMConnector creation
	public static final int NON_BLOCKING     = 11;  // OMConnector creation

	public static final int LOG_FILE_TYPE    = 12;  // used for selection in constructor
	public static final int LOG_NET_TYPE     = 13;  // used for selection in constructor
	public static final int RAW_TYPE         = 14;  // internal TIB 
	public static final int OMNM_TYPE        = 15;
	public static final int ENCODED_TYPE     = 16;
									//format setting for OMFileStream
	public static final int OS_PROTOCOL         = 17;
	public static final int HTTP_TNL_PROTOCOL   = 18;  // HTTP tunneling (SSL)
	
	public static final int LOCK_WAIT_TIME   = 30000; // in msecs, 30sec
	public static final int DEFAULT_BUFFER_SIZE  = 8192;

	/**
	 * Marker value for a deleted field.
	 */
	public static final int OMNM_DELETED_FIELD = 0xFFFF;

	/**
	 * When doing printStackTrace, for the Line nos. this can be passed as argument 
	 */
	public static final int PRINT_RADIX = 0x06;
	
	/*
	 * The Defaults
	 */
	public static final int    DEFAULT_CONNECT_CYCLES = 0x03;
	public static final double DEFAULT_CYCLE_DELAY    = 1.0;
	public static final double DEFAULT_READ_TIMEOUT   = 4.0;

	/*
	 * The Default Priority Values
	 */
	public static final int  REAPER_PRIORITY     = 0x0A;
	public static final int  CONNECTOR_PRIORITY  = 0x0A;
	public static final int  CALLOUT_PRIORITY    = 0x0A;
	public static final int  ADMIN_PRIORITY 	 = 0x09;
	public static final int  SERVER_PRIORITY     = 0x08;
	public static final int  DEFAULT_PRIORITY    = 0x07;

	
	public static final byte AUTH_REQUEST[]   = { 0x52,      /* 'R' */
	                                              0x55};     /* 'U' */

	public static final byte AUTH_REPLY_YES[] = { 0x49,      /* 'I' */
												  0x4D};     /* 'M' */

	public static final byte AUTH_REPLY_NO[]  = { 0x4E,      /* 'N' */
												  0x4F};     /* 'O' */
	// NM Attributes
	public static final String PACKAGE_PREFIX = "com.cyvitia.omne";

	// Login Form Defaults
	public static final String DEFAULT_LANGUAGE = "english";
	public static final String NO_LANGUAGE		= "no_known_language";

	/* OM Types stringified */
	public static final String NO_KNOWN_OBJECT		= "no_known_object";
	public static final String LOG_FILE_TYPE_STRING = "log_file";
	public static final String LOG_NET_TYPE_STRING	= "log_net";
	public static final String TIMER_STRING			= "timer";
	public static final String QUEUE_STRING			= "queue";
	public static final String EXT_STRING			= "external";

	/* DfxAPI types */
	public static final String CONNECTOR_STRING           = "connector";
	public static final String BROADCAST_CONNECTOR_STRING = "broadcast_connector";
	public static final String IO_STRING                  = "io";
	public static final String CLIENT_STRING              = "client";
	public static final String SERVER_STRING              = "server";
	public static final String INPUT_FILE_STRING          = "input_file";
	public static final String OUTPUT_FILE_STRING         = "output_file";
	public static final String BROADCAST_CLIENT_STRING    = "broadcast_client";
	public static final String BROADCAST_SERVER_STRING    = "broadcast_server";
	public static final String BROADCAST_OUTPUT_FILE_STRING  = "broadcast_output_file";

	/* Environment variable strings */
	public static final String LIC_SRVR_ADDR					= "MML_LIC_SRVR_ADDR";
	public static final String DMN_SRVR_ADDR					= "MML_DMN_SRVR_ADDR";
	public static final String LOC_BROK_ADDR					= "MML_LOC_BROK_ADDR";
	public static final String LOGGER_ADDR						= "MML_LOGGER_ADDR";		 
	public static final String DOMAIN_NAME						= "MML_DOMAIN_NAME";
	public static final String UNIQUE_NAME						= "MML_UNIQUE_NAME";
	public static final String LOG_TYPE							= "MML_LOG_TYPE";
	public static final String LOG_FILE							= "MML_LOG_FILE";	
	public static final String LOG_FILE_DIR						= "MML_LOG_FILE_DIR";	
	public static final String CNNCT_CYCLES						= "MML_LIC_CONNECT_CYCLES";
	public static final String CYCLE_DELAY						= "MML_LIC_CYCLE_DELAY";
	public static final String READ_TIMEOUT						= "MML_LIC_READ_TIMEOUT";
	public static final String INPUT_BUFFER_SIZE				= "MML_INIT_INBUF_SIZE";
	public static final String OUTPUT_BUFFER_SIZE				= "MML_INIT_OUTBUF_SIZE";
	public static final String REP_PROXY_ADDR					= "MML_REP_PROXY_ADDR";

	/* OmneMesh attributes */
	public static final String VERSION_NUMBER            = "15.0.0.0";
	public static final String DEFAULT_PROC_NAME         = "OmneVerse15.0.0.0_Proc";
	public static final String DEFAULT_USER_NAME         = "OmneVerse15.0.0.0_User";
	public static final String DEFAULT_PROC_ID           = "-1";
	public static final String DEFAULT_PROCESS_CATEGORY  = "OmneVerse";
	public static final String DEF_PAGES_ENC			 = "pages_encyclopaedia";

//  MSECS since Beginning of epoch, for OMTimer.OMsetFirstTime(int tType, String cDate)
	public static final int FMT_TIME_CCYYMMDD_DISPLAY       = 0x01; // MM/DD/CCYY
	public static final int FMT_TIME_CCYYMMDD               = 0x02; // MMDDCCYY
	public static final int FMT_TIME_HHMMSS_DISPLAY         = 0x03; // HH:MM:SS
	public static final int FMT_TIME_HHMMSS                 = 0x04; // HHMMSS
	public static final int FMT_TIME_CCYYMMDD_GMT           = 0x05; // MMDDCCYY_GMT
	public static final int FMT_TIME_HHMMSS_GMT             = 0x06; // HHMMSS_GMT
	
	public static final int FMT_TIME_SECONDS_SINCE_BOE      = 0x07; // Seconds Since BOE
	public static final int FMT_TIME_FULL_DATE              = 0x08; // Gregorian Date
	public static final int FMT_TIME_FULL_DATE_GMT          = 0x09; // Gregorian Date GMT
}
