package com.cyvitia.omne.om;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/******************************************************************

    Class:       OMResolver

    Description: The OMResolver class captures the interface
	         to the OM domain resolution service. It allows
		 querying the appropriate MLBs to resolve domain
		 names and domain server names to their appropriate
		 network addresses.

    Annotation:  Only IP address type network addresses are
	         currently handled by the package.

******************************************************************/
public class OMResolver extends OMPrimal
{
  /* Environment variable names */
  private static final String 
    LOC_BROK_ADDR = "MML_LOC_BROK_ADDR",
    DOMAIN_NAME = "MML_DOMAIN_NAME",
    DMN_SRVR_ADDR = "MML_DMN_SRVR_ADDR";

  /* Domain resolution message names */
  private static final String
    MLB_RESOLVE_REQUEST = "mrv_lb",
    DMN_LIST_REQUEST = "mrv_show_tree",
    MLB_UPDATE_REQUEST = "mrv_lb_set_info",
    MLB_DELETE_REQUEST = "mrv_lb_delete";

  /* Different separators comprising parts of domain 
  ** names and network addresses */
  private static final String
    LOC_BROK_SEP_STR = "@",
    DMN_ADDR_SEP = "~";
  /**
   * Kept as int so they can be passed to String.indexOf(int).
   */
  private static final int
    LOC_BROK_SEP 		= '@',
    PORT_SEP 		= ':',
    IP_SEP 		= '.';

  /* Streams to the location broker and the domain server */
  private OMClientStream 
    PRI_oMLBStream, 
    PRI_oDMNStream;
  private OMNM PRI_oMsg;

  private OMAddress 
    PRI_oDMNAddr,	  
    PRI_oMLBAddr,
    PRI_oAddrToResolve,
    PRI_oProxyAddr;

  private String
    PRI_sProxyAddr;
  private int
    PRI_iProxyPort;

  /**
   * The reply, the loop flags and the streams are per-instance state reused by every call, so
   * calls on one instance must not overlap.
   */
  private OMNM PRI_oRespMsg;
  /**
   * PRI_bDone ends a receive loop once the end-of-data field arrives. PRI_bFlag records that the
   * expected content was seen; if a loop ends with it false, error 7 is raised.
   */
  private boolean PRI_bDone,PRI_bFlag;
  private List PRI_oMLBList;

  /******************************************************************
  
  Function:    OMResolver

  Description: Constructor for OMResolver

  Arguments:   None.

  Returns:     Nothing.

  Errors:      OMException

  ******************************************************************/
  public OMResolver() throws OMException {
    // MML_LOC_BROK_ADDR must be set, else error 24. It must also carry a port; a plain or
    // qualified name is rejected with error 6.
    if (OMMisc.OMgetEnv(LOC_BROK_ADDR)==null)
      throw OMErrors.OMcreate(24, this, "OMResolver");

    PRI_oMLBAddr = parseAddr(OMMisc.OMgetEnv(LOC_BROK_ADDR));	
    /* Only numeric addresses (2) and host names (3) are accepted */
    if (PRI_oMLBAddr.OMgetType() != OMAddress.OS_ADDR_TYPE &&
	PRI_oMLBAddr.OMgetType() != OMAddress.HOST_ADDR_TYPE)
      throw OMErrors.OMcreate(6, this, "OMResolver");

    // The proxy from MML_REP_PROXY_ADDR is optional, but when set it must also carry a port. Its
    // numeric address is used, or its host name when OMgetAddress returns null.
    if (OMMisc.OMgetEnv(OMTags.REP_PROXY_ADDR)!=null) {
      PRI_oProxyAddr = parseAddr(OMMisc.OMgetEnv(OMTags.REP_PROXY_ADDR));	
      if (PRI_oProxyAddr.OMgetType() != OMAddress.OS_ADDR_TYPE &&
	  PRI_oProxyAddr.OMgetType() != OMAddress.HOST_ADDR_TYPE)
	throw OMErrors.OMcreate(6, this, "OMResolver");
      else {
	if (PRI_oProxyAddr.OMgetAddress()==null) {
	  PRI_sProxyAddr = PRI_oProxyAddr.OMgetHost();
	  PRI_iProxyPort = PRI_oProxyAddr.OMgetPort();
	}
	else {
	  PRI_sProxyAddr = PRI_oProxyAddr.OMgetAddress();
	  PRI_iProxyPort = PRI_oProxyAddr.OMgetPort();
	}
      }
    }
    else {
      // Without a proxy, every stream is opened with a null proxy address and port 0.
      PRI_oProxyAddr =null;
      PRI_sProxyAddr =null;
      PRI_iProxyPort = 0;
    }
  }

