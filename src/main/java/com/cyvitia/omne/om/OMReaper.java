package com.cyvitia.omne.om;

import java.util.Iterator;

/**
 *  This is the class that attempts to recover failed {@link com.cyvitia.omne.om.OMNEVerse} devices.
 */

class OMReaper extends OMPrimal implements Runnable
   {
   /**
    *  A reference to the OMNEVerse object so that it can recover its devices.
    *
    *  @label verse
    */

   protected OMNEVerse PRO_oVerse;
  
   /**
    *  The thread which is used to perform the "recoveries" or the "salvages".
    *  
    *  @label thread
    */
   
   protected Thread PRO_oThread;

   /** 
    *  Determines whether it is ok to continue running.
    */

   protected boolean PRO_bOkToRun;

   /**
    *  A reference to the OMRendezvous object used to trigger the salvager.
    *
    *  @label trigger
    */

   protected OMRendezvous PRO_oTrigger;
   
   /**
    *  Constructor.
    *  
    *  @param oVerse A reference to the OMNEVerse object so that it can recover its devices.
    *
    *  @exception OMException Thrown if a required parameter is not specified.
    */

   public OMReaper(OMNEVerse oVerse) throws OMException
      {
      // The reaper needs its verse to reach the device list and the open, close and timer calls,
      // so construction fails without one.
      if (oVerse == null)
         throw OMErrors.OMcreate(11, this, "OMReaper");


      PRO_bOkToRun = true;

      PRO_oVerse = oVerse;
      PRO_oTrigger = new OMRendezvous();
      
      // The thread starts inside the constructor and loops until OMstop. As a daemon it does not
      // keep the JVM alive. It does work only after a trigger.
      PRO_oThread = new Thread(OMMisc.OMgetProcGroup(), this, "grim reaper");
      PRO_oThread.setPriority(Thread.MAX_PRIORITY);
      PRO_oThread.setDaemon(true);
      PRO_oThread.start();
      }

   /**
    *  Method to alert the reaper that it is time to do it's dirty work on the devices.
    */

   public void OMtrigger()
      {
      // Trigger 0 is always met, because the count never drops below zero with the shown calls, so
      // this never blocks. Each call adds one, so triggers made while a pass is running each buy
      // one more pass.
      PRO_oTrigger.OMsignal(0, 1, true);
      }

   /**
    *  Method which stops the reaper thread.
    */

   public void OMstop()
      {
      // The flag is cleared before the signal, so the woken thread makes one last pass and then
      // finds the loop condition false. Called from the reaper thread itself, this does not block.
      PRO_bOkToRun = false;
      OMtrigger();
      }

   /**
    *  Common method that performs the actual recovery process.
    */

   protected void recoverDevices()
      {
      Iterator oIt = null;
      OMDeviceInfo device = null;
      OMIODeviceInfo ioDevice = null;
      String sObjName = null;
      boolean bAlready = true;
      boolean bNextDevice = true;

      // A rescan starts again at the first device. The scans end only because each handled device
      // no longer shows a set recovery flag or has left the list.
      while (bNextDevice)
         {
         /**
          * First time in the loop, bAlready is true, so the iterator
          * is fetched from the device list.  It is fetched again
          * whenever the device list may have changed.
          */

         if (bAlready)
            {
            // The iterator is fetched afresh after a timer is added or a server is removed, so
            // iteration never carries on over a list those calls may have changed.
            oIt = PRO_oVerse.OMgetDeviceList().iterator();
            bAlready = false;
            }

         if (oIt.hasNext())
            {
            device = (OMDeviceInfo)oIt.next();
               
            if (device.OMgetType() == 2)
               {
               if (device.OMgetRecoveryFlag())
                  {
                  /**
                   * If the device has a salvager, a timer device is set up
                   * to attempt the recovery periodically.
                   */
                  
                  ioDevice = (OMIODeviceInfo)device;

                  // The cast above assumes every type 2 device with the flag set is an
                  // OMIODeviceInfo; otherwise a ClassCastException ends the pass and is logged by
                  // run().
                  if (ioDevice.OMgetIOType() == 1)
                     {   
                     /**
                      * Client device salvage, catch any errors and log them.
                      */

                     try
                        {
                        // Each shutdown step has its own catch-all, so a device that is already
                        // disabled or closed still gets the later steps. These failures are
                        // dropped without logging.
                        try
                           {
                           PRO_oVerse.OMdisableInput(ioDevice.OMgetDeviceName());
                           }
                        catch(Throwable ouch)
                           {
                           }

                        try
                           {
                           PRO_oVerse.OMdisableOutput(ioDevice.OMgetDeviceName());
                           }
                        catch(Throwable ouch)
                           {
                           }

                        try
                           {
                           PRO_oVerse.OMcloseClient(ioDevice.OMgetDeviceName());
                           }  
                        catch(Throwable ouch)
                           {
                           }

                        // without a salvager the recovery flag is left set
                        if (ioDevice.OMgetSalvager() == null ||
                            ioDevice.OMgetSalvager().length() == 0)
                           continue;

                        // Example: a device named "feed" gets a timer device named "feed:recover",
                        // which fires every recover frequency in milliseconds with the device's
                        // salvager and context.
                        sObjName = ioDevice.OMgetDeviceName() + ":recover";

                        try
                           {     
                           PRO_oVerse.OMaddTimer(sObjName, ioDevice.OMgetDeviceName(), ioDevice.OMgetRecoverFrequency(), OMNEVerse.CALLBACKS_ENC_NAME, ioDevice.OMgetSalvager(), null, null, ioDevice.OMgetContext());
                           PRO_oVerse.OMopenTimer(sObjName);
                           PRO_oVerse.OMenableTimer(sObjName);
                           }
                        catch(OMException ex)
                           {
                           // Error 8 is tolerated: the remaining timer calls are skipped, but the
                           // log line and the rescan still follow. Any other error skips both and
                           // is logged by the outer catch.
                           if (ex.OMgetLastError() != 8)
                              throw ex;
                           }

                        OMMisc.OMlog(new StringBuffer().append("A timer device ").append(sObjName).append(" has been established ").append("to attempt ").append("recovery every ").append(ioDevice.OMgetRecoverFrequency()).append(" milliseconds.").toString());                           

                        // The timer add may have changed the device list, so the scan restarts.
                        bAlready = true;      
                        }
                     catch(OMException ex3)
                        {
                        OMMisc.OMlog(new StringBuffer().append(this).append(" : ").append(ex3).toString());
                        }
                     
                     // The flag is cleared whether the timer was set up or the failure was logged,
                     // so the rescans skip this device. Only the missing-salvager path leaves it
                     // set.
                     ioDevice.OMclearRecoveryFlag();                     
                     }
                  else if (ioDevice.OMgetIOType() == 2)
                     {
                     /**
                      * Server device, shut it down and remove it.
                      */

                     try
                        {
                        PRO_oVerse.OMdisableInput(ioDevice.OMgetDeviceName());
                        }
                     catch(Throwable ouch)
                        {
                        }

                     try
                        {
                        PRO_oVerse.OMdisableOutput(ioDevice.OMgetDeviceName());
                        }
                     catch(Throwable ouch)
                        {
                        }

                     try
                        {
                        PRO_oVerse.OMcloseServer(ioDevice.OMgetDeviceName());
                        }
                     catch(Throwable ouch)
                        {
                        }

                     try
                        {
                        PRO_oVerse.OMremoveServer(ioDevice.OMgetDeviceName());
                        // The list has changed, so the scan restarts. This path does not clear the
                        // recovery flag.
                        bAlready = true;
                        }
                     catch(OMException ex2)
                        {
                        OMMisc.OMlog(new StringBuffer().append(this).append(" : ").append(ex2).toString());

                        ioDevice.OMclearRecoveryFlag();
                        bAlready = true;
                        }
                     }
                  else
                     ioDevice.OMclearRecoveryFlag();
                  }
               }               
            }
         else
            bNextDevice = false;
         }
      }

   
   /**
    *  Common method that runs the reaper thread.
    */

   public void run()
      {
      while (PRO_bOkToRun)
         {
         // This blocks until at least one trigger is pending, then consumes exactly one.
         PRO_oTrigger.OMsignal(1, -1, false);
         
         try
            {
            // A RuntimeException or Error from a pass is logged and swallowed, so one bad device
            // does not end the thread. The next trigger runs a full pass again.
            recoverDevices();
            }
         catch(RuntimeException ex)
            {
            OMMisc.OMlog(new StringBuffer().append(this).append("(").append(Thread.currentThread()).append(")").append(" RuntimeException : ").append(ex).toString());
            }
         catch(Error ex)
            {
            OMMisc.OMlog(new StringBuffer().append(this).append("(").append(Thread.currentThread()).append(")").append(" Error : ").append(ex).toString());
            }
         }
      }       
   }
