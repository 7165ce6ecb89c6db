package com.cyvitia.omne.om;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
*<br><h2>SUMMARY</h2>
* Wrapper Class for Network (TCP/IP) access of OMMessage.
* Must be created AFTER network socket is created.
*<br>Provides default library protocol as header for slicing messages of any length
* to the receiver of data.
* Complete message length, header not included, is always sent.
* <br>Provides provision for HTTP proxy connection.
*<br><br><strong>Data format being sent:</strong><U>
* <LI>Integer value, in network order, containing relevant length.
* <LI>Data being sent.
* </U></LI><br>
* @see OMRawStream
*/

public class OMStream extends OMRawStream
{
  /*****************************************************************************/
  /*                              PROTECTED CONSTANTS                          */
  /*****************************************************************************/
  /**
  * Fixed length of OMStream headers, in bytes.
  * Currently 4 fixed bytes containing a 32 Bits unsigned Integer.
  */
  protected final static int OS_HEADER_LEN = 4;


  /*****************************************************************************/
  /*                              PROTECTED VARIABLES                          */
  /*****************************************************************************/
  protected byte[] PRO_ayHeader;            // OMStream header buffer


  /*****************************************************************************/
  /*                                CONSTRUCTORS                               */
  /*****************************************************************************/
  /**
  * (OMStream constructor) Creates an OMStream with no streams, nor mode set.
  */
  public OMStream() throws OMException
  {
    // no explicit possibility of exception, initOMStream can not generate any
    initOMStream();
  }

  /**
  * (OMStream constructor) Create OMStream for receiving only.
  *
  * @param in: input stream
  */
  public OMStream(InputStream in) throws OMException
  {
    super(in);

    // no explicit possibility of exception, initOMStream can not generate any
    initOMStream();
  }

  /**
  * (OMStream constructor) Create OMStream for sending only.
  *
  * @param out: output stream
  */
  public OMStream(OutputStream out) throws OMException
  {
    super(out);

    // no explicit possibility of exception, initOMStream can not generate any
    initOMStream();
  }

  /**
  * (OMStream constructor) Create OMStream for duplex communication.
  *
  * @param in: input stream
  * @param out: output stream
  */
  public OMStream(InputStream in, OutputStream out) throws OMException
  {
    super(in, out);

    // no explicit possibility of exception, initOMStream can not generate any
    initOMStream();
  }

  /*****************************************************************************/
  /*                                  ACCESS                                   */
  /*****************************************************************************/
 /**
  * Get a single OMessage from stream.
  * <br>A streaming header is first searched and if found, the full contents
  * of the message is delivered.
  * <br>At stream close time, a 'null' value is being delivered.
  *
  * <br><br><strong>Error codes:</strong><br>
  * <br> OME_INVALID_PARM    6  ->  invalid parameter (see Javadoc), call is NOT allow on stream - no input stream
  * <br> OME_BOUNDARY_ERROR  7  ->  stream ended before message was complete
  * <br> OME_BOUNDARY     1005  ->  invalid length detected
  *
  * @return a OMMessage of data or null if stream is at end
  *         of transmission. This is an asynchronous connection, boolean
  *         does not suffice to signal end of transmission.
  */
  public OMMessage OMgetMessage() throws OMException
  {
    OMByteBuffer msgBuf = null;  // buffer to fill
    OMMessage msg = null;        // returned message

    // ensure that proper parms has been specified, channel type must contain reception
    switch (PRO_iType)
    {
      case 2:  // send only
        throw OMErrors.OMcreate(6, this, "OMgetMessage");
    }

    // unwrap OMByteBuffer message (no header returned in OMByteBuffer)
    msgBuf = unwrapMessage();

    if (msgBuf == null)
      return null;

    // wrap external buffer into msg (use new to allow setting of shared buffer parm to false)
    msg = new OMMessage(msgBuf, false);

    PRO_oMeters.OMincLogicalReads();
    return msg;
  }