  /******************************************************************
  
  Function:    OMdeleteFromMLB

  Description: Method to delete an existing name from the domain served
               by the environment variable MML_DOMAIN_NAME

  Arguments:   Name to be deleted

  Returns:     Nothing.

  Errors:      OMException

  ******************************************************************/
  public void OMdeleteFromMLB(String sName) throws OMException {
    deleteFromMLB(OMMisc.OMgetEnv(DOMAIN_NAME), sName);
  }

  /******************************************************************
  
  Function:    OMdeleteFromMLB

  Description: Method to delete an existing name from a given domain

  Arguments:   Domain name to delete from, name to be deleted

  Returns:     Nothing.

  Errors:      OMException

  ******************************************************************/
  public void OMdeleteFromMLB(String sDomain, String sName) throws OMException {
    deleteFromMLB(sDomain, sName);
  }

  /******************************************************************
  
  Function:    OMupdateMLB

  Description: Method to update an entry in the domain served by the
               environment variable MML_DOMAIN_NAME

  Arguments:   Name to update, network address, port number

  Returns:     Nothing.

  Errors:      OMException

  ******************************************************************/
  public void OMupdateMLB(String sName, String sAddress, int iPort) throws OMException {
    updateMLB(OMMisc.OMgetEnv(DOMAIN_NAME), sName, sAddress, iPort);
  }

  /******************************************************************
  
  Function:    OMupdateMLB

  Description: Method to update an entry in a given domain

  Arguments:   Domain name, name to update, network address, port number

  Returns:     Nothing.

  Errors:      OMException

  ******************************************************************/
  public void OMupdateMLB(String sDomain, String sName, String sAddress, int iPort) throws OMException {
    updateMLB(sDomain, sName, sAddress, iPort);
  }

  /******************************************************************
  
  Function:    OMresolveAddrType

  Description: Method to decipher the type of an address.

  Arguments:   Network location string valid for an OMAddress object.

  Returns:     Corresponding OMAddress object.

  Errors:      OMException

  ******************************************************************/
  public static OMAddress OMresolveAddrType(String sAddress) throws OMException {
    // Only classifies the string; no server is contacted. Null is error 11.
    if (sAddress==null)
      throw OMErrors.OMcreate(11, "OMResolver", "OMresolveAddrType");
    else
      return(parseAddr(sAddress));
  }

  /******************************************************************
  
  Function:    OMresolveAddr

  Description: Method to resolve a given address

  Arguments:   Address to resolve

  Returns:     Resolved address

  Errors:      OMException

  ******************************************************************/
  public OMAddress OMresolveAddr(String sAddress) throws OMException {
    if (sAddress==null)
      throw OMErrors.OMcreate(11, this, "OMresolveAddr");
    else {
      PRI_oAddrToResolve = parseAddr(sAddress);

      // Numeric addresses and host names (types 2 and 3) are returned as parsed, without
      // contacting any server. Plain names are looked up in the domain named by MML_DOMAIN_NAME,
      // and qualified names in their own domain.
      try {
      if (PRI_oAddrToResolve.OMgetType()==OMAddress.MLB_ADDR_TYPE) 
	// Plain name, resolved in the local domain
	getActiveMLB(OMMisc.OMgetEnv(DOMAIN_NAME));
      else if (PRI_oAddrToResolve.OMgetType()==OMAddress.DMN_ADDR_TYPE) 
	// Name qualified with a domain
	getActiveMLB(PRI_oAddrToResolve.OMgetDomain());
      else if (PRI_oAddrToResolve.OMgetType()==OMAddress.HOST_ADDR_TYPE) // Address is not to be resolved, just return.
	return(PRI_oAddrToResolve);
      else if (PRI_oAddrToResolve.OMgetType()==OMAddress.OS_ADDR_TYPE)  // Address is not to be resolved, just return.
	return(PRI_oAddrToResolve);
      }
      catch (OMException e) {
	extinguish();
	throw e;
      }
    }

    // The finally block closes the streams when the broker exchange ends, whether it succeeds or
    // throws.
    try {
      return(resolveWithBroker(PRI_oAddrToResolve));
    }
    catch (OMException e) {
      throw e;
    }
    finally {
      extinguish();
    }
  }

