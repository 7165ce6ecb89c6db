package com.cyvitia.omne.om;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
  * The index version.<P>
  * It has been optimized to search based on data id.<P>
  * Use this implementation when you need to search for random data ids.<P>
  *
  * The optional extra space when building messages
  * can be increased or decreased at any point with the method OMsetExtraSpace.<P>
  *
  * <B>When there is room, this object appends new data directly to the existing buffer.</B><P>
  * When there is no room in the internal buffer, the whole message is rebuilt
  * into a new buffer.<P>
  */
public class OMNM2 extends OMNM {

  /**
   * Both index arrays are indexed directly by field id, so they need one slot for every id from 0
   * to 65535.
   */
  static private int FIELD_ARRAY_SIZE = 65536;
  /**
   * Marks a field id that has no list in PRO_oFldList; also the reset value of the walk cursors.
   */
  static private int NO_INDEX = -1;
  /**
   * Default padding past the exact message size, so later adds can be appended in place.
   */
  static private int EXTRA_SPACE = 512;

  /** The extra space to allocate when we create a buffer for writing.  This is the extra space
    * beyond what we need for the current fields and data.
    */
  protected int PRO_iExtraSpace;

  /** A list of lists - one list of fields per field id
    */
  protected List                              PRO_oFldList;
  /** The list index based on field id
    */
  protected int[]                             PRO_aiFldIndex;
  /** The list of field id's which are in use
    */
  protected int[]                             PRO_aiFldsInUse;
  /** The number of field id's which are in use
    */
  protected int                               PRO_iNumFldsInUse;
  /**
    * The pointer into the message buffer at which this OMNM object begins.
    */
  protected int                 PRO_iStartPtr;
  /**
    * True, if the fields have been rebuilt into a buffer.
    */
  protected boolean             PRO_bHaveBuilt;
  /**
    * True,  if fields have been changed
    * and a new message has not been built.<br>
    * When "true", building the message is deferred.
    */
  protected boolean             PRO_bNeedToWrite;
  /**
   * The last buffer produced by buildBuf; buildFld appends new fields straight into it.
   */
  protected OMByteBuffer        PRO_oBuildBuf;

  // for topos

  /** The current item list - from PRO_oFldList
    * (just to prevent new allocations in topos)
    */
  protected List PRO_oCurItemList;

  /** The current index into PRO_oCurItemList
    * (just to prevent new allocations in topos)
    */
  protected int PRO_iCurItemIndex;

  /** The current index - from PRO_oFldList
    * (just to prevent new allocations in topos)
    */
  protected int PRO_iCurFldIndex;

  /** The current item count
    * (just to prevent new allocations in topos)
    */
  protected int PRO_iItemCount;

  /** The current field count
    * (just to prevent new allocations in topos)
    */
  protected int PRO_iFldCount;

  public OMNM2(int iExtraSpace) throws OMException {
    super();
    OMsetExtraSpace(iExtraSpace);
  }

  public OMNM2() throws OMException {
    super();
  }

  /** Pass in the message.<BR>
    * Use this object to walk or reset and walk later.
    */
  public OMNM2(OMMessage oMsg) throws OMException {
    super(oMsg);
  }

  /** Walk the given input/output buffer.<BR>
    * Use this object to walk or reset and walk later.
    *
    * @param oBuffer OMByteBuffer which must be walkable.
    */
  public OMNM2(OMByteBuffer oBuffer) throws OMException {
    super(oBuffer);
  }

  /**
    * Walk a message and parse its fields.
    *
    * @return true if a message was walked - else false (EOF, or cannot walk).
    */
  public boolean OMnext() throws OMException {
    if (!PRO_bWalkEnabled) {
      return false ;
    }
    else if (!OMmore()) {
      return false ;
    }

    // resetAll records the current read pointer as the start of this message, so it must run
    // before the header is read.
    resetAll();
    checkID();
    PRO_lNumFields = getFieldCount();

    // Stops once kept plus deleted fields together reach the field count read from the header.
    while (PRO_lCurFields + PRO_lDelFields < PRO_lNumFields) {
      parseField();
    }

    PRO_lTotalMessages++;
    return true;
  }

