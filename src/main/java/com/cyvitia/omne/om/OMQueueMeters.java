/*
 * Counts messages and bytes put on a queue and taken off it by the queue device. The device adds
 * to the queued counts when a message is added, while holding its trigger lock, and to the
 * consumed counts on its processing thread just before each callback, outside that lock.
 */
package com.cyvitia.omne.om;

public class OMQueueMeters extends OMDeviceMeters
{
    private long  PRI_lQueued; // number of messages put on the queue
    private long  PRI_lConsumed; // number of messages consumed
    /**
     * Byte totals add up each message's OMgetMsgLen value.
     */
    private long PRI_lBytesQueued;
    private long PRI_lBytesConsumed;
    
    
    public OMQueueMeters() throws OMException
    {
        super();
        PRI_lQueued = 0;
        PRI_lConsumed = 0;
        PRI_lBytesQueued = 0;
        PRI_lBytesConsumed = 0;
    }

    public void     OMincQueued()                { PRI_lQueued++; }
    public void     OMincBytesQueued(long lCnt)  { PRI_lBytesQueued += lCnt; }
    public void     OMincConsumed()                { PRI_lConsumed++; }
    public void     OMincBytesConsumed(long lCnt)  { PRI_lBytesConsumed += lCnt; }
    public long     OMgetQueued()                  { return PRI_lQueued; }
    public long     OMgetBytesQueued()             { return PRI_lBytesQueued; }
    public long     OMgetConsumed()                { return PRI_lConsumed; }
    public long     OMgetBytesConsumed()           { return PRI_lBytesConsumed; }
    
    
    /**
     * Zeroes all four queue counters, then resets the inherited device meters.
     */
    public void OMreset()
    {
        // clear out all of my stats
        PRI_lQueued = 0;
        PRI_lConsumed = 0;
        PRI_lBytesQueued = 0;
        PRI_lBytesConsumed = 0;
        super.OMreset();
    }
}