  /******************************************************************
  
  Function:    getMLBList

  Description: Method to return the list of MLBs serving a domain

  Arguments:   Domain name

  Returns:     List of IP address type names of MLBs

  Errors:      OMException

  ******************************************************************/
  private List getMLBList(String sDomain) throws OMException {
    StringTokenizer oTok;
    boolean bConnected = false;
    List oReturn = new ArrayList();

    if (OMMisc.OMgetEnv(DMN_SRVR_ADDR)==null)
      throw OMErrors.OMcreate(24, this, "OMResolver");

    oTok = new StringTokenizer(OMMisc.OMgetEnv(DMN_SRVR_ADDR), DMN_ADDR_SEP);

    /* Open domain server connection */
    while (oTok.hasMoreTokens()) {
      String sAddress = oTok.nextToken();
      PRI_oDMNAddr = parseAddr(sAddress);
      String sTemp = null;
      if (PRI_oDMNAddr.OMgetType()==OMAddress.OS_ADDR_TYPE) 
	sTemp = PRI_oDMNAddr.OMgetAddress();
      else if (PRI_oDMNAddr.OMgetType()==OMAddress.HOST_ADDR_TYPE) 
	sTemp = PRI_oDMNAddr.OMgetHost();
      else
	throw OMErrors.OMcreate(6, this, "OMResolver");

      try {
	PRI_oDMNStream = new OMClientStream(sTemp,
	    PRI_oDMNAddr.OMgetPort(),
	    PRI_sProxyAddr,
	    PRI_iProxyPort,
	    "resolver",
	    null,
	    9);
	bConnected = true;
      }
      catch (OMException e) {
	/* That didn't work, move on */
	continue;
      }
      /* Did we connect ? */
      if (bConnected) break;
    }

    /* Too bad.. */
    if (!bConnected)
      throw OMErrors.OMcreate(1004, this, "OMResolver");

    // The domain stream stays open after this method returns; only extinguish closes it.
    sendDomainReq(sDomain);
    PRI_bDone = false;
    PRI_bFlag = false;
    while (!PRI_bDone) {
      recvDMNResponse();

      /* Parse response */
      parseDomainResp(oReturn);
    }

    // A reply with no broker location (field 10046) raises error 7, so a returned list always has
    // at least one entry.
    if (!PRI_bFlag)
      throw OMErrors.OMcreate(7, this, "getMLBList");
    return (oReturn);
  }

  /******************************************************************
  
  Function:    resolveWithBroker

  Description: Method to resolve an address with OM's location broker.

  Arguments:   Address to resolve

  Returns:     Resolved address

  Errors:      OMException

  ******************************************************************/
  private OMAddress resolveWithBroker(OMAddress oAddress) throws OMException {
    /* Send request */
    sendResolveReq(oAddress.OMgetName());

    /* Receive responses until the end of data */
    PRI_bDone = false;
    // parseResolveResp writes the address or host and the port into oAddress itself. A reply that
    // ends without a location leaves PRI_bFlag false and raises error 7.
    PRI_bFlag = false;
    while (!PRI_bDone) {
      recvMLBResponse();

      /* Parse response */
      parseResolveResp(oAddress);
    }

    if (!PRI_bFlag)
      throw OMErrors.OMcreate(7, this, "resolveWithBroker");

    // The result is built from oAddress after the reply has filled it in. For example, name "svc"
    // in domain "east" is returned named "svc@east".
    OMAddress oReturn = new OMAddress(oAddress);
    /* Domain qualified names get the domain appended back */
    if (oReturn.OMgetType()==OMAddress.DMN_ADDR_TYPE) 
      oReturn.OMsetName(oAddress.OMgetName() + LOC_BROK_SEP_STR + oAddress.OMgetDomain());

    return (oReturn);
  }