  /** Add data to the end of the message.
    * Duplicates are allowed.  No search is made for duplicates.
    *
    * @param iFldId    The field ID to add
    * @param ayFldData The data to add
    */
  public void OMaddData(int iFldId, byte ayFldData[]) throws OMException {
    OMField oField = new OMField(iFldId, ayFldData, ayFldData.length, 0);
    // The field is counted first, because buildBuf and buildFld both write PRO_lCurFields into the
    // header.
    insertField(oField);

    if (PRO_bHaveBuilt) {
      // Six bytes cover the field header (2-byte id plus 4-byte length); a 10-byte field needs 16
      // free bytes to be appended in place.
      if (!(PRO_oBuildBuf.OMgetAvailable() >= oField.OMgetCurLen() + 6)) {
        PRO_oBuildBuf = buildBuf(true);
        PRO_bHaveBuilt = true;
        PRO_bNeedToWrite = false;
      } else {
        buildFld(oField);
      }
    } else {
      // With no built buffer yet, the whole message is always built.
      PRO_oBuildBuf = buildBuf(true);
      PRO_bHaveBuilt = true;
      PRO_bNeedToWrite = false;
    }
  }

  /** Add data to the end of the message.
    * Duplicates are allowed.<BR>
    * No search is made for duplicates.
    *
    * @param iFldId    The field ID to add
    * @param sFldData  The data to add
    */
  public void OMaddData(int iFldId, String sFldData) throws OMException {
    // getBytes uses the platform default charset.
    byte[] ayFldData = sFldData.getBytes();
    OMaddData(iFldId, ayFldData);
  }

  /**
    * Add a field to the end of the message.
    *
    * @param oField The field to add
    */
  public void OMaddData(OMField oField) throws OMException {
    insertField(oField);

    if (PRO_bHaveBuilt) {
      if (!(PRO_oBuildBuf.OMgetAvailable() >= oField.OMgetCurLen() + 6)){
        PRO_oBuildBuf = buildBuf(true);
        PRO_bHaveBuilt = true;
        PRO_bNeedToWrite = false;
      } else {
        buildFld(oField);
      }
    } else {
      PRO_oBuildBuf = buildBuf(true);
      PRO_bHaveBuilt = true;
      PRO_bNeedToWrite = false;
    }
  }

  /**
    * Add a field with no data; the message is rebuilt when next written.
    *
    * @param iFldId The field ID to add
    */
  public void OMaddField(int iFldId) throws OMException {
    super.OMaddField(iFldId);
    PRO_bNeedToWrite = true;
  }

  /**
    * Delete all fields with the given field ID.<br>
    * Marks the parsed message as not valid - forces a rebuild when writing.
    *
    * @param iFldId Delete all items matching this field ID.
    */
  public void OMdeleteField(int iFldId) throws OMException {
    OMField oField = null;

    // Public methods accept ids 0 to 65534 only.
    if ((iFldId < MIN_FIELD_ID) || (iFldId > MAX_FIELD_ID)) {
      throw OMErrors.OMcreate(6, this, "OMdeleteField");
    }

    int iFldIndex = PRO_aiFldIndex[iFldId];
    if (iFldIndex == NO_INDEX) {
      throw OMErrors.OMcreate(7, this, "OMdeleteField");
    }

    List oList = (List)PRO_oFldList.get(iFldIndex);
    int iCount = oList.size();

    // Byte and field totals must drop for every item, or the next buildBuf sizes its buffer
    // wrongly.
    for (int i = 0; i < iCount; i++) {
      oField = (OMField)oList.get(i);
      PRO_lTotalDataBytes -= oField.OMgetCurLen();
      PRO_lCurFields--;
    }
    // The list is emptied rather than removed, so the positions stored in PRO_aiFldIndex for other
    // ids stay valid; walks and OMgetFieldList skip empty lists.
    oList.clear();
    // The built buffer still holds the deleted data, so the next write must rebuild; dropping
    // PRO_oSeqList makes walks fall back to field-id grouping.
    PRO_bNeedToWrite = true;
    PRO_oSeqList = null;
    return;
  }

