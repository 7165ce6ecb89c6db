package com.cyvitia.omne.om;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 *  This class is a container for holding request made to servers.
 *  A response from a server can be direct (server to client) or
 *  from one server to another and then from that server to the
 *  originating client upon request by the client.
 */

public class OMRequest extends Observable
   {
   /**
    *  Default maximum response count.
    */

   public static final int MAX_RP_COUNT = 1;

   /**
    *  Unbounded (infinite) constant.
    */

   public static final int UNBOUNDED = 0;

   /**
    *  Unbounded (infinite) response limit constant.
    */

   public static final int NO_RESPONSE_LIMIT = 0;

   /**
    *  List of responses currently being processed.
    *
    *  @supplierCardinality 1..*
    */

   private List PRI_oCurRpList;

   /**
    *  List of completely processed responses to the request.
    *
    *  @supplierCardinality 1..*
    */

   private List PRI_oFinRpList;
   
   /**
    *  Did the complete response get received?
    */

   private boolean PRI_bDone;

   /**
    *  Request message and responses matching through a unique
    *  identifier field?
    *
    *  @status required
    */

   private boolean PRI_bMatchRqs;

   /**
    *  Store the response messages (tracing and debugging)?
    *
    *  @status required
    */

   private boolean PRI_bStoreMsgs;

   /**
    *  Demultiplexing responses (the server includes a response index field)?
    *
    *  @status required
    */

   private boolean PRI_bDemuxRps;

   /**
    *  The actual request string passed as the first "field #0" in the
    *  request message.
    *
    *  @status required
    */

   private String PRI_sRequest;

   /**
    *  Start time (in ms) of the request.
    *
    *  @status required
    */

   private long PRI_lStartTime;

   /**
    *  Timeout in ms for receiving responses.
    *
    *  @status required
    */

   private long PRI_lTimeOut;

   /**
    *  Total response messages received from all servers for this
    *  request.
    *
    *  @status required
    */

   private long PRI_lTotalRpMsgs;

   /**
    *  Total responses received from all servers for this request.
    *
    *  @status required
    */

   private long PRI_lTotalRps;

   /**
    *  The user tagged string identifying the request/response.
    *
    *  @status required
    */

   private String PRI_sMark;

   /**
    *  The user tagged field containing the identifying string
    *  (field #32760 in the request message.)
    */

   private int PRI_iMark;
   
   /**
    *  The number of unique responses from different server source
    *  for the request.
    *
    *  @status required
    */

   private int PRI_iRpCount;

   /**
    *  The current limit of responses to be received by this request object for the request.
    *
    *  @status required
    */

   private int PRI_iMaxRpCount;

   /**
    *  Reference to user tagged object, useful
    *  in retrieving it form the callback object.
    *
    *  @status required
    */

   private Object PRI_oContext;

   /**
    *  The resulting internal request message object to be written and
    *  sent to the servers.
    *
    *  @status required
    *
    *  @directed false
    */

   private OMMessage PRI_oRqMsg;

   /**
    *  The list index of the responses for demultiplexing the different
    *  responses from different servers.
    *
    *  @undirected
    */

   private int PRI_iRpItemIndex;

   /**
    *  Constructor.
    *
    *  @param sRequest The OM request string.
    *
    *  @exception OMException Thrown if the string is either NULL or has a length of zero.
    *
    *  <blockquote><pre>
    *  List     Field Index Name                Description
    *  ---------------------------------------------------------------
    *  String             0  text string        The actual request.
    *
    *  List     Field Index Name                Description
    *  ---------------------------------------------------------------
    *  String         32760  mark id            OM user created unique mark id.
    *  </pre></blockquote>
    */

   public OMRequest(String sRequest) throws OMException
      {
      // Defaults: no mark matching, responses stored, and demultiplexing on, so field #32747 is
      // added to the request.
      this(sRequest, false, true, true, null);
      }

   /**
    *  Constructor.
    *
    *  @param sRequest The OM request string.
    *
    *  @param oObject User tagged object, useful in retrieving it from the private data
    *   in the response callback.
    *
    *  @exception OMException Thrown if the string is either NULL or has a length of zero.
    *
    *  <blockquote><pre>
    *  List     Field Index Name                Description
    *  ---------------------------------------------------------------
    *  String             0  text string        The actual request.
    *
    *  List     Field Index Name                Description
    *  ---------------------------------------------------------------
    *  String         32760  mark id            OM user created unique mark id.
    *  </pre></blockquote>
    */

   public OMRequest(String sRequest, Object oObject) throws OMException
      {
      this(sRequest, false, true, true, oObject);
      }

   /**
    *  Constructor.
    *
    *  @param sRequest The OM request string.
    *
    *  @param bMatchRqs Should responses from the same source to the same request be matched and accumulated before processing?
    *
    *  @exception OMException Thrown if the string is either NULL or has a length of zero.
    *
    *  <blockquote><pre>
    *  List     Field Index Name                Description
    *  ---------------------------------------------------------------
    *  String             0  text string        The actual request.
    *
    *  List     Field Index Name                Description
    *  ---------------------------------------------------------------
    *  String         32760  mark id            OM user created unique mark id.
    *  </pre></blockquote>
    */

   public OMRequest(String sRequest, boolean bMatchRqs) throws OMException
      {
      this(sRequest, bMatchRqs, true, true, null);
      }

   /**
    *  Constructor.
    *
    *  @param sRequest The OM request string.
    *
    *  @param bMatchRqs Should responses from the same source to the same request be matched and accumulated before processing?
    *
    *  @param bStoreMsgs Should the response messages be retained for diagnostics?
    *
    *  @param bDemuxRps Are the server responses demultiplexed from internal OM request code?
    *
    *  @exception OMException Thrown if the string is either NULL or has a length of zero.
    *
    *  <blockquote><pre>
    *  List     Field Index Name                Description
    *  ---------------------------------------------------------------
    *  String             0  text string        The actual request.
    *
    *  List     Field Index Name                Description
    *  ---------------------------------------------------------------
    *  String         32760  mark id            OM user created unique mark id.
    *  </pre></blockquote>
    */

   public OMRequest(String sRequest, boolean bMatchRqs, boolean bStoreMsgs, boolean bDemuxRps, Object oObject) throws OMException
      {
      if (sRequest == null || sRequest.length() == 0)
         throw OMErrors.OMcreate(11, this, "OMRequest");

      initRequest(sRequest, bMatchRqs, bStoreMsgs, bDemuxRps, null, oObject);
      }

   /**
    *  Constructor.
    *
    *  @param oNM The request OM Name-Value message.
    *
    *  @exception OMException Thrown if the OMNM object is NULL,
    *  has zero fields or does not have the server request field #0
    *  to provide the OM request string.
    */

   public OMRequest(OMNM oNM) throws OMException
      {
      this(oNM, false, true, true, null);
      }

   /**
    *  Constructor.
    *
    *  @param oNM The request OM Name-Value message.
    *
    *  @param oObject User tagged object, useful in retrieving it from the private data
    *  in the response callback.
    *
    *  @exception OMException Thrown if the OMNM object is NULL,
    *  has zero fields or does not have the server request field #0
    *  to provide the OM request string.
    */

   public OMRequest(OMNM oNM, Object oObject) throws OMException
      {
      this(oNM, false, true, true, oObject);
      }

   /**
    *  Constructor.
    *
    *  @param oNM The request OM Name-Value message.
    *
    *  @param bMatchRqs Should responses from the same source to the same request be matched and accumulated before processing?
    *
    *  @exception OMException Thrown if the OMNM object is NULL,
    *  has zero fields or does not have the server request field #0
    *  to provide the OM request string.
    */

   public OMRequest(OMNM oNM, boolean bMatchRqs) throws OMException
      {
      this(oNM, bMatchRqs, true, true, null);
      }

   /**
    *  Constructor.
    *
    *  @param oMsg The request OM Name-Value message.
    *  
    *  @param bMatchRqs Should responses from the same source to the same request be matched and accumulated before processing?
    *
    *  @param bStoreMsgs Should the response messages be retained for diagnostics?
    *
    *  @param bDemuxRps Are the server responses demultiplexed from internal OM request code?
    */

   public OMRequest(OMMessage oMsg, boolean bMatchRqs, boolean bStoreMsgs, boolean bDemuxRps, Object oObject) throws OMException
      {
      this(new OMNM(oMsg), bMatchRqs, bStoreMsgs, bDemuxRps, oObject);
      }
   
   /**
    *  Constructor.
    *
    *  @param oNM The request OM Name-Value message.
    *  
    *  @param bMatchRqs Should responses from the same source to the same request be matched and accumulated before processing?
    *
    *  @param bStoreMsgs Should the response messages be retained for diagnostics?
    *
    *  @param bDemuxRps Are the server responses demultiplexed from internal OM request code?
    *
    *  @exception OMException Thrown if the OMNM object is NULL,
    *  has zero fields or does not have the server request field #0
    *  to provide the OM request string.
    */


   public OMRequest(OMNM oNM, boolean bMatchRqs, boolean bStoreMsgs, boolean bDemuxRps, Object oObject) throws OMException
      {
      if (oNM == null)
         throw OMErrors.OMcreate(11, this, "OMRequest");

      if (oNM.OMgetFieldCount(0) == 0)
         throw OMErrors.OMcreate(7, this, "OMRequest");

      // Only item 0 of field #0 becomes the request string. The given OMNM itself becomes the
      // request message, so initRequest adds its fields to the caller's object.
      initRequest(oNM.OMgetDataString(0, 0), bMatchRqs, bStoreMsgs, bDemuxRps, oNM, oObject);
      }


   /**
    *  Query method to get the ASCII request string sent to the Server(s).
    *
    *  @return The ASCII request string sent to the Server(s).
    */

   public String OMgetRequest()
      {
      return PRI_sRequest;
      }


   /**
    *  Query method to get whether the entire response has been received.
    *
    *  @return The state of the response reception.
    */

   public boolean OMisDone()
      {
      return PRI_bDone;
      }


   /**
    *  Query method to get the current request time-out.
    *
    *  @return The current time-out time measured in milliseconds.  A zero signifies an infinite wait.
    */

   public long OMgetTimeOut()
      {
      return PRI_lTimeOut;
      }

   
   /**
    *  Query method to get the number of responses so far received for the request.
    *
    *  @return The number of responses so far received.
    */

   public int OMgetRpCount()
      {
      return PRI_iRpCount;
      }


   /**
    *  Query method to get the total number of responses received for this request object.
    *
    *  @return The total number of responses received for this request object.
    */

   public long OMgetTotalRpCount()
      {
      return PRI_lTotalRps;
      }


   /**
    *  Query method to get the total number of response messages received for this request object.
    *
    *  @return The total number of response messages received for this request object.
    */

   public long OMgetTotalMsgCount()
      {
      return PRI_lTotalRpMsgs;
      }


   /**
    *  Query method to get the user tagged context object.
    *
    *  @return The user tagged context object.
    */

   public Object OMgetContext()
      {
      return PRI_oContext;
      }


   /**
    *  Query method to get the upper limit of responses to be received for this request.
    *
    *  @return The upper limit of responses to be received for this request.
    */

   public int OMgetMaxRpCount()
      {
      return PRI_iMaxRpCount;
      }



   /**
    *  Query method to get a reference to this object's NM request message object.
    *
    *  @return  Reference to this object's NM request message object.
    *
    *  @exception OMException Thrown if there is a problem creating an OMNM object from the object's internal request message.
    */

   public OMNM OMgetRqNM() throws OMException
      {
      // Each call builds a new OMNM from the message written once in initRequest.
      return new OMNM(PRI_oRqMsg);
      }
   

   /**
    *  Query method to get a reference to this object's request message.
    */

   public OMMessage OMgetRqMsg() throws OMException
      {
      return PRI_oRqMsg;
      }

   
   /**
    *  Mutator method to set how many responses should be received before
    *  this request is completed.
    *
    *  @param iMax The number of responses to be received for the request before the request is considered complete (zero means unbounded).
    *
    *  @exception OMException Thrown if the requested value is not permitted.
    */

   public void OMsetMaxRpCount(int iMax) throws OMException
      {
      // Zero means unbounded. The default from initRequest is MAX_RP_COUNT, which is one response.
      if (iMax < 0)
         throw OMErrors.OMcreate(6, this, "OMsetMaxRpCount");

      PRI_iMaxRpCount = iMax;
      }


   /**
    *  Mutator method to set the maximum time to wait for the responses.
    *
    *  @param lMilliSecs The new time-out time in milliseconds.  A zero signifies an infinite wait.
    *
    *  @exception OMException Thrown if the time-out value is less than zero.
    */

   public void OMsetTimeOut(long lMilliSecs) throws OMException
      {
      if (lMilliSecs < 0)
         throw OMErrors.OMcreate(6, this, "OMsetTimeOut");

      PRI_lTimeOut = lMilliSecs;
      }

   
   /**
    *  Mutator method to force (re)start of the clock.
    */

   public void OMstartClock()
      {
      // Only responses first seen after this call use the new start, because findResponse copies
      // the start time when it creates a response.
      PRI_lStartTime = System.currentTimeMillis();
      }


   /**
    *  Query method to get the sanity checking identifier.
    *
    *  @return The string identifying the request/response.
    */

   public String OMgetId()
      {
      return PRI_sMark;
      }


   /**
    *  Query method to check if matching of requests from
    *  the responses from the same source has been requested.
    *
    *  @return Matching of the requests and responses enabled?
    */

   public boolean OMmatchingRqs()
      {
      return PRI_bMatchRqs;
      }


   /**
    *  Query method to check if response messages are being stored.
    *
    *  @return Response messages are being stored?
    */

   public boolean OMstoringRpMsgs()
      {
      return PRI_bStoreMsgs;
      }

   
   /**
    *  Query method to check if this request has demultiplexed responses.
    *
    *  @return Server responses are demultiplexed?
    */
   
   public boolean OMdemuxingRps()
      {
      return PRI_bDemuxRps;
      }

   
   /**
    *  Callback method triggered by the request handler when a message
    *  has been received from a server for this request.
    *
    *  @param oNM The incoming response message.
    *
    *  @exception OMException Thrown if there is a problem coding the incoming response message.
    */
  
   public synchronized boolean OMconsume(OMNM oNM) throws OMException
      {
      OMResponse oResponse = null;
      String sSrvrName = null;
      String sSrvrRpNum = null;

      int iCount = 0;
                              
      // Returns true when the message was taken by this request and false when it belongs
      // elsewhere. A null message is an error, not a mismatch.
      if (oNM == null)
         throw OMErrors.OMcreate(11, this, "OMconsume");

      // a message without field #32767 is not consumed

      if (oNM.OMgetDataString(32767, 0) == null)
         return false;
      
      /**
       * If matching is requested, the mark identifier of the response
       * must equal the one issued with the request.
       */

      if (PRI_bMatchRqs)
         {
         // PRI_iMark is the index the mark was added at, so a response must echo the #32760 items
         // in the request's order. Example: with one prior item, the mark is read at index 1.
         String sMark = oNM.OMgetDataString(32760, PRI_iMark);
         if (sMark == null || sMark.compareTo(PRI_sMark) != 0)
            return false;
         }

      /**
       * Retrieve the server(s) Request Identifiers only when there
       * are remote servers who have identified themselves to this
       * request.
       */

      if (oNM.OMgetFieldCount(32747) >= 1)
         {
         // Field #32747 carries the server name at item 0 and its response number at item 1. A
         // missing number becomes empty, but a missing name rejects the message.
         sSrvrName = oNM.OMgetDataString(32747, 0);
         sSrvrRpNum = oNM.OMgetDataString(32747, 1);

         if (sSrvrName == null)
            return false;

         if (sSrvrRpNum == null)
            sSrvrRpNum = "";
         }
      else
         {
         // Without server identifiers, every message maps to one response keyed by two empty
         // strings.
         sSrvrName = "";
         sSrvrRpNum = "";
         }

      /**
       * Get the old response for the server or request or create it.
       */

      oResponse = findResponse(sSrvrName, sSrvrRpNum);

      /**
       * Does the message contain the code telling us that
       * this is the end of the request?
       */

      iCount = oNM.OMgetFieldCount(32766);
      // findResponse above set PRI_iRpItemIndex to this response's place in the current list. The
      // removal below relies on that, which holds because this method is synchronized and nothing
      // in between changes the list.
      if (iCount > 0)
         {
         String sValue = oNM.OMgetDataString(32766, 0);

         if (iCount > 1)
            {
            // A non-numeric or absent code makes parseInt throw NumberFormatException. The
            // response then stays in the current list and is not counted.
            oResponse.PRO_iCode = Integer.parseInt(sValue);
            oResponse.PRO_sCode = oNM.OMgetDataString(32766, 1);
            }
         else
            {
            // A lone item means a plain end: code 0 with the description for 0.
            oResponse.PRO_iCode = 0;
            oResponse.PRO_sCode = OMErrors.OMgetErrorDesc(0);
            }

         oResponse.PRO_lEndTime = System.currentTimeMillis();
         // A response that ends with its first message gets a zero duration.
         if (oResponse.PRO_lStartTime == 0)
            oResponse.PRO_lStartTime = oResponse.PRO_lEndTime;

         if (PRI_bStoreMsgs)
            oResponse.PRO_oRpCodeMsg = oNM.OMcopy();

         // PRI_bDone follows only the latest message. A final one sets it, and a later partial
         // message from any server clears it again.
         PRI_bDone = true;
         // OMreset clears PRI_iRpCount but not PRI_lTotalRps, so the total keeps counting across
         // resets.
         PRI_iRpCount++;
         PRI_lTotalRps++;

         PRI_oFinRpList.add(oResponse);
         PRI_oCurRpList.remove(PRI_iRpItemIndex);

         // setChanged only marks this Observable. Observers are told only when some caller invokes
         // notifyObservers.
         setChanged();
         }
      else
         {
         /**
          * This response is not finished, keep it within the response list.
          */

         PRI_bDone = false;

         // mark the time of the message receipt, just in case.
         
         if (oResponse.PRO_lStartTime == 0)
            oResponse.PRO_lStartTime = System.currentTimeMillis();

         // store the message
         
         if (PRI_bStoreMsgs)
            oResponse.PRO_oRpMsgs.add(oNM.OMcopy());

         // Only non-final messages are counted here. Final messages are counted in PRI_lTotalRps
         // instead.
         PRI_lTotalRpMsgs++;
         }                   

      return true;
      }
   
   
   /**
    *  Query method to get a reference to the completed, fully constructed response at index iIndex for the request.
    *
    *  @param iIndex Index of the desired response.
    *
    *  @return A reference to the completed, fully constructed response at index iIndex for the request.
    *
    *  @exception OMException Thrown if an index is negative.
    */

   public synchronized OMResponse OMgetRp(int iIndex) throws OMException
      {
      if (iIndex < 0)
         throw OMErrors.OMcreate(6, this, "OMgetRp");

      // An index at or past the number of finished responses makes the list throw
      // IndexOutOfBoundsException.
      return (OMResponse)PRI_oFinRpList.get(iIndex);
      }

      
   /**
    *  Method to dump request contents to the console.
    *
    *  @param bShowMsgs Show the response messages?
    *
    *  @exception OMException Thrown if there is an internal error rendering
    *    the OMNM object.
    */

   public void OMdump(boolean bShowMsgs) throws OMException
      {
      StringBuffer    oBuffer;

      oBuffer = new StringBuffer();
      OMdump(bShowMsgs, oBuffer);

      System.out.println(oBuffer.toString());
      }


   /**
    *  Method to output object contents to a StringBuffer object.
    *
    *  @param bShowMsgs Show the response messages?
    *
    *  @param oBuffer StringBuffer object to dump the request contents to.
    *
    *  @exception OMException Thrown if there is an internal error rendering
    *    the OMNM object.
    */

   public synchronized void OMdump(boolean bShowMsgs, StringBuffer oBuffer) throws OMException
      {
      OMResponse oResponse = null;
      List oList = null;
      
      String sTime = null;
      
      int iCount = 0;
      int iMsgCount = 0;
      
      oBuffer.append(new StringBuffer().append("<OMRequest> (").append(hashCode()).append(")").append("\n").toString());
      oBuffer.append(new StringBuffer().append("                Request : ").append(PRI_sRequest).append("\n").toString());
      oBuffer.append(new StringBuffer().append("              Responses : ").append(PRI_iRpCount).append("\n").toString());
      oBuffer.append(new StringBuffer().append("        Total Responses : ").append(PRI_lTotalRps).append("\n").toString());
      oBuffer.append(new StringBuffer().append("Total Response Messages : ").append(PRI_lTotalRpMsgs).append("\n").toString());
      

      if (PRI_iMaxRpCount == UNBOUNDED)
         oBuffer.append("          Max responses : unlimited\n");
      else
         oBuffer.append(new StringBuffer().append("          Max responses : ").append(PRI_iMaxRpCount).append("\n").toString());

      
      // The timeout is printed in seconds; for example, 1500 ms shows as 1.5.
      if (PRI_lTimeOut == NO_RESPONSE_LIMIT)
         oBuffer.append("                Timeout : unlimited\n");
      else
         oBuffer.append(new StringBuffer().append("                Timeout : ").append(PRI_lTimeOut / 1000.0F).append(" seconds\n").toString());   

      oBuffer.append(new StringBuffer().append("        Store responses : ").append(PRI_bStoreMsgs).append("\n").toString());
      oBuffer.append(new StringBuffer().append("        Match responses : ").append(PRI_bMatchRqs).append("\n").toString());
      oBuffer.append(new StringBuffer().append("  Demultiplex responses : ").append(PRI_bDemuxRps).append("\n").toString());
      oBuffer.append("\n");

      iCount = PRI_oFinRpList.size();
      
      for (int i = 0; i < iCount; i++)
         {          
         oResponse = (OMResponse)PRI_oFinRpList.get(i);
         
         oBuffer.append(new StringBuffer().append("      Response code # ").append(i).append(" : ").append(oResponse.PRO_iCode).append(" (").append(oResponse.PRO_sCode).append(")\n").toString());
         
         oBuffer.append("     Server unique name : ");
         if (oResponse.PRO_sSrvrName != null)
            oBuffer.append(oResponse.PRO_sSrvrName);
         oBuffer.append("\n");

         oBuffer.append(" Server response number : ");
         if (oResponse.PRO_sSrvrRpNum != null)
            oBuffer.append(oResponse.PRO_sSrvrRpNum);
         oBuffer.append("\n");

         // Times are relative to the request start recorded when the response was created.
         // Example: a first message 250 ms after the start gives 0.25 seconds.
         sTime = OMMisc.OMfmtDbl((double)(oResponse.PRO_lStartTime - oResponse.PRO_lRqStartTime) / 1000, 2);         
         oBuffer.append(new StringBuffer().append("    Response start time : ").append(sTime).append(" seconds\n").toString());
         
         sTime = OMMisc.OMfmtDbl((double)(oResponse.PRO_lEndTime - oResponse.PRO_lRqStartTime) / 1000, 2);         
         oBuffer.append(new StringBuffer().append("      Response end time : ").append(sTime).append(" seconds\n").toString());

         if (PRI_bStoreMsgs)
            {
            // This list holds only the partial messages. The final message is kept in
            // PRO_oRpCodeMsg and is not part of this count.
            oList = oResponse.PRO_oRpMsgs;

            if (oList == null)
               iMsgCount = 0;
            else
               iMsgCount = oList.size();
            
            oBuffer.append(new StringBuffer().append("          Message count : ").append(iMsgCount).append("\n\n").toString());
            if (bShowMsgs && iMsgCount > 0)
               {
               OMNM oNM = null;
               
               for (int j = 0; j < oList.size(); j++)
                  {
                  oNM = (OMNM)oList.get(j);
                  if (oNM != null)
                     {
                     oNM.OMdump(oBuffer);
                     oBuffer.append("\n");
                     }
                  }
               }
            }
         }
      }


   /**
    *  Mutator method to clear the responses currently accrued.
    */
   
   public synchronized void OMreset()
      {
      // The timeout goes back to unlimited. The totals, the response limit, the mark and the
      // written message are kept, so a reused request still matches on the same mark.
      setChanged();
   
      PRI_oCurRpList.clear();
      PRI_oFinRpList.clear();
      
      PRI_bDone = false;
      PRI_lTimeOut = 0;
      PRI_iRpCount = 0;
      // -1 means no current response is selected until findResponse sets one.
      PRI_iRpItemIndex = -1;

      PRI_lStartTime = System.currentTimeMillis();
      }
   
   
   protected OMResponse findResponse(String sSrvrName, String sSrvrRpNum)
      {
      boolean bFound = false;
      
      OMResponse oResponse = null;
      
      int iCount = PRI_oCurRpList.size();

      for (int i = 0; i < iCount; i++)
         {         
         oResponse = (OMResponse)PRI_oCurRpList.get(i);
         // Neither name is null here, because OMconsume turns a missing number into an empty
         // string and rejects a missing name. The key is name plus number, so one server can have
         // several open responses.
         if (oResponse.PRO_sSrvrName.compareTo(sSrvrName) == 0
             && oResponse.PRO_sSrvrRpNum.compareTo(sSrvrRpNum) == 0)
            {
            bFound = true;
            PRI_iRpItemIndex = i;   // save the location
            break;
            }
         }

      if (!bFound)
         {
         // New responses take the request start time, which gives OMdump its zero point.
         oResponse = new OMResponse(sSrvrName, sSrvrRpNum, PRI_lStartTime);
         PRI_oCurRpList.add(oResponse);

         PRI_iRpItemIndex = PRI_oCurRpList.size() - 1;
         }

      return oResponse;
      }
   
   
   protected void initRequest(String sRequest, boolean bMatchRqs, boolean bStoreMsgs, boolean bDemuxRps, OMNM oNM, Object oObject) throws OMException
      {
      PRI_sRequest = sRequest;

      PRI_bMatchRqs = bMatchRqs;
      PRI_bStoreMsgs = bStoreMsgs;
      PRI_bDemuxRps = bDemuxRps;
      
      PRI_bDone = false;
      PRI_iRpCount = 0;
      // A new request expects one response unless OMsetMaxRpCount changes it.
      PRI_iMaxRpCount = MAX_RP_COUNT;
      PRI_oContext = oObject;
      
      PRI_lTimeOut = 0;
      PRI_lTotalRps = 0;
      PRI_lTotalRpMsgs = 0;
      PRI_iRpItemIndex = -1;
      
      PRI_oCurRpList = new ArrayList();
      PRI_oFinRpList = new ArrayList();
      
      OMNM oRqNM = null;
      
      // When built from an OMNM, the caller's object is used directly and gains the #32760 and
      // #32747 fields added below.
      if (oNM == null)
         {         
         oRqNM = new OMNM();
         oRqNM.OMaddData(0, sRequest);
         }
      else
         oRqNM = oNM;
      
      if (bMatchRqs)
         {          
         // The item count taken before adding is used as the mark's index when responses are
         // matched.
         PRI_iMark = oRqNM.OMgetFieldCount(32760);
         // The mark is this object's hash code as decimal text. OMconsume compares it against
         // field #32760 of each response.
         PRI_sMark = Integer.toString(hashCode());      
         oRqNM.OMaddData(32760, PRI_sMark);
         }
      else
         {
         PRI_sMark = null;
         PRI_iMark = 0;
         }

      // OMconsume later reads the server name and response number from field #32747.
      if (bDemuxRps)
         oRqNM.OMaddField(32747);
      
      PRI_oRqMsg = oRqNM.OMwriteMsg();  // Create the message only once
      PRI_lStartTime = System.currentTimeMillis();
      setChanged();
      }
   }