  /******************************************************************
  
  Function:    getActiveMLB

  Description: Method to get a connection to an active market location
               broker.

  Arguments:   Domain name

  Returns:     Nothing.

  Errors:      OMException

  ******************************************************************/
  private void getActiveMLB(String sDomain) throws OMException {
    /* MLBs to work with */
    OMAddress oVar = null;

    /* Connect to a active domain */
    if (sDomain==null)
      throw OMErrors.OMcreate(24, this, "getActiveMLB");
    if (sDomain.equals(OMMisc.OMgetEnv(DOMAIN_NAME))) {
      String sTemp =null;
      /* Domain is local */
      if (PRI_oMLBAddr.OMgetType()==OMAddress.OS_ADDR_TYPE)
	sTemp = PRI_oMLBAddr.OMgetAddress();
      else if (PRI_oMLBAddr.OMgetType()==OMAddress.HOST_ADDR_TYPE)
	sTemp = PRI_oMLBAddr.OMgetHost();
      else
	/* This shouldnt happen */
	throw OMErrors.OMcreate(6, this, "getActiveMLB");

      // For the local domain, the broker from MML_LOC_BROK_ADDR is tried first. Only a
      // not-connected failure (error 1) falls back to the domain servers; any other error
      // propagates. Other domains always go through the domain server list.
      try {
	PRI_oMLBStream = new OMClientStream(sTemp,
	    PRI_oMLBAddr.OMgetPort(),
	    PRI_sProxyAddr,
	    PRI_iProxyPort,
	    "resolver",
	    null, 
	    9);
	return;
      }
      catch (OMException e) {
	/* Not connected: fall back to the domain's MLB list */
	if (e.OMgetLastError()!=1)
	  throw e;
      }
    }

    // Brokers are tried in the order the domain server listed them, and the first that connects is
    // kept in PRI_oMLBStream. An entry without a port aborts with error 6, and running out of
    // entries raises error 11. The list is never empty here, because getMLBList raises error 7
    // first.
    PRI_oMLBList = getMLBList(sDomain);
    /* Try to connect to each one */
    for (int i=0; i<PRI_oMLBList.size(); i++) {
      oVar = parseAddr((String)(PRI_oMLBList.get(i)));
      String sTemp =null;

      if (oVar.OMgetType()==OMAddress.OS_ADDR_TYPE)
	sTemp = oVar.OMgetAddress();
      else if (oVar.OMgetType()==OMAddress.HOST_ADDR_TYPE)
	sTemp = oVar.OMgetHost();
      else
	throw OMErrors.OMcreate(6, this, "getActiveMLB");

      try {
	PRI_oMLBStream = new OMClientStream(sTemp,
	    oVar.OMgetPort(), 	
	    PRI_sProxyAddr,
	    PRI_iProxyPort,
	    "resolver",
	    null,
	    9);
	return;
      }
      catch (OMException e) {
	/* Only handle the not connected condition */
	if (e.OMgetLastError()!=1)
	  throw e;
      }
    }

    throw OMErrors.OMcreate(11, this, "getActiveMLB");
  }

  /******************************************************************
  
  Function:    parseResp

  Description: Method to parse a response

  Arguments:   None.

  Returns:     Nothing.

  Errors:      OMException

  ******************************************************************/
  private void parseResp() throws OMException {
    // Used for update and delete replies. A zero-length field 32766 is the only success signal. A
    // non-empty one is error 1007.
    boolean bTemp = false;
    PRI_bFlag = false;
    PRI_bDone = false;

    try {
      bTemp = PRI_oRespMsg.OMfirst();
      while (bTemp&&!PRI_bDone) {
	/* Field 32766 marks the end of data */
	if (PRI_oRespMsg.OMgetNumberOfFields()!=0)
	  if (PRI_oRespMsg.OMgetFieldCount(32766)>0)
	    if (PRI_oRespMsg.OMgetDataItem(32766, 0).OMgetCurLen()>0)
	      throw OMErrors.OMcreate(1007, this, "parseResp");
	    else {
	      PRI_bFlag = true;
	      PRI_bDone = true;
	    }
	bTemp = PRI_oRespMsg.OMnext();
      }
    }				
    catch (OMException e) {
      throw OMErrors.OMappend(e, 1011, this, "parseResp");
    }
  }

