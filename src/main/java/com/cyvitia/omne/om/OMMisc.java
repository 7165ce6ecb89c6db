package com.cyvitia.omne.om;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.SimpleTimeZone;

/**
 * This class contains various methods and attributes that are used commonly in the OmneVerse application.
 */


public class OMMisc {
    static ServerSocket       PRI_oConnector  = null;         /* Server socket opened at startup */
    static String             PRI_sProcName   = null;         /*Holds process name*/
    /**
     * Stays "-1" until OMsetProcId is called.
     */
    static String             PRI_sProcId     = "-1";         /*Holds process id*/
    static String             PRI_sCategory   = null;         /*Holds process category*/
    static ThreadGroup        PRI_oProcGroup  = null;         /*Holds process group*/
    static OMLogger           PRI_oLogger     = null;         /*Holds logger object*/
    static String             PRI_sUserName   = null;         /* Holds user name */
    /**
     * Parallel to the version list: index i of each refers to the same component.
     */
    static List               PRI_oComponentList = new ArrayList();
    static List               PRI_oVersionList   = new ArrayList(); 
    static HashMap            PRI_oEnvMap        = new HashMap();
    /**
     * Marker written in place of an unset system property. Its exact text is compared in OMgetEnv,
     * so changing it makes earlier unset keys readable again.
     */
    static String             PRI_sUnsetEnvVal   = "This represents an empty environment variable value.";
	static long    PRI_lSynchTimeOut     = 30000L; /* Synchronous timeout in milliseconds */
	/**
	 * Chooses between the in-process map and the JVM system properties for all env methods.
	 */
	static boolean PRI_bLocalEnv         = false;  /* Local environment flag */

    /*
     * Reads the process settings from the system properties, falling back to defaults,
     * and opens the connector socket. Exits the process on an invalid timeout or if
     * the socket cannot be opened.
     */
    static {
        String timeOut = null;

        try{
            timeOut = System.getProperty("MML_SYNCH_TIMEOUT");
            PRI_sProcName = System.getProperty("MML_APPLICATION_NAME");
            PRI_sCategory = System.getProperty("MML_PROCESS_CATEGORY");
            PRI_sUserName = System.getProperty("USER");
        }catch(Exception e){//Properties not accessible, defaults are used.
        }
        if(timeOut != null){
            // Property is given in seconds.
            try{
                PRI_lSynchTimeOut = (long)(Float.parseFloat(timeOut) * 1000.0F);
            }catch(NumberFormatException nfe){
                PRI_lSynchTimeOut = 0L;
            }
            if(PRI_lSynchTimeOut <= 0L){
                System.err.println("The MML_SYNCH_TIMEOUT property was set to the invalid value " + timeOut + ".\n"
                        + "Please contact appropriate personnel " + "or contact "
                        + "Example Software Inc., " + "at www.vendor.example.");
                System.exit(-1);
            }
        }else{
            PRI_lSynchTimeOut = 30000L;
        }
        // An empty category is treated the same as a missing one.
        if(PRI_sCategory == null || PRI_sCategory.length() == 0){
            PRI_sCategory = "OmneVerse";
        }
        // USER is checked first; user.name is used only when it is missing or empty, and then a
        // fixed default.
        if(PRI_sUserName == null || PRI_sUserName.length() == 0){
            try{
                PRI_sUserName = System.getProperty("user.name");
            }catch(Exception e){//Property not accessible, default is used.
            }
            if(PRI_sUserName == null || PRI_sUserName.length() == 0){
                PRI_sUserName = "OmneVerse15.0.0.0_User";
            }
        }
        try{
            // Port 0 lets the system pick any free port. If the socket cannot be opened, the
            // process exits while the class is still loading.
            PRI_oConnector = new ServerSocket(0);
        }catch(IOException ioe){
            System.exit(-1);
        }
    }

    /**
     * Method to convert integer to byte array
     * Takes integer to convert 
     * Returns byte array of converted integer
     */
    public static byte[] OMconvertIntToBytes(int integer)
    {
        byte[] array = new byte[4];
        
        // Big-endian: the most significant byte goes to index 0, so 0x01020304 gives
        // {01,02,03,04}. Each step keeps only the low 8 bits, so the sign carried by >> does not
        // matter.
        array[3] = (byte)(integer & 0xFF);
        integer = integer >> 8;
        
        array[2] = (byte)(integer & 0xFF);
        integer = integer >> 8;

        array[1] = (byte)(integer & 0xFF);
        integer = integer >> 8;
        
        array[0] = (byte)(integer & 0xFF);
        
        return array;
    }

    /**
     * Method to convert integer to byte array
     * Takes integer to convert 
     * Returns byte array of converted integer
     */
    public static byte[] OMconvertUIntToBytes(long uInteger)
    {
        byte[] array = new byte[4];
        
        // Only the low 32 bits of the long are written, so 4294967295L gives {FF,FF,FF,FF} and
        // 4294967296L gives {00,00,00,00}.
        array[3] = (byte)(uInteger & 0xFF);
        uInteger = uInteger >> 8;
        
        array[2] = (byte)(uInteger & 0xFF);
        uInteger = uInteger >> 8;

        array[1] = (byte)(uInteger & 0xFF);
        uInteger = uInteger >> 8;
        
        array[0] = (byte)(uInteger & 0xFF);
        
        return array;
    }

    public static char[] OMconvertUIntToChars(long uInteger)
    {
		char[] array = new char[4];
        
        // Each char holds one byte value in 0..255, in the same big-endian order as the byte
        // version.
        array[3] = (char)(uInteger & 0xFF);
        uInteger = uInteger >> 8;
        
        array[2] = (char)(uInteger & 0xFF);
        uInteger = uInteger >> 8;

        array[1] = (char)(uInteger & 0xFF);
        uInteger = uInteger >> 8;
        
        array[0] = (char)(uInteger & 0xFF);
        
        return array;
    }

