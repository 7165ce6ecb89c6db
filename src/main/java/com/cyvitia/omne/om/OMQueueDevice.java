package com.cyvitia.omne.om;

import java.util.LinkedList;

/**
 * <p> Defines a queue device.  Messages added to the queue are held by the
 * <code>OMQueueDevice</code> until its processing thread takes all of the queued
 * elements and hands each of them to the device's <code>OMStreamCallback</code>.
 * <p> Messages are put on the queue synchronously, and their delivery to the
 * callback occurs asynchronously on the device thread.</p>
 */
public class OMQueueDevice extends OMDevice
{
    /**
     * Holds messages not yet taken by the processing thread. Every read or change happens while
     * holding PRO_oTrigger's monitor, because LinkedList is not synchronized.
     */
    protected LinkedList PRO_oList;
    protected OMRendezvous PRO_oTrigger;
    /**
     * Snapshot of the list taken by OMrun. It is read outside the monitor, so the callbacks run
     * while OMaddToQueue can still add to PRO_oList.
     */
    protected Object[]     PRO_oCurItems;
    /**
     * Constructs an <code>OMQueueDevice</code> object.
     *
     * @param a_sName           a name to associate with your <code>OMQueueDevice</code> object;
     *                          also used as the name of the processing thread.
     * @param oCallback         a complimentary <code>OMStreamCallback</code> object that processes
     *                          messages sent on its device.
     * @param oNotifier         an optional notification object that posts status relevant to this
     *                          <code>OMQueueDevice</code>.
     * @param oDevInfo          an <code>OMQueueDeviceInfo</code> object that relates this
     *                          <code>OMQueueDevice</code> with its complimentary
     *                          callback object.
     * @param oRend             a <code>OMRendezvous</code> object handed to the device.
     * @param oContext          an optional <code>Object</code> reference included with any callback
     *                          invocations.
     * @exception OMException   an Omne-generated exception.
     */
    protected OMQueueDevice(String a_sName, OMStreamCallback oCallback,
			    OMNotifier oNotifier,
			    OMQueueDeviceInfo oDevInfo,
			    OMRendezvous oRend,
			    Object oContext)
	throws OMException
    {
      // initializes the Device object
      super(a_sName, oCallback, oContext, oNotifier, oDevInfo, oRend, true);
      
      // Priority 8 goes to Thread.setPriority, which throws IllegalArgumentException outside
      // Thread.MIN_PRIORITY..Thread.MAX_PRIORITY (1..10).
      initQueueDevice(a_sName, 8);
    }
    