  /******************************************************************
  
  Function:    parseResolveResp

  Description: Method to parse a resolve response

  Arguments:   Address object to set the details into

  Returns:     Nothing.

  Errors:      OMException

  ******************************************************************/
  private void parseResolveResp(OMAddress oAddr) throws OMException {
    boolean bTemp = false; String temp;
    OMAddress oVar = new OMAddress();

    try {
      bTemp = PRI_oRespMsg.OMfirst();

      // The end marker stops the walk only at the next OMnext step, so a 10000 or 10046 field in
      // the same step is still applied.
      while (bTemp&&!PRI_bDone) {
	if (PRI_oRespMsg.OMgetNumberOfFields()!=0) {
	  if (PRI_oRespMsg.OMgetFieldCount(32766)>0)
	    if (PRI_oRespMsg.OMgetDataItem(32766, 0).OMgetCurLen()>0)
	      throw OMErrors.OMcreate(1007, this, "parseResolveResp");
	    else 
	      PRI_bDone = true;
	  if (PRI_oRespMsg.OMgetFieldCount(10000)>0) {
	    /* Right now, only handle address name matchup */
	    temp = PRI_oRespMsg.OMgetDataString(10000, 0);
	    if (temp.length() == 0)
	      throw OMErrors.OMcreate(7, this, "parseResolveResp");
	    // The echoed name must equal the requested name exactly. A mismatch is error 1007, and an
	    // empty name is error 7.
	    if (oAddr.OMgetName().compareTo(temp)!=0) 
	      throw OMErrors.OMcreate(1007, this, "parseResolveResp");
	  }
	  if (PRI_oRespMsg.OMgetFieldCount(10046)>0) {
	    temp = PRI_oRespMsg.OMgetDataString(10046, 0);
	    if (temp.length() == 0)
	      throw OMErrors.OMcreate(7, this, "parseResolveResp");
	    // The location must carry a port, as a numeric address or host name. A later location
	    // overwrites an earlier one.
	    oVar = parseAddr(temp);
	    if (oVar.OMgetType()==OMAddress.OS_ADDR_TYPE)
	      oAddr.OMsetAddress(oVar.OMgetAddress());
	    else if (oVar.OMgetType()==OMAddress.HOST_ADDR_TYPE)
	      oAddr.OMsetHost(oVar.OMgetHost());
	    else
	      throw OMErrors.OMcreate(1007, this, "parseResolveResp");
	    oAddr.OMsetPort(oVar.OMgetPort());
	    PRI_bFlag = true;
	  }
	}
	bTemp = PRI_oRespMsg.OMnext();
      }	
    }				
    catch (OMException e) {
      throw OMErrors.OMappend(e, 1011, this, "parseResolveResp");
    }
  }

  /******************************************************************
  
  Function:    parseDomainResp

  Description: Method to parse a domain resolution response

  Arguments:   The collection to put the list in.

  Returns:     Nothing.

  Errors:      OMException

  ******************************************************************/
  private void parseDomainResp(List oList) throws OMException {
    boolean bTemp = false; String temp;

    try {
      bTemp = PRI_oRespMsg.OMfirst();

      while (bTemp&&!PRI_bDone) {
	if (PRI_oRespMsg.OMgetNumberOfFields()!=0) {
	  if (PRI_oRespMsg.OMgetFieldCount(32766)>0)
	    if (PRI_oRespMsg.OMgetDataItem(32766, 0).OMgetCurLen()>0)
	      throw OMErrors.OMcreate(1007, this, "parseDomainResp");
	    else 
	      PRI_bDone = true;
	  if (PRI_oRespMsg.OMgetFieldCount(10046)>0) {
	    temp = PRI_oRespMsg.OMgetDataString(10046, 0);
	    if (temp.length() == 0)
	      throw OMErrors.OMcreate(7, this, "parseDomainResp");
	    
	    // Locations are kept unparsed, in arrival order, duplicates included. getActiveMLB parses
	    // each one only when it tries it.
	    oList.add(temp);
	    PRI_bFlag = true;
	  }
	}
	bTemp = PRI_oRespMsg.OMnext();
      }	
    }				
    catch (OMException e) {
      throw OMErrors.OMappend(e, 1011, this, "parseDomainResp");
    }
  }

  /******************************************************************
  
  Function:    recvMLBResponse

  Description: Method to receive a response message from the active MLB

  Arguments:   None.

  Returns:     Nothing.

  Errors:      OMException

  ******************************************************************/
  private void recvMLBResponse() throws OMException {
    OMMessage oMsg;

    /* Receive the response and parse */
    try {
      oMsg = PRI_oMLBStream.OMgetMessage();

      // A null message from the stream becomes error 1001 instead of reaching the parser.
      if (oMsg==null)
	throw OMErrors.OMcreate(1001, this, "recvMLBResponse");

      PRI_oRespMsg = new OMNM(oMsg);
    }
    catch (OMException e) {
      throw OMErrors.OMappend(e, 1011, this, "recvMLBResponse");
    }
  }

  /******************************************************************
  
  Function:    recvDMNResponse

  Description: Method to receive a response message from the domain
               server

  Arguments:   None.

  Returns:     Nothing.

  Errors:      OMException

  ******************************************************************/
  private void recvDMNResponse() throws OMException {
    OMMessage oMsg;

    /* Receive the response and parse */
    try {
      oMsg = PRI_oDMNStream.OMgetMessage();

      if (oMsg==null)
	throw OMErrors.OMcreate(1001, this, "recvDMNResponse");

      PRI_oRespMsg = new OMNM(oMsg);
    }
    catch (OMException e) {
      throw OMErrors.OMappend(e, 1011, this, "recvDMNResponse");
    }
  }

