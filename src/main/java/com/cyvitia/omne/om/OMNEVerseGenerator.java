package com.cyvitia.omne.om;

/** NEVerse generator methods.
 * The env variable names below are read for the corresponding configuration values
 * <table border="1">
 *    <tr>
 *       <th> name                 </th>
 *       <th> description          </th>
 *    </tr>
 *    <tr>
 *       <td> MML_DMN_SRVR_ADDR   </td>
 *       <td> domain server address</td>
 *    </tr>
 *    <tr>
 *       <td> MML_LOC_BROK_ADDR   </td>
 *       <td> local broker address</td>
 *    </tr>
 *    <tr>
 *       <td> MML_LOGGER_ADDR     </td>
 *       <td> logger address      </td>
 *    </tr>
 *    <tr>
 *       <td> MML_DOMAIN_NAME     </td>
 *       <td> domain name         </td>
 *    </tr>
 *    <tr>
 *       <td> MML_LOG_TYPE        </td>
 *       <td> logging type        </td>
 *    </tr>
 *    <tr>
 *       <td> MML_LOG_FILE        </td>
 *       <td> logfile name        </td>
 *    </tr>
 *    <tr>
 *       <td> MML_LOG_FILE_DIR    </td>
 *       <td> logfile directory   </td>
 *    </tr>
 * </table>
 */
