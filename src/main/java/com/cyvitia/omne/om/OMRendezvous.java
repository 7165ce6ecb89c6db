package com.cyvitia.omne.om;

/**
 *  This class is a general semaphore based rendezvous mechanism
 *  used to handle thread signalling operations.
 *
 *  NOTE : Call the correct "OMsignal" method to make the correct
 *         choice of what is to happen to the semaphore value,
 *         the waking of threads waiting on the signaller, and
 *         any timeout conditions.
 */

public class OMRendezvous extends OMPrimal
   {
   /**
    *  The synchronization semaphore.
    */

   private int PRI_iSemaphore;

   /**
    *  Constructor.
    */

   public OMRendezvous() throws OMException
      {
      PRI_iSemaphore = 0;
      }


   /**
    * Constructor.
    */

   public OMRendezvous(int iValue) throws OMException
      {
      PRI_iSemaphore = iValue;
      }


   /**
    *  Method to set the semaphore to a given value.
    *
    *  @param iValue The value to be set.
    */

   public void OMset(int iValue)
      {
      synchronized (this)
         {
         // Setting the value does not wake waiters. They re-check the new value only when a later
         // signal calls notifyAll.
         PRI_iSemaphore = iValue;
         }
      }


   /**
    *  Method to wait until the semaphore reaches the trigger value
    *  and then increase it by the given increment.
    *
    *  @param iTrigger Semaphore trigger value.
    *
    *  @param iIncrement Value to increase the semaphore by.
    *
    *  @param bWakeup Should waiting threads be awaken?
    */

   public synchronized void OMsignal(int iTrigger, int iIncrement, boolean bWakeup)
      {
      // The condition is re-checked after every wake-up, which covers spurious wake-ups and
      // notifications meant for other triggers. Interrupts are swallowed, so an interrupted thread
      // keeps waiting.
      while (PRI_iSemaphore < iTrigger)
         {
         try
            {
            wait();
            }
         catch(InterruptedException ex)
            {
            }
         }

      // The increment may be negative. With trigger 1 and increment -1, one unit is consumed, as
      // in a counting semaphore.
      PRI_iSemaphore += iIncrement;

      if (bWakeup)
         notifyAll();
      }

   public synchronized boolean OMsignalTimed(int iTrigger, int iIncrement, boolean bNotify,
                                             long lTimeout)
      {
      boolean bLooping = true;
      boolean bTriggered = false;

      long lCurrentTime = System.currentTimeMillis();
      long lTime = 0;

      while (bLooping)
         {
         if (PRI_iSemaphore >= iTrigger)
            {
            bTriggered = true;
            bLooping = false;
            
            PRI_iSemaphore += iIncrement;
            }
         else
            {
            // A zero timeout returns false at once when the trigger is not met, rather than
            // waiting forever.
            if (lTime >= lTimeout)
               bLooping = false;
            else
               {
               try
                  {  
                  // This waits only the time left. Example: a 500 ms timeout with 200 ms elapsed
                  // waits 300 ms. The argument is always above zero here.
                  wait(lTimeout - lTime);
                  }
               catch(InterruptedException ouch)
                  {
                  }

               lTime = System.currentTimeMillis() - lCurrentTime;
               }
            }
         }

      // On timeout the semaphore is unchanged and no thread is notified.
      if (bTriggered)
         {
         if (bNotify)
            notifyAll();

         return true;
         }
      else
         return false;
      }
       
   
   /**
    *  Method to check the value of the semaphore, wait until the
    *  semaphore has an acceptable value, and then reset the
    *  semaphore's value to zero.
    *
    *  @param iTrigger Semaphore trigger value.
    *
    *  @param bWakeup Should waiting threads be awaken?
    */


   public synchronized void OMsignalAndReset(int iTrigger, boolean bWakeup)
      {
      while (PRI_iSemaphore < iTrigger)
         {
         try
            {
            wait();
            }
         catch(InterruptedException ex)
            {
            }
         }

      // Any surplus above the trigger is discarded too, not just the trigger amount.
      PRI_iSemaphore = 0;

      if (bWakeup)
         notifyAll();
      }
   }
