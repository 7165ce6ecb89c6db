package com.cyvitia.omne.om;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * <p> This class wraps a stream of bytes: either an input stream, an output
 * stream, or both.  <code>OMRawStream</code> maintains an internal input buffer of bytes,
 * which it grows as needed, so that reads can be served from already buffered data
 * before going to the underlying input stream.  It also keeps meters about the
 * physical reads and writes performed.</p>
 * <p>This class does not encompass any threading.  I/O failures are reported as
 * OMne exceptions.</p>
 */
public class OMRawStream extends OMPrimal
{
    /**
     * 1 = input only, 2 = output only, 3 = both. Only the init overloads set it, so the
     * no-argument constructor leaves it at 0.
     */
    protected int PRO_iType;
    /**
     * Index in the raw buffer of the first byte not yet handed out. Bytes from here up to
     * OMgetCurLen are buffered but unread.
     */
    protected int PRO_iOffset;
    protected InputStream PRO_oIn;
    protected OutputStream PRO_oOut;
    protected OMStreamMeters PRO_oMeters;
    protected OMByteBuffer PRO_oRawBuffer;
    protected String PRO_sName;

    /**
     * Constructs an <code>OMRawStream</code> object.  No input or output streams are defined.
     *
     * @exception OMException   an Omne-generated exception.
     * @pre true
     * @post true
     */
    public OMRawStream() throws OMException
    {
        initOMRawStream();
    }

    /**
     * Constructs an input-only <code>OMRawStream</code> object.
     *
     * @param oInStrm   a <code>InputStream</code>.
     * @exception OMException   an Omne-generated exception.
     * @pre oInStrm != null
     * @post true
     */
    public OMRawStream(InputStream oInStrm) throws OMException
    {
        initOMRawStream(oInStrm);
    }

    /**
     * Constructs an output-only <code>OMRawStream</code> object.
     *
     * @param oOutStrm  a <code>OutputStream</code>.
     * @exception OMException   an Omne-generated exception.
     * @pre  oOutStrm != null
     * @post true
     */
    public OMRawStream(OutputStream oOutStrm) throws OMException
    {
        initOMRawStream(oOutStrm);
    }

    /**
     * Constructs an <code>OMRawStream</code> object that both reads and writes.
     *
     * @param oInStrm   a <code>InputStream</code>.
     * @param oOutStrm  a <code>OutputStream</code>.
     * @exception OMException    an Omne-generated exception.
     * @pre     (oInStrm != null) && (oOutStrm != null)
     * @post    true
     */
    public OMRawStream( InputStream oInStrm, OutputStream oOutStrm ) throws OMException
    {
        initOMRawStream( oInStrm, oOutStrm );
    }

    /**
     * Retrieves this <code>OMRawStream</code> object's name.
     *
     * @return  a <code>String</code> object.
     * @pre true
     * @post true
     */
    public String OMgetName( )
    {
        return PRO_sName;
    }

    /**
     * Sets this <code>OMRawStream</code> name.
     *
     * @param sName   a <code>String</code> object.
     * @pre sName != null
     * @post true
     */
    public void OMsetName( String sName )
    {
        PRO_sName = sName;
    }

    /**
     * Retrieves this <code>OMRawStream</code> object's meters.
     *
     * @return  a <code>OMStreamMeters</code> object.
     * @pre true
     * @post true
     */
    public OMStreamMeters OMgetMeters( )
    {
        return PRO_oMeters;
    }

    /**
     * Resets this <code>OMRawStream</code>'s meters.
     *
     * @pre true
     * @post true
     */
    public void OMresetMeters( )
    {
        PRO_oMeters.OMreset();
    }

    /**
     * Retrieves this <code>OMRawStream</code> object's raw buffer.
     *
     * @return  a <code>OMByteBuffer</code> object reference.
     * @pre true
     * @post true
     */
    public OMByteBuffer OMgetRawBuffer( )
    {
        return PRO_oRawBuffer;
    }

    
    /**
     * Closes the <code>OMRawStream</code>'s <code>InputStream</code> object.
     *
     * @exception OMException   an Omne-generated exception.
     * @pre true
     * @post true
     */
    public void OMcloseInputStream( )
        throws OMException
    {
        // runtime exceptions are only logged
        try
        {
            // output-only stream
            if( PRO_iType == OMTags.OUTPUT_TAG )
            {
                throw OMErrors.OMcreate( 6, this,
                              "OMcloseInputStream" );
            }
            // Error 11 covers a stream already closed here and one never set, such as after the
            // no-argument constructor.
            if( PRO_oIn == null )
            {
                // already closed
                throw OMErrors.OMcreate( 11, this, "OMcloseInputStream" );
            }
            else
            {
                try
                {
                    PRO_oIn.close();
                }
                catch( IOException oErr )
                {
                    throw OMErrors.OMcreate( 1001, this,
                                "OMcloseInputStream" );
                }
                // The field is cleared only after a successful close. If close throws, the stream
                // stays set and can be closed again.
                PRO_oIn = null;
            }
        }
        catch( RuntimeException oErr )
        {
            OMMisc.OMlog( this + " RuntimeException : " + oErr );
        }
    }