  /**
  * Get a single OMByteBuffer from stream.
  * <br>A streaming header is first searched and if found, the full contents
  * of the message is delivered.
  * <br>At stream close time, a 'null' value is being delivered.
  *
  * <br><br><strong>Error codes:</strong><br>
  * <br> OME_INVALID_PARM    6  ->  invalid parameter (see Javadoc), call is NOT allow on stream - no input stream
  * <br> OME_BOUNDARY_ERROR  7  ->  stream ended before message was complete
  * <br> OME_BOUNDARY     1005  ->  invalid length detected
  *
  * @return a OMByteBuffer of data or null if stream is at end
  *         of transmission. This is an asynchronous connection, boolean
  *         does not suffice to signal end of transmission.
  */
  public OMByteBuffer OMgetBuf() throws OMException
  {
    OMByteBuffer buffer = null;  // buffer to fill

    // ensure that proper parms has been specified, channel type must contain reception
    switch (PRO_iType)
    {
      case 2:  // send only
        throw OMErrors.OMcreate (6, this, "OMgetBuf");
    }

    // unwrap OMByteBuffer message (no header returned in OMByteBuffer)
    buffer = unwrapMessage();
    if (buffer == null)
      return null;

    PRO_oMeters.OMincLogicalReads();
    return buffer;
  }

  /**
  * Get a single OMByteBuffer from stream.
  * <br>Always tries to get content from stream. Uses supplied container for this read.
  * Shifts internal offset to the first byte after message.
  * <br>A streaming header is first searched and if found, the full contents
  * of the message is delivered.
  *
  * <br><br><strong>Error codes:</strong><br>
  * <br> OME_INVALID_PARM    6  ->  invalid parameter (see Javadoc)
  * <br> OME_BOUNDARY_ERROR  7  ->  stream ended before message was complete
  * <br> OME_BOUNDARY     1005  ->  invalid length detected
  *
  * @param buffer destination buffer to receive trailing data
  * @return true if a SINGLE message has been read successfully, false otherwise
  */
  public boolean OMgetBuf(OMByteBuffer buffer) throws OMException
  {
    switch (PRO_iType)
    {
      case 2:  // send only
        throw OMErrors.OMcreate (6, this, "OMgetBuf");
    }

    if (unwrapMessage(buffer) == false)
      return false;

    PRO_oMeters.OMincLogicalReads();
    return true;
  }

  /**
  * Get a single OMessage from stream.
  * <br>A streaming header is first searched and if found, the full contents
  * of the message is delivered.
  * <br>At stream close time, a 'null' value is being delivered.
  *
  * <br>Reads directly from the stream, without buffering.
  *
  * <br><br><strong>Error codes:</strong><br>
  * <br> OME_INVALID_PARM    6  ->  invalid parameter (see Javadoc), call is NOT allow on stream - no input stream
  * <br> OME_BOUNDARY_ERROR  7  ->  stream ended before message was complete
  * <br> OME_BOUNDARY     1005  ->  invalid length detected
  *
  * @return a OMMessage of data or null if stream is at end
  *         of transmission. This is an asynchronous connection, boolean
  *         does not suffice to signal end of transmission.
  */
  public OMMessage OMgetMsgDirect() throws OMException
  {
    OMByteBuffer msgBuf = null;  // buffer to fill
    OMMessage msg = null;        // returned message

    // ensure that proper parms has been specified, channel type must contain reception
    switch (PRO_iType)
    {
      case 2:  // send only
        throw OMErrors.OMcreate(6, this, "OMgetMsgDirect");
    }

    // unwrap OMByteBuffer message (no header returned in OMByteBuffer)
    msgBuf = unwrapMessageDirect ();
    if (msgBuf == null)
      return null;

    // wrap external buffer into msg (use new to allow setting of shared buffer parm to false)
    msg = new OMMessage(msgBuf, false);
    PRO_oMeters.OMincLogicalReads();

    return msg;
  }

  /**
  * Get a single OMByteBuffer from stream.
  * <br>A streaming header is first searched and if found, the full contents
  * of the message is delivered.
  * <br>At stream close time, a 'null' value is being delivered.
  *
  * <br>Reads directly from the stream, without buffering.
  *
  * <br><br><strong>Error codes:</strong><br>
  * <br> OME_INVALID_PARM    6  ->  invalid parameter (see Javadoc), call is NOT allow on stream - no input stream
  * <br> OME_BOUNDARY_ERROR  7  ->  stream ended before message was complete
  * <br> OME_BOUNDARY     1005  ->  invalid length detected
  *
  * @return a OMByteBuffer of data or null if stream is at end
  *         of transmission. This is an asynchronous connection, boolean
  *         does not suffice to signal end of transmission.
  */
  public OMByteBuffer OMgetBufDirect() throws OMException
  {
    OMByteBuffer buffer = null;  // buffer to fill

    // ensure that proper parms has been specified, channel type must contain reception
    switch (PRO_iType)
    {
      case 2:  // send only
        throw OMErrors.OMcreate (6, this, "OMgetBufDirect");
    }

    // unwrap OMByteBuffer message (no header returned in OMByteBuffer)
    buffer = unwrapMessageDirect();
    if (buffer == null)
      return null;

    PRO_oMeters.OMincLogicalReads();
    return buffer;
  }

