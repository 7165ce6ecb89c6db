package com.cyvitia.omne.om;

import java.util.Date;
import java.util.GregorianCalendar;

/**
 * @category    Object Model
 *              This object maintains statistical information about a socket
 *              stream: addresses, byte counts, read and write counts, the
 *              largest data seen and the times of the last read and write.
 */
public class OMStreamMeters extends OMMeters         {

    /**
     * Both addresses stay null until set. The copy constructor duplicates only the non-null ones,
     * so a copy of unaddressed meters also has null addresses.
     */
    protected OMAddress PRO_oLocalAddress; // Local address for this socket
    protected OMAddress PRO_oPeerAddress;  // Address of socket on other end.

    protected long PRO_lBytesRecv;
    protected long PRO_lBytesSent;
    protected long PRO_lLogicalReads;
    protected long PRO_lPhysicalReads;
    protected long PRO_lLogicalWrites;
    protected long PRO_lPhysicalWrites;
    /**
     * The largest-size fields hold whatever the setters last stored. Nothing here compares sizes,
     * so callers keep them as maxima only by passing a larger value.
     */
    protected long PRO_lLargestPhysicalRcvd;
    protected long PRO_lLargestLogicalRcvd;
    protected long PRO_lLargestPhysicalSent;
    protected long PRO_lLargestLogicalSent;
    /**
     * Milliseconds since the epoch. Zero means no physical read or write since construction,
     * because OMreset leaves both times untouched.
     */
    protected long PRO_lLastReadTime;  // time of the last physical read
    protected long PRO_lLastWriteTime; // time of the last physical write

    /**
     * Constructor
     */
    public OMStreamMeters() throws OMException
    {
        PRO_lBytesRecv          = 0;
        PRO_lBytesSent          = 0;
        PRO_lLogicalReads       = 0;
        PRO_lPhysicalReads      = 0;
        PRO_lLogicalWrites      = 0;
        PRO_lPhysicalWrites     = 0;
        PRO_lLargestLogicalRcvd = 0;
        PRO_lLargestPhysicalRcvd= 0;
        PRO_lLargestLogicalSent = 0;
        PRO_lLargestPhysicalSent= 0;
        PRO_lLastReadTime       = 0;
        PRO_lLastWriteTime      = 0;
        PRO_oLocalAddress       = null;
        PRO_oPeerAddress        = null;
    }

    /**
     *  Constructor to make a (deep) copy.
     *
     *  @param    OMStreamMeters   the meters being copied.
     */
    public OMStreamMeters(OMStreamMeters meters) throws OMException
    {
        // New calendars are built from the source's instants, so the copy shares no calendar
        // object with the source. Changing one leaves the other's creation and reset times alone.
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTime(meters.OMgetCreationTime().getTime());
        PRO_oCreationTime = cal;
        cal = new GregorianCalendar();
        cal.setTime(meters.OMgetResetTime().getTime());
        PRO_oResetTime = cal;
        PRO_lResetCount         = meters.OMgetResetCount();

        PRO_lBytesRecv          = meters.OMgetBytesRecv();
        PRO_lBytesSent          = meters.OMgetBytesSent();
        PRO_lLogicalReads       = meters.OMgetLogicalReads();
        PRO_lPhysicalReads      = meters.OMgetPhysicalReads();
        PRO_lLogicalWrites      = meters.OMgetLogicalWrites();
        PRO_lPhysicalWrites     = meters.OMgetPhysicalWrites();
        PRO_lLargestLogicalRcvd = meters.OMgetLargestLogicalRcvd();
        PRO_lLargestPhysicalRcvd= meters.OMgetLargestPhysicalRcvd();
        PRO_lLargestLogicalSent = meters.OMgetLargestLogicalSent();
        PRO_lLargestPhysicalSent= meters.OMgetLargestPhysicalSent();
        PRO_lLastReadTime       = meters.OMgetLastReadTime();
        PRO_lLastWriteTime      = meters.OMgetLastWriteTime();

        // A null address stays null. A non-null one is passed to the OMAddress copy constructor.
        if (meters.OMgetLocalAddress() != null) {
            PRO_oLocalAddress       = new OMAddress(meters.OMgetLocalAddress());
        }

        if (meters.OMgetPeerAddress() != null) {
            PRO_oPeerAddress        = new OMAddress(meters.OMgetPeerAddress());
        }

    }