  /**
    * Delete a data item matching both the field ID and the item index.<br>
    * Use OMgetFieldCount to find out how many data items share the same field ID.<br>
    * Marks the parsed message as not valid - forces a rebuild when writing.
    *
    * @param iFldId Field ID to delete.
    * @param iFldIndex Zero based index of item to delete.
    */
  public OMField OMdeleteData(int iFldId, int iFldIndex) throws OMException {
    OMField oField = null;

    if ((iFldId < MIN_FIELD_ID) || (iFldId > MAX_FIELD_ID) || (iFldIndex < 0)) {
      throw OMErrors.OMcreate(6, this, "OMdeleteData");
    }

    int iIndex = PRO_aiFldIndex[iFldId];
    if (iIndex == NO_INDEX) {
      throw OMErrors.OMcreate(7, this, "OMdeleteData");
    }

    List oList = (List)PRO_oFldList.get(iIndex);
    // iFldIndex must be below the item count; later items of the same id shift down by one after
    // removal.
    if (oList.size() < iFldIndex + 1) {
      throw OMErrors.OMcreate(7, this, "OMdeleteData");
    }

    oField = (OMField)oList.remove(iFldIndex);
    PRO_lTotalDataBytes -= oField.OMgetCurLen();
    PRO_lCurFields--;
    PRO_bNeedToWrite = true;
    PRO_oSeqList = null;
    oField.OMgetDataString();
    return oField;
  }

  /**
    * Get the number of data items matching this field ID.<br>
    *
    * @param iFldId The field ID.
    *
    * @return Number of items matching the field ID
    */
  public int OMgetFieldCount(int iFldId) throws OMException {
    if ((iFldId < MIN_FIELD_ID) || (iFldId > MAX_FIELD_ID)) {
      throw OMErrors.OMcreate(6, this, "OMgetFieldCount");
    }

    int iFldIndex = PRO_aiFldIndex[iFldId];
    if (iFldIndex == NO_INDEX) {
      // An id never added, or one whose items were all deleted, both give 0.
      return 0;
    } else {
      List oList = (List)PRO_oFldList.get(iFldIndex);
      return oList.size();
    }
  }

  /**
    * Get a list of the data items matching the field ID.<br>
    * Returns a new list pointing to the same fields - adding and deleting
    * items from the returned list will not modify the list contained in this object.
    *
    * @param iFldId The field ID.
    *
    * @return List of items matching the field ID - empty list for no matches
    */
  public List OMgetFieldItems(int iFldId) throws OMException {
    if ((iFldId < MIN_FIELD_ID) || (iFldId > MAX_FIELD_ID)) {
      throw OMErrors.OMcreate(6, this, "OMgetFieldItems");
    }

    int iFldIndex = PRO_aiFldIndex[iFldId];
    if (iFldIndex == NO_INDEX) {
      return new ArrayList();
    } else {
      List oList = (List)PRO_oFldList.get(iFldIndex);
      // The copy shares the OMField objects, so changing a field changes this message.
      return new ArrayList(oList);
    }
  }

  /**
    * Get the list of the field ID's in the internal message.<br>
    *
    * @return List of (Integer) objects for all of the field ID's in the message
    */
  public List OMgetFieldList() {
    // Ids come out in the order each was first inserted; the id is read from the first item, since
    // each list holds one id only.
    List oRetList = new ArrayList();
    int iCount = PRO_oFldList.size();

    for (int i = 0; i < iCount; i++) {
      List oList = (List)PRO_oFldList.get(i);
      if (oList.size() > 0) {
        OMField oField = (OMField)oList.get(0);
        Integer oId = new Integer(oField.OMgetFieldId());
        oRetList.add(oId);
      }
    }
    return oRetList;
  }

  /**
    * Get the data string from a field matching the field ID and the item index.<br>
    * Use OMgetFieldCount to find out how many data items share the same field ID.<br>
    * Calls OMField.OMgetDataString().
    *
    * @param iFldId Field ID to return data from.
    * @param iFldIndex Zero based index of item in list of all items matching Field ID.
    */
  public String OMgetDataString(int iFldId, int iFldIndex) throws OMException {
    if ((iFldId < MIN_FIELD_ID) || (iFldId > MAX_FIELD_ID) || (iFldIndex < 0)) {
      throw OMErrors.OMcreate(6, this, "OMgetDataString");
    }

    int iIndex = PRO_aiFldIndex[iFldId];
    if (iIndex == NO_INDEX) {
      // Unlike OMdeleteData, an absent id or index here returns null instead of throwing.
      return null;
    }

    List oList = (List)PRO_oFldList.get(iIndex);
    if (oList.size() < iFldIndex + 1) {
      return null;
    }

    OMField oField = (OMField)oList.get(iFldIndex);
    return oField.OMgetDataString();
  }