  /**
  * Get a single OMByteBuffer from stream.
  * <br>Always tries to get content from stream. Uses supplied container for this read.
  * Shifts internal offset to the first byte after message.
  * <br>A streaming header is first searched and if found, the full contents
  * of the message is delivered.
  *
  * <br>Reads directly from the stream, without buffering.
  *
  * <br><br><strong>Error codes:</strong><br>
  * <br> OME_INVALID_PARM    6  ->  invalid parameter (see Javadoc)
  * <br> OME_BOUNDARY_ERROR  7  ->  stream ended before message was complete
  * <br> OME_BOUNDARY     1005  ->  invalid length detected
  *
  * @param buffer destination buffer to receive trailing data
  * @return true if a SINGLE message has been read successfully, false otherwise
  */
  public boolean OMgetBufDirect(OMByteBuffer buffer) throws OMException
  {
    switch (PRO_iType)
    {
      case 2:  // send only
        throw OMErrors.OMcreate (6, this, "OMgetBufDirect");
    }

    if (unwrapMessageDirect(buffer) == false)
      return false;

    PRO_oMeters.OMincLogicalReads();
    return true;
  }


  /**
  * Put a single OMessage on stream.
  * <br>A streaming header is added and the message is written to the stream.
  *
  * <br><br><strong>Error codes:</strong><br>
  * <br> OME_INVALID_PARM    6  ->  invalid parameter (see Javadoc), call is NOT allow on stream - no output stream
  * <br> OME_MISSING_FIELD  11  ->  parameter cannot be null
  *
  * @param msg Object to put on stream
  */
  public void OMputMessage(OMMessage msg) throws OMException
  {
    OMByteBuffer buffer = null; // internal buffer to send

    switch (PRO_iType)
    {
      case 1:  // receive only
        throw OMErrors.OMcreate (6, this, "OMputMessage");
    }

    if (msg == null)
      throw OMErrors.OMcreate(11, this, "OMputMessage");

    // graph message to be sent and process meters
    buffer = wrapMessage(msg);
    writeBytes(buffer.OMgetData(), buffer.OMgetCurLen());
    PRO_oMeters.OMincLogicalWrites();
  }

  /**
  * Put a single OMByteBuffer on stream.
  * <br>A streaming header is added and the message is written to the stream.
  *
  * <br><br><strong>Error codes:</strong><br>
  * <br> OME_INVALID_PARM    6  ->  invalid parameter (see Javadoc), call is NOT allow on stream - no output stream
  * <br> OME_MISSING_FIELD  11  ->  parameter cannot be null
  *
  * @param buffer Object to put on stream
  */
  public void OMputBuf(OMByteBuffer buffer) throws OMException
  {
    OMByteBuffer msgBuffer = null;  // internal buffer to send

    switch (PRO_iType)
    {
      case 1:  // receive only
        throw OMErrors.OMcreate (6, this, "OMputBuf");
    }

    if (buffer == null)
      throw OMErrors.OMcreate(11, this, "OMputBuf");

    // graph message to be sent and process meters
    msgBuffer = wrapMessage(buffer);
    writeBytes(msgBuffer.OMgetData(), msgBuffer.OMgetCurLen());
    PRO_oMeters.OMincLogicalWrites();
  }

  /**
  * Close the Input and the Output stream connections, whichever are defined.
  */
  public void OMcloseStream()
    throws OMException
  {
    if (PRO_oIn != null)
      OMcloseInputStream();

    if (PRO_oOut != null)
      OMcloseOutputStream();
  }