public class OMNEVerseGenerator
{
//------------------------------ PRIVATE/PROTECTED VARIABLES ------------------------------
static String       PRI_sDmnSrvrAddr    = null;
static String       PRI_sLocBrokAddr    = null;
static String       PRI_sLoggerAddr     = null;
static String       PRI_sDomainName     = null;
static String       PRI_sLogType        = null;
static String       PRI_sLogFile        = null;
static String       PRI_sLogDir         = null;
static Object       PRI_oCaller         = null;
/**
 * Defaults: the reaper and connectors are on, while lexed encoding and device logging are off.
 */
static boolean      PRI_bStartReaper    = true;
static boolean      PRI_bOpenCnnctrs    = true;
static boolean      PRI_bUseLexedEnc    = false;
static boolean      PRI_bDeviceLogging  = false;
static boolean      PRI_bUseLocalEnv    = false;
static java.util.Map    PRI_oLocalEnv       = null;

//------------------------------ STATIC INITIALIZATION ------------------------------
static
   {
   // The environment is read only once, when the class loads. If one read throws, the later reads
   // are skipped and those settings stay null.
   try
      {
      PRI_sDmnSrvrAddr = OMMisc.OMgetEnv ("MML_DMN_SRVR_ADDR");
      PRI_sLocBrokAddr = OMMisc.OMgetEnv ("MML_LOC_BROK_ADDR");
      PRI_sLoggerAddr  = OMMisc.OMgetEnv ("MML_LOGGER_ADDR");
      PRI_sDomainName  = OMMisc.OMgetEnv ("MML_DOMAIN_NAME");
      PRI_sLogType     = OMMisc.OMgetEnv ("MML_LOG_TYPE");
      PRI_sLogFile     = OMMisc.OMgetEnv ("MML_LOG_FILE");
      PRI_sLogDir      = OMMisc.OMgetEnv ("MML_LOG_FILE_DIR");
      }
   catch (OMException e){};
   }

//------------------------------ STATIC CREATE ------------------------------
/** Create an NEVerse from the settings
 *
 * @param sAdminName   the process secondary (admin) name of the desired NEVerse
 **/
public static OMNEVerse create (final String sAdminName) throws OMException
   {
   // Uses the static settings as they stand at each call. A setter called after class load
   // replaces the environment value for every later create in the process.
   return (new OMNEVerse (sAdminName, PRI_sDmnSrvrAddr, PRI_sLocBrokAddr, PRI_sLoggerAddr, PRI_sDomainName,
      PRI_sLogType, PRI_sLogFile, PRI_sLogDir, PRI_oCaller, PRI_bStartReaper, PRI_bOpenCnnctrs, PRI_bUseLexedEnc,PRI_bDeviceLogging));
   }

//------------------------------ CONFIG ------------------------------
/** SET the domain server address
 *
 * @param sDmnSrvrAddr  the domain server address
 *
 */
public static void setDmnSrvrAddr (final String sDmnSrvrAddr)
   {
   PRI_sDmnSrvrAddr = sDmnSrvrAddr;
   }

/** GET the domain server address
 *
 */
public static String getDmnSrvrAddr ()
   {
   return (PRI_sDmnSrvrAddr);
   }

//------------------------------ CONFIG ------------------------------
/** SET the local broker address
 *
 * @param sLocBrokAddr  the local broker address
 *
 */
public static void setLocBrokAddr (final String sLocBrokAddr)
   {
   PRI_sLocBrokAddr = sLocBrokAddr;
   }

/** GET the local broker address
 *
 */
public static String getLocBrokAddr ()
   {
   return (PRI_sLocBrokAddr);
   }

//------------------------------ CONFIG ------------------------------
/** SET the logger address
 *
 * @param sLoggerAddr  the logger address
 *
 */
public static void setLoggerAddr (final String sLoggerAddr)
   {
   PRI_sLoggerAddr = sLoggerAddr;
   }

/** GET the logger address
 *
 */
public static String getLoggerAddr ()
   {
   return (PRI_sLoggerAddr);
   }

//------------------------------ CONFIG ------------------------------
/** SET the logging type
 *
 * @param sLogType  the logging type
 *
 */
public static void setLogType (final String sLogType)
   {
   PRI_sLogType = sLogType;
   }

/** GET the logging type
 *
 */
public static String getLogType ()
   {
   return (PRI_sLogType);
   }

//------------------------------ CONFIG ------------------------------
/** SET the logfile name
 *
 * @param sLogFile  the logfile name
 *
 */
public static void setLogFile (final String sLogFile)
   {
   PRI_sLogFile = sLogFile;
   }

/** GET the logfile name
 *
 */
public static String getLogFile ()
   {
   return (PRI_sLogFile);
   }

//------------------------------ CONFIG ------------------------------
/** SET the logfile directory
 *
 * @param sLogDir  the logfile directory
 *
 */
public static void setLogDir (final String sLogDir)
   {
   PRI_sLogDir = sLogDir;
   }

/** GET the logfile directory
 *
 */
public static String getLogDir ()
   {
   return (PRI_sLogDir);
   }

//------------------------------ CONFIG ------------------------------
/** Provide an 'caller' if you have one
 *
 * @param oCaller ptr to caller
 *
 */
public static void setCaller (final Object oCaller)
   {
   // The caller is stored as given and passed to every NEVerse created afterwards.
   PRI_oCaller = oCaller;
   }

/** GET the caller
 *
 */
public static Object getCaller ()
   {
   return (PRI_oCaller);
   }

//------------------------------ CONFIG ------------------------------
/** SET whether or not to start the reaper
 *
 */
public static void startReaper (final boolean value)
   {
   // Affects only NEVerse objects created after this call.
   PRI_bStartReaper = value;
   }

/** GET flag value. 
 *
 */
public static boolean getReaperFlag ()
   {
   return (PRI_bStartReaper);
   }

//------------------------------ CONFIG ------------------------------
/** SET whether or not to open up the connectors
 *
 */
public static void openConnectors (final boolean value)
   {
   PRI_bOpenCnnctrs = value;
   }

/** GET flag value. 
 *
 */
public static boolean getOpenConnectorsFlag ()
   {
   return (PRI_bOpenCnnctrs);
   }

//------------------------------ CONFIG ------------------------------
/**  Set to use lexed encoding
 *
 */
public static void useLexedEnc (final boolean value)
   {
   PRI_bUseLexedEnc = value;
   }

/** GET flag value. 
 *
 */
public static boolean getUseLexedEncFlag ()
   {
   return (PRI_bUseLexedEnc);
   }

//------------------------------ CONFIG ------------------------------
/** Enable device logging
 *
 */
public static void enableDeviceLogging (final boolean value)
   {
   PRI_bDeviceLogging = value;
   }
public static boolean getDeviceLogging(){
	return PRI_bDeviceLogging;
}

/** Enable or disable the local environment
 *
 * @param bTurnOn false to disable local env, true to turn it on
 */
public static void useLocalEnv (final boolean bTurnOn)
   {
   // Only switches the local environment in OMMisc. The settings already cached at class load are
   // not re-read, so call the setters to change them.
   OMMisc.OMsetLocalEnv (bTurnOn);
   }

/** GET whether or not using local env
 *
 */
public static boolean usingLocalEnv ()
   {
   return (OMMisc.OMusingLocalEnv ());
   }
//------------------------------------------------------------

/** SET your own environment map
* @param oLocalEnv map of key/value pairs to initialize the local environment to
*/
public static void setEnvMap (final java.util.Map oLocalEnv)
   {
   // Does not update the cached addresses or log settings. They keep the values read when the
   // class loaded.
   OMMisc.OMinitLocalEnv (oLocalEnv);
   }

//------------------------------------------------------------
/** GET the environment map */
public static java.util.Map getEnvMap ()
   {
   return (OMMisc.OMgetEnvSet ());
   }
 }