    /**
     * close the <code>OutputStream</code> object.
     *
     * @exception OMException   an Omne-generated exception.
     * @pre true
     * @post true
     */
    public void OMcloseOutputStream( )
        throws OMException
    {
        // runtime exceptions are only logged
        try
        {
            // input-only stream
            if( PRO_iType == OMTags.INPUT_TAG )
            {
                throw OMErrors.OMcreate( 6, this,
                                        "OMcloseOutputStream" );
            }
            // Error 11 covers a stream already closed here and one never set.
            if( PRO_oOut == null )
            {
                // already closed
                throw OMErrors.OMcreate( 11, this, "OMcloseOutputStream" );
            }
            else
            {
                try
                {
                    PRO_oOut.close( );
                }
                catch( IOException oErr )
                {
                    throw OMErrors.OMcreate( 1001, this,
                                    "OMcloseOutputStream" );
                }
                // The field is cleared only after a successful close. If close throws, the stream
                // stays set and can be closed again.
                PRO_oOut = null;
            }
        }
        catch( RuntimeException oErr )
        {
            OMMisc.OMlog( this + " RuntimeException : " + oErr );
        }
    }

    
    /**
     * read data from the underlying input stream
     *
     * @param abData     a byte array to fill with binary data from the underlying
     *                   input stream
     * @param iLen       the number of bytes to read
     * @return true data filled the byte array, false socket has closed, so we need to stop reading
     * @exception OMException   an Omne-generated exception.
     * @pre ( abData != null )
     * @post true
     */
    public boolean OMreadBuffered( byte[] abData, int iLen )
        throws OMException
    {
        // Fills abData[0..iLen) from buffered bytes first, then from the input stream. Example:
        // physical length 8, current length 6, offset 4, iLen 5. The 2 leftover bytes go to
        // abData[0..1] and the buffer is reset. A read that returns 5 bytes sets the current
        // length to 5, abData[2..4] gets the first 3, and 2 bytes stay buffered for the next call.
        int iDataAvailable = PRO_oRawBuffer.OMgetCurLen();
        int iLeftOver = iDataAvailable - PRO_iOffset;
    
        // if I have sufficient data already being buffered, stuff it in and go
        if( iLeftOver >= iLen )
        {
            byte[] abBytes = PRO_oRawBuffer.OMgetData();
            // The byte[] is quicker than accessing through 2 objects
            for( int i = 0; i < iLen; i++ )
            {
                abData[i] = abBytes[PRO_iOffset + i];
            }
            PRO_iOffset+=iLen; // keep on going
            if( PRO_iOffset == iDataAvailable )
            {
                // reset the physical buffer
                PRO_oRawBuffer.OMreset();
                PRO_iOffset = 0;
            }
            return true;
        }
        // If the missing bytes don't fit behind the buffered data, copy out the
        // leftover data, reset the buffer and grow it if needed.
        int iPhysicalLen = PRO_oRawBuffer.OMgetPhysLen();
        int iReadLen = iLen - iLeftOver;
        int iPhysOffset = 0;
        // Compaction is needed only when the missing bytes don't fit after the current data.
        // Otherwise new bytes are appended, and the leftover is copied out together with them
        // below.
        if( iReadLen > ( iPhysicalLen - iDataAvailable ) )
        {
            byte[] abBytes = PRO_oRawBuffer.OMgetData();
            // copy out the leftover data
            for( int i = 0; i < iLeftOver; i++ )
            {
                abData[i] = abBytes[PRO_iOffset + i];
            }
            iPhysOffset = iLeftOver; // move over sufficienty in our read
        
            // reset the pyhsical buffer
            PRO_oRawBuffer.OMreset();
            PRO_iOffset =0;
            iDataAvailable = 0;
    
            // grow to at least double the size if the read won't fit
            if( iReadLen > iPhysicalLen )
            {
                int iNewSize;
                // Growth is at least double. Example: physical length 8192 with 10000 bytes
                // missing grows to 16384; 20000 bytes missing grows to exactly 20000.
                if( iReadLen <= ( iPhysicalLen * 2 ) )
                {
                    iNewSize = ( iPhysicalLen * 2 );
                }
                else
                {
                    iNewSize = iReadLen;
                }
            
                PRO_oRawBuffer.OMgrow( iNewSize );
                iPhysicalLen = PRO_oRawBuffer.OMgetPhysLen();
                iDataAvailable = PRO_oRawBuffer.OMgetCurLen();
            }
        }
        // we know that there is room to read all remaining
        int iOffset = iDataAvailable;
        int iReceipt;
        int iAmtRead = 0;
    
        iDataAvailable = iPhysicalLen - iDataAvailable;
        byte[] abPhysData = PRO_oRawBuffer.OMgetData();
    
        // read until the missing bytes are buffered
        while( iAmtRead < iReadLen )
        {
            try
            {
                // The read asks for all free space, not just the missing bytes, so one physical
                // read can buffer data for later calls.
                iReceipt = PRO_oIn.read( abPhysData, iOffset, iDataAvailable );
            
                // At end of stream, bytes already read stay buffered and the method returns false.
                // abData may then be only partly filled.
                if( iReceipt == -1 )
                {
                    // end of stream: keep whatever was read
                    PRO_oRawBuffer.OMsetCurLen( iOffset );
                    return false;
                }
                // update by the amount read
                PRO_oMeters.OMincPhysicalReads();
                PRO_oMeters.OMincBytesRecv(iReceipt);
                if( iReceipt > PRO_oMeters.OMgetLargestPhysicalRcvd() )
                {
                    PRO_oMeters.OMsetLargestPhysicalRcvd(iReceipt);
                }
            }
            catch( NullPointerException npex )
            {
                // A null PRO_oIn, on an output-only or closed stream, reports the same error 1001
                // as an I/O failure.
                throw OMErrors.OMcreate(1001, this, "OMreadBuffered");
            }
            catch( IOException ex )
            {
                throw OMErrors.OMcreate(1001, this, "OMreadBuffered");
            }
            // the offset went up, and the available data one down
            iOffset += iReceipt;
            iAmtRead += iReceipt;
            iDataAvailable -= iReceipt;
        }
        // set the length correctly
        PRO_oRawBuffer.OMsetCurLen( iOffset );
    
        // copy out the rest of the requested bytes
        for( int i = 0; i < (iLen - iPhysOffset); i++ )
        {
            // PRO_iOffset is 0 after compaction. Otherwise it still points at the leftover bytes,
            // which are copied here along with the new ones.
            abData[i+iPhysOffset] = abPhysData[PRO_iOffset + i];
        }
    
        // update by the offset
        PRO_iOffset += iLen - iPhysOffset;
    
        // Once every buffered byte has been handed out, the buffer restarts at 0 so the next call
        // has full capacity.
        if( PRO_iOffset == iOffset )
        {
            PRO_oRawBuffer.OMreset();
            PRO_iOffset = 0;
        }
        return true;
    }