  /**
    * Get a data item for a given field ID.<br>
    * Use OMgetFieldCount to find out how many data items share the same field ID.<br>
    * Calls OMField.OMgetData().
    *
    * @param iFldId Field ID to return data from.
    * @param iFldIndex Zero based index of item in list of all items matching Field ID.
    */
  public OMByteBuffer OMgetDataItem(int iFldId, int iFldIndex) throws OMException {
    if ((iFldId < MIN_FIELD_ID) || (iFldId > MAX_FIELD_ID) || (iFldIndex < 0)) {
      throw OMErrors.OMcreate(6, this, "OMgetDataItem");
    }

    int iIndex = PRO_aiFldIndex[iFldId];
    if (iIndex == NO_INDEX) {
      return null;
    }

    List oList = (List)PRO_oFldList.get(iIndex);
    if (oList.size() < iFldIndex + 1) {
      return null;
    }

    OMField oField = (OMField)oList.get(iFldIndex);
    return oField.OMgetData();
  }

  /**
    * Write the internal message to an OMMessage
    * When the fields have been added - called to convert fields into byte buffer.
    */
  public OMMessage OMwriteMsg() throws OMException {
    // Unchanged parsed message: a view over the original bytes, e.g. start 100 and current 160
    // gives 60 bytes from offset 100. Built and unchanged: the built buffer. Otherwise (also for
    // a new NM2 that holds neither) rebuild.
    if (!PRO_bNeedToWrite && (PRO_bHaveBuilt || PRO_ayMsg != null)) {
      if (!PRO_bHaveBuilt) {
        // It's the original message -
        OMByteBuffer oBuf = new OMByteBuffer(PRO_ayMsg, PRO_iStartPtr, PRO_iCurPtr - PRO_iStartPtr);
        return new OMMessage(oBuf, false);
      } else {
        // It's a built message -
        return new OMMessage(PRO_oBuildBuf, true);
      }
    }

    PRO_oBuildBuf = buildBuf(true);
    PRO_bHaveBuilt = true;
    PRO_bNeedToWrite = false;

    return new OMMessage(PRO_oBuildBuf, true);
  }

  /**
    * Write the internal message to an OMByteBuffer
    * When the fields have been added - called to convert fields into byte buffer.
    */
  public OMByteBuffer OMwriteBuf() throws OMException {
    if (!PRO_bNeedToWrite && (PRO_bHaveBuilt || PRO_ayMsg != null)) {
      if (!PRO_bHaveBuilt) {
        // It's the original message -
        return new OMByteBuffer(PRO_ayMsg, PRO_iStartPtr, PRO_iCurPtr - PRO_iStartPtr);
      } else {
        // It's a built message -
        return new OMByteBuffer(PRO_oBuildBuf);
      }
    }

    PRO_oBuildBuf = buildBuf(true);
    PRO_bHaveBuilt = true;
    PRO_bNeedToWrite = false;

    return new OMByteBuffer(PRO_oBuildBuf);
  }

  /** Get the first field of the internal message.<br>
    * Use this method and then getNextField until it returns null<br>
    * to walk through all of the fields in the internal message
    *
    * NOTE: This will return all of the data items in field-id order -
    * all items with the same field id are returned together,
    * but not necessarily in the same order in which they were added or walked.
    *
    * @return The first OMField object in the internal message or null if no fields.
    */
  public OMField OMgetFirstField() throws OMException {
    // When PRO_oSeqList exists, fields come back in that list's order; otherwise grouped by field
    // id in first-insertion order of the ids.
    if (PRO_oSeqList != null) {
      PRO_iSeqCount = PRO_oSeqList.size();
      PRO_iCurItem = 0;
      return OMgetNextField();
    } else if (PRO_lCurFields == 0) {
      return null;
    } else {
      PRO_iFldCount = PRO_oFldList.size();
      if (PRO_iFldCount == 0) {
        return null;
      } else {
      PRO_iCurFldIndex = 0;
    }
    // The first list may be empty after a delete; OMgetNextField then moves on because index
    // equals count.
    PRO_oCurItemList = (List)PRO_oFldList.get(PRO_iCurFldIndex);
    PRO_iItemCount = PRO_oCurItemList.size();
    PRO_iCurItemIndex = 0;
    return OMgetNextField();
    }
  }

