package com.cyvitia.omne.om;

/**
 * OMByteBuffer is used for storing or building up a series of bytes
 * (e.g., for an I/O buffer).  Its capacity grows automatically.
 */
public class OMByteBuffer extends OMPrimal {

  //--------------------------------------------------------
  //
  // PUBLIC INSTANCE METHODS
  //
  //--------------------------------------------------------
  //
  // OMByteBuffer : default constructor.
  //
  public OMByteBuffer() throws OMException {

    // The array stays null and the physical length 0, so the first append allocates exactly the
    // appended size.
    initByteBuffer();
  }

  //
  // OMByteBuffer : allocates a buffer of the specified size.
  //                The size may be overridden if more data
  //                is appended.
  //
  public OMByteBuffer(int aSize) throws OMException {

    initByteBuffer(aSize);
  }

  //
  // OMByteBuffer : allocates a buffer using the specified byte array.
  //
  public OMByteBuffer(byte[] aBuffer) throws OMException {

    initByteBuffer(aBuffer);
  }

  /**
   * OMByteBuffer : allocates a buffer using the specified ByteBuffer.
   */
  public OMByteBuffer(OMByteBuffer aBuffer) throws OMException {

    // The fields start at zero and null, so OMappend takes the fresh-allocation path and copies
    // only the source's current bytes, not its spare capacity.
    OMappend(aBuffer);
  }

  /**
   * OMByteBuffer : allocates a buffer using len bytes from the specified
   * byte array starting at index off.
   */
  public OMByteBuffer(byte[] aBuffer, int off, int len) throws OMException {

    // OMappend takes the length before the offset, so the arguments are swapped relative to this
    // constructor's signature.
    OMappend(aBuffer, len, off);
  }

  //
  // OMappend : appends the bytes from a given array to the current buffer.
  //
  public void OMappend(byte[] aBuffer) throws OMException {

    OMappend(aBuffer, aBuffer.length);
  }

  /**
   * OMappend : appends the bytes from a given String to the current buffer.
   */
  public void OMappend(String aString) throws OMException {

    if (aString != null) {
      // getBytes() encodes with the platform default charset, so the byte count can differ from
      // the character count for non-ASCII text.
      byte[] bytes = aString.getBytes();
      OMappend(bytes, bytes.length);
    } else
      throw OMErrors.OMcreate(11, this,
                              "OMappend");
  }

  /**
   * OMappend : appends len bytes from the given array to the current buffer.
   */
  public void OMappend(byte[] aBuffer,
                       int len) throws OMException {

    OMappend(aBuffer, len, 0);
  }

  /**
   * OMappend : appends the data of the given buffer to the current buffer.
   *
   * @param aBuffer the given buffer.
   */
  public void OMappend(OMByteBuffer aBuffer) throws OMException {

    // Only the first PRO_iCurrentLen bytes of the source are copied; its unused tail is ignored.
    if (aBuffer != null) {
      if (aBuffer.PRO_ayData != null)
        OMappend(aBuffer.PRO_ayData, aBuffer.PRO_iCurrentLen);
    } else
      throw OMErrors.OMcreate(11, this,
                              "OMappend");
  }

  //
  // OMappend : appends len bytes from the given array to the current buffer
  //            starting at index off.
  //
  public void OMappend(byte[] aBuffer,
                       int len,
                       int off) throws OMException {

    if (aBuffer != null) {
      // The slice off..off+len must lie inside the source array; otherwise error 6 is thrown and
      // nothing changes.
      if (len + off <= aBuffer.length) {
        // A physical length of 0 means no storage yet, and the current length must then be 0 too,
        // so the buffer is rebuilt at exactly len bytes.
        if (PRO_iPhysicalLen == 0)
          initByteBuffer(aBuffer, len, off);
        else
          if (PRO_iPhysicalLen >= (PRO_iCurrentLen + len)) {
            // The data fits in the spare capacity, so it is copied in place without reallocating.
            for (int i = 0; i < len; i++)
              PRO_ayData[PRO_iCurrentLen + i] = aBuffer[i + off];
            PRO_iCurrentLen += len;
          } else
            if ((PRO_iPhysicalLen * 2) >= (PRO_iCurrentLen + len)) {
              // Doubling is enough. For example, with physical 8, current 6 and len 5, the 11
              // needed bytes fit in 16.
              growAndCopy(PRO_iPhysicalLen * 2, aBuffer, off, len);
            } else
              if ((PRO_iPhysicalLen * 2) < (PRO_iCurrentLen + len)) {
                // Doubling is too small, so the buffer grows to exactly the needed size. For
                // example, with physical 8, current 6 and len 20, it grows to 26.
                growAndCopy(PRO_iCurrentLen + len, aBuffer, off, len);
              }
      } else
        throw OMErrors.OMcreate(6, this,
                                "OMappend");
    } else
      throw OMErrors.OMcreate(11, this,
                              "OMappend");
  }

  //
  // OMgetData : returns a byte array of the data in the buffer.
  //             Note: This array may contain more bytes than the
  //             actual data stored in the buffer.
  //
  public byte[] OMgetData() {

    // This is the internal array itself, so writes through it change the buffer. It is null before
    // anything is stored, and bytes past OMgetCurLen() are leftovers.
    return PRO_ayData;
  }

