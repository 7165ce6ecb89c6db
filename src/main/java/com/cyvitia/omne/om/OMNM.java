package com.cyvitia.omne.om;

import java.util.ArrayList;
import java.util.List;

/** 'Name' Like Value.  Field-tagged data, where each field may occur several times.
 * Tags are unsigned short (0-65534).
 **/
public class OMNM extends OMPrimal
{
// Constants
/** Minimum Field ID (0) */
public static final int MIN_FIELD_ID = 0;
/** Maximum Field ID (65534) */
public static final int MAX_FIELD_ID = 65534;

/**
 * Wire layout: a 2-byte type ID, a 4-byte field count, then for each field a 2-byte ID, a 4-byte
 * data length and the data. One field with 3 data bytes takes 6 + 6 + 3 = 15 bytes.
 */
protected static final int MESSAGE_TYPE_HEADER_LEN = 2;
protected static final int FIELD_COUNT_HEADER_LEN = 4;
protected static final int FIELD_HEADER_LEN = 2;
protected static final int DATA_HEADER_LEN = 4;

//------------------------------ PROTECTED VARIABLES ------------------------------
protected OMList         PRO_oStore;          // underlying store that stores fields

protected OMMessage      PRO_oMsgToParse;     // msg to parse/walk
protected OMByteBuffer   PRO_oBufToParse;     // buf to parse/walk

protected long           PRO_lMsgLength;      // msg len
protected long           PRO_lNumFields;      // num fields in msg
protected long           PRO_lCurFields;      // current number of fields (may be less than # fields in msg)
protected long           PRO_lDelFields;      // number of deleted fields in msg
protected long           PRO_lTotalDataBytes; // total # of data bytes for 'cur' fields (for current MsgLen calc):  SUM (fieldDataLen)
protected long           PRO_lTotalMessages;  // # msgs walked

protected int            PRO_iCurPtr;         // current pos within msg
protected byte[]         PRO_ayMsg;           // byte data of message being parsed
protected byte[]         PRO_ayID;            // byte ID (type header)
protected boolean        PRO_bWalkEnabled;    // TRUE if walk is ok
protected boolean        PRO_bSeqAccess;      // TRUE if allow sequential access

protected List        PRO_oSeqList;        // list of all fields (in order) for sequential access
protected int            PRO_iSeqCount;       // # of items in the seq list
protected int            PRO_iCurItem;        // pos (0-x) within the seq list

//------------------------------ CONSTRUCTOR ------------------------------
/** Create an empty OMNM */
public OMNM ()
   throws OMException
   {
   initOMNM (true);
   }
//------------------------------------------------------------------------------
/** Create an OMNM based on a message and walk onto its first NM. */
public OMNM (final OMMessage oMsg)
   throws OMException
   {
   // A null message throws 11 and an empty one throws 7. Otherwise the first NM is parsed right
   // away, so malformed input throws from the constructor.
   if (oMsg == null)
      throw OMErrors.OMcreate (11, this, "OMNM");
   if (oMsg.OMgetMsgLen () == 0)
      throw OMErrors.OMcreate (7, this, "OMNM");
   setMsg (oMsg);
   }

//------------------------------------------------------------------------------
/** Create an OMNM based on a buf and walk onto its first NM. */
public OMNM (final OMByteBuffer oBuf)
   throws OMException
   {
   if (oBuf == null)
      throw OMErrors.OMcreate (11, this, "OMNM");
   if (oBuf.OMgetCurLen () == 0)
      throw OMErrors.OMcreate (7, this, "OMNM");
   setBuf (oBuf);
   }

//------------------------------ ITERATE/GET ------------------------------
/** Return whether there are more bytes to parse in the walk message. */
public boolean OMmore ()
   {
   // One message may hold several NMs back to back. Each OMnext consumes one, and the walk ends at
   // the message length.
   if (PRO_iCurPtr < PRO_lMsgLength)
      return (true);
   return (false);
   }
//------------------------------------------------------------------------------
/** Walk onto the next OMNM within the walk message. <br>
    BEHAVIOR:
    <ol>
    <li> IF the WALK state is enabled AND more bytes remain to parse, read the next NM, add its fields to the store,
    and return TRUE. </li>
    <li> IF the WALK state is enabled AND no more bytes remain to parse, return FALSE. </li>
    <li> IF the WALK is NOT enabled, return FALSE </li>
    </ol>
 */
public boolean OMnext ()
   throws OMException
   {
   // A disabled walk stops here even when bytes remain, and the fields already loaded are left in
   // place.
   if (PRO_bWalkEnabled == false)   // NOTE: this supercedes 'any more messages in the source' stuff
      return (false);

   // check if any more messages
   if (OMmore () == false)
      return (false);

   // reset everything
   resetAll ();

   // check ID
   checkID ();

   // get number of fields
   PRO_lNumFields = getFieldCount ();

   //>> create store if required
   if (PRO_oStore == null)
      {
      // The store is sized only once, from the first walked NM's field count, and later NMs reuse
      // it. For example, 40 fields gives 101 and 300 gives 1009.
      int  iPrime;

      // choose hash size and init the store
      if (PRO_lNumFields < (1 << 5))
         iPrime = 47;
      else if (PRO_lNumFields < (1 << 6))
         iPrime = 101;
      else if (PRO_lNumFields < (1 << 8))
         iPrime = 499;
      else
         iPrime = 1009;

      // create it
      PRO_oStore = new OMList (iPrime);
      }

   //>> find #CurField fields (bypass the del fields)
   while (PRO_lCurFields + PRO_lDelFields < PRO_lNumFields)
      {
      // Deleted fields count toward the header total, so the loop reads exactly that many entries.
      // A truncated buffer throws from parseField.
      parseField ();
      }

   // increment # msgs
   PRO_lTotalMessages++;

   // a message was walked
   return (true);
   }

//------------------------------------------------------------------------------
/** Does nothing; always returns TRUE.
 */
public boolean OMfirst ()
   {
   return (true);
   }

//------------------------------ SET ------------------------------
/** Set the OMMessage to walk */
public void OMsetMsg (final OMMessage oMsg)
   throws OMException
   {
   if (oMsg == null)
      throw OMErrors.OMcreate (11, this, "OMsetMsg");
   if (oMsg.OMgetMsgLen () == 0)
      throw OMErrors.OMcreate (7, this, "OMsetMsg");
   setMsg (oMsg);
   }

//------------------------------------------------------------------------------
/** Set the OMByteBuffer to walk */
public void OMsetBuf (final OMByteBuffer oBuf)
   throws OMException
   {
   if (oBuf == null)
      throw OMErrors.OMcreate (11, this, "OMsetBuf");
   if (oBuf.OMgetCurLen () == 0)
      throw OMErrors.OMcreate (7, this, "OMsetBuf");
   setBuf (oBuf);
   }

//------------------------------ COMPOSE ------------------------------
/** Add an OMNM based on a String
 */
public void OMaddAll (final String sIn)
   throws OMException
   {
   // validate parms
   if (sIn == null)
      throw OMErrors.OMcreate (11, this, "OMaddAll");

   // tokenize on string

   final OMTokenizer   oTok = new OMTokenizer (sIn);

   // Input is a sequence of "id count value..." groups. For example, "5 2 a b 7 0" adds two
   // occurrences of field 5 and one empty field 7. A count of zero adds an empty field, and a
   // negative count or a missing token throws 6. Fields added before an error stay added.
   while (oTok.OMhasMoreTokens ())
      {
      // read fieldID
      final String sFieldID = oTok.OMgetNextToken ();
      String sTmp;
      int iFieldID;

      try
         {
         // Only the number format is checked here. The ID range is checked when the OMField is
         // built.
         iFieldID = Integer.parseInt (sFieldID);
         }
      catch (NumberFormatException e)
         {
         throw OMErrors.OMcreate (6, this, "OMaddAll");
         }

      // read number of items (1 item = 1 fieldvalue)
      if (oTok.OMhasMoreTokens () == false)
         throw OMErrors.OMcreate (6, this, "OMaddAll");
      sTmp = oTok.OMgetNextToken ();

      int iNumItems;
      try
         {
         iNumItems = Integer.parseInt (sTmp);
         }
      catch (NumberFormatException e)
         {
         throw OMErrors.OMcreate (6, this, "OMaddAll");
         }

      // handle items
      if (iNumItems > 0)
         {
         for (int ii = 0; ii < iNumItems; ii++)
            {
            if (oTok.OMhasMoreTokens () == false)
               throw OMErrors.OMcreate (6, this, "OMaddAll");
            final String   sValue = oTok.OMgetNextToken ();
            OMaddData (iFieldID, sValue);
            }
         }
      else if (iNumItems == 0)
         OMaddField (iFieldID);
      else
         throw OMErrors.OMcreate (6, this, "OMaddAll");
      }
   }

//------------------------------------------------------------------------------
/** Add an OMField with a fieldID and NULL (ZERO) length data
 * Append to the message store.
 *
 * <ol>
 * <li> Validate FieldID (via OMField). </li>
 * <li> Append it to the message. </li>
 * </ol>
 *
 */
public void OMaddField (final int iFieldID)
   throws OMException
   {
   OMField  oField;

   try
      {
      oField = new OMField (iFieldID);
      }
   catch (OMException e)
      {
      throw OMErrors.OMappend (e, 1004, this, "OMaddField");
      }
   // OMField failures are rethrown with 1004 appended.
   insertField (oField);
   }

//------------------------------------------------------------------------------
/** Copy all values of a field of 1 NM to another
 */
public void OMcopyField (final OMNM otherNM, final int iFieldID)
   throws OMException
   {
   // get all data items for the specified tag belonging to this NM
   final List  oTags = OMgetFieldItems (iFieldID);

   // for each item in list, add field/Data to the other NM
   for (int ii = 0, iLen = oTags.size (); ii < iLen; ii++)
      {
      // The other NM receives the same OMField objects, not new ones, so both NMs then share them.
      otherNM.OMaddData ((OMField) oTags.get (ii));
      }
   }

//------------------------------------------------------------------------------
/** Add an OMField with a fieldID, data
 * Append to the message store.
 *
 * <ul>
 * <li> If encounter error, throw exception. </li>
 * </ul>
 *
 */
public void OMaddData (final int iFieldID, final byte[] ayData)
   throws OMException
   {
   OMField  oField;

   try
      {
      oField = new OMField (iFieldID, ayData);
      }
   catch (OMException e)
      {
      throw OMErrors.OMappend (e, 1004, this, "OMaddData");
      }
   insertField (oField);
   }

//------------------------------------------------------------------------------
/** Add an OMField with a fieldID, String data.
 * Append to the message store.
 *
 */
public void OMaddData (final int iFieldID, final String sData)
   throws OMException
   {
   OMField  oField;

   try
      {
      oField = new OMField (iFieldID, sData);
      }
   catch (OMException e)
      {
      throw OMErrors.OMappend (e, 1004, this, "OMaddData");
      }
   insertField (oField);
   }

//------------------------------------------------------------------------------
/** Add a known OMField
 * Append to the message store.
 *
 */
public void OMaddData (final OMField oField)
   throws OMException
   {
   if (oField == null)
      throw OMErrors.OMcreate (11, this, "OMaddData");

   insertField (oField);
   }

//------------------------------------------------------------------------------
/** Delete all entries with the specified FieldID. <br>
    <ol>
    <li> Decrement the total data length. </li>
    <li> Decrement FieldID count. </li>
    </ol>

 */
public void OMdeleteField (final int iFieldID)
   throws OMException
   {
   // validate parm
   if ((iFieldID < MIN_FIELD_ID) || (iFieldID > MAX_FIELD_ID))
      throw OMErrors.OMcreate (6, this, "OMdeleteField");

   // An ID that is absent causes no error, unlike OMdeleteData.
   Integer     oKey = new Integer (iFieldID);

   // readjust the total data bytes for the items being removed
   for (OMField oField = (OMField) PRO_oStore.OMgetFirstKeyedItem (oKey); oField != null; oField = (OMField) PRO_oStore.OMgetNextKeyedItem ())
      {
      // The data bytes are subtracted before the key is removed, while the fields can still be
      // reached.
      PRO_lTotalDataBytes -= oField.OMgetCurLen ();
      }

   PRO_lCurFields -= PRO_oStore.OMgetCount (oKey);
   PRO_oStore.OMremoveKey (oKey);

   // Iteration falls back to store order even with sequential access on. OMenableSeqAccess(true)
   // will not rebuild the list because the flag is still set; only resetAll recreates it.
   PRO_oSeqList = null;   // invalidate seq list
   }

//------------------------------------------------------------------------------
/** Delete the given occurrence of the specified FieldID.
    <ol>
    <li> Find the field (via key and occurrence) and remove it if found. </li>
    </ol>
 */
public OMField OMdeleteData (final int iFieldID, final int iOcc)
   throws OMException
   {
   OMField oValue = null;

   // validate parms
   if ((iFieldID < MIN_FIELD_ID) || (iFieldID > MAX_FIELD_ID) || (iOcc < 0))
      throw OMErrors.OMcreate (6, this, "OMdeleteData");

   Integer     oKey = new Integer (iFieldID);
   // remove the field
   if ((oValue = (OMField) PRO_oStore.OMremove (oKey, iOcc)) != null)  // found it
      {
      PRO_lTotalDataBytes -= oValue.OMgetCurLen ();
      PRO_lCurFields--;
      PRO_oSeqList = null;   // invalidate seq list

      }
   else  // didn't find it
      throw OMErrors.OMcreate (7, this, "OMdeleteData");

   return (oValue);
   }

//------------------------------ GET ------------------------------
/** Return the count of items for the given FieldID (ie. the # of times the given Field appears in the msg). */
public int OMgetFieldCount (final int iFieldID)
   throws OMException
   {
   // validate parm
   if ((iFieldID < MIN_FIELD_ID) || (iFieldID > MAX_FIELD_ID))
      throw OMErrors.OMcreate (6, this, "OMgetFieldCount");

   return (PRO_oStore.OMgetCount (new Integer (iFieldID)));
   }

//------------------------------------------------------------------------------
/** Return the list of items (OMField) for the given fieldid. */
public List OMgetFieldItems (final int iFieldID)
   throws OMException
   {
   // validate parm
   if ((iFieldID < MIN_FIELD_ID) || (iFieldID > MAX_FIELD_ID))
      throw OMErrors.OMcreate (6, this, "OMgetFieldItems");

   // The returned list is a fresh copy, so changing it leaves the store alone. Its elements are
   // the stored fields themselves.
   List oTheList = PRO_oStore.OMgetKeyedList (new Integer (iFieldID));
   if (oTheList == null)
      return (new ArrayList ());
   else // copy it and return it
      return (new ArrayList (oTheList));
   }

//------------------------------------------------------------------------------
/** Return the list of NMIDs in this NM.
 */
public List OMgetFieldList ()
   {
   List           oTheList = new ArrayList ();

   for (Object oTmp : PRO_oStore.OMgetKeyList ())
   {
      oTheList.add (oTmp);
   }
   return (oTheList);
   }

//------------------------------------------------------------------------------
/** Get the data for given fieldID, occurrence.  If not found, return NULL. */
public String OMgetDataString (final int iFieldID, final int iOcc)
   throws OMException
   {
   OMField        oField = null;
   String         sValue = null;

   // validate parm
   if ((iFieldID < MIN_FIELD_ID) || (iFieldID > MAX_FIELD_ID) || (iOcc < 0))
      throw OMErrors.OMcreate (6, this, "OMgetDataString");

   oField = (OMField) PRO_oStore.OMget (new Integer (iFieldID), iOcc);  // may be null
   if (oField != null)
      sValue = oField.OMgetDataString ();

   return (sValue);
   }

//------------------------------------------------------------------------------
/** Get the data for given fieldID, occurrence.  If not found, return NULL. */
public OMByteBuffer OMgetDataItem (final int iFieldID, final int iOcc)
   throws OMException
   {
   OMField        oField = null;
   OMByteBuffer   oBuf = null;

   // validate parm
   if ((iFieldID < MIN_FIELD_ID) || (iFieldID > MAX_FIELD_ID) || (iOcc < 0))
      throw OMErrors.OMcreate (6, this, "OMgetDataItem");

   oField = (OMField) PRO_oStore.OMget (new Integer (iFieldID), iOcc);  // may be null
   if (oField != null)
      oBuf = oField.OMgetData ();

   return (oBuf);
   }

//------------------------------ APPEND ------------------------------
//------------------------------------------------------------------------------
/** Compose the NM into a new Message. Build the byte stream. */
public OMMessage OMwriteMsg ()
   throws OMException
   {
   final OMByteBuffer oBuf = new OMByteBuffer ();
   final byte[]       ayNomHdr = new byte[MESSAGE_TYPE_HEADER_LEN + FIELD_COUNT_HEADER_LEN];
   final byte[]       ayFldHdr = new byte[FIELD_HEADER_LEN + DATA_HEADER_LEN];

   // write HDR (ID & field count)
   writeID (ayNomHdr, 0);
   // The count written is the live field count. Deleted fields from a parsed message are never
   // written, so the output is compacted.
   writeUInt (PRO_lCurFields, ayNomHdr, MESSAGE_TYPE_HEADER_LEN);

   // append HDR to buf
   oBuf.OMappend (ayNomHdr);

   //>> loop thru each field to build up a message
   try
      {
      for (OMField oField = OMgetFirstField (); oField != null; oField = OMgetNextField ())
         {
         // write field header (ID and data length)
         writeFieldId (ayFldHdr, 0, oField.OMgetFieldId ());
         // The 4-byte length lands right after the 2-byte field ID.
         writeUInt (oField.OMgetCurLen (), ayFldHdr, FIELD_HEADER_LEN);

         // append Fields header to buf
         oBuf.OMappend (ayFldHdr);

         // append fields data
         if (oField.OMgetCurLen () > 0)
            {
            oField.OMappend (oBuf);
            }
         }
      }
   catch (OMException e)
      {
      throw OMErrors.OMappend (e, 1011, this, "OMwriteMsg");
      }

   // create a new message using the OMByteBuffer
   final OMMessage   oMsg;
   try
      {
      oMsg = new OMMessage (oBuf, false);
      oMsg.OMsetType (OMTags.OMNM_TYPE);
      }
   catch (OMException e)
      {
      throw OMErrors.OMappend (e, 1004, this, "OMwriteMsg");
      }

   return (oMsg);
   }

//------------------------------------------------------------------------------
/** Return a new OMByteBuffer composed of the entire NM (raw bytes). */
public OMByteBuffer OMwriteBuf ()
   throws OMException
   {
   final OMByteBuffer   oBuf = new OMByteBuffer ();
   final byte[]         ayNomHdr = new byte[MESSAGE_TYPE_HEADER_LEN + FIELD_COUNT_HEADER_LEN];
   final byte[]         ayFldHdr = new byte[FIELD_HEADER_LEN + DATA_HEADER_LEN];

   // write HDR (ID & field count)
   writeID (ayNomHdr, 0);
   writeUInt (PRO_lCurFields, ayNomHdr, MESSAGE_TYPE_HEADER_LEN);

   // append HDR to buf
   oBuf.OMappend (ayNomHdr);

   //>> loop thru each field to build up a message
   try
      {
      for (OMField oField = OMgetFirstField (); oField != null; oField = OMgetNextField ())
         {
         // write field header (ID and data length)
         writeFieldId (ayFldHdr, 0, oField.OMgetFieldId ());
         writeUInt (oField.OMgetCurLen (), ayFldHdr, FIELD_HEADER_LEN);

         // append Fields header to buf
         oBuf.OMappend (ayFldHdr);

         // append fields data
         if (oField.OMgetCurLen () > 0)
            {
            oField.OMappend (oBuf);
            }
         }
      }
   catch (OMException e)
      {
      throw OMErrors.OMappend (e, 1011, this, "OMwriteBuf");
      }

   return (oBuf);
   }

//------------------------------------------------------------------------------
/** Return a new OMNM which contains a copy of the fields
 */
public OMNM OMcopy ()
   throws OMException
   {
   OMNM           oNM = null;

   try
      {
      oNM = new OMNM ();
      for (OMField oField = OMgetFirstField (); oField != null; oField = OMgetNextField ())
         {
         oNM.OMaddData (oField);
         }
      }
   catch (OMException e)
      {
      throw OMErrors.OMappend (e, 1011, this, "OMcopy");
      }

   return (oNM);
   }

//------------------------------ MISC ------------------------------
/** Return # of fields within the NM
 */
public long OMgetNumberOfFields ()
   {
   return (PRO_lCurFields);
   }

//------------------------------------------------------------------------------
/** Return # of del'd fields within the msg
 */
public long OMgetNumberOfDelFields ()
   {
   return (PRO_lDelFields);
   }

//------------------------------------------------------------------------------
/** Return total # of data bytes for the cur fields */
public long OMgetTotalDataBytes ()
   {
   return (PRO_lTotalDataBytes);
   }

//------------------------------------------------------------------------------
/** Return the total # of data bytes in the 'WRITE message'. ie. not the msg being parsed.
 * <ul>
 * <li> msg header + the # of fields * field header + total data of cur fields</li>
 * </ul>
 *
 */
public long OMgetCurMsgLen ()
   {
   // For example, 2 fields holding 3 and 5 bytes give 2 + 4 + 2 * 6 + 8 = 26.
   return (MESSAGE_TYPE_HEADER_LEN + FIELD_COUNT_HEADER_LEN + PRO_lCurFields * (FIELD_HEADER_LEN + DATA_HEADER_LEN) + PRO_lTotalDataBytes);
   }

//------------------------------------------------------------------------------
/** Return the first Field.
 */
public OMField OMgetFirstField ()
   throws OMException
   {
   // Both modes keep their cursor in this object. An iteration nested inside another one,
   // including OMwriteMsg, OMcopy or OMdump, disturbs the outer one.
   if (PRO_oSeqList != null) // use seq list
      {
      // The size is captured here, so fields added during this iteration are not returned by it.
      PRO_iSeqCount = PRO_oSeqList.size ();
      PRO_iCurItem = 0;
      return (OMgetNextField ());
      }
   else  // use kv list
      {
      return ((OMField) PRO_oStore.OMgetFirstItem ());
      }
   }

//------------------------------------------------------------------------------
/** Return the next Field; NULL if no more.
 */
public OMField OMgetNextField ()
   throws OMException
   {
   // Returns null at the end, and keeps returning null until OMgetFirstField restarts the
   // iteration.
   if (PRO_oSeqList != null)  // use seq list
      {
      if (PRO_iCurItem < PRO_iSeqCount)
         return ((OMField) PRO_oSeqList.get (PRO_iCurItem++));
      else
         return (null);
      }
   else  // use kv list
      return ((OMField) PRO_oStore.OMgetNextItem ());
   }

//------------------------------ RESET ------------------------------
/** Reset the store, seq list and counts.
 */
public void OMreset ()
   throws OMException
   {
   resetAll ();
   }

//------------------------------------------------------------------------------
/** Enable walk. */
public void OMenableWalk ()
   {
   PRO_bWalkEnabled = true;
   }

//------------------------------------------------------------------------------
/** Disable walk. */
public void OMdisableWalk ()
   {
   PRO_bWalkEnabled = false;
   }

//------------------------------ SEQ ACCESS ------------------------------
/** Enable or disable sequential (insertion order) access to the fields (default false). */
public void OMenableSeqAccess (boolean bOn)
   {
   if (bOn)
      {
      // The new list starts with the fields already held, in their current order; later fields
      // follow in insertion order.
      if (PRO_bSeqAccess == false)
         {
         final List oList = new ArrayList ();
         try
            {
            for (OMField oField = OMgetFirstField (); oField != null; oField = OMgetNextField ())
               oList.add (oField);
            }
         catch (OMException e)
            {
            // neither walk of the fields throws
            }
         PRO_oSeqList = oList;
         PRO_bSeqAccess = true;
         }
      }
   else if (PRO_bSeqAccess)
      {
      PRO_oSeqList = null;
      PRO_bSeqAccess = false;
      }
   }

//------------------------------------------------------------------------------
/** Get the sequential list of fields.
 */
public List OMgetSeqFldList ()
   {
   // Returns null when sequential access is off. Otherwise it returns the live list, not a copy.
   return (PRO_oSeqList);
   }

//------------------------------ UTIL ------------------------------
//------------------------------------------------------------------------------
/** Dumps the contents of this NM to standard output
 */
public void OMdump () throws OMException
   {
   StringBuffer   sBuf = new StringBuffer ();

   OMdump (sBuf);
   System.out.println (sBuf.toString ());
   }

//------------------------------------------------------------------------------
/** Dumps the contents of this NM to the specified StringBuffer
 */
public void OMdump (final StringBuffer oBuf) throws OMException
   {
   for (OMField oField = OMgetFirstField (); oField != null; oField = OMgetNextField ())
      {
      oBuf.append (" " + oField.OMgetFieldId ());
      // Each occurrence is written as "id 1 value" or "id 0", the same group form that OMaddAll
      // reads.
      if (oField.OMgetCurLen () > 0)
         {
         oBuf.append (" 1 ");
         oBuf.append (oField.OMgetDataString ());
         }
      else
         {
         oBuf.append (" 0 ");
         }
      }
   oBuf.append ("\n");
   }

//------------------------------------------------------------------------------
protected void setMsg (final OMMessage oMsg)
   throws OMException
   {
   // reinit ALL
   initOMNM (false);

   // initOMNM(false) drops the store so OMnext sizes it for this message. It also turns sequential
   // access off and enables the walk.
   PRO_oMsgToParse = oMsg;
   PRO_oBufToParse = PRO_oMsgToParse.OMgetBuffer ();
   PRO_ayMsg = PRO_oMsgToParse.OMgetData ();
   PRO_lMsgLength = PRO_oMsgToParse.OMgetMsgLen ();
   // The first NM is walked at once, so a bad header or field throws here.
   if (OMnext () == false) // walk off end of no NOMBRs
      throw OMErrors.OMcreate (6, this, "setMsg");
   }

protected void setBuf (final OMByteBuffer oBuf)
   throws OMException
   {
   // reinit ALL
   initOMNM (false);

   PRO_oMsgToParse = null;
   PRO_oBufToParse = oBuf;
   PRO_ayMsg = PRO_oBufToParse.OMgetData ();
   PRO_lMsgLength = PRO_oBufToParse.OMgetCurLen ();
   if (OMnext () == false) // walk off end of no NOMBRs
      throw OMErrors.OMcreate (6, this, "setBuf");
   }

//------------------------------ NOMBRs ------------------------------
//------------------------------------------------------------------------------
/** Write the ID to the nom hdr */
protected void writeID (final byte[] ayNomHdr, final int iOffs)
   {
   ayNomHdr[0 + iOffs] = PRO_ayID[0];
   ayNomHdr[1 + iOffs] = PRO_ayID[1];
   }
//------------------------------------------------------------------------------
/** Write the field ID to the field hdr */
protected void writeFieldId (final byte[] ayFldHdr, final int iOffs, final int iFieldId)
   {
   OMMisc.OMconvertUShortToBytes (ayFldHdr, iOffs, iFieldId);
   }
//------------------------------------------------------------------------------
/** Write the uint */
protected void writeUInt (final long lLen, final byte[] ayHdr, final int iOffs)
   {
   OMMisc.OMconvertUIntToBytes (ayHdr, iOffs, lLen);
   }

//------------------------------ PARSING ------------------------------
//------------------------------------------------------------------------------
/** Parse the field */
protected void parseField ()
   throws OMException
   {
   // check overall msg len
   if (PRO_lMsgLength < PRO_iCurPtr + FIELD_HEADER_LEN)
      throw OMErrors.OMcreate (6, this, "parseField");

   // read the fieldID and advance Cur by 2
   final int      iFldID = OMMisc.OMconvertBytesToUShort (PRO_ayMsg, PRO_iCurPtr);
   // Each header read is bounds-checked first, so truncated input throws 6 instead of reading past
   // the array.
   PRO_iCurPtr += FIELD_HEADER_LEN;

   // read the count of data and advance Cur by 4
   if (PRO_lMsgLength < PRO_iCurPtr + DATA_HEADER_LEN)
      throw OMErrors.OMcreate (6, this, "parseField");

   final long     lFldLen = OMMisc.OMconvertBytesToUInt (PRO_ayMsg, PRO_iCurPtr);
   PRO_iCurPtr += DATA_HEADER_LEN;

   if (lFldLen < 0)  // catch negatives
      throw OMErrors.OMcreate (6, this, "parseField");
   // Lengths of 2^31 or more turn negative when cast. For example, 2147483648 becomes -2147483648,
   // which throws 1005.
   if ((int) lFldLen < 0)  // larger than Integer.MAX_VALUE
      throw OMErrors.OMcreate (1005, this, "parseField");

   // create the field from the message bytes at the current position
   final OMField  oNBF = new OMField (iFldID, PRO_ayMsg, (int) lFldLen, PRO_iCurPtr);
   // The cursor moves past the data even for a deleted field, so that field's bytes are skipped.
   PRO_iCurPtr += lFldLen;

   // check the field ID (65535 marks a deleted field)
   if (iFldID != OMTags.OMNM_DELETED_FIELD)
      insertField (oNBF);
   else  // skip (and count it)
      PRO_lDelFields++;
   }

//------------------------------------------------------------------------------
/** Insert the field and count it */
protected void insertField (final OMField oField)
   throws OMException
   {
   // create a key and add the new Field to the store
   final Integer     oKey = new Integer (oField.OMgetFieldId ());

   // Repeated IDs are allowed, and each occurrence is counted separately.
   PRO_oStore.OMadd (oKey, oField);

   // if need seq list
   if (PRO_oSeqList != null)
      PRO_oSeqList.add (oField);

   // update field count
   PRO_lCurFields++;
   // Every removal must subtract the same amount, or OMgetCurMsgLen goes wrong.
   PRO_lTotalDataBytes += oField.OMgetCurLen ();
   }

//------------------------------------------------------------------------------
/** Check if ID is ok; advance past it only if it matches */
protected void checkID ()
   throws OMException
   {
   if (PRO_lMsgLength < PRO_iCurPtr + MESSAGE_TYPE_HEADER_LEN)
      throw OMErrors.OMcreate (6, this, "checkID");

   // A mismatch throws without advancing the cursor.
   if (PRO_ayMsg[PRO_iCurPtr] != PRO_ayID[0] || PRO_ayMsg[PRO_iCurPtr + 1] != PRO_ayID[1])
      throw OMErrors.OMcreate (6, this, "checkID");
   PRO_iCurPtr += MESSAGE_TYPE_HEADER_LEN;
   }

//------------------------------------------------------------------------------
/** Get the count of fields in the current NOMBR. */
protected long getFieldCount ()
   throws OMException
   {
   long           lTmp;

   if (PRO_lMsgLength < PRO_iCurPtr + FIELD_COUNT_HEADER_LEN)
      throw OMErrors.OMcreate (6, this, "getFieldCount");

   lTmp = OMMisc.OMconvertBytesToUInt (PRO_ayMsg, PRO_iCurPtr);
   if (lTmp < 0)  // catch negatives
      throw OMErrors.OMcreate (6, this, "getFieldCount");
   // The count is capped at Integer.MAX_VALUE.
   if (lTmp > Integer.MAX_VALUE)
      throw OMErrors.OMcreate (6, this, "getFieldCount");
   PRO_iCurPtr += FIELD_COUNT_HEADER_LEN;
   return (lTmp);
   }

//------------------------------ INIT, etc ------------------------------
//------------------------------------------------------------------------------
/** Reset store, list, and all counts in preparation for walk of new msg */
protected void resetAll ()
   throws OMException
   {
   // reset the store
   if (PRO_oStore != null)
      PRO_oStore.OMreset ();

   // maybe reset seq list
   if (PRO_oSeqList != null)
      PRO_oSeqList.clear ();
   else if (PRO_bSeqAccess)
      PRO_oSeqList = new ArrayList ();

   // PRO_iCurPtr and PRO_lTotalMessages are kept, so the walk resumes at the next NM.
   PRO_lNumFields = 0;
   PRO_lCurFields = 0;
   PRO_lDelFields = 0;
   PRO_lTotalDataBytes = 0;
   }

//------------------------------------------------------------------------------
//------------------------------------------------------------------------------
protected void initOMNM (final boolean bCreateStore)
   throws OMException
   {
   // set the type ID
   PRO_ayID = new byte[MESSAGE_TYPE_HEADER_LEN];
   // Every NM is written, and expected when parsed, with this same two-byte ID.
   PRO_ayID[0] = (byte) 0x42;
   PRO_ayID[1] = (byte) 0x42;

   // create store
   if (bCreateStore)
      PRO_oStore = new OMList (47);
   else
      PRO_oStore = null;

   // for message and buffer, set BOTH to null and only the one supplied is used
   PRO_oMsgToParse = null;
   PRO_oBufToParse = null;

   PRO_ayMsg = null;
   PRO_lMsgLength = 0;
   PRO_lNumFields = 0;
   PRO_lCurFields = 0;
   PRO_lDelFields = 0;
   PRO_lTotalDataBytes = 0;
   PRO_lTotalMessages = 0;

   PRO_iCurPtr = 0;

   PRO_bWalkEnabled = true;

   // Any OMsetMsg or OMsetBuf also turns sequential access off.
   PRO_bSeqAccess = false;
   PRO_oSeqList = null;
   }
}