	public static void OMconvertUIntToBytes(byte[] arr, int offset,
												long uInteger)
	{
		// Writes arr[offset] to arr[offset+3]. The caller must leave four slots from offset, or
		// the array index throws.
		arr[offset + 3] = (byte)(uInteger & 0xFF);
        uInteger = uInteger >> 8;

		arr[offset + 2] = (byte)(uInteger & 0xFF);
        uInteger = uInteger >> 8;

		arr[offset + 1] = (byte)(uInteger & 0xFF);
        uInteger = uInteger >> 8;

		arr[offset + 0] = (byte)(uInteger & 0xFF);
	}

	public static void OMconvertUIntToChars(char[] arr, int offset,
												long uInteger)
    {
		arr[offset + 3] = (char)(uInteger & 0xFF);
        uInteger = uInteger >> 8;

		arr[offset + 2] = (char)(uInteger & 0xFF);
        uInteger = uInteger >> 8;

		arr[offset + 1] = (char)(uInteger & 0xFF);
        uInteger = uInteger >> 8;

		arr[offset + 0] = (char)(uInteger & 0xFF);
	}

    /**
     * Method to convert short to byte array
     * Takes short integer to convert 
     * Returns byte array of converted short
     */
    public static byte[] OMconvertShortToBytes(short integer)
    {
        byte[] array = new byte[2];
        
        array[1] = (byte)(integer & 0xFF);
        integer = (short)(integer >> 8);
        
        array[0] = (byte)(integer & 0xFF);
        
        return array;
    }
    
    /**
     * Method to convert short to byte array
     * Takes short integer to convert 
     * Returns byte array of converted short
     */
    public static byte[] OMconvertUShortToBytes(int integer)
    {
        byte[] array = new byte[2];
        
        // Only the low 16 bits are kept, so 65535 gives {FF,FF} and 65536 gives {00,00}.
        array[1] = (byte)(integer & 0xFF);
        integer = (short)(integer >> 8);
        
        array[0] = (byte)(integer & 0xFF);
        
        return array;
    }

	public static byte[] OMconvertUShortToBytes(byte[] arr,
												int offset, int integer)
    {
		// Fills arr[offset] and arr[offset+1] in big-endian order and returns the same array that
		// was passed in.
		arr[offset + 1] = (byte)(integer & 0xFF);
        integer = (short)(integer >> 8);
        
        arr[offset + 0] = (byte)(integer & 0xFF);
        
        return arr;
	}

    /**
    * Method to convert byte array to int
    * Takes the byte array to be converted to int starting at index 0
    * Returns the integer representation of those bytes
    */
    public static int OMconvertBytesToInt(byte[] array)throws OMException
    {
		return(OMconvertBytesToInt(array, 0));
	}
	
    /**
    * Method to convert byte array to long
    * Takes the byte array to be converted to long starting at index 0
    * Returns the long representation of those bytes
    */
    public static long OMconvertBytesToUInt(byte[] array)throws OMException
    {
		return(OMconvertBytesToUInt(array, 0));
	}
	
    /**
    * Method to convert byte array to long
    * Takes the byte array to be converted to long starting at specific index
    * Returns the long representation of those bytes
    */
    public static long OMconvertBytesToUInt(byte[] array, int index)
																throws OMException
    {
		long ret = 0;

        // The range check covers the four bytes read from index onward; a shorter array raises
        // error 6.
        if(array.length < 4 + index){
			throw OMErrors.OMcreate(6,
												null, "OMconvertBytesToUInt");
		}

		// Adding 256 and taking the remainder maps a signed byte into 0..255, so 0xFF counts as
		// 255 rather than -1. The cast to long before each shift keeps the top byte from reaching
		// the int sign bit, so {FF,FF,FF,FF} gives 4294967295.
		ret += ((long)((array[0+index]+256)%256) << 24);
        ret += ((long)((array[1+index]+256)%256) << 16);
        ret += ((long)((array[2+index]+256)%256) << 8);
        ret += (((array[3+index]+256)%256));
		
        return ret;
	}
	
	/**
    * Method to convert byte array to int
    * Takes the byte array to be converted to int starting at specific index
    * Returns the integer representation of those bytes
    */
    public static int OMconvertBytesToInt(byte[] array, int index)
														   throws OMException
    {
		int ret = 0;

        if(array.length < 4 + index){
			throw OMErrors.OMcreate(6,
												null, "OMconvertBytesToInt");
		}

		// Here the first byte is shifted into the int sign bit, so the result is signed.
		// {FF,FF,FF,FF} gives -1, and {00,00,01,00} gives 256.
		ret += (((array[0+index]+256)%256) << 24);
        ret += (((array[1+index]+256)%256) << 16);
        ret += (((array[2+index]+256)%256) << 8);
        ret += (((array[3+index]+256)%256));
		
        return ret;
	}
	
    /**
    * Method to convert byte array to short
    * Takes the byte array to be converted to short starting at index 0
    * Returns the short representation of those bytes
    */
    public static short OMconvertBytesToShort(byte[] array)throws OMException
    {
		return(OMconvertBytesToShort(array, 0));
	}
	
    /**
    * Method to convert byte array to short
    * Takes the byte array to be converted to short starting at index 0
    * Returns the unsigned short representation of those bytes
    */
    public static int OMconvertBytesToUShort(byte[] array)throws OMException
    {
		return(OMconvertBytesToUShort(array, 0));
	}
	