    //--------------------------------------------------------------
    /**
     * Set the local address for this socket.
     *
     * @param    OMAddress   The new local address.
     * @return   void
     */
    public void OMsetLocalAddress(OMAddress address)
    {
        // The reference is stored as given. Within this class, only the copy constructor makes a
        // new OMAddress.
        PRO_oLocalAddress = address;
    }

    /**
     * Set the peer address for this socket.
     *
     * @param    OMAddress   The new peer address.
     * @return   void
     */
    public void OMsetPeerAddress(OMAddress address)
    {
        PRO_oPeerAddress = address;
    }

    //------------------------------------------------------------------
    /**
     * Get the local address for this socket.
     *
     * @param       void
     * @return   OMAddress   The local address.
     *
     */
    public OMAddress OMgetLocalAddress()
    {
        return PRO_oLocalAddress;
    }

    /**
     * Get the peer address for this socket.
     *
     * @param       void
     * @return   OMAddress   The peer address.
     *
     */
    public OMAddress OMgetPeerAddress()
    {
        return PRO_oPeerAddress;
    }


     /**
     *  Get the largested logical field data received
     *
     *  @param          void
     *  @return         long
     */
    public long OMgetLargestLogicalRcvd()
    {
        return PRO_lLargestLogicalRcvd;
    }

    /**
     * Get the largested physical field data received
     *
     * @param       void
     * @return         long
     *
     */
    public long OMgetLargestPhysicalRcvd()
    {
        return PRO_lLargestPhysicalRcvd;
    }

    /**
     * Set the largested physical field data received
     *
     * @param       long
     * @return         void
     *
     */
    public void OMsetLargestPhysicalRcvd(long pl)
    {
        PRO_lLargestPhysicalRcvd = pl;
    }

    /**
     * Set the largested logical field data received
     *
     * @param       long
     * @return         void
     *
     */
    public void OMsetLargestLogicalRcvd(long pl)
    {
        PRO_lLargestLogicalRcvd = pl;
    }

    /**
     *  Get the largested logical field data send
     *
     *  @param          void
     *  @return         long
     */
    public long OMgetLargestLogicalSent()
    {
        return PRO_lLargestLogicalSent;
    }

    /**
     * Get the largested physical field data send
     *
     * @param       void
     * @return         long
     *
     */
    public long OMgetLargestPhysicalSent()
    {
        return PRO_lLargestPhysicalSent;
    }

    /**
     * Set the largested physical field data send
     *
     * @param       long
     * @return         void
     *
     */
    public void OMsetLargestPhysicalSent(long pl)
    {
        PRO_lLargestPhysicalSent = pl;
    }

    /**
     * Set the largested logical field data send
     *
     * @param       long
     * @return         void
     *
     */
    public void OMsetLargestLogicalSent(long pl)
    {
        PRO_lLargestLogicalSent = pl;
    }

    /**
     * Get the total number of bytes received over this socket.
     *
     * @param       void
     * @return         long    The bytes.
     *
     */
    public long OMgetBytesRecv()
    {
        return PRO_lBytesRecv;
    }

    /**
     * Add received bytes to the receive bytes
     *
     * @param       long    The bytes.
     * @return         void
     *
     */
    public void OMincBytesRecv(long l)
    {
        // The amount is added as given with no range check, so a negative value lowers the total.
        PRO_lBytesRecv += l;
    }

    /**
     * Get the total number of bytes sent over this socket.
     *
     * @param       void
     * @return         long    The bytes.
     *
     */
    public long OMgetBytesSent()
    {
        return PRO_lBytesSent;
    }

    /**
     * Increase sent bytes
     *
     * @param       long    number of bytes to add
     * @return         void
     *
     */
    public void OMincBytesSent(long l)
    {
        PRO_lBytesSent += l;
    }

    /**
     * Get the total number of logical reads over this socket.
     *
     * @param       void
     * @return         long    The number.
     *
     */
    public long OMgetLogicalReads()
    {
        return PRO_lLogicalReads;
    }