    /**
     * read data from the underlying input stream
     *
     * @param abData     a byte array to fill with binary data from the underlying
     *                   input stream
     * @param iOff       the offset in the byte array to start filling at
     * @param iLen       the number of bytes to read
     * @return true data filled the byte array, false socket has closed, so we need to stop reading
     * @exception OMException   an Omne-generated exception.
     * @pre ( abData != null )
     * @post true
     */
    public boolean OMreadBuffered( byte[] abData, int iOff, int iLen )
        throws OMException
    {
        // Same as the two-argument form, but filling starts at abData[iOff], so abData must hold
        // iOff + iLen bytes.
        int iDataAvailable = PRO_oRawBuffer.OMgetCurLen();
        int iLeftOver = iDataAvailable - PRO_iOffset;
    
        // enough data already buffered
        if( iLeftOver >= iLen )
        {
            byte[] abBytes = PRO_oRawBuffer.OMgetData();
            // The byte[] is quicker than accessing through 2 objects
            for( int i = 0; i < iLen; i++ )
            {
                abData[i + iOff] = abBytes[PRO_iOffset + i];
            }
    
            PRO_iOffset+=iLen; // keep on going
    
            if( PRO_iOffset == iDataAvailable )
            {
                // reset the physical buffer
                PRO_oRawBuffer.OMreset();
                PRO_iOffset = 0;
            }
            return true;
        }
        
        // If the missing bytes don't fit behind the buffered data, copy out the
        // leftover data, reset the buffer and grow it if needed.
        int iPhysicalLen = PRO_oRawBuffer.OMgetPhysLen();
        int iReadLen = iLen - iLeftOver;
        int iPhysOffset = 0;
        if(  iReadLen > (iPhysicalLen - iDataAvailable) )
        {
            byte[] abBytes = PRO_oRawBuffer.OMgetData();
            // copy out the leftover data
            for( int i = 0; i < iLeftOver; i++ )
            {
                abData[iOff + i] = abBytes[PRO_iOffset + i];
            }
            iPhysOffset = iLeftOver; // move over sufficienty in our read
            
            // reset the pyhsical buffer
            PRO_oRawBuffer.OMreset();
    
            PRO_iOffset =0;
    
            iDataAvailable = 0;
            
            // grow to at least double the size if the read won't fit
            if( iReadLen > iPhysicalLen )
            {
                int iNewSize;
                if( iReadLen <= ( iPhysicalLen * 2 ) )
                {
                    iNewSize = (iPhysicalLen * 2 );
                }
                else
                {
                    iNewSize = iReadLen;
                }
                
                PRO_oRawBuffer.OMgrow( iNewSize );
                iPhysicalLen = PRO_oRawBuffer.OMgetPhysLen();
                iDataAvailable = PRO_oRawBuffer.OMgetCurLen();
            }
        }
        // we know that there is room to read all remaining
        int iOffset = iDataAvailable;
        int iReceipt;
        int iAmtRead = 0;
        
        iDataAvailable = iPhysicalLen - iDataAvailable;
        byte[] abPhysData = PRO_oRawBuffer.OMgetData();
        
        // read until the missing bytes are buffered
        while( iAmtRead < iReadLen )
        {
            try
            {
                iReceipt = PRO_oIn.read( abPhysData, iOffset, iDataAvailable);
                if( iReceipt == -1 )
                {
                    // end of stream: keep whatever was read
                    PRO_oRawBuffer.OMsetCurLen( iOffset );
                    return false;
                }
                // update by the amount read
                PRO_oMeters.OMincPhysicalReads( );
                PRO_oMeters.OMincBytesRecv(iReceipt);
                // update the largest read
                if( iReceipt > PRO_oMeters.OMgetLargestPhysicalRcvd() )
                {
                    PRO_oMeters.OMsetLargestPhysicalRcvd(iReceipt);
                }
            }
            catch( NullPointerException npex )
            {
                throw OMErrors.OMcreate(1001, this, "OMreadBuffered");
            }
            catch( IOException ex )
            {
                throw OMErrors.OMcreate(1001, this, "OMreadBuffered");
            }
            // the offset went up, and the available data one down
            iOffset += iReceipt;
            iAmtRead += iReceipt;
            iDataAvailable -= iReceipt;
        }
        // set the length correctly
        PRO_oRawBuffer.OMsetCurLen( iOffset );
        
        // copy out the rest of the requested bytes
        for( int i = 0; i < (iLen - iPhysOffset); i++ )
        {
            // The target index adds iOff to the count of leftover bytes already copied.
            abData[ iOff + i + iPhysOffset] = abPhysData[PRO_iOffset + i];
        }
        
        // update by the offset
        PRO_iOffset += iLen - iPhysOffset;
        
        if( PRO_iOffset == iOffset )
        {
            PRO_oRawBuffer.OMreset();
            PRO_iOffset = 0;
        }
        return true;
    }