    // add a message to the work queue
    public void OMaddToQueue(OMMessage oMsg) throws OMException
    {
      // A null message would fail at OMgetMsgLen both here and in OMrun, so it is rejected with
      // error 11 before anything is queued or counted.
      if (oMsg == null)
      {
        throw OMErrors.OMcreate(11, this, "OMaddToQueue");
      }
    
      // OMrun takes its snapshot under this same monitor. A message added here therefore lands
      // either in the current snapshot or on the list for the next pass, never between the two.
      synchronized(PRO_oTrigger)
      {
        PRO_oList.add(oMsg);
        
        // update the queue statistics
        ((OMQueueMeters)PRO_oMeters).OMincQueued();
	      ((OMQueueMeters)PRO_oMeters).OMincBytesQueued(oMsg.OMgetMsgLen());
        
        // wake up the processing thread
        PRO_oTrigger.OMsignal(0, 1, true);
      }
    }


    
    /**
     * Runs the finish-open callback and, only if it succeeds, attaches this device, its meters and
     * its status to the device info. With no device info this does nothing.
     */
    protected void doOpen() throws OMException
    {
        OMQueueDeviceInfo  oDInfo;

        // no device info, nothing to do
        if ((oDInfo = (OMQueueDeviceInfo)OMgetDeviceInfo()) == null)
        {
            return;
        }
        // The state is 3 while the callback runs. It becomes 5 only after every attach step, and a
        // failed callback leaves it at 2.
        oDInfo.OMsetState(3);

        String sName = oDInfo.OMgetDeviceName();
        OMOpenCloseCallback  oStrt = oDInfo.OMgetFinishOpen();
        // Clearing the previous exception keeps a failure from an earlier open from sending this
        // open down the failure path.
        PRO_oEx = null;
        if (oStrt != null)
        {
            try
            {
                // do any status that needs to be done
                oStrt.OMcall(sName, oDInfo.OMgetContext());
            }
            catch( OMException ex )
             {
                PRO_oEx = ex;
            }
            catch( Exception ex )
            {
                // A non-Omne exception is wrapped as error 1009, so the single check below handles
                // both kinds.
                PRO_oEx = OMErrors.OMcreate(1009, this, "Exception : " + ex);
            }

            // if I have an exception, then signal any waiters, and throw
            // an exception on to the next level
            if (PRO_oEx != null)
            {
                oDInfo.OMsetState(2);
                // Waiters on PRO_oLock are woken before the throw so none stays blocked on an open
                // that failed.
                doSignal(); // to wake up any waiters
                // The caller gets a new error 1004. The callback's own exception stays in PRO_oEx.
                throw OMErrors.OMcreate(1004, this, "doOpen");
            }
        }
        // set my info from the device
        oDInfo.OMsetDevice(this);
        oDInfo.OMsetDeviceMeters(OMgetDeviceMeters());
        oDInfo.OMsetStatus(OMgetStatus());

        // count the open and mark it finished
        oDInfo.OMincOpenCount();
        oDInfo.OMsetState(5);
    }

    /**
     * Runs the start-close callback, detaches the device and its meters from the info, then
     * enables the device and wakes the processing thread. A callback failure never skips the
     * detach; it is rethrown at the end and takes precedence over a failure from enabling or
     * signalling.
     */
    protected void doClose() throws OMException
    {
        OMQueueDeviceInfo   oDInfo;
        boolean     bExRaised  = false;
        OMException oInnerEx = null;

        if ((oDInfo = (OMQueueDeviceInfo)OMgetDeviceInfo()) != null)
        {
            oDInfo.OMsetState(7);

            // post start closing
            String sName = oDInfo.OMgetDeviceName();
            OMOpenCloseCallback  oStp = oDInfo.OMgetStartClose();
            if (oStp != null)
            {
                try
                {
                    // do any status that needs to be done
                    oStp.OMcall(sName, oDInfo.OMgetContext());
                }
                catch( OMException ex )
                {
                    bExRaised = true;
                    oInnerEx = ex;
                }
                catch( Exception ex )
                {
                    bExRaised = true;
                    oInnerEx = OMErrors.OMcreate(1009, this, "Exception : " + ex);
                }
            }
            
            // record the close and detach the device
            oDInfo.OMincCloseCount();
            oDInfo.OMsetDevice(null);// null out the device
            oDInfo.OMsetDeviceMeters(null); // null out the device meters
            oDInfo.OMsetState(2);
        }

        // a callback exception takes precedence over any raised here
        try
        {
            // The device is re-enabled before the wakeup, so the processing thread is woken only
            // after the device has been enabled.
            if (!PRO_oStatus.OMisEnabled())
            {
                enable();
            }
          
            // make sure the processing thread wakes up
            PRO_oTrigger.OMsignal( 0, 1, true ) ;
        }
        catch (OMException ex)
        {
            if( bExRaised )
            {
                throw oInnerEx;
            }
            else // we throw the latter
            {
                throw ex;
            }
        }
        finally
        {
            // This runs even when the try block succeeded. It also replaces the exception thrown
            // from the catch above, which is why the callback's exception is the one that wins.
            if( bExRaised )
            {
                throw oInnerEx;
            }
        }
    }

    /**
     * PRO_oLock may be null. In that case there is no waiter to wake and this does nothing.
     */
    protected void doSignal() throws OMException
    {
        if( PRO_oLock != null )
        {
            PRO_oLock.OMsignal(0, 1, true);
        }
    }