  /******************************************************************
  
  Function:    sendDeleteReq

  Description: Method to send a name deletion request

  Arguments:   Name to delete

  Returns:     Nothing.

  Errors:      OMException

  ******************************************************************/
  private void sendDeleteReq(String sName) throws OMException {
    OMNM oMsg;
    OMMessage oMsg1;

    try {
      oMsg = new OMNM();
      oMsg.OMaddData(0, MLB_DELETE_REQUEST);
      oMsg.OMaddData(10000, sName);

      oMsg1 = oMsg.OMwriteMsg();

      PRI_oMLBStream.OMputMessage(oMsg1);
    }
    catch (OMException e) {
      throw OMErrors.OMappend(e, 1011, this, "sendDeleteReq");
    }
  }

  /******************************************************************
  
  Function:    sendUpdateReq

  Description: Method to send a name updation request

  Arguments:   Name to update, network location

  Returns:     Nothing.

  Errors:      OMException

  ******************************************************************/
  private void sendUpdateReq(String sName, String sNetLoc) throws OMException {
    OMNM oMsg;
    OMMessage oMsg1;

    try {
      oMsg = new OMNM();
      oMsg.OMaddData(0, MLB_UPDATE_REQUEST);
      oMsg.OMaddData(10000, sName);
      oMsg.OMaddData(10046, sNetLoc);

      oMsg1 = oMsg.OMwriteMsg();

      PRI_oMLBStream.OMputMessage(oMsg1);
    }
    catch (OMException e) {
      throw OMErrors.OMappend(e, 1011, this, "sendUpdateReq");
    }
  }

  /******************************************************************
  
  Function:    sendResolveReq

  Description: Method to send a resolve name request request

  Arguments:   Name to resolve

  Returns:     Nothing.

  Errors:      OMException

  ******************************************************************/
  private void sendResolveReq(String sName) throws OMException {
    OMNM oMsg;
    OMMessage oMsg1;

    try {
      oMsg = new OMNM();
      oMsg.OMaddData(0, MLB_RESOLVE_REQUEST);
      oMsg.OMaddData(10000, sName);

      oMsg1 = oMsg.OMwriteMsg();

      PRI_oMLBStream.OMputMessage(oMsg1);
    }
    catch (OMException e) {
      throw OMErrors.OMappend(e, 1011, this, "sendResolveReq");
    }
  }

  /******************************************************************
  
  Function:    sendDomainReq

  Description: Method to send a domain resolution request

  Arguments:   Domain name

  Returns:     Nothing.

  Errors:      OMException

  ******************************************************************/
  private void sendDomainReq(String sDomain) throws OMException {
    OMNM oMsg;
    OMMessage oMsg1;

    try {
      oMsg = new OMNM();
      oMsg.OMaddData(0, DMN_LIST_REQUEST);
      oMsg.OMaddData(10045, sDomain);

      oMsg1 = oMsg.OMwriteMsg();

      PRI_oDMNStream.OMputMessage(oMsg1);
    }
    catch (OMException e) {
      throw OMErrors.OMappend(e, 1011, this, "sendDomainReq");
    }
  }

  /******************************************************************
  
  Function:    parseAddr

  Description: Method to parse and sanity check an address

  Arguments:   Address to be parsed

  Returns:     Corresponding OMAddress object

  Errors:      OMException

  ******************************************************************/
  private static OMAddress parseAddr(String sName) throws OMException {
    OMAddress oAdd = parseType(sName), oNew;
    /* A domain qualified name must carry a plain name */
    if (oAdd.OMgetType()==OMAddress.DMN_ADDR_TYPE) {
      // The name part of a qualified name is parsed again and must be a plain name, so
      // "db1:80@east" is rejected with error 6. The domain part gets no further check.
      oNew = parseType(oAdd.OMgetName());
      if (oNew.OMgetType()!=OMAddress.MLB_ADDR_TYPE)
	throw OMErrors.OMcreate(6, "OMResolver", "parseAddr");
      oNew.OMsetDomain(oAdd.OMgetDomain());
      oNew.OMsetType(OMAddress.DMN_ADDR_TYPE);
      return(oNew);
    }
    else
      return(oAdd);
  }