    /**
    * Method to convert byte array to short
    * Takes the byte array to be converted to short starting at specific index
    * Returns the short representation of those bytes
    */
    public static short OMconvertBytesToShort(byte[] array, int index)throws OMException
    {
        short ret = 0;

        if(array.length < 2 + index){
			throw OMErrors.OMcreate(6,
												null, "OMconvertBytesToShort");
		}

		// ret is a short, so each compound addition narrows back to 16 bits. {FF,FE} gives -256
		// after the first byte and -2 after the second.
		ret += ((((array[0+index]+256)%256) << 8));
        ret += (((array[1+index]+256)%256));
        
        return ret;
	}

    /**
    * Method to convert byte array to short
    * Takes the byte array to be converted to short starting at specific index
    * Returns the short representation of those bytes
    */
    public static int OMconvertBytesToUShort(byte[] array, int index)throws OMException
    {
        int ret = 0;

        if(array.length < 2 + index){
			throw OMErrors.OMcreate(6,
												null, "OMconvertBytesToUShort");
		}

		// The same bytes as the signed version, read into an int, so {FF,FE} gives 65534 instead
		// of -2.
		ret += ((((array[0+index]+256)%256) << 8));
        ret += (((array[1+index]+256)%256));
        
        return ret;
	}
	
    /**
     * Checks offset value to determine whether it is reserved or not
     * Param intput is offset value 
     * Returns true if reserved otherwise false
     */
    public static boolean OMisReservedField(int in)throws OMException
    {
        // The accepted range is 0..65535; anything outside it throws. Inside it, 0 and
        // 0x7D00..0x7FFF (32000..32767) are reserved.
        if (in >= 0 && in <= 0xFFFF) {
            if (in == 0)
               return true;

            if ((in >= 0x7D00) && (in <= 0x7FFF))
               return true;

            return false;
        } else {
        	throw OMErrors.OMcreate(6,
                                                null, "OMisReservedField");
        }
    }

    /**
     * Method to set the synchronous timeout
     * @param timeOut Timeout in milliseconds, must not be negative
     * @exception OMException
     */
    public static void OMsetSynchTimeOut(long timeOut)throws OMException{
        // Zero is accepted here, although the startup property rejects a value that converts to 0
        // ms.
        if(timeOut < 0L){
        	throw OMErrors.OMcreate(6, "OMMisc", "OMsetSynchTimeOut");
        }
        PRI_lSynchTimeOut = timeOut;
    }

    /**
     * Method to create the device info request for a device of a verse
     * @param verse Verse owning the device
     * @param deviceName Name of the device
     * @return Returns the request message
     * @exception OMException
     */
    public static OMMessage OMcreateDeviceInfoRequest(OMNEVerse verse, String deviceName)throws OMException{
        if((verse == null) || (deviceName == null) || (deviceName.length() == 0)){
        	throw OMErrors.OMcreate(11, "OMMisc", "OMcreateDeviceInfoRequest");
        }
        OMIODeviceInfo info = (OMIODeviceInfo)verse.OMgetDeviceInState(deviceName, 8, 2, false);
        if(info == null){
        	throw OMErrors.OMcreate(6, "OMMisc", "OMcreateDeviceInfoRequest");
        }
        // Both ends of the device stream must already have addresses, or error 7 is raised before
        // any message is built.
        OMAddress localAddr = info.OMgetStreamMeters().OMgetLocalAddress();
        OMAddress peerAddr = info.OMgetStreamMeters().OMgetPeerAddress();
        if((localAddr == null) || (peerAddr == null)){
        	throw OMErrors.OMcreate(7, "OMMisc", "OMcreateDeviceInfoRequest");
        }

        // The request is three messages appended in order: aka, category, then the remote info.
        // Field 0 of each holds the command name.
        OMNM akaMsg = new OMNM();
        String aka = verse.OMgetAdminName() + "@" + OMgetEnv("MML_DOMAIN_NAME");
        akaMsg.OMaddData(0, "set_device_aka");
        akaMsg.OMaddData(10002, aka);
        OMMessage msg = akaMsg.OMwriteMsg();

        OMNM categoryMsg = new OMNM();
        categoryMsg.OMaddData(0, "set_device_category");
        categoryMsg.OMaddData(10122, OMgetProcCategory());
        msg.OMappendMsg(categoryMsg.OMwriteMsg());

        OMNM infoMsg = new OMNM();
        infoMsg.OMaddData(0, "set_io_device_remote_info");
        infoMsg.OMaddData(30100, verse.OMgetUniqueName());
        infoMsg.OMaddData(30103, OMgetProcName());
        infoMsg.OMaddData(30110, deviceName);
        infoMsg.OMaddData(30101, OMgetHostName());
        infoMsg.OMaddData(30102, OMgetHostAddress());
        infoMsg.OMaddData(30108, "-1");
        // Start time is sent as whole seconds since the epoch.
        infoMsg.OMaddData(30109, Long.toString(verse.OMgetStartTime().getTime().getTime() / 1000L));
        infoMsg.OMaddData(30104, localAddr.OMgetAddress());
        infoMsg.OMaddData(30105, peerAddr.OMgetAddress());
        infoMsg.OMaddData(30106, Integer.toString(localAddr.OMgetPort()));
        infoMsg.OMaddData(30107, Integer.toString(peerAddr.OMgetPort()));
        msg.OMappendMsg(infoMsg.OMwriteMsg());

        return msg;
    }