    /**
     * One pass over the queue. It takes everything queued so far and hands each message, in queue
     * order, to the stream callback on the device thread. An OMException ends the pass and is
     * logged, never rethrown.
     */
    public void OMrun() throws OMException
    {
        // cache references to the statistics and callback
        OMQueueMeters oStats = ((OMQueueMeters)PRO_oMeters);
        OMStreamCallback oCallback = (OMStreamCallback) OMgetCallback();
        OMMessage oMsg;
        
        try
        {
            // If we're not allowed to run anymore, then disable and stop
            PRO_oTrigger.OMsignalAndReset(1, false); 
            // Stops without touching the list, so queued messages stay queued.
            if (!PRO_bOkToRun)
            {
                PRO_oStatus.OMsetDisable();
                return;
            }
            
            // When disabled, leave the queue in place and re-signal if it
            // still holds messages; otherwise take everything off the queue.
            synchronized (PRO_oTrigger)
            {
                if (!PRO_bEnabled)
                {
                  if (PRO_oList.size() > 0)
                  {
                    PRO_oTrigger.OMsignal( 0, 1, true ) ;
                  }
                  return;
                }    
                
                // clear out the list and get it into the array
                PRO_oCurItems = PRO_oList.toArray();
                PRO_oList.clear() ;
            }
            
            // iterate through the current array and process each message
            int iCnt = PRO_oCurItems.length ;
            for (int i = 0 ; i < iCnt; i++ )
            {
                // disabled mid-delivery: put the unprocessed messages back at the front of the list
                if (!PRO_bEnabled)
                {
                    // j is the insert position, so requeued messages keep their order ahead of
                    // anything added since the snapshot. Example: snapshot [A,B,C], disabled
                    // before B, list holds [D]; the list becomes [B,C,D].
                    int j = 0 ;
                    synchronized (PRO_oTrigger)
                    {
                        for (; i < iCnt; i++ )
                        {
                            oMsg = (OMMessage) PRO_oCurItems[i] ;
                            // This loop advances the outer i as well, so every remaining snapshot
                            // entry is requeued exactly once.
                            PRO_oList.add(j++, oMsg); // put the message back on the list
                        }
                    
                        // signal so the requeued messages get processed later
                        PRO_oTrigger.OMsignal(0, 1, true) ;
                    }
                    return;
                }
                
                // The meters count a message before its callback runs, so a message whose callback
                // throws is still counted as consumed.
                oMsg = (OMMessage) PRO_oCurItems[i] ;
                oStats.OMincConsumed();
                oStats.OMincBytesConsumed(oMsg.OMgetMsgLen());
                oCallback.OMcall(OMgetDeviceName(), oMsg,
                        OMgetContext());
            }   
        }
        catch( OMException ex )
        {    
	        // Failures are logged only while the device may run. Once PRO_bOkToRun is cleared they
	        // are dropped silently.
	        if (PRO_bOkToRun)
	        {
	            // log the failure rather than propagate it
		        OMMisc.OMlog(this + "(" + OMgetDeviceName() + ")" + " : " + ex);
	        }
	        
        }
    }
    
    /**
     * The list, status and meters are created before the thread starts because OMrun uses them on
     * that thread. Thread.start makes these writes visible to it.
     */
    protected void initQueueDevice(String sName, int iPriority) throws OMException
    {
      // set up the rendezvous used to wake the processing thread
      PRO_oTrigger = new OMRendezvous();
      
      // set up an open transfer list
      PRO_oList = new LinkedList();
      
      PRO_oStatus = new OMStatus();
      
      // set up the queue meters
      PRO_oMeters = new OMQueueMeters();
      
      // construct the new thread
      PRO_oThread = new Thread(OMMisc.OMgetProcGroup(), this, sName);
      PRO_oThread.setPriority(iPriority);
      PRO_oThread.start();
    }
}