    /**
     * Fills the passed byte[] with <code>iLen</code> bytes from the input stream, bypassing
     * this object's buffer.
     * @param abData     a byte array to fill with binary data from the underlying
     *                   input stream
     * @param iLen       the number of bytes to read
     * @return <code>true</code> data filled the byte array, <code>false</code> socket
     *         has closed, so we need to stop reading.
     * @throws OMException   an Omne-generated exception.
     * @pre abData != null
     * @post true
     */
    public boolean OMreadDirect( byte[] abData, int iLen ) throws OMException
    {
        // Loops because InputStream.read may return fewer bytes than asked, and each physical read
        // is metered. Bytes still held in the raw buffer are not taken here, so after
        // OMreadBuffered they remain pending. At end of stream it returns false with abData partly
        // filled.
        int iAmtRead = 0;
        int iOffset = 0;
        int iRest = iLen;
        int iReceipt;
        while( iAmtRead < iLen)
        {
            try
            {
                iReceipt = PRO_oIn.read( abData,iOffset,iRest );
                // -1 means end of stream
                if( iReceipt == -1 )
                {
                    // we just return false, not going to reset anything as we have
                    // a closed connection
                    return false;
                }
                PRO_oMeters.OMincPhysicalReads();
                PRO_oMeters.OMincBytesRecv(iReceipt);
                if( iReceipt > PRO_oMeters.OMgetLargestPhysicalRcvd() )
                {
                    PRO_oMeters.OMsetLargestPhysicalRcvd(iReceipt);
                }
            }
            catch( NullPointerException npex )
            {
                throw OMErrors.OMcreate(1001, this, "OMreadDirect");
            }
            catch( IOException ex )
            {
                throw OMErrors.OMcreate(1001, this, "OMreadDirect");
            }
            // the offset went up, and the remaining amount down
            iOffset += iReceipt;
            iAmtRead += iReceipt;
            iRest -= iReceipt;
        }
        return true;
    }
    