    /**
     * Method to create the request to destroy a device
     * @return Returns the request message
     * @exception OMException
     */
    public static OMMessage OMcreateDestroyRequest()throws OMException{
        OMNM nwMsg = new OMNM();
        nwMsg.OMaddData(0, "destroy_device");
        return nwMsg.OMwriteMsg();
    }

    /**
     * Method to get the synchronous timeout
     * Returns timeout in milliseconds
     */
    public static long OMgetSynchTimeOut(){
        return PRI_lSynchTimeOut;
    }
    /**
     * Method to get process name
     * Returns process name as a string
     */
    public static String OMgetProcName(){
        return PRI_sProcName;
    }
    /**
     * Method to get process category
     * Returns process category as a string
     */
    public static String OMgetProcCategory(){
        return PRI_sCategory;
    }
    /**
     * Method to get user name
     * Returns user name as a string
     */
    public static String OMgetUserName(){
        return PRI_sUserName;
    }
    /**
     * Method to get process id
     * Returns process id as a string
     */
    public static String OMgetProcId(){
        return PRI_sProcId;
    }
    /**
     * Method to get process group
     * Returns process group 
     */
    public static ThreadGroup OMgetProcGroup(){
        return PRI_oProcGroup;
    }
	/**
	 * Method to get version info
	 * @return version of the project.
	 **/
	public static String OMgetVersion(){
		StringBuffer sBuff = new StringBuffer();
		String str = "";
		int stringSize = 24;
		
		// The component and version lists are parallel: entry i of one pairs with entry i of the
		// other. Names shorter than 24 chars are right-aligned; longer names are not cut.
		for(int i = 0; i < PRI_oComponentList.size(); i++){
			int j = 0;
			str = (String)PRI_oComponentList.get(i);
			if(str.length() < stringSize){
				for(j = 0; j < (stringSize - str.length()); j++){
					sBuff.append(" ");
				}
			}
			sBuff.append(str);
			sBuff.append(" : ");
			sBuff.append((String)PRI_oVersionList.get(i));
			sBuff.append("\n");
		}
		return sBuff.toString();
	}
	/**
	 * Method to add or update the version of a component
	 * @param component Component name.
	 * @param buildNumber Version of the component.
	 **/
	public static void OMappendVersion(String component, String buildNumber)throws OMException{
		if((component != null && component.length() != 0) && (buildNumber != null && buildNumber.length() != 0)){
			for(int i = 0; i < PRI_oComponentList.size(); i++){
				// The match is exact and case-sensitive. A known component keeps its position and
				// only its version is replaced, so the output order stays the order of first
				// registration.
				if(((String)PRI_oComponentList.get(i)).compareTo(component) == 0){
					PRI_oVersionList.remove(i);
					PRI_oVersionList.add(i, buildNumber);
					return;
				}
			}
			PRI_oComponentList.add(component);
			PRI_oVersionList.add(buildNumber);
		}else{
			throw OMErrors.OMcreate(6,
                                                null, "OMappendVersion");
		}
	}
    /**
     * Method to get formatted time
     * @param format 
     * 1    2001-09-20
     * 2    20010920
     * 3    11:34:00
     * 4    113400
     * 5    20010920                   GMT
     * 6    113400                     GMT
     * 7    seconds since the epoch
     * 8    Thu Sep 20 11:34:00 2001
     * 9    Thu Sep 20 11:34:00 2001   GMT
     * Any other format gives an empty string.
     */
    public static String OMgetFmtTime(java.util.Calendar calendar, int format)
    {
        java.lang.StringBuffer buff    = new java.lang.StringBuffer();
        int lVal = 0;
        java.lang.String day           = null;
        java.lang.String month         = null;
        java.lang.String year          = null;
        java.lang.String dayOfMonth    = null;
        java.lang.String hour          = null;
        java.lang.String minute        = null;
        java.lang.String second        = null;
        java.util.GregorianCalendar gregCalObj = null;

        switch (format) {
            case 1:
                  // 2001-09-20
                  buff.append(calendar.get(calendar.YEAR));
                  buff.append("-");
                  // Calendar months start at 0, hence the +1: September is 8 and prints as "09".
                  lVal = calendar.get(calendar.MONTH);
                  if(lVal+1 < 10)
                        buff.append("0");
                  buff.append(lVal+1);
                  buff.append("-");
                  lVal = calendar.get(calendar.DATE);
                  if(lVal < 10)
                        buff.append("0");
                  buff.append(lVal);
                  break;
            case 2:
                  // 20010920
                  buff.append(calendar.get(calendar.YEAR));
                  lVal = calendar.get(calendar.MONTH);
                  if(lVal+1 < 10)
                        buff.append("0");
                  buff.append(lVal+1);
                  lVal = calendar.get(calendar.DATE);
                  if(lVal < 10)
                        buff.append("0");
                  buff.append(lVal);
                  break;
            case 3:
                  // 11:34:00
                  lVal = calendar.get(calendar.HOUR_OF_DAY);
                  if(lVal < 10)
                        buff.append("0");
                  buff.append(lVal);
                  buff.append(":");
                  lVal = calendar.get(calendar.MINUTE);
                  if(lVal < 10)
                        buff.append("0");
                  buff.append(lVal);
                  buff.append(":");
                  lVal = calendar.get(calendar.SECOND);
                  if(lVal < 10)
                        buff.append("0");
                  buff.append(lVal);
                  break;
            case 4:
                  // 113400
                  lVal = calendar.get(calendar.HOUR_OF_DAY);
                  if(lVal < 10)
                        buff.append("0");
                  buff.append(lVal);

                  lVal = calendar.get(calendar.MINUTE);
                  if(lVal < 10)
                        buff.append("0");
                  buff.append(lVal);
                  
                  lVal = calendar.get(calendar.SECOND);
                  if(lVal < 10)
                        buff.append("0");
                  buff.append(lVal);
                  break;
            case 5:
                  // A separate GMT calendar is set to the same instant, so cases 5, 6 and 9 do not
                  // depend on the time zone of the calendar passed in. The other cases use that
                  // calendar's own zone.
                  gregCalObj = new GregorianCalendar (new SimpleTimeZone(0, "GMT"), Locale.US);
                  gregCalObj.setTime(calendar.getTime());
                  
                  // 20010920
                  buff.append(gregCalObj.get(gregCalObj.YEAR));
                  lVal = gregCalObj.get(gregCalObj.MONTH);
                  if(lVal+1 < 10)
                        buff.append("0");
                  buff.append(lVal+1);
                  lVal = gregCalObj.get(gregCalObj.DATE);
                  if(lVal < 10)
                        buff.append("0");
                  buff.append(lVal);
                  break;
            case 6:
                  gregCalObj = new GregorianCalendar (new SimpleTimeZone(0, "GMT"), Locale.US);
                  gregCalObj.setTime(calendar.getTime());
                  // 113400
                  lVal = gregCalObj.get(gregCalObj.HOUR_OF_DAY);
                  if(lVal < 10)
                        buff.append("0");
                  buff.append(lVal);

                  lVal = gregCalObj.get(gregCalObj.MINUTE);
                  if(lVal < 10)
                        buff.append("0");
                  buff.append(lVal);
                  
                  lVal = gregCalObj.get(gregCalObj.SECOND);
                  if(lVal < 10)
                        buff.append("0");
                  buff.append(lVal);
                  break;
            case 7:
                  // Integer division drops the milliseconds. The early return skips the common
                  // return, which gives the same result.
                  buff.append(java.lang.Long.toString((calendar.getTime().getTime())/1000));
                  return buff.toString();
            case 8:
                  // Thu Sep 20 11:34:00 2001
                  switch (calendar.get (calendar.DAY_OF_WEEK)) {
                        case Calendar.SUNDAY:   day = "Sun";    break;
                        case Calendar.MONDAY:   day = "Mon";    break;
                        case Calendar.TUESDAY:  day = "Tue";    break;
                        case Calendar.WEDNESDAY:day = "Wed";    break;
                        case Calendar.THURSDAY: day = "Thu";    break;
                        case Calendar.FRIDAY:   day = "Fri";    break;
                        case Calendar.SATURDAY: day = "Sat";    break;
                  }
                  switch (calendar.get (calendar.MONTH)) {
                        case Calendar.JANUARY:  month = "Jan";  break;
                        case Calendar.FEBRUARY: month = "Feb";  break;
                        case Calendar.MARCH:    month = "Mar";  break;
                        case Calendar.APRIL:    month = "Apr";  break;
                        case Calendar.MAY:      month = "May";  break;
                        case Calendar.JUNE:     month = "Jun";  break;
                        case Calendar.JULY:     month = "Jul";  break;
                        case Calendar.AUGUST:   month = "Aug";  break;
                        case Calendar.SEPTEMBER:month = "Sep";  break;
                        case Calendar.OCTOBER:  month = "Oct";  break;
                        case Calendar.NOVEMBER: month = "Nov";  break;
                        case Calendar.DECEMBER: month = "Dec";  break;
                  }
                  year  = Integer.toString(calendar.get(calendar.YEAR));
                  dayOfMonth  = Integer.toString(calendar.get(calendar.DATE));
                  // Day of month is padded to two digits, as in "Sat Sep 01 09:05:07 2001". The
                  // year is not padded.
                  if (dayOfMonth.length() == 1) dayOfMonth = "0" + dayOfMonth;
                  hour  = Integer.toString(calendar.get(calendar.HOUR_OF_DAY));
                  if (hour.length() == 1) hour = "0" + hour;
                  minute  = Integer.toString(calendar.get(calendar.MINUTE));
                  if (minute.length() == 1) minute = "0" + minute;
                  second  = Integer.toString(calendar.get(calendar.SECOND));
                  if (second.length() == 1) second = "0" + second;
                  day = day + " " + month + " " + dayOfMonth + " " + hour + ":" + minute + ":" + second + " " + year;
                  buff.append(day);
                  break;
            case 9:
                  gregCalObj = new GregorianCalendar (new SimpleTimeZone(0, "GMT"), Locale.US);
                  gregCalObj.setTime(calendar.getTime());
                  // DAY_OF_WEEK and MONTH are static constants, so reading them through calendar
                  // still asks gregCalObj for its GMT values.
                  switch (gregCalObj.get (calendar.DAY_OF_WEEK)) {
                        case Calendar.SUNDAY:   day = "Sun";    break;
                        case Calendar.MONDAY:   day = "Mon";    break;
                        case Calendar.TUESDAY:  day = "Tue";    break;
                        case Calendar.WEDNESDAY:day = "Wed";    break;
                        case Calendar.THURSDAY: day = "Thu";    break;
                        case Calendar.FRIDAY:   day = "Fri";    break;
                        case Calendar.SATURDAY: day = "Sat";    break;
                  }
                  switch (gregCalObj.get (calendar.MONTH)) {
                        case Calendar.JANUARY:  month = "Jan";  break;
                        case Calendar.FEBRUARY: month = "Feb";  break;
                        case Calendar.MARCH:    month = "Mar";  break;
                        case Calendar.APRIL:    month = "Apr";  break;
                        case Calendar.MAY:      month = "May";  break;
                        case Calendar.JUNE:     month = "Jun";  break;
                        case Calendar.JULY:     month = "Jul";  break;
                        case Calendar.AUGUST:   month = "Aug";  break;
                        case Calendar.SEPTEMBER:month = "Sep";  break;
                        case Calendar.OCTOBER:  month = "Oct";  break;
                        case Calendar.NOVEMBER: month = "Nov";  break;
                        case Calendar.DECEMBER: month = "Dec";  break;
                  }
                  year  = Integer.toString(gregCalObj.get(gregCalObj.YEAR));
                  dayOfMonth  = Integer.toString(gregCalObj.get(gregCalObj.DATE));
                  if (dayOfMonth.length() == 1) dayOfMonth = "0" + dayOfMonth;
                  hour  = Integer.toString(gregCalObj.get(gregCalObj.HOUR_OF_DAY));
                  if (hour.length() == 1) hour = "0" + hour;
                  minute  = Integer.toString(gregCalObj.get(gregCalObj.MINUTE));
                  if (minute.length() == 1) minute = "0" + minute;
                  second  = Integer.toString(gregCalObj.get(gregCalObj.SECOND));
                  if (second.length() == 1) second = "0" + second;
                  day = day + " " + month + " " + dayOfMonth + " " + hour + ":" + minute + ":" + second + " " + year;
                  buff.append(day);
                  break;
			default:
                  break;
		}

        return buff.toString();
    }