  /**
    * Get the next field of the internal argument.<br>
    * Walk through all of the fields after getFirstField() has been called.
    *
    * @return The next OMField object or null if no fields left to walk.
    *
    * @see #OMgetFirstField
    */
  public OMField OMgetNextField() throws OMException {
    // The cursor is shared by the object, and buildBuf walks with it, so any rebuild during a
    // caller's walk restarts that walk.
    if (PRO_oSeqList != null) {
      if (PRO_iCurItem < PRO_iSeqCount) {
        return (OMField)PRO_oSeqList.get(PRO_iCurItem++);
      } else {
        return null;
      }
    } else if (PRO_iCurItemIndex == PRO_iItemCount) {
      // End of the items
      boolean bFoundNew = false;
      while (!bFoundNew) {
        if (PRO_iCurFldIndex == PRO_iFldCount - 1) {
          // End of the Field Id list
          return null;
        }
        PRO_iCurFldIndex++;
        PRO_oCurItemList = (List)PRO_oFldList.get(PRO_iCurFldIndex);
        PRO_iItemCount = PRO_oCurItemList.size();
        PRO_iCurItemIndex = 0;
        if (PRO_iItemCount > 0) {
          bFoundNew = true;
        }
      }
    }
    return (OMField)PRO_oCurItemList.get(PRO_iCurItemIndex++);

  }

  /**
    * Set the optional extra space when building messages.
    */
  public void OMsetExtraSpace(int iExtraSpace) throws OMException {
    // Zero is allowed and builds buffers with no spare room.
    if (iExtraSpace < 0) {
      throw OMErrors.OMcreate(6, this, "OMsetExtraSpace");
    }
    PRO_iExtraSpace = iExtraSpace;
    return;
  }

  protected void    initOMNM(boolean bCreateStore) throws OMException {
    super.initOMNM(false);

    // The arrays are allocated once and reused for every message; resetAll clears only the slots
    // that were used.
    if (PRO_aiFldIndex == null) {
      PRO_oFldList = new ArrayList();
      PRO_aiFldIndex = new int[FIELD_ARRAY_SIZE];
      PRO_aiFldsInUse = new int[FIELD_ARRAY_SIZE];
      PRO_iNumFldsInUse = 0;
      PRO_iExtraSpace = EXTRA_SPACE;
      Arrays.fill(PRO_aiFldIndex, NO_INDEX);
    }

    return;
  }

  /**
    * Build a new byte buffer from the current fields.<br>
    *
    * If requested, reset field pointers to this new buffer.
    *
    * @param bUseForMessage If true, point the fields' data at this new buffer.
    */
  protected OMByteBuffer buildBuf(boolean bUseForMessage) throws OMException {
    // 6-byte message header, 6 bytes per field header, then the data and padding: 3 fields of 40
    // bytes in all with 512 extra gives 6 + 18 + 40 + 512 = 576.
    OMByteBuffer oBuf = new OMByteBuffer(6 + (int)(PRO_lCurFields * 6) + (int)PRO_lTotalDataBytes + PRO_iExtraSpace);
    byte[] ayMsg = oBuf.OMgetData();

    int iCurPtr = 0 ;
    // The first field header starts right after the 2-byte id and 4-byte count.
    int iFldDataOffset = 6 ;

    writeID(ayMsg, iCurPtr);
    iCurPtr += MESSAGE_TYPE_HEADER_LEN;
    writeUInt(PRO_lCurFields, ayMsg, iCurPtr);
    iCurPtr += FIELD_COUNT_HEADER_LEN;
    oBuf.OMsetCurLen(iCurPtr);
    OMField oField = OMgetFirstField();

    while(oField != null) {
      // iFldDataOffset = the start of the field header

      writeFieldId(ayMsg, iFldDataOffset, oField.OMgetFieldId());
      iFldDataOffset += FIELD_HEADER_LEN;
      writeUInt(oField.OMgetCurLen(), ayMsg, iFldDataOffset);
      iFldDataOffset += DATA_HEADER_LEN;
      // The length is advanced before appending so the data lands right after the field header.
      oBuf.OMsetCurLen(iFldDataOffset);
      if (oField.OMgetCurLen() > 0) {
        oField.OMappend(oBuf);
      }
      if (bUseForMessage) {
        // The field is repointed at the new buffer, so its data follows the message rather than
        // the old bytes.
        oField.PRO_ayData = ayMsg;
        oField.PRO_iOffSet = iFldDataOffset;
      }
      iFldDataOffset += oField.PRO_iLen;

      oField = OMgetNextField();
      }
    return oBuf;
  }

