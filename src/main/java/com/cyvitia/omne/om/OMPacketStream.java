package com.cyvitia.omne.om;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;

/**
 * Allows for reading/writing Java message objects to/from an existing UDP
 * socket.  This stream metes out messages according to a prepended integer
 * expressing the length of messages sent and received.  The stream class can
 * provide metrics regarding previous reads and writes.  Note that the
 * <code>OMMessage</code> does not possess any knowledge regarding the stream
 * it has been written to or from.  It hence falls to the user to ensure that
 * messages are read and written to the exact datasets for which they were
 * designed.
 * 
 * @see         OMMessage
 */
public class OMPacketStream extends OMPrimal {

    /** Maximum allowed total bytes for a datagram message. */      
    public static final int MAX_DATAGRAM_LEN = 32768;

    /**
     * Packet stream connection to remote UDP message source or sink.
     * 
     * @see OMPacketStream OMPacketStream
     */
    protected DatagramSocket PRO_oDatagramSocket;

    /**
     * Descriptive name for packet stream.
     * 
     * @see OMPacketStream OMPacketStream
     * @see #OMgetName
     * @see #OMsetName
     */
    protected String PRO_sName;

    /**
     * Meters for packet stream.
     * 
     * @see OMPacketStream OMPacketStream
     */
    protected OMStreamMeters PRO_oMeters;

    /**
     * Buffer for incoming or outgoing messages.
     * 
     * @see OMPacketStream OMPacketStream
     */
    protected OMByteBuffer PRO_oBuffer;

    /**
     * Type of stream: 1 allows reading, 2 allows writing, 3 allows both.
     * 
     * @see OMPacketStream OMPacketStream
     * @see #OMsetType
     */
    protected int PRO_iType;	

    /**
     * Constructor for a packet data stream.
     * 
     * @exception	OMException on internal error
     */
    public OMPacketStream() 
	throws OMException {

	// Meters and buffer are created here, but the type stays 0 and the socket null until they are
	// set, so OMputMessage and OMgetMessage throw until OMsetType and OMsetPacketStream have been
	// called.
	initOMPacketStream();

    } // end OMPacketStream()

    /**
     * Obtain packet stream name.
     * 
     * @return  String containing name for stream
     */
    public String OMgetName() {

	return( PRO_sName );

    } // end OMgetName()

    /**
     * Set packet stream name.
     * 
     * @param   P_sName	String containing name for stream
     */
    public void OMsetName( String P_sName ) {

	PRO_sName = P_sName;

    } // end OMsetName()

    /**
     * Obtain reference to packet stream metering block.
     * <p>
     * See <code>OMStreamMeters</code> for more information on operating on
     * metrics.
     * 
     * @return  Reference to stream's meters
     * 
     * @see     OMStreamMeters
     */
    public OMStreamMeters OMgetMeters() {

	return( PRO_oMeters );

    } // end OMgetMeters()

    /**
     * Zero stream meters on demand.
     * <p>
     * See <code>OMStreamMeters</code> for more information on operating on a
     * returned meter block.
     * 
     * @see     OMStreamMeters
     */
    public void OMresetMeters() {

	PRO_oMeters.OMreset();

    } // end OMresetMeters()

    /**
     * Sets the <code>DatagramSocket</code> that the packet stream has
     * been built from.
     *
     * @param   P_oDatagramSocket   pre-existing <code>DatagramSocket</code> to
     *                                  read messages from
     *
     * @exception   OMException   if <code>P_oDatagramSocket</code> is null.
     */
    public void OMsetPacketStream( DatagramSocket P_oDatagramSocket )
        throws OMException {

        if ( P_oDatagramSocket == null ) {
            throw OMErrors.OMcreate( 11, this,
                "OMsetPacketStream" );
        } // end if

        // The socket is only referenced, not opened or closed here. OMputMessage sends to the
        // address and port this socket is connected to.
        PRO_oDatagramSocket = P_oDatagramSocket;

    } // end OMsetPacketStream()