    /**
    * Method to set process name
    * @param in Input process name as a string
    * @exception OMException
    */
    public static void OMsetProcName(java.lang.String in)throws OMException{
        if(in == null){
        	throw OMErrors.OMcreate(11, "OMMisc",
                                                    "OMsetProcName");
        }
        PRI_sProcName = in;
    }
    
    /**
    * Method to set process category
    * @param in Input process category as a string
    * @exception OMException
    */
    public static void OMsetProcCategory(java.lang.String in)throws OMException{
        if(in == null){
        	throw OMErrors.OMcreate(11, "OMMisc",
                                                    "OMsetProcCategory");
        }
        PRI_sCategory = in;
    }

    /**
    * Method to set user name
    * @param in Input user name as a string
    * @exception OMException
    */
    public static void OMsetUserName(java.lang.String in)throws OMException{
        if(in == null){
        	throw OMErrors.OMcreate(11, "OMMisc",
                                                    "OMsetUserName");
        }
        PRI_sUserName = in;
    }
    
    /**
    * Method to set process id
    * @param in Input process id as a string, 
    * @exception OMException
    */
    public static void OMsetProcId(java.lang.String in)throws OMException{
        if(in == null){
        	throw OMErrors.OMcreate(7, "OMMisc",
                                                    "OMsetProcId");
        }
        PRI_sProcId = in;
    }
    