 /*****************************************************************************/
  /*                                PROTECTED                                  */
  /*****************************************************************************/
  /**
  * Adds OS_HEADER to message, determine size.
  * <br>Updates meters, nothing else.
  *
  * @param msg message to send
  * @return a ByteBuffer ready for sending to output stream
  */
  protected OMByteBuffer wrapMessage(OMMessage msg) throws OMException
  {
    byte[] intData = null;       // int converted to network order
    OMByteBuffer buffer = null;  // internal buffer to send
    int msgLen = 0;              // total number of bytes to send

    msgLen = msg.OMgetMsgLen();
	intData = OMMisc.OMconvertIntToBytes(msgLen);

    // create new OMByteBuffer for data to send
    buffer = new OMByteBuffer(msgLen+OMStream.OS_HEADER_LEN);

    // append OS header
    buffer.OMappend(intData);
    // and insert message itself
    buffer.OMappend(msg.OMgetData(), msgLen);

    // update meters
    if (msgLen > PRO_oMeters.OMgetLargestLogicalSent())
      PRO_oMeters.OMsetLargestLogicalSent(msgLen);

    return buffer;
  }


  /**
  * Adds OS_HEADER to message, determine size.
  * <br>Updates meters, nothing else.
  *
  * @param buffer raw buffer containing message
  * @return a ByteBuffer ready for sending to output stream
  */
  protected OMByteBuffer wrapMessage(OMByteBuffer buffer) throws OMException
  {
    byte[] intData = null;        // int converted to network order
    OMByteBuffer outBuf = null;  // internal buffer to send
    int bufLen = 0;               // total number of bytes to send

    bufLen = buffer.OMgetCurLen();
	intData = OMMisc.OMconvertIntToBytes(bufLen);

    // create new OMByteBuffer for data to send
    outBuf = new OMByteBuffer(bufLen+OMStream.OS_HEADER_LEN);

    // append OS header
    outBuf.OMappend(intData);
    // and insert message itself
    outBuf.OMappend(buffer.OMgetData(), bufLen);

    // update meters
    if (bufLen > PRO_oMeters.OMgetLargestLogicalSent())
      PRO_oMeters.OMsetLargestLogicalSent(bufLen);

    return outBuf;
  }

  /**
  * Reads len bytes from the stream after the current content of buffer. The buffer grows as the
  * bytes arrive, at most doubling, so a length read from a header reserves no more memory than
  * the bytes received. At end of stream the buffer keeps its former content length.
  *
  * @param buffer target buffer, extended after its current content
  * @param len number of bytes to read
  * @param direct true reads without buffering
  * @return true if all bytes were read, false if the stream ended before
  */
  protected boolean readGrowing(OMByteBuffer buffer, int len, boolean direct) throws OMException
  {
    int start = buffer.OMgetCurLen();
    int end = start + len;
    int curLen = start;
    int chunk = 0;

    while (curLen < end)
    {
      if (buffer.OMgetPhysLen() == curLen)
        buffer.OMgrow(Math.min(Math.max(curLen, OMTags.DEFAULT_BUFFER_SIZE), end - curLen));
      chunk = Math.min(buffer.OMgetPhysLen(), end) - curLen;
      if ((direct ? OMreadDirect(buffer.OMgetData(), curLen, chunk)
                  : OMreadBuffered(buffer.OMgetData(), curLen, chunk)) == false)
      {
        buffer.OMsetCurLen(start);
        return false;
      }
      curLen += chunk;
      buffer.OMsetCurLen(curLen);
    }
    return true;
  }