    /**
     * Allows user to specify the stream type as one of the following:
     * <ul>
     * <li><code>1</code>  messages may only be read
     * <li><code>2</code>  messages may only be written
     * <li><code>3</code>  messages may be read and written
     * </ul>
     * 
     * @param   P_iType					type of the stream
     * @exception	OMException	thrown on unmatched stream type
     */
    public void OMsetType( int P_iType )
	throws OMException {

        switch(P_iType) {

            case 1:
            case 2:
            case 3:

                break;

            default:

                throw OMErrors.OMcreate( 6, this, 
					 "OMsetType" );

        } // end switch

        // Only the values 1 to 3 reach this line. Any other value throws and leaves the previous
        // type in place.
        PRO_iType = P_iType;

    } // end OMsetType()

    /**
     * Writes an <code>OMMessage</code> object to the datagram socket.
     *
     * <p>
     * The length of the message, converted to bytes, is placed at the start
     * of the buffer, followed by the byte-encoded message contents.  The
     * whole buffer is sent as a single datagram to the address and port the
     * socket is connected to.  Writing is allowed for stream types 2 and 3.
     * 
     * @param       P_oMessage          message encoded and to be written to stream
     * 
     * @exception   OMException	        one of the following:
     * <ul>
     * <li> if no socket was set or the message is null
     * <li> if message to be written is too large for stream's buffer
     * <li> on I/O error
     * <li> on error reported by the security manager
     * <li> if the stream type does not allow writing
     * </ul>
     * 
     * @see         #OMgetMessage
     */
    public void OMputMessage( OMMessage P_oMessage ) 
	throws OMException {

        int  iMsgLen = 0;
        DatagramPacket oDatagramPacket = null;

	// if datagram socket registered and message is OK
	if ( PRO_oDatagramSocket != null && P_oMessage != null ) {

	    // ensure message will (remotely) fit into the buffer
	    if ( P_oMessage.OMgetMsgLen() > MAX_DATAGRAM_LEN ) {
		// A message of exactly MAX_DATAGRAM_LEN bytes is still accepted, because the buffer holds
		// MAX_DATAGRAM_LEN + 4 bytes to fit the length prefix as well.
		throw OMErrors.OMcreate( 
		    1005, 
		    this, "OMputMessage" );	
	    } // end if

            // The size check comes before the type check, so an oversized message on a read-only
            // stream reports the size error rather than the type error.
            switch(PRO_iType) {

                case 2:
                case 3:

                    // grab length of message
                    iMsgLen = P_oMessage.OMgetMsgLen();

                    // create an array of integral data to prefix message
		    byte [] ayLenInt = OMMisc.OMconvertIntToBytes( iMsgLen );

                    // rewind then place integer count at start of buffer and
		    // append message data
                    PRO_oBuffer.OMreset();
                    // The prefix must go first, because OMgetMessage takes the first 4 bytes of
                    // each datagram as the message length.
                    PRO_oBuffer.OMappend( ayLenInt );
                    PRO_oBuffer.OMappend( P_oMessage.OMgetBuffer() );

		    // create datagram from buffered message and send it
                    oDatagramPacket = new DatagramPacket(
			PRO_oBuffer.OMgetData(),
			PRO_oBuffer.OMgetCurLen(),
			PRO_oDatagramSocket.getInetAddress(),
			PRO_oDatagramSocket.getPort()
			);
 
		    // The meters below are updated only after a send that did not throw, since both catch
		    // blocks leave the method.
		    try {

                	// try to write to established connection
                	PRO_oDatagramSocket.send( oDatagramPacket );

            	    } // end try

            	    catch ( IOException oException ) {

			// on I/O error, throw exception
			throw OMErrors.OMcreate( 
			    1001, 
			    this, "OMputMessage" );	

            	    } // end catch( IOException )

            	    catch ( SecurityException oException ) {

			// on access error, throw exception
			throw OMErrors.OMcreate( 
			    1003, 
			    this, "OMputMessage" );	

            	    } // end catch( SecurityException )

                    // if the message was bigger than any previous logical unit
                    // of writes, save that length in a specified variable
                    if ( iMsgLen > PRO_oMeters.OMgetLargestLogicalSent() ) {

                        PRO_oMeters.OMsetLargestLogicalSent( iMsgLen );

                    } // end if

                    // if the message was bigger than any previous physical unit
                    // of writes, save that length in a specified variable
                    if ( PRO_oBuffer.OMgetCurLen() > PRO_oMeters.OMgetLargestPhysicalSent() ) {

                        // The physical length includes the prefix. A 100-byte message with its
                        // 4-byte prefix records 104 here and 100 as the logical length.
                        PRO_oMeters.OMsetLargestPhysicalSent( PRO_oBuffer.OMgetCurLen() );

                    } // end if

                    // increase count of bytes sent over this stream
                    PRO_oMeters.OMincBytesSent( PRO_oBuffer.OMgetCurLen() );

                    // increase count of logical messages sent
                    PRO_oMeters.OMincLogicalWrites();

                    // increase count of physical messages sent
                    PRO_oMeters.OMincPhysicalWrites();

                    // Each put sends exactly one datagram, so the logical and physical write
                    // counts always rise together.
                    break;

                default:

		    // on unrecognized type, throw exception
		    throw OMErrors.OMcreate( 
			6, 
			this, "OMputMessage" );	

            }  // end switch

	} // end if

	else {

	    // throw exception on inability to write
	    throw OMErrors.OMcreate( 
		11, 
		this, "OMputMessage" );	

	} // end else

    } // end OMputMessage()