     /**
    * Method to set process group
    * @param in Input process group
    * @exception OMException
    */
    public static void OMsetProcGroup(java.lang.ThreadGroup in)throws OMException{
    	if(in == null){
        	throw OMErrors.OMcreate(11, "OMMisc",
                                                    "OMsetProcGroup");
        }
        PRI_oProcGroup = in;
    }

	/**
	 * Method to set environment variable.
	 * @param key Environment variable key.
	 * @param value Environment variable value.
	 **/
     public static void OMsetEnv(String key, String value)throws OMException{
        if((key == null) || (value == null)){
        	throw OMErrors.OMcreate(11, "OMMisc",
                                                    "OMsetEnv");
        }
        // In local mode values go only to the in-process map, and system properties are left
        // alone.
        if(PRI_bLocalEnv){
        	PRI_oEnvMap.put(key, value);
        }else{
            java.lang.System.setProperty(key, value);
        }
    }

	/**
	 * Method to unset environment variable.
	 * @param key Environment variable key.
	 **/
     public static void OMunsetEnv(String key)throws OMException{
        if(key == null){
        	throw OMErrors.OMcreate(11, "OMMisc",
                                                    "OMunsetEnv");
        }
        if(PRI_bLocalEnv){
        	// In local mode a missing key raises error 7, and after removal the key is truly gone.
        	if(PRI_oEnvMap.get(key) == null){
		    	throw OMErrors.OMcreate(7,
                                                        "OMMisc", "OMunsetEnv");
        	}
        	PRI_oEnvMap.remove(key);
        }else{
        	// In system mode a key that was never set raises error 7.
        	if(java.lang.System.getProperty(key) == null){
		    	throw OMErrors.OMcreate(7,
                                                        "OMMisc", "OMunsetEnv");
        	}
            // A system property is never removed here; it is overwritten with the marker value,
            // and OMgetEnv turns the marker back into null.
            java.lang.System.setProperty(key, PRI_sUnsetEnvVal);
        }
	}

    /**
    * Method to get environment variable
    * @param key Input environment variable key as a string, 
    * @return Returns value of the environment variable
    * @exception OMException
    */
    public static String OMgetEnv(java.lang.String key)throws OMException{
        if(key == null){
        	throw OMErrors.OMcreate(11, "OMMisc",
                                                    "OMgetEnv");
        }
        if(PRI_bLocalEnv){
        	// In local mode a missing key returns null, the same as an unset one.
        	return((String)PRI_oEnvMap.get(key));
        }else{
	        try{
	        	String value = java.lang.System.getProperty(key);
	
				//If the value was unset, then it will be the unset env value. If this
				//is the case then return null.
				if(value == null){
					return(value);
				}else if(value.compareTo(PRI_sUnsetEnvVal) != 0){
					return(value);
				}else{
					return(null);
				}
	        }catch(SecurityException se){
	        	// A SecurityException from property access becomes error 1003; an illegal key such
	        	// as an empty string becomes error 11.
	        	throw OMErrors.OMcreate(1003,
                                                    "OMMisc", "OMgetEnv");
	        }catch(java.lang.IllegalArgumentException iae){
	        	throw OMErrors.OMcreate(11, "OMMisc",
                                                    "OMgetEnv");
	        }
        }
    }