  /**
   * OMgetDataString : returns the data of this OMByteBuffer as a String.
   */
  public String OMgetDataString() {
    String s = "";

    // Returns "" when empty, which also avoids touching a null array. Decoding uses the platform
    // default charset.
    if (PRO_iCurrentLen > 0)
      s = new String(PRO_ayData, 0, PRO_iCurrentLen);
    return s;
  }

  //
  // OMreset : resets the stream.  That is, it marks it as empty.
  //           The internal buffer is *not* deallocated.
  //
  public void OMreset() {

    // Old bytes remain in the array and are overwritten by later appends.
    PRO_iCurrentLen = 0;
  }

  //
  // OMgetCurLen : returns the number of bytes in the buffer.
  //
  public int OMgetCurLen() {

    return PRO_iCurrentLen;
  }

  /**
   * OMsetCurLen : sets the current number of bytes in the buffer.
   */
  public void OMsetCurLen(int aCurrentLen) throws OMException {

    // Accepts 0 through the physical length inclusive. Growing the length exposes whatever bytes
    // the array already holds.
    if (aCurrentLen <= PRO_iPhysicalLen && aCurrentLen >= 0)
      PRO_iCurrentLen = aCurrentLen;
    else
      throw OMErrors.OMcreate(6, this,
                              "OMsetCurLen");
  }

  //
  // OMgetPhysLen : returns the physical size of the byte array
  //                associated with this buffer.
  //
  public int OMgetPhysLen() {

    return PRO_iPhysicalLen;
  }

  //
  // OMgetAvailable : returns the number of bytes available before
  //                  the buffer has to grow.
  //
  public int OMgetAvailable() {

    return (PRO_iPhysicalLen - PRO_iCurrentLen);
  }

  //
  // OMgrow : grows the buffer by a given number of bytes.
  //
  public void OMgrow(int aGrowBy) {

    // The new size is based on the current length, not the physical one, so capacity can shrink.
    // For example, with current 10, physical 64 and aGrowBy 4, the physical length becomes 14.
    // aGrowBy must not be negative, or the copy loop runs past the new array.
    byte[] tmp = new byte[PRO_iCurrentLen + aGrowBy];

    for (int i = 0; i < PRO_iCurrentLen; i++)
      tmp[i] = PRO_ayData[i];

    PRO_iPhysicalLen = PRO_iCurrentLen + aGrowBy;

    PRO_ayData = tmp;
  }

  //--------------------------------------------------------
  //
  // PROTECTED INSTANCE METHODS
  //
  //--------------------------------------------------------
  //
  // initByteBuffer : inits the object's variables.
  //
  protected void initByteBuffer() {

    // Every other initializer calls this first, so each allocation starts from an empty buffer.
    PRO_iCurrentLen = 0;
    PRO_iPhysicalLen = 0;
    PRO_ayData = null;
  }

  //
  // initByteBuffer : allocates a buffer of the specified size.
  //                  The size may be overridden if more data
  //                  is appended.
  //
  protected void initByteBuffer(int aSize) {

    initByteBuffer();

    // The current length stays 0; a negative aSize throws NegativeArraySizeException.
    PRO_ayData = new byte[aSize];

    PRO_iPhysicalLen = aSize;
  }

  //
  // initByteBuffer : allocates a buffer using the specified byte array.
  //
  protected void initByteBuffer(byte[] aBuffer) {

    initByteBuffer(aBuffer, aBuffer.length);
  }

  /**
   * initByteBuffer : allocates a buffer using the specified byte array and
   * size.
   */
  protected void initByteBuffer(byte[] aBuffer,
                                int len) {

    initByteBuffer(aBuffer, len, 0);
  }

  /**
   * initByteBuffer : allocates a buffer using size bytes from the given buffer
   * starting at offset.
   */
  protected void initByteBuffer(byte[] aBuffer,
                                int len, int off) {

    initByteBuffer();

    // The array is allocated at exactly len bytes with no slack, so the next append always grows
    // it.
    PRO_ayData = new byte[len];

    for (int i = 0; i < len; i++)
      PRO_ayData[i] = aBuffer[i + off];

    PRO_iCurrentLen = len;

    PRO_iPhysicalLen = len;
  }

  //
  // growAndCopy : grows the buffer to the specified length, then
  //               copies the specified bytes into it.
  //
  protected void growAndCopy(int aLength,
                             byte[] aBuffer,
                             int off,
                             int len) {

    // aLength must be at least PRO_iCurrentLen + len; both callers in OMappend guarantee this.
    byte[] newBuffer = new byte[aLength];

    for (int i = 0; i < PRO_iCurrentLen; i++)
      newBuffer[i] = PRO_ayData[i];

    for (int i = 0; i < len; i++)
      newBuffer[PRO_iCurrentLen + i] = aBuffer[i + off];

    // Both copy loops use the old PRO_iCurrentLen as their offset, so the lengths are updated only
    // after copying.
    PRO_iCurrentLen += len;
    PRO_iPhysicalLen = aLength;

    PRO_ayData = newBuffer;
  }

  //--------------------------------------------------------
  //
  // PROTECTED INSTANCE VARIABLES
  //
  //--------------------------------------------------------
  /**
   * The length of the data in the byte array.
   */
  protected int PRO_iCurrentLen;

  /**
   * The actual length of the byte array.
   */
  protected int PRO_iPhysicalLen;

  /**
   * Array of bytes for holding the data.
   */
  protected byte PRO_ayData[];
}