    /**
     * Obtain packet stream connection to remote message source or sink.
     *	
     * @return  Socket containing packet stream connection
     */
    public DatagramSocket OMgetPacketStream() {

	return( PRO_oDatagramSocket );

    } // end OMgetPacketStream()

    /**
     * Reads a message from the datagram socket.	       
     * 
     * <p>
     * The read blocks until a datagram is received.  The datagram must start
     * with a 4-byte length prefix followed by at least that many bytes of
     * message data.  Reading is allowed for stream types 1 and 3.
     * 
     * @return									
     *     The next <code>OMMessage</code> available from the message source.									
     * @exception  OMException	thrown with message that indicates
     *                the cause.
     *
     * @see #OMputMessage
     */
    public OMMessage OMgetMessage() 
	throws OMException {

        byte aiLenBuffer[] = null;
        long lMsgLen = 0;
	DatagramPacket oDatagramPacket = null;
        OMMessage oMessage = null;

	// The socket check comes before the type check, so a missing socket reports error 11 even on a
	// write-only stream.
	if ( PRO_oDatagramSocket == null ) {

	    // throw exception on inability to read
	    throw OMErrors.OMcreate( 
		11, 
		this, "OMgetMessage" );	

	} // end if

        switch( PRO_iType ) {

            case 1:
            case 3:

                // reset pointer to buffer data
                PRO_oBuffer.OMreset();

		// create datagram from buffer in preparation of reading message
		oDatagramPacket = new DatagramPacket( 
			PRO_oBuffer.OMgetData(), 
			PRO_oBuffer.OMgetPhysLen() );

		// This blocks until a datagram arrives. A datagram longer than the buffer's physical
		// length is cut to that length, and it then fails the length checks below if its prefix
		// claims more.
		try {

                    // try to read the next datagram
                    PRO_oDatagramSocket.receive( oDatagramPacket );

		} // end try

		catch ( IOException oException ) {

		    // on I/O error, throw exception
		    throw OMErrors.OMcreate( 
			1001, 
			this, "OMgetMessage" );	

		} // end catch

                // did it read enough to determine the size of the message
		if ( oDatagramPacket.getLength() < 4 )  {

		    // on size error, throw exception
		    throw OMErrors.OMcreate( 
			7, 
			this, "OMgetMessage" );	

                } // end if

                // extract the message size from the length prefix
                aiLenBuffer = new byte[ 4 ];
                // The prefix is read from offset 0 of the buffer array, which is where the packet
                // was set to receive.
                System.arraycopy( PRO_oBuffer.OMgetData(), 0, aiLenBuffer, 0, 4 );
                // lMsgLen is a long. It is cast to int only after the checks below have bounded it
                // to 1 .. MAX_DATAGRAM_LEN, so the cast never truncates.
                lMsgLen = OMMisc.OMconvertBytesToUInt( aiLenBuffer );

                // is the size of the message 0 or less?
                if( lMsgLen <= 0 ) {

		    // on null or negative count, throw exception
		    throw OMErrors.OMcreate( 
			6, 
			this, "OMgetMessage" );	

                } // end if

                // is the size of the message larger than we are willing to handle?
                if ( lMsgLen > MAX_DATAGRAM_LEN ) {

		    // on count too large for transaction, throw exception
		    throw OMErrors.OMcreate( 
			1005, 
			this, "OMgetMessage" );	

		} // end if

                // did the READ actually bring back as many bytes as the message?
                if( lMsgLen > ( oDatagramPacket.getLength() - 4 ) ) {

		    // on size error, throw exception
		    throw OMErrors.OMcreate( 
			7, 
		     	this, "OMgetMessage" );

                } // end if

                // if the message is bigger than the biggest physical read,
                // keep track of it
                if ( oDatagramPacket.getLength() > PRO_oMeters.OMgetLargestPhysicalRcvd() ) {

                    // The largest-size meters are updated before the message is parsed. A datagram
                    // that then fails parsing still counts here, but not in the read counts
                    // further down.
                    PRO_oMeters.OMsetLargestPhysicalRcvd( oDatagramPacket.getLength() );

                } // end if

                // if the message is bigger than the biggest logical read,
                // keep track of it
		if ( lMsgLen > PRO_oMeters.OMgetLargestLogicalRcvd() ) {

                    PRO_oMeters.OMsetLargestLogicalRcvd( lMsgLen );

                } // end if

                // Only the first 4 + lMsgLen bytes are used. For example, a 60-byte datagram with
                // prefix 50 yields a 50-byte message, and its last 6 bytes are ignored.
                try {

                    // create a buffer that can hold the number of bytes
                    // we are told is in this message
		    OMByteBuffer oBuffer = new OMByteBuffer( (int)lMsgLen );

                    // append the data from the line, sans count, to the buffer
                    oBuffer.OMappend( PRO_oBuffer.OMgetData(), 
			(int)lMsgLen, 4 );

                    // A parse failure is rethrown as error 1004, and the original exception is
                    // dropped.
                    oMessage = new OMMessage( oBuffer, false );

		} // end try

            	catch(OMException oException) {

		    // on unparsable message, throw exception
		    throw OMErrors.OMcreate( 
			1004, 
			this, "OMgetMessage" );	

            	} // end catch(OMException)

                // increase the number of logical messages we've received
                PRO_oMeters.OMincLogicalReads();

		// increase the number of physical messages we've received
                PRO_oMeters.OMincPhysicalReads();

                // increase the number of received bytes
                PRO_oMeters.OMincBytesRecv( 4 + (int)lMsgLen );
                // The bytes received count is 4 + lMsgLen, not the datagram length, so ignored
                // trailing bytes are never metered.
                break;

            default:

		// on unrecognized type, throw exception
		throw OMErrors.OMcreate( 
		    6, 
		    this, "OMgetMessage" );	

        } // end switch

        // Only cases 1 and 3 reach here, so the message is never null; every failure path throws
        // instead.
        return( oMessage );

    } // end OMgetMessage()

    /**
     * Initializes the meters and the datagram buffer of the stream.
     */
    protected void initOMPacketStream()
	throws OMException {
        
	// Called from the constructor. An override must still create both the meters and the buffer,
	// because every method here uses them without a null check.
	PRO_oMeters = new OMStreamMeters();
 
        // create buffer with "MAX_DATAGRAM_LEN" bytes plus the length prefix
        PRO_oBuffer = new OMByteBuffer( MAX_DATAGRAM_LEN + 4 );
  
    } // end initOMPacketStream()

} // end OMPacketStream()