	/**
	 * Determine whether local environment should be used instead of the global set.
	 * @param flag True if local should be used instead.
	 **/
	public static void OMsetLocalEnv(boolean flag){
		PRI_bLocalEnv = flag;
	}

	/**
	 * Determine whether local or a global environment is being used.
	 * @return Flag indicating whether local environment is being used.
	 **/
	public static boolean OMusingLocalEnv(){
		return(PRI_bLocalEnv);
	}

	/**
	 * Initialize local environment.
	 * @param envMap Map containing values to add to the local environment.
	 **/
	public static void OMinitLocalEnv(Map envMap){
		if(envMap == null){
			return;
		}
		// Entries are merged into the existing local map, which is not cleared first. A null map
		// leaves it unchanged.
		PRI_oEnvMap.putAll(envMap);
	
	}

	/**
	 * Get contents of environment. This does not have to be the local set.
	 * @return Copy of environment set.
	 **/
	public static Map OMgetEnvSet(){
		Enumeration iterator = null;
		Map map = null;

		if(PRI_bLocalEnv == true){
			// The caller gets a copy; changing it does not affect the environment.
			return(new HashMap(PRI_oEnvMap));
		}else{
			map = new HashMap();
			iterator = java.lang.System.getProperties().propertyNames();
			while(iterator.hasMoreElements()){
				String key = null;
				try{
					key = (String)iterator.nextElement();
					// Going through OMgetEnv leaves out properties holding the unset marker. Keys
					// whose lookup fails are skipped.
					String value = OMgetEnv(key);
					if(value != null){
						map.put(key, value);
					}
				}catch(OMException oe){//ok, just doing check.
				}
			}
			return(map);
		}
	}

    /**
    * Method to get host name
    * @return Returns host name as string
    * @exception OMException
    */
    public static String OMgetHostName()throws OMException{
		InetAddress addr = null;
        try{
			PRI_oConnector.getInetAddress();
            addr = InetAddress.getLocalHost();
        }catch(UnknownHostException unke){
        	throw OMErrors.OMcreate(1011, "OMMisc",
                                                    "OMgetHostName");
        }
        return(addr.getHostName());
    }
    
    /**
    * Method to get host address
    * @return Returns host address as string
    * @exception OMException
    */
    public static String OMgetHostAddress()throws OMException{
		InetAddress addr = null;
        try{
			PRI_oConnector.getInetAddress();
            addr = InetAddress.getLocalHost();
        }catch(UnknownHostException unke){
        	throw OMErrors.OMcreate(1011, "OMMisc",
                                                    "OMgetHostAddress");
        }
        return(addr.getHostAddress());
    }
    
    /**
    * Method to log a message into logger
    * @param msg Message to log
    */
    public static void OMlog(java.lang.String msg){
    	// Without a logger the message is dropped, and a logging failure never reaches the caller.
    	if(PRI_oLogger != null){
    		try{
    			PRI_oLogger.OMlog(msg);
    		}catch(OMException ome){//Do nothing.
    		}
    	}
    }
    /**
	 * This function is used to close the logger if one is set.
	 * No further entries can be logged through it afterwards.
	 **/
	public static void OMcloseLog(){
		if(PRI_oLogger != null){
    		try{
    			PRI_oLogger.OMclose();
    		}catch(OMException ome){//Do nothing.
    		}
    	}
    	// The reference is cleared even if closing fails, so later log calls do nothing until a
    	// new logger is set.
    	PRI_oLogger = null;
	}
    /**
    * Method to log a network message into logger
    * @param nwMsg Network message to log
    */
    public static void OMlogNet(OMNM nwMsg){
    	if(PRI_oLogger != null){
    		try{
    			PRI_oLogger.OMlogNet(nwMsg);
    		}catch(OMException ome){//Do nothing.
    		}
    	}
    }

    /**
    * Method to set logger object to use
    * @param oLogger OMLogger object
    */
    public static void OMsetLogger(OMLogger oLogger){
    	PRI_oLogger = oLogger;
    }
    
    /**
    * Method to get logger object to use
    * @return Returns OMLogger object
    */
    public static OMLogger OMgetLogger(){
		return PRI_oLogger;
	}

    /**
    * Method to create authentication request
    * @param in String object of request
    * @return Returns authentication request 
    * @exception OMException
    */
    public static OMMessage OMcreateAuthRequest(java.lang.String in)throws OMException{
		OMMessage msg = null;
        // getBytes uses the platform default charset, so the bytes sent depend on the JVM running
        // this.
        byte[] name = OMResolver.OMresolveAddrType(in).OMgetName().getBytes();
        byte[] length = OMconvertUShortToBytes(name.length);
        // Layout: 2 tag bytes, a 2-byte big-endian length, then the name bytes. The length counts
        // encoded bytes, not chars, and only its low 16 bits are sent.
        byte[] dataBuf = new byte[4+name.length];
        
        dataBuf[0] = OMTags.AUTH_REQUEST[0];
        dataBuf[1] = OMTags.AUTH_REQUEST[1];
        dataBuf[2] = length[0];
        dataBuf[3] = length[1];
        for(int i =0; i < name.length; i++){
            dataBuf[4+i] = name[i];
        }

		msg = new OMMessage(dataBuf);
        
        return msg;
    }