    /**
     * Fills the passed byte[] with <code>iLen</code> bytes from the input stream, bypassing
     * this object's buffer.
     * @param abData     a byte array to fill with binary data from the underlying
     *                   input stream
     * @param iOff       the offset in the byte array to start filling at
     * @param iLen       the number of bytes to read
     * @return <code>true</code> data filled the byte array, <code>false</code> socket
     *         has closed, so we need to stop reading
     * @throws OMException   an Omne-generated exception.
     * @pre abData != null
     * @post true
     */
    public boolean OMreadDirect( byte[] abData, int iOff, int iLen )
        throws OMException
    {
        // iOffset counts from 0 and iOff is added only at the read, so the loop tracks just the
        // byte count.
        int iAmtRead = 0;
        int iOffset = 0;
        int iRest = iLen;
        int iReceipt;
        while( iAmtRead < iLen)
        {
            try
            {
                // need to se the offset carefully
                iReceipt = PRO_oIn.read( abData, iOffset + iOff, iRest );
                // -1 means end of stream
                if( iReceipt == -1 )
                {
                    // we just return false, not going to reset anything as we have
                    // a closed connection
                    return false;
                }
                PRO_oMeters.OMincPhysicalReads();
                PRO_oMeters.OMincBytesRecv(iReceipt);
                if( iReceipt > PRO_oMeters.OMgetLargestPhysicalRcvd() )
                {
                    PRO_oMeters.OMsetLargestPhysicalRcvd(iReceipt);
                }
            }
            catch( NullPointerException npex )
            {
                throw OMErrors.OMcreate(1001, this, "OMreadDirect");
            }
            catch( IOException ex )
            {
                throw OMErrors.OMcreate(1001, this, "OMreadDirect");
            }
            // the offset went up, and teh rest down
            iOffset += iReceipt;
            iAmtRead += iReceipt;
            iRest -= iReceipt;
        }
        return true;
    }

    /**
     * sets up the <code>OMRawStream</code> object.
     *
     * @exception OMException    an Omne-generated exception.
     * @pre true
     * @post true
     */
    protected void initOMRawStream( ) throws OMException
    {
        String sBufSize;
        int iMyBufferLen;
        // A non-numeric value makes Integer.parseInt throw NumberFormatException, which is not an
        // OMException.
        if( ( sBufSize = OMMisc.OMgetEnv(OMTags.INPUT_BUFFER_SIZE) ) != null )
        {
            iMyBufferLen = Integer.parseInt( sBufSize );
        }
        else
        {
            // set the buffer length to   8k
            iMyBufferLen = OMTags.DEFAULT_BUFFER_SIZE;
        }
        // set up the meters and the input buffer
        PRO_oMeters = new OMStreamMeters();
        PRO_oRawBuffer = new OMByteBuffer( iMyBufferLen );
    }

    /**
     * sets up the <code>OMRawStream</code> object.
     *
     * @param oOutS           an OutputStream from which will output
     *                        on the destination socket
     * @exception OMException an Omne-generated exception.
     * @pre oOutS != null
     * @post true
     */
    protected void initOMRawStream( OutputStream oOutS ) throws OMException
    {
        // Null is rejected before any buffer or meters are allocated.
        if( oOutS == null )
        {
            throw OMErrors.OMcreate( 11, this,
                                        "initOMRawStream" );
        }

        initOMRawStream( );
        // With no input stream, the read methods report error 1001 through their
        // NullPointerException handlers.
        PRO_oIn= null;
        PRO_oOut = oOutS;
        PRO_iType = OMTags.OUTPUT_TAG; // output only
    }