  /**
  * Read until header has been found, read also all bytes up to actual reception
  * of message. Only complete OMmessages are contained in buffer.
  *
  * <br><br><strong>Error codes:</strong><br>
  * <br> OME_INVALID_PARM    6  ->  invalid length detected
  * <br> OME_BOUNDARY_ERROR  7  ->  stream ended before message was complete
  * <br> OME_BOUNDARY     1005  ->  length too large
  *
  * @return newly created buffer containing a complete message, NOT including header
  */
  protected OMByteBuffer unwrapMessage() throws OMException
  {
    long msgLen = 0;              // total number of bytes to read
    int newMsgLen = 0;            // total number of bytes to read
    OMByteBuffer buffer = null;  // buffer receiving the message

    // read size of message from stream, header is 4 bytes
    if (OMreadBuffered(PRO_ayHeader, OMStream.OS_HEADER_LEN) == false)
      return null;

    // extract length of message to read
    msgLen = OMMisc.OMconvertBytesToUInt(PRO_ayHeader);

    if (msgLen <= 0)
      throw OMErrors.OMcreate(6, this, "unwrapMessage");

	// verify if we can cast without losing data!
    if (msgLen > Integer.MAX_VALUE)
      throw OMErrors.OMcreate(1005, this, "unwrapMessage");

    newMsgLen = (int)msgLen;

    // message buffer to read in, fresh new otherwise too difficult to manage offset
    buffer = new OMByteBuffer();

    // update meters
    if (msgLen > PRO_oMeters.OMgetLargestLogicalRcvd())
      PRO_oMeters.OMsetLargestLogicalRcvd(msgLen);

    // read message from stream
    if (readGrowing(buffer, newMsgLen, false) == false)
    {
      // stream ended before the message was complete
      throw OMErrors.OMcreate(7, this, "unwrapMessage");
    }

    return buffer;
  }

  /**
  * Read until header has been found, read also all bytes up to actual reception
  * of message. Message is placed in available OMByteBuffer supplied with call.
  *
  * <br><br><strong>Error codes:</strong><br>
  * <br> OME_INVALID_PARM    6  ->  invalid length detected
  * <br> OME_BOUNDARY_ERROR  7  ->  stream ended before message was complete
  * <br> OME_BOUNDARY     1005  ->  length too large
  *
  * @param buffer target buffer to receive data
  * @return true upon success, false otherwise
  */
  protected boolean unwrapMessage(OMByteBuffer buffer) throws OMException
  {
    long msgLen = 0;              // total number of bytes to read
    int newMsgLen = 0;            // total number of bytes to read

    // read size of message from stream, header is 4 bytes
    if (OMreadBuffered(PRO_ayHeader, OMStream.OS_HEADER_LEN) == false)
      return false;

    // extract length of data to read
    msgLen = OMMisc.OMconvertBytesToUInt(PRO_ayHeader);

    if (msgLen <= 0)
      throw OMErrors.OMcreate(6, this, "unwrapMessage");

	// verify if we can cast without losing data!
    if (msgLen > Integer.MAX_VALUE)
      throw OMErrors.OMcreate(1005, this, "unwrapMessage");

    newMsgLen = (int)msgLen;

    // update meters
    if (msgLen > PRO_oMeters.OMgetLargestLogicalRcvd())
      PRO_oMeters.OMsetLargestLogicalRcvd(msgLen);

    // read message from stream
    if (readGrowing(buffer, newMsgLen, false) == false)
    {
      // stream ended before the message was complete
      throw OMErrors.OMcreate(7, this, "unwrapMessage");
    }

    return true;
  }

  /**
  * Read until header has been found, read also all bytes up to actual reception
  * of message. Only complete OMmessages are contained in buffer.
  *
  * <br>Reads directly from the stream, without buffering.
  *
  * <br><br><strong>Error codes:</strong><br>
  * <br> OME_INVALID_PARM    6  ->  invalid length detected
  * <br> OME_BOUNDARY_ERROR  7  ->  stream ended before message was complete
  * <br> OME_BOUNDARY     1005  ->  length too large
  *
  * @return newly created buffer containing a complete message, NOT including header
  */
  protected OMByteBuffer unwrapMessageDirect() throws OMException
  {
    long msgLen = 0;              // total number of bytes to read
    int newMsgLen = 0;            // total number of bytes to read
    OMByteBuffer buffer = null;  // buffer receiving the message

    // read size of message from stream, header is 4 bytes
    if (OMreadDirect(PRO_ayHeader, OMStream.OS_HEADER_LEN) == false)
      return null;

    // extract length of message to read
    msgLen = OMMisc.OMconvertBytesToUInt(PRO_ayHeader);

    if (msgLen <= 0)
      throw OMErrors.OMcreate(6, this, "unwrapMessageDirect");

	// verify if we can cast without losing data!
    if (msgLen > Integer.MAX_VALUE)
      throw OMErrors.OMcreate(1005, this, "unwrapMessageDirect");

    newMsgLen = (int)msgLen;

    // message buffer to read in, fresh new otherwise too difficult to manage offset
    buffer = new OMByteBuffer();

    // update meters
    if (msgLen > PRO_oMeters.OMgetLargestLogicalRcvd())
      PRO_oMeters.OMsetLargestLogicalRcvd(msgLen);

    // read message from stream
    if (readGrowing(buffer, newMsgLen, true) == false)
    {
      // stream ended before the message was complete
      throw OMErrors.OMcreate(7, this, "unwrapMessageDirect");
    }

    return buffer;
  }