    /**
    * Method to verify response of OMMessage
    * @param in Message to be verified
    * @return Returns true if successful otherwise false  
    * @exception OMException
    */
    public static boolean OMverifyAuthResponse(OMMessage in)throws OMException{
        byte[] temp = null;
        boolean retVal = false;        
        
        if(in == null){
		        throw OMErrors.OMcreate(1001, "OMMisc",
                                                "OMverifyAuthResponse");
        }
        temp = in.OMgetData();
        // The reply must be exactly two bytes matching the yes tag. Any other content, including
        // the no tag, gives false.
        if ((temp.length == 2) && (temp[0] == OMTags.AUTH_REPLY_YES[0]) && (temp[1] == OMTags.AUTH_REPLY_YES[1])) {
             retVal = true;
        }

        return retVal;
    }
    
    /**
    * Method to verify request for authentication
    * @param in Message to be verified
    * @param nameList Names accepted for authentication
    * @return Returns true if successful otherwise false  
    * @exception OMException
    */
    public static boolean OMverifyAuthRequest(OMMessage in, String[] nameList)throws OMException{
        byte[] temp = null;
        boolean retVal = false;        
        int iLength = 0;
        
        if(in == null){
        	throw OMErrors.OMcreate(1001, "OMMisc",
                                                "OMverifyAuthRequest");
        }
        temp = in.OMgetData();

        // Only a message starting with the request tag is checked. The 2-byte length at offset 2
        // then says how many name bytes follow from offset 4.
        if ((temp[0] == OMTags.AUTH_REQUEST[0]) && (temp[1] == OMTags.AUTH_REQUEST[1])) {
             iLength = OMconvertBytesToUShort(temp, 2);
			 for(int i = 0; i < nameList.length; i++){
             	// The first name in the list that matches returns true. An empty list always gives
             	// false.
             	if ((iLength == (nameList[i]).getBytes().length)&& ((new String(temp, 4, iLength)).compareTo(nameList[i]) == 0)) {
              		retVal = true;
					return retVal;
             	}
			}
        }

        return retVal;
    }
    
    /**
    * Method to create authorization response
    * @param respond True if user responds to authorization successfully false if no
    * @return Returns OMMessage object
    * @exception OMException
    */
    public static OMMessage OMcreateAuthResponse(boolean respond)throws OMException{
		OMMessage msg = null;
        byte[] dataBuf = new byte[2];

        if (respond) {
            dataBuf[0] = OMTags.AUTH_REPLY_YES[0];
            dataBuf[1] = OMTags.AUTH_REPLY_YES[1];
		
        } else {
            dataBuf[0] = OMTags.AUTH_REPLY_NO[0];
            dataBuf[1] = OMTags.AUTH_REPLY_NO[1];
        }
		
		msg = new OMMessage(dataBuf);
        
        return msg;
    }

	/**
	 * Pause the current thread of execution for a certain amount of time.
	 *
	 * @param sleepTime The time to sleep in milliseconds.
	 **/
	public static void OMpause(long sleepTime){
		try{//Sleep.
			// The interrupt is caught and only logged. Thread.sleep clears the interrupt flag when
			// it throws, so the caller does not see it.
			Thread.sleep(sleepTime);
		}catch(InterruptedException ie){//Not a problem, log incident just in case of an error.
			OMMisc.OMlog("OMMisc InterruptedException : " + ie);
		}
	}
	
   /**
	 * Method to add paddings to string
	 * @param input String to pad
	 * @param size Width to right adjust the string to
    * @return Returns string padded accordingly
    */
	public static String OMrightAdjust(String input, int size)
    {    
		// Input longer than size comes back unchanged, and ("ab", 5) gives "   ab".
		if(input.length() > size){
			return input;
		}else{
			StringBuffer sBuff = new StringBuffer();
			for(int i = size; i > input.length(); i--){
				sBuff.append(" ");
			}
			sBuff.append(input);
			return sBuff.toString();
		}
    }     
    /**
     * Formats a number as a decimal.
     *
     * @param number The number to format as a String.
     * @param decPlaces The number of decimal places of precision to use.
     * @return The formatted number.
     **/
    public static String OMfmtDbl(double number, int decPlaces)throws OMException{
        int i = 0;
        int multiplier = 1;
        java.lang.StringBuffer strBuff = new java.lang.StringBuffer();
        long value = 0;
        long rest = 0;

        if(decPlaces < 0){
        	throw OMErrors.OMcreate(6, "OMMisc",
                                                    "OMfmtDbl");
        }
        // multiplier is 10 to the power decPlaces; 2 places gives 100.
        for(i = 0; i < decPlaces; i++){
            multiplier *= 10;
        }

        // Example: 3.14159 with 2 places gives value 314 and rest 14. That prints the whole part
        // 3, then the digits 1 and 4, as "3.14". The fraction is truncated, not rounded, so 2.999
        // gives "2.99".
        value = (long)(number*multiplier);
        rest = (int)(value % multiplier);
        if(value < 0 && value > -multiplier){//The whole part 0 carries no sign.
            strBuff.append("-");
        }
        strBuff.append((value - rest)/multiplier);
        for(i = 0; i < decPlaces; i++){
            if(i == 0){
                strBuff.append(".");
            }
            multiplier /= 10;
            int val = (int)(rest / multiplier);
            rest = rest - (val * multiplier);
            // For negative input the remainder is negative. -1.25 with 1 place gives value -12 and
            // rest -2, which prints "-1" and then the digit 2.
            if(val < 0){//Correct for a negative number.
            	strBuff.append(-val);
            }else{
            	strBuff.append(val);
            }
        }
        return(strBuff.toString());
    }

}
