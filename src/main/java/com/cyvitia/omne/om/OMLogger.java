/*
 * Sends log entries either as text lines appended to a file or as network messages through a
 * packet stream to a log server, with the mode chosen from environment settings when the logger is
 * built. The constructor always opens the server connection first and, in file mode, then opens
 * the file; each of these sends an "opened" entry. OMlog picks the route by type, and both routes
 * add process, host, user and time details. OMclose calls finalize, which sends "closed" entries,
 * releases the socket and file, and then sets the closed flag. The flag makes later logging calls
 * fail and makes any later finalization do nothing. A meters object counts the calls for OMdump.
 */
package com.cyvitia.omne.om;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.GregorianCalendar;

public class OMLogger extends OMPrimal
	{
// log sockets.
protected OMClientPacketStream	PRO_oSocket;
// meters.
protected OMLogMeters 	PRO_oMeters;
// variables.
protected FileOutputStream PRO_oFile;
/**
 * PRO_sAddr holds the resolved server as host:port, set by initSocket. PRO_sFile holds the full
 * path set by initFile and stays null in net mode.
 */
protected String			PRO_sAddr,
							PRO_sFile;

/**
 * Holds LOG_FILE_TYPE or LOG_NET_TYPE; the constructor rejects any other environment value.
 */
protected int				PRO_iType;
/**
 * Set to false only at the end of the constructor, after every open has succeeded. It becomes true
 * once OMclose has run.
 */
protected boolean			PRO_bClosed;

public OMLogger ()
	throws OMException
	{
	String sLogAddr,
		   sType,
		   sLogFile,
		   sLogDir;

	// so, just where are we suppose to send the logging info?
	sLogAddr = OMMisc.OMgetEnv (OMTags.LOGGER_ADDR);
	sType = OMMisc.OMgetEnv (OMTags.LOG_TYPE);

	// Both environment values are required; if either is missing, error 24 is raised before
	// anything is opened.
	if ((sLogAddr==null)||(sType==null))
		throw OMErrors.OMcreate (24, this, "OMLogger");

	if (sType.compareTo(OMTags.LOG_FILE_TYPE_STRING)==0)
		PRO_iType = OMTags.LOG_FILE_TYPE;
	else if (sType.compareTo(OMTags.LOG_NET_TYPE_STRING)==0)
		PRO_iType = OMTags.LOG_NET_TYPE;
	else
		throw OMErrors.OMcreate (24, this, "OMLogger");

	PRO_oMeters = new OMLogMeters ();
	PRO_sFile = null;
	PRO_sAddr = null;

	// what do we log to?
	if (PRO_iType==OMTags.LOG_NET_TYPE)
		initSocket (sLogAddr);
	else
		{
		// File mode also opens the socket, so the log server must be reachable even when logging
		// to a file; OMlogNet keeps working through that socket.
		initSocket (sLogAddr);

		try {
			sLogFile = OMMisc.OMgetEnv (OMTags.LOG_FILE);
			// A missing or empty file name raises error 24 here, inside the try, so the catch
			// below still releases the socket that is already open.
			if ((sLogFile==null) || (sLogFile.length()==0))
				throw OMErrors.OMcreate (24, this, "OMLogger");

			sLogDir = OMMisc.OMgetEnv (OMTags.LOG_FILE_DIR);
			initFile (sLogFile, sLogDir);
			}
		catch (OMException oErr)
			{
			// Closes and clears the socket opened above before rethrowing, so a failed constructor
			// does not keep the connection held.
			PRO_oSocket.OMclosePacketStream ();
			PRO_oSocket = null;
			throw oErr;
			}
		}

	// update state.
	PRO_bClosed = false;
	}


/**********************************************************************
 *                                                                    *
 * adds the log header to the given net message and sends it to the  *
 * log server.                                                        *
 *                                                                    *
 **********************************************************************/
public synchronized void OMlogNet (OMNM nm_p)
	throws OMException
	{
	// caution.
	if ((nm_p==null)||(PRO_bClosed))
		throw OMErrors.OMcreate (11, this, "OMlogNet");

	// Adds the header fields to the caller's own message object, so the caller's message is
	// changed in place.
	addLogHdr (nm_p);

	// Always goes out over the socket, whatever PRO_iType is.
	sendSocket (nm_p.OMwriteMsg ());

	PRO_oMeters.OMincLogNetCalls ();
	}


/***
 * Logs the passed string to the log file or to the log server,
 * depending on the log type.
 ***/
public synchronized void OMlog (String msg_p)
	throws OMException
	{
	// caution.
	if ((msg_p==null)||(PRO_bClosed))
		throw OMErrors.OMcreate (11, this, "OMlog");

	// In net mode the text travels through OMlogNet, which adds the header and bumps the net-call
	// meter. One OMlog call in net mode therefore raises both counters by one, while in file mode
	// it raises only the log-call counter. Calling the synchronized OMlogNet re-enters the monitor
	// this thread already holds.
	if (PRO_iType==OMTags.LOG_FILE_TYPE)
		sendFile (createLogMsg (msg_p));
	else
		OMlogNet (createLogNM (msg_p));

	PRO_oMeters.OMincLogCalls ();
	}


/***
 * Terminates logging: logs the closure, then closes the socket and the
 * log file. The logger can only be closed once.
 ***/
public synchronized void OMclose ()
	throws OMException
	{
	// caution. you can only close once.
	if (PRO_bClosed)
		throw OMErrors.OMcreate (8, this, "OMclose");

	try {
		// finalize runs its closing steps only because PRO_bClosed is still false at this point.
		// Anything it throws is swallowed, so the flag below is set even if sending or closing
		// fails.
		finalize ();
		}
	catch (Throwable oThr)
		{
		}

	// Set after finalize, so a later finalization by the garbage collector returns at once, and
	// OMlog or OMlogNet raise error 11.
	PRO_bClosed = true;
	}

public OMLogMeters OMgetMeters ()
	{ return (PRO_oMeters); }


/*****
 * Resets the log meters.
 *****/
public void OMresetMeters ()
	{ PRO_oMeters.OMreset (); }


/**
 * Builds the same text as OMdump(StringBuffer) and prints it to standard output.
 */
public void OMdump ()
	{
	StringBuffer	buff;

	buff = new StringBuffer ();
	OMdump (buff);
	System.out.println (buff.toString());
	}


/***************************************************************************
 *                                                                         *
 * dumps the logger state into the given buffer.                           *
 *                                                                         *
 ***************************************************************************/
public void OMdump (StringBuffer sz_p)
	{
	String		sData;

	sz_p.append ("<OMLogger> ("+hashCode()+")"+"\n\n");

	switch (PRO_iType)
		{
		case OMTags.LOG_FILE_TYPE:
			sz_p.append ("      Log Type : log_file\n");
			break;

		case OMTags.LOG_NET_TYPE:
			sz_p.append ("      Log Type : log_net\n");
			break;

		default:
			sz_p.append ("      Log Type : unknown\n");
			break;
		}
	// PRO_sAddr is filled in both modes because the constructor always calls initSocket; the file
	// line appears only when a path was set.
	sz_p.append ("    Log Server : "+PRO_sAddr+"\n");
	if (PRO_sFile!=null)
		sz_p.append ("      Log File : "+PRO_sFile+"\n");

	sz_p.append ("\n");

	sz_p.append ("Log Start Date : "+PRO_oMeters.OMgetFmtCreationDate()+"\n");
	sz_p.append ("Log Start Time : "+PRO_oMeters.OMgetFmtCreationTime()+"\n");

	sz_p.append ("\n");

	sData = Long.toString (PRO_oMeters.OMgetLogCalls ());
	// Counts are right-adjusted to width 12 so the two counter lines line up.
	sz_p.append ("     Log calls : "+OMMisc.OMrightAdjust(sData, 12)+"\n");

	sData = Long.toString (PRO_oMeters.OMgetLogNetCalls ());
	sz_p.append (" Log Net calls : "+OMMisc.OMrightAdjust(sData, 12)+"\n");
	}


/****************************************************************************************
 *                                                                                      *
 *  PROTECTED                                                                           *
 *                                                                                      *
 ****************************************************************************************/
/*********************************************************************************
 *                                                                               *
 * sends an OM from the logger out the socket.                                   *
 *                                                                               *
 *********************************************************************************/
protected void sendSocket (OMMessage msg_p)
	throws OMException
	{
	PRO_oSocket.OMputMessage (msg_p);
	}


/*********************************************************************************
 *                                                                               *
 * writes a log line out to the file.                                            *
 *                                                                               *
 *********************************************************************************/
protected void sendFile (String msg_p)
	throws OMException
	{
	try{
		// getBytes uses the platform default charset. Flushing after each write pushes every line
		// to the stream at once instead of letting it sit in a buffer.
		PRO_oFile.write (msg_p.getBytes());
		PRO_oFile.flush ();
		}
	catch (IOException oErr)
		{
		// Any write or flush IOException becomes error 1001, and the underlying exception is not
		// passed on.
		throw OMErrors.OMcreate (1001, this, "OMLogger");
		}
	}


/*********************************************************************************
 *                                                                               *
 * initializes the logging file.                                                 *
 *                                                                               *
 *********************************************************************************/
protected void initFile (String sFile_p, String sDir_p)
	throws OMException
	{
	// caution.
	if (sFile_p==null)
		throw OMErrors.OMcreate (11, this, "OMLogger");

	// append the directory?
	if ((sDir_p!=null)&&(sDir_p.length()!=0))
		PRO_sFile = sDir_p+System.getProperty("file.separator")+sFile_p;
	else
		PRO_sFile = sFile_p;

	// open the log file.
	try {
        // The stream opens in append mode, so earlier entries are kept. With directory "logs" and
        // file "app.log" on a system whose separator is "/", the path is "logs/app.log". An
        // unopenable path gives error 1001, and a security refusal gives error 1003.
        PRO_oFile = new FileOutputStream (PRO_sFile, true);
		}
	catch (FileNotFoundException oErr)
		{
		throw OMErrors.OMcreate (1001, this, "OMLogger");
		}
	catch (SecurityException oErr)
		{
		throw OMErrors.OMcreate (1003, this, "OMLogger");
		}

	// log the connection.
	sendFile (createLogMsg(OMMisc.OMgetProcName()+" has been opened."));
	}


/*********************************************************************************
 *                                                                               *
 * initializes the logging socket.                                               *
 *                                                                               *
 *********************************************************************************/
protected void initSocket (String sAddr_p)
	throws OMException
	{
	OMAddress oAddr;
	OMNM	  oNM;
	String	  sIP;

	// init locals.
	oAddr = null;
	sIP = null;
	oNM = null;

	// Only resolved types 2 and 3 are accepted, taking the address or the host string
	// respectively; anything else raises error 6.
	oAddr = OMResolver.OMresolveAddrType (sAddr_p);
	if (oAddr.OMgetType()==2)
		sIP = oAddr.OMgetAddress ();
	else if (oAddr.OMgetType()==3)
		sIP = oAddr.OMgetHost ();
	else
		throw OMErrors.OMcreate (6, this, "OMLogger");

	try {
		// Any failure to build the stream is reported as error 1004, and the original error is
		// dropped.
		PRO_oSocket = new OMClientPacketStream (sIP, oAddr.OMgetPort(), "OMlogger");
		}
	catch (OMException oErr)
		{
		throw OMErrors.OMcreate (1004, this, "OMLogger");
		}

	PRO_sAddr = sIP+":"+oAddr.OMgetPort();

	// log the connection.
	oNM = createLogNM (OMMisc.OMgetProcName()+" has been opened.");
	// The "opened" message gets the same header that OMlogNet adds, but it goes straight to
	// sendSocket, so no meter is counted.
	addLogHdr (oNM);
	sendSocket (oNM.OMwriteMsg());
	}


/*****************************************************************************************
 *                                                                                       *
 * creates a log message to send to the log file.                                        *
 *                                                                                       *
 *****************************************************************************************/
protected String createLogMsg (String msg_p)
	throws OMException
	{
	String sTemp;
	GregorianCalendar oTime;

	// init locals.
	sTemp = null;
	oTime = null;

	// Lines have the layout "time host user proc[pid] : text" ending in a newline, with the time
	// in the same format 9 that addLogHdr uses.
	sTemp = OMMisc.OMgetFmtTime (new GregorianCalendar(), 9);
	return (sTemp+" "+
			OMMisc.OMgetHostName()+" "+
			getUserName()+" "+
			OMMisc.OMgetProcName()+"["+OMMisc.OMgetProcId()+"] : "+msg_p+"\n");
	}


/*****************************************************************************************
 *                                                                                       *
 * creates a net message from the given info.                                            *
 *                                                                                       *
 *****************************************************************************************/
protected OMNM createLogNM (String msg_p)
	throws OMException
	{
	OMNM nm;

	nm = new OMNM ();
	// The new message carries only the text; callers add the header fields through addLogHdr
	// before sending.
	nm.OMaddData (20008, msg_p);

	return (nm);
	}


/*****************************************************************************************
 *                                                                                       *
 * adds the log header meta-information to the given net message.                        *
 *                                                                                       *
 *****************************************************************************************/
protected void addLogHdr (OMNM nm_p)
	throws OMException
	{
	GregorianCalendar oTime;

	// init locals.
	oTime = new GregorianCalendar ();

	// These five fields are added on every send path that goes through addLogHdr: OMlogNet, the
	// opened message and the closed message.
	nm_p.OMaddData (31001, OMMisc.OMgetProcName());
	nm_p.OMaddData (31002, OMMisc.OMgetProcId());
	nm_p.OMaddData (31003, getUserName());
	nm_p.OMaddData (31004, OMMisc.OMgetHostName());
	nm_p.OMaddData (31013, OMMisc.OMgetFmtTime(oTime, 9));
	}


/*****************************************************************************************
 *                                                                                       *
 * returns the user name.                                                                *
 *                                                                                       *
 *****************************************************************************************/
protected String getUserName ()
	{
	String strRet = null;

	try {
		// The property lookup can throw a SecurityException, which is ignored here. A null or
		// empty result then falls back to OMMisc.OMgetUserName.
		strRet = System.getProperty ("user.name");
		}
	catch (Exception oErr)
		{
		}

	if ((strRet==null)||(strRet.length()==0))
		strRet = OMMisc.OMgetUserName ();

	return (strRet);
	}

/*********************************************************************************
 *                                                                               *
 *  garbage colllector.                                                          *
 *                                                                               *
 *********************************************************************************/
	protected void finalize ()
		throws Throwable
		{
		OMNM	oNM;

		// the caller should have set this.
		if (PRO_bClosed)
			return;

		// The nested try/finally blocks close the socket even if the "closed" message fails, and
		// close the file even if the socket steps throw. Any exception still leaves this method;
		// OMclose is the caller that swallows it.
		try {
			// close the socket.
			if (PRO_oSocket!=null)
				{
				try {
					// log the closure.
					oNM = createLogNM (OMMisc.OMgetProcName()+" has been closed.");
					addLogHdr (oNM);
					sendSocket (oNM.OMwriteMsg());
					}
				finally
					{
					// Clearing the field after closing keeps a repeated run from reusing the
					// closed stream.
					PRO_oSocket.OMclosePacketStream ();
					PRO_oSocket = null;
					}
				}
			}
		finally
			{
			// close the log file
			if (PRO_oFile!=null)
				{
				try {
					sendFile (createLogMsg(OMMisc.OMgetProcName()+" has been closed."));
					}
				finally
					{
					// The file is closed and cleared even when writing the "closed" line fails.
					PRO_oFile.close ();
					PRO_oFile = null;
					}
				}
			}

		// dont forget the super.
		super.finalize ();
		}
	}