  /******************************************************************
  
  Function:    parseType

  Description: Method to parse and sanity check an address

  Arguments:   Address to be parsed

  Returns:     Corresponding OMAddress object

  Errors:      OMException

  ******************************************************************/
  private static OMAddress parseType(String sName) throws OMException {
    int i=0;
    int iPortSepLoc = -1, iStrLen = 0;
    OMAddress oReturn = new OMAddress();
    String sAddress;

    /* If address has an @ thats the separator between object
    /* and domain names */
    i = sName.indexOf(LOC_BROK_SEP);
    if (i==-1) {
      /* Plain and ordinary host, address or object, without
      /* a location broker attached. If there is no port number
      /* it is an object name. Even then if there are 4 dotted
      /* decimals, we call it an address */
      int iNumDots = 0, iNumTriplets=0, iPort = 0, j;
      boolean bNotNumeric = false, bHasPort = false;
      iStrLen = sName.length();
      sAddress = new String(sName.getBytes(), 0, iStrLen);

      /* Is there a port separator ? */
      iPortSepLoc = sAddress.indexOf(PORT_SEP);

      // A ":" as the first or last character is rejected. Only the first ":" is used, so "a:b:80"
      // fails with error 6 because "b:80" is not a number.
      if (iPortSepLoc!=-1) {

	/* It better not be at this location */
	if (iPortSepLoc==0||iPortSepLoc==(sAddress.length()-1))
	  throw OMErrors.OMcreate(6, "OMResolver", "parseType");

	/* The port must follow sane decimal notation */
	String sPort = new String(sAddress.getBytes(), iPortSepLoc+1, 
	    sAddress.length()-(iPortSepLoc+1));
	try {
	  iPort = Integer.parseInt(sPort);
	}
	catch(NumberFormatException e) {
	  throw OMErrors.OMcreate(6, "OMResolver", "parseType");
	}

	/* Is it in the range.. */
	if (iPort<0||iPort>65535) 
	  throw OMErrors.OMcreate(6, "OMResolver", "parseType");

	/* Set the port */
	oReturn.OMsetPort(iPort);
	bHasPort = true;	
      }
      else 
	/* No port number, the whole string is the name */
	iPortSepLoc = sAddress.length();

      /* The address part */
      sAddress = new String(sAddress.getBytes(), 0, iPortSepLoc);
      byte[] tempArray = sAddress.getBytes();
      // From here on, iPort is reused as scratch for each dotted part. The port was already stored
      // on oReturn above, so that stored value does not change.
      j = 0;

      /* Or check for each decimal for sanity. Set a flag if
      /* things arent copacetic */
      while(j<sAddress.length()) {
	// An empty part, from a leading dot or two dots in a row, stops the scan and rules out a
	// numeric address without raising an error.
	i = sAddress.indexOf(IP_SEP, j);
	if (i!=-1) {
	  /* Missing or duplicate separators the killer */
	  if (i==j) {
	    bNotNumeric = true;
	    break;
	  }
	  /* Get the next number */
	  String sNext = new String(tempArray, j, i-j);
	  /* Next position */
	  j = i+1;

	  try {
	    /* Check if the next bit in the string is a number */
	    iPort = Integer.parseInt(sNext);

	    /* If there are 4 then its a IP */
	    ++iNumDots;
	  }
	  catch (NumberFormatException e) {
	    /* Not a number, cannot be an address */
	    bNotNumeric = true;
	    break;
	  }

	  /* Even if it is lets be rigid on the IP address format */
	  if (iPort<0||iPort>255) {
	    /* Out of range */
	    bNotNumeric = true;
	    break;
	  }

	  /* If it is, maybe this is a IP address */
	  ++iNumTriplets;
	}
	else
	  /* End of string */
	  break;
      }

      /* Check the part after the last separator */
      if (j<tempArray.length) {
	// Not done yet
	String sTemp = new String(tempArray, j, tempArray.length-j);
	// The part after the last dot counts toward the four parts. So does the whole address when it
	// has no dot. A non-numeric tail only rules out a numeric address.
	try {
	  iPort = Integer.parseInt(sTemp);
	  ++iNumDots;
	}
	catch (NumberFormatException e) {
	  // Don't raise error. Just make sure we dont
	  // consider this to be an IP address
	  bNotNumeric = true;
	}

	if (iPort<0||iPort>255) {
	  // Out of range, cannot be an IP address
	  bNotNumeric = true;
	}
      }

      // iNumTriplets counts only parts that end in a dot, while iNumDots counts every numeric part
      // including the last. A dotted quad therefore gives 3 and 4, but "1.2.3.4.5:80" gives 4 and
      // 5 and becomes a host name.
      if (bHasPort) {
	/* There was a port number */
	if (bNotNumeric||iNumTriplets!=3||iNumDots!=4) {
	  /* Not a dotted quad, treat it as a host name */
	  oReturn.OMsetType(OMAddress.HOST_ADDR_TYPE);
	  oReturn.OMsetHost(sAddress);
	}
	else {
	  /* A numeric address */
	  oReturn.OMsetType(OMAddress.OS_ADDR_TYPE);
	  oReturn.OMsetAddress(sAddress);
	}
	oReturn.OMsetName(sName);
      }
      else { 
	/* No port number */
	oReturn.OMsetName(sName);
	oReturn.OMsetType(OMAddress.MLB_ADDR_TYPE);
      }
    }
    else if (i==0||i==sName.length()-1) { 
      /* The @ itself in the wrong place */
      throw OMErrors.OMcreate(6, "OMResolver", "parseType");
    }
    else {
      /* Split into name and domain */
      oReturn.OMsetDomain(sName.substring(i+1));
      // The "@" may not be first or last. The name is everything before the first "@" and the
      // domain is everything after it, so "a@b@c" gives name "a" and domain "b@c".
      oReturn.OMsetName(sName.substring(0, i));
      oReturn.OMsetType(OMAddress.DMN_ADDR_TYPE);
    }

    return(oReturn);
  }