    /**
     * sets up the <code>OMRawStream</code> object.
     *
     * @param oInS            an InputStream from which will fill
     *                        the buffer or read in.
     * @exception OMException an Omne-generated exception.
     * @pre oInS != null
     * @post true
     */
    protected void initOMRawStream( InputStream oInS ) throws OMException
    {
        if( oInS == null )
        {
            throw OMErrors.OMcreate( 11, this,
                                        "initOMRawStream" );
        }
        initOMRawStream( );
        PRO_oIn= oInS;
        PRO_oOut = null;
        PRO_iType = OMTags.INPUT_TAG; // input only
    }

    
    /**
     * sets up the <code>OMRawStream</code> object.
     *
     * @param oInS               an InputStream from which will fill
     *                           the buffer or read in.
     * @param oOutS              an OutputStream from which will output
     *                           on the destination socket
     * @exception OMException    an Omne-generated exception.
     * @pre (oInS != null) && (oOutS != null)
     * @post true
     */
    protected void initOMRawStream( InputStream oInS, OutputStream oOutS ) throws OMException
    {
        if( ( oInS == null ) || ( oOutS == null ) )
        {
            throw OMErrors.OMcreate( 11, this,
                                        "initOMRawStream" );
        }
        initOMRawStream( );
        PRO_oIn= oInS;
        PRO_oOut = oOutS;
        PRO_iType = OMTags.IN_OUT_TAG; // input and output
    }

     /**
     * finalizes the <code>OMRawStream</code> object.
     *
     * @exception Throwable
     * @pre true
     * @post true
     */
    protected void finalize( ) throws Throwable
    {
        // Close failures are ignored here and both fields are cleared regardless.
        if( PRO_oIn != null )
        {
            try
            {
                PRO_oIn.close();
            }
            catch( Exception ex1 )
            {
                // ignore close failures
            }
            PRO_oIn = null;
        }

        if( PRO_oOut != null )
        {
            try
            {
                PRO_oOut.close();
            }
            catch( Exception ex1 )
            {
                // ignore close failures
            }
            PRO_oOut = null;
        }
        super.finalize();
    }

    /**
     * write an array of bytes
     *
     * @param abData      a byte array to write
     * @exception OMException   an Omne-generated exception.
     * @pre abData != null
     * @post true
     */
    protected void writeBytes( byte[] abData ) throws OMException
    {
        try
        {
            PRO_oOut.write( abData );
            // The meters are updated only after write returns, so a failed write counts nothing.
            if( abData.length > PRO_oMeters.OMgetLargestPhysicalSent() )
            {
                PRO_oMeters.OMsetLargestPhysicalSent(abData.length);
            }
            PRO_oMeters.OMincPhysicalWrites();
            PRO_oMeters.OMincBytesSent(abData.length);
        }
        catch( NullPointerException npex )
        {
            // A null PRO_oOut, on an input-only or closed stream, reports error 1001 like an I/O
            // failure.
            throw OMErrors.OMcreate( 1001, this,
                                     "writeBytes" );
        }
        catch( IOException ex )
        {
            throw OMErrors.OMcreate( 1001, this,
                                     "writeBytes" );
        }
    }

    /**
     * write an array of bytes
     *
     * @param abData            a byte array to write
     * @param iLen              the number of bytes to write from the start of the array
     * @exception OMException   an Omne-generated exception.
     * @pre abData != null
     * @post true
     */
    protected void writeBytes( byte[] abData, int iLen ) throws OMException
    {
        // Only iLen larger than the array is rejected here, with error 6.
        if( iLen > abData.length )
        {
            throw OMErrors.OMcreate( 6, this,
                                     "writeBytes" );
        }

        try
        {
            PRO_oOut.write( abData, 0, iLen );
            if( iLen > PRO_oMeters.OMgetLargestPhysicalSent() )
            {
                PRO_oMeters.OMsetLargestPhysicalSent(iLen);
            }
            PRO_oMeters.OMincPhysicalWrites();
            PRO_oMeters.OMincBytesSent(iLen);
        }
        catch( NullPointerException npex )
        {
            throw OMErrors.OMcreate( 1001, this,
                                     "writeBytes" );
        }
        catch( IOException ex )
        {
            throw OMErrors.OMcreate( 1001, this,
                                     "writeBytes" );
        }
    }
}