    /**
     * Get the total number of physical reads over this socket.
     *
     * @param       void
     * @return         long    The number.
     *
     */
    public long OMgetPhysicalReads()
    {
        return PRO_lPhysicalReads;
    }


    /**
     * Get the total number of logical writes over this socket.
     *
     * @param       void
     * @return         long    The number.
     *
     */
    public long OMgetLogicalWrites()
    {
        return PRO_lLogicalWrites;
    }


    /**
     * Get the total number of physical writes over this socket.
     *
     * @param       void
     * @return         long    The number.
     *
     */
    public long OMgetPhysicalWrites()
    {
        return PRO_lPhysicalWrites;
    }


    /**
     *  Increase the number of logical reads
     *
     *  @return      void
     */
    public void OMincLogicalReads()
    {
        // Logical counts carry no timestamp. Only the physical increments below move the last read
        // and write times.
        PRO_lLogicalReads += 1;
    }

    /**
     *  Increase the number of logical Writes
     *
     *  @return      void
     */
    public void OMincLogicalWrites()
    {
        PRO_lLogicalWrites += 1;
    }

    /**
     *  Increase the number of physical reads
     *
     *  @return      void
     */
    public void OMincPhysicalReads()
    {
        PRO_lPhysicalReads += 1;
        // Stamped on every physical read, so it holds the latest read, not the first.
        PRO_lLastReadTime = System.currentTimeMillis();
    }

    /**
     *  Increase the number of physical writes
     *
     *  @return      void
     */
    public void OMincPhysicalWrites()
    {
        PRO_lPhysicalWrites += 1;
        PRO_lLastWriteTime = System.currentTimeMillis();
    }

    /**
     *  Return the time of the last read
     *
     *  @return      long
     */
    public long OMgetLastReadTime()
    {
        return PRO_lLastReadTime;
    }
 
    /**
     *  Return the time of the last write
     *
     *  @return      long
     */
    public long OMgetLastWriteTime()
    {
        return PRO_lLastWriteTime;
    }
 
    /**
     *  Return a formatted string version of the time of the last read
     *
     *  @return      String
     */
    public String OMgetFmtLastReadTime()
    {
        // With no read yet the value is 0, which formats as the start of 1970 UTC shown in the
        // local time zone.
        Date date = new Date(PRO_lLastReadTime);
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTime(date);
        // The read and write time methods pass the same style code, as do the two date methods, so
        // read and write values print alike.
        return OMMisc.OMgetFmtTime(cal, 3);
    }

     /**
     *  Return a formatted string version of the date of the last read
     *
     *  @return      String
     */
    public String OMgetFmtLastReadDate()
    {
        Date date = new Date(PRO_lLastReadTime);
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTime(date);
        return OMMisc.OMgetFmtTime(cal, 1);
    }  

     /**
     *  Return a formatted string version of the time of the last write
     *
     *  @return      String
     */
    public String OMgetFmtLastWriteTime()
    {
        Date date = new Date(PRO_lLastWriteTime);
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTime(date);
        return OMMisc.OMgetFmtTime(cal, 3);
    }

     /**
     *  Return a formatted string version of the date of the last write
     *
     *  @return      String
     */
    public String OMgetFmtLastWriteDate()
    {
        Date date = new Date(PRO_lLastWriteTime);
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTime(date);
        return OMMisc.OMgetFmtTime(cal, 1);
    }
 

    /**
     * Reset the statistical information
     *
     *  @return      void
     */
    public void OMreset()
    {
        // Clears the counters and largest sizes but keeps the last read and write times and both
        // addresses, so activity times survive a reset.
        PRO_lBytesRecv          = 0;
        PRO_lBytesSent          = 0;
        PRO_lLogicalReads       = 0;
        PRO_lPhysicalReads      = 0;
        PRO_lLogicalWrites      = 0;
        PRO_lPhysicalWrites     = 0;
        PRO_lLargestLogicalRcvd = 0;
        PRO_lLargestPhysicalRcvd= 0;
        PRO_lLargestLogicalSent = 0;
        PRO_lLargestPhysicalSent= 0;

        // The base class then resets its own state.
        super.OMreset();
    }

}