  /******************************************************************
  
  Function:    updateMLB

  Description: Method to update an entry in a domain

  Arguments:   Domain name, name to update, network address string,
               port number

  Returns:     Nothing.

  Errors:      OMException

  ******************************************************************/
  private void updateMLB(String sDomain, String sName, String sAddress, 
      int iPort) throws OMException {
    /* Any of these cant be blank */
    if (sName==null||sAddress==null||sDomain==null)
      throw OMErrors.OMcreate(11, this, "OMupdateMLB");

    // The port is range-checked before any connection is opened. sAddress is sent as given.
    if (iPort<0||iPort>65535)
      /* Port out of range */
      throw OMErrors.OMcreate(6, this, "OMupdateMLB");

    try {
      /* Setup the stream to talk to the MLB */
      getActiveMLB(sDomain);

      /* Request carries the name followed by its network location */
      sendUpdateReq(sName, sAddress + ":" + Integer.toString(iPort));

      PRI_bDone = false;
      PRI_bFlag = false;
      while (!PRI_bDone) {
	recvMLBResponse();

	/* Parse response */
	parseResp();
      }

      if (!PRI_bFlag)
	throw OMErrors.OMcreate(7, this, "OMupdateMLB");
    }
    catch (OMException e) {
      throw e;
    }
    finally {
      extinguish();
    }
  }

  /******************************************************************
  
  Function:    deleteFromMLB

  Description: Method to delete an entry from a domain

  Arguments:   Domain name, name to delete

  Returns:     Nothing.

  Errors:      OMException

  ******************************************************************/
  private void deleteFromMLB(String sDomain, String sName) throws OMException {
    // When the one-argument overload runs with MML_DOMAIN_NAME unset, the null domain ends here as
    // error 11.
    if (sName==null||sDomain==null)
      throw OMErrors.OMcreate(11, this, "OMdeletFromMLB");
    try {
      /* Setup the stream to talk to the MLB */
      getActiveMLB(sDomain);

      sendDeleteReq(sName);

      PRI_bDone = false;
      PRI_bFlag = false;
      while (!PRI_bDone) {
	recvMLBResponse();

	/* Parse response */
	parseResp();
      }

      if (!PRI_bFlag)
	throw OMErrors.OMcreate(7, this, "OMdeleteFromMLB");
    }
    catch (OMException e) {
      throw e;
    }
    finally {
      extinguish();
    }
  }

  /******************************************************************
  
  Function:    extinguish

  Description: Method to extinguish a resolver

  Arguments:   None

  Returns:     Nothing.

  Errors:      None

  ******************************************************************/
  protected void extinguish() {
    // Close connection
    if (PRI_oMLBStream!=null) {
      // Close failures are ignored, so cleanup in finally blocks and in finalize never throws.
      // With no open stream this does nothing.
      try {
	PRI_oMLBStream.OMcloseStream();
	PRI_oMLBStream = null;
      }
      catch(Throwable e) {
      }
    }
    if (PRI_oDMNStream!=null) {
      try {
	PRI_oDMNStream.OMcloseStream();
	PRI_oDMNStream = null;
      }
      catch(Throwable e) {
      }
    }
  }

  /******************************************************************
  
  Function:    finalize

  Description: Destructor method for OMResolver

  Arguments:   None.

  Returns:     Nothing.

  Errors:      None

  ******************************************************************/
  protected void finalize() throws Throwable {
    // Closes any streams still open when the object is collected.
    extinguish();
    super.finalize();
  }

}