  /**
  * Read until header has been found, read also all bytes up to actual reception
  * of message. Message is placed in available OMByteBuffer supplied with call.
  *
  * <br>Reads directly from the stream, without buffering.
  *
  * <br><br><strong>Error codes:</strong><br>
  * <br> OME_INVALID_PARM    6  ->  invalid length detected
  * <br> OME_BOUNDARY_ERROR  7  ->  stream ended before message was complete
  * <br> OME_BOUNDARY     1005  ->  length too large
  *
  * @param buffer target buffer to receive data
  * @return true upon success, false otherwise
  */
  protected boolean unwrapMessageDirect(OMByteBuffer buffer) throws OMException
  {
    long msgLen = 0;              // total number of bytes to read
    int newMsgLen = 0;            // total number of bytes to read

    // read size of message from stream, header is 4 bytes
    if (OMreadDirect(PRO_ayHeader, OMStream.OS_HEADER_LEN) == false)
      return false;

    // extract length of data to read
    msgLen = OMMisc.OMconvertBytesToUInt(PRO_ayHeader);

    if (msgLen <= 0)
      throw OMErrors.OMcreate(6, this, "unwrapMessageDirect");

	// verify if we can cast without losing data!
    if (msgLen > Integer.MAX_VALUE)
      throw OMErrors.OMcreate(1005, this, "unwrapMessageDirect");

    newMsgLen = (int)msgLen;

    // update meters
    if (msgLen > PRO_oMeters.OMgetLargestLogicalRcvd())
      PRO_oMeters.OMsetLargestLogicalRcvd(msgLen);

    // read message from stream
    if (readGrowing(buffer, newMsgLen, true) == false)
    {
      // stream ended before the message was complete
      throw OMErrors.OMcreate(7, this, "unwrapMessageDirect");
    }

    return true;
  }

  /**
  * Connects to HTTP proxy server.
  *
  * @param socket to proxy
  * @param host end destination
  * @param port end desitination port
  */
  protected void connectProxy(Socket socket, String host, int port) throws OMException, IOException
  {
    OMHttp proxy = new OMHttp(); // proxy object
    OMByteBuffer buffer = new OMByteBuffer(128); // temporary buffer to read proxy response
    String strPrHdr = null;  // Proxy header
    InputStream in = null;   // stream to read data
    OutputStream out = null; // stream to write data
    int curLen = 0;          // current length of buffer
    int physLen = 0;         // physical length of buffer
    int readBytes = -1;      // number of bytes actually read

    // request proxy header
    strPrHdr = proxy.OMgetProxyRqHdr(host, port);
    in = socket.getInputStream();
    out = socket.getOutputStream();
    // send header
    out.write(strPrHdr.getBytes());

    try
    {
      boolean done = false; // execution status
      // until complete response received
      while (done != true)
      {
	    // current state of buffer
        curLen = buffer.OMgetCurLen();
        physLen = buffer.OMgetPhysLen();

        // grow if necessary
        if (curLen == physLen)
          buffer.OMgrow(128);

        // try to read as much data as possible
        readBytes = in.read(buffer.OMgetData(), curLen, physLen-curLen);
        if (readBytes == -1)
          throw new IOException();

        // update buffer
        buffer.OMsetCurLen(curLen+readBytes);

        // verify buffer
        done = proxy.OMcheckProxyRp(buffer.OMgetDataString());
        if (done == true)
          break;

        // verify error codes of proxy
        String code = proxy.OMgetCode();
        if (code != null && code.compareTo("200") != 0)
        {
          throw new IOException();
        }
      }
    }
    catch (IOException e)
    {
      // Proxy failed
      throw e;
    }
  }


  /*****************************************************************************/
  /**
  * Initializes class variables.
  */
  protected void initOMStream()
  {
    PRO_ayHeader = new byte[OMStream.OS_HEADER_LEN];
  }

}