  protected void          buildFld(OMField oField) throws OMException {
    byte[] ayMsg = PRO_oBuildBuf.OMgetData();
    // The new field goes at the current end of the built buffer.
    int iFldDataOffset = PRO_oBuildBuf.OMgetCurLen();

    writeFieldId(ayMsg, iFldDataOffset, oField.OMgetFieldId());
    iFldDataOffset += FIELD_HEADER_LEN;
    writeUInt(oField.OMgetCurLen(), ayMsg, iFldDataOffset);
    iFldDataOffset += DATA_HEADER_LEN;
    PRO_oBuildBuf.OMsetCurLen(iFldDataOffset);

    if (oField.OMgetCurLen() > 0) {
      oField.OMappend(PRO_oBuildBuf);
    }

    oField.PRO_ayData = ayMsg;
    oField.PRO_iOffSet = iFldDataOffset;
    // Offset 2 is the field count after the 2-byte message id; rewriting it keeps the header in
    // step with the appended field.
    writeUInt(PRO_lCurFields, ayMsg, MESSAGE_TYPE_HEADER_LEN);

    return;
  }

  /** Add field to internal array.<br>
    *
    * @param oField OMField object to add to field list.
    */
  protected void insertField(OMField oField) throws OMException {
    int iFldId = oField.OMgetFieldId();
    // The field id indexes the array directly, with no range check here.
    int iFldIndex = PRO_aiFldIndex[iFldId];

    List oList = null;

    if (iFldIndex == NO_INDEX) {
      // It's new - create the list and add the index at iFldId
      iFldIndex = PRO_oFldList.size();
      oList = new ArrayList();
      PRO_oFldList.add(oList);
      PRO_aiFldIndex[iFldId] = iFldIndex;
      // Records the id so resetAll can clear just the used slots instead of all 65536.
      PRO_aiFldsInUse[PRO_iNumFldsInUse] = iFldId;
      PRO_iNumFldsInUse++;
    } else {
      oList = (List)PRO_oFldList.get(iFldIndex);
    }

    oList.add(oField);
    // Keeps the sequential list, when present, in step with the per-id lists.
    if (PRO_oSeqList != null) {
      PRO_oSeqList.add(oField);
    }
    PRO_lCurFields++;
    PRO_lTotalDataBytes += oField.OMgetCurLen();

    return;
  }

  /**
    * Reset the field Array and all internal state data.
    */
  protected void resetAll() throws OMException {
    super.resetAll();

    PRO_oFldList.clear();

    // Only ids listed in PRO_aiFldsInUse are reset, which works because insertField records every
    // id it gives an index.
    for (int i = 0; i < PRO_iNumFldsInUse; i++) {
      int iId = PRO_aiFldsInUse[i];
      PRO_aiFldIndex[iId] = NO_INDEX;
    }

    PRO_iNumFldsInUse = 0;
    PRO_oBuildBuf = null;
    // The next message starts where reading currently stands.
    PRO_iStartPtr = PRO_iCurPtr;
    PRO_bHaveBuilt = false;
    PRO_bNeedToWrite = false;

    // for topos

    PRO_oCurItemList = null;
    PRO_iCurItemIndex = NO_INDEX;
    PRO_iCurFldIndex = NO_INDEX;
    PRO_iItemCount = 0;
    PRO_iFldCount = 0;

    return;
  }
}
