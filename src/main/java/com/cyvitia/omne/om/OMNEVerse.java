package com.cyvitia.omne.om;

import com.cyvitia.omne.callbacks.OMStdCB;
import com.cyvitia.omne.callbacks.OMStdCnnctrCB;
import com.cyvitia.omne.callbacks.OMStdOpenCloseCB;
import com.cyvitia.omne.callbacks.OMStdStreamCB;
import com.cyvitia.omne.callbacks.OMStdTimerCB;
import com.cyvitia.omne.callbacks.request_handler_callback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
*
*  OMNEVerse is the base class for OMNE programs.  It keeps the devices
*  (timers, IO devices, connectors, queues and external devices) and the
*  encyclopedias of the process.
*
*  Device types: 1 timer, 2 IO device, 3 connector, 4 queue, 5 external.
*  IO types: 1 client, 2 server, 3 input file, 4 output file.
*  Device states: 2 closed, 5 open.
*
*/

public class OMNEVerse extends OMPrimal implements OMNotifier
{

   /** Recover frequency. */
   public static final long RECOVER_FREQUENCY = 4000L;
   /** Frequency of the logging timer. */
   public static final long LOG_TIMER_FREQUENCY = 1800000L;
   /** Frequency of the process timer. */
   public static final long PROC_TIMER_FREQUENCY = 60000L;

   /**
    * This is the name of the default pages encyclopedia. initOMNEVerse creates it, and the short
    * add overloads use it.
    */
   public static final String PAGES_ENC_NAME = "pages_encyclopaedia";
   /**
    * This is the name of the default callback encyclopedia. initOMNEVerse creates it, and the
    * short add overloads use it.
    */
   public static final String CALLBACKS_ENC_NAME = "callbacks_encyclopaedia";

   /** Name of the salvager callback. */
   public static final String SALVAGER_CALLBACK = "salvager_callback";
   /** Callback for administrative connectors. */
   public static final String ADMIN_CALLBACK = "standard_admin_callback";
   /** Stream callback of the broadcast output connector. */
   public static final String BROADCAST_CALLBACK = "silent_stream_callback";
   /** Connector callback of the administrative connectors. */
   public static final String CONNECTOR_CALLBACK = "connector_callback";
   /** Callback for the logging timer. */
   public static final String LOG_TIMER_CALLBACK = "log_timer_callback";
   /** Callback for the process verification timer. */
   public static final String PROC_TIMER_CALLBACK = "process_timer_callback";

   /** Reaper, created for recoverable processes. */
   protected OMReaper PRO_oReaper;
   /** Devices by name. */
   protected Map PRO_oDeviceMap;
   /** Broadcast devices by name. */
   protected Map PRO_oBroadcastDvMap;
   /** Encyclopedias by name. */
   protected Map PRO_oEncMap;
   /** Devices in order of creation. */
   protected List PRO_oDeviceList;
   /** Devices in the broadcast list. */
   protected List PRO_oBroadcastDvList;
   /** Encyclopedias in order of creation. */
   protected List PRO_oEncList;
   /** CallOut Manager. */
   protected OMCallOut PRO_oCallOut;
   /** Unique name of the process. */
   protected String PRO_sUniqueName;
   /** Administrative name of the process. */
   protected String PRO_sAdminName;
   /** Name of the output connector used for broadcasting. */
   protected String PRO_sOutputCnnctrName;
   /** Timer name for the logging. */
   protected String PRO_sLogTimer;
   /** Timer name for the process timer. */
   protected String PRO_sProcTimer;
   /** Recoverable process indicator. */
   protected boolean PRO_bRecoverable;
   /** Thread group of the process. */
   protected ThreadGroup PRO_oThreadGroup;
   /** Object who created the Verse. */
   protected Object PRO_oCaller;
   /** Start time of the process. */
   protected GregorianCalendar PRO_oStartTime;
   /** When set, sending to a missing device is an error. */
   protected boolean PRO_bOkToRun;
   /** Indicates if pertinent events are to be logged. */
   protected boolean PRO_bLogAction;
   /**
    * This monitor guards device lookups in OMgetDeviceInState. It is separate from the Verse's own
    * monitor, which the synchronized methods use.
    */
   protected Object PRO_oDeviceLock;
   /**
    * The store is a Hashtable, so null keys and null values are rejected.
    */
   protected Map PRO_oObjectStore;

   /**
   *
   *  Constructor which takes the remaining settings from the environment.
   *
   *  @param AdminName A String which contains the process secondary name.
   *  @exception OMException The constructor may throw an error if there is an error during the initialization.
   *
   */

   public OMNEVerse(java.lang.String AdminName) throws OMException
   {
      // Every setting comes from the environment. There is no caller; recovery and admin
      // connectors are on, the pages encyclopedia is plain, and logging is off. A missing required
      // variable ends construction with code 11.
      initOMNEVerse(AdminName, OMMisc.OMgetEnv("MML_DMN_SRVR_ADDR"),
         OMMisc.OMgetEnv("MML_LOC_BROK_ADDR"), 
         OMMisc.OMgetEnv("MML_LOGGER_ADDR"),OMMisc.OMgetEnv("MML_DOMAIN_NAME"),
         OMMisc.OMgetEnv("MML_LOG_TYPE"),OMMisc.OMgetEnv("MML_LOG_FILE"),
         OMMisc.OMgetEnv("MML_LOG_FILE_DIR"), null, true, true, false, false);
   }

   /**
   *
   *  Constructor with all input arguments inserted.
   *
   *  @param AdminName A String which contains the process secondary name.
   *  @param DmnSrvrAddr String - defines which daemon to contact.
   *  @param LocBrokAddr String - defines which local broker to connect to.
   *  @param LoggerAddr String - defines which logger to contact.
   *  @param DomainName String - defines the logical domain name.
   *  @param LogType String.
   *  @param LogFile String.
   *  @param LogFileDir String.
   *  @param Caller Object.
   *  @param Recoverable boolean - flag which is set if process is to be supervised by the reaper.
   *  @param AdminCnnctrFlag boolean flag which sets if the process has administrative connections.
   *  @param LexedPagesEnc boolean flag which indicates if lexed pages will be used.
   *  @exception OMException The constructor may throw an error if there is an error during the initialization.
   *
   */

   public OMNEVerse(java.lang.String AdminName, 
                    java.lang.String DmnSrvrAddr,
                    java.lang.String LocBrokAddr,
                    java.lang.String LoggerAddr,
                    java.lang.String DomainName,
                    java.lang.String LogType,
                    java.lang.String LogFile,
                    java.lang.String LogFileDir, 
                    java.lang.Object Caller, 
                    boolean Recoverable, 
                    boolean AdminCnnctrFlag,
                    boolean LexedPagesEnc) throws OMException
   {
      // Action logging is off for objects built through this constructor.
      initOMNEVerse(AdminName, DmnSrvrAddr, LocBrokAddr, LoggerAddr, DomainName,
         LogType, LogFile, LogFileDir, Caller, Recoverable, AdminCnnctrFlag, LexedPagesEnc, false);
   }

   /**
   *
   *  This information is notified by the OMIODevice immediately before the normal notification
   *  is called.
   *
   *  @param DeviceName The name of the device
   *
   */         

   public void OMpreNotify(java.lang.String DeviceName)
   {
      // Failures are logged, not rethrown; this method declares no exception.
      try
      {
         OMDeviceInfo DevInfo;
         // A device no longer in the map returns null, and nothing is done.
         if ((DevInfo = OMgetDeviceInState(DeviceName, 8, 6, false)) == null)
            return;

         switch (DevInfo.OMgetType())
         {
         // Only clients (type 2, IO type 1) get pre-notification work. Every other type and IO
         // type passes through untouched.
         case 2:
            switch (((OMIODeviceInfo)DevInfo).OMgetIOType())
            {
            case 1:
               this.notifyClient((OMIODeviceInfo)DevInfo);
               break;
            }
            break;
         }
      }
      catch (OMException OMErrs)
      {
         OMMisc.OMlog(this + " : " + OMErrs);
      }
   }
   
   /**
   *
   *  This information is notifed by the OMIODevice after the normal notification
   *  is called.  The device info is cleared, the end notifier is called and the
   *  reaper is woken.
   *
   *  @param DeviceName The name of the device
   *
   */         

   public void OMpostNotify(java.lang.String DeviceName)
   {
      try
      {
         OMDeviceInfo DevInfo;
         // A device already removed from the map returns null, and the notification is ignored.
         if ((DevInfo = OMgetDeviceInState(DeviceName, 8, 6, false)) == null)
            return;

         switch (DevInfo.OMgetType())
         {
         // Every device type has its info cleared here. Among IO devices, only clients and output
         // files log the error line, while servers and input files are cleared silently.
         case 1:
            OMMisc.OMlog("Device " + DeviceName + " has notified an error.");
            DevInfo.OMclear();
            break;

         case 2:
            switch (((OMIODeviceInfo)DevInfo).OMgetIOType())
            {
            case 1:
            case 4:
               OMMisc.OMlog("Device " + DeviceName + " has notified an error.");
               break;

            }
            DevInfo.OMclear();
            break;

         case 3:
            OMMisc.OMlog("Device " + DeviceName + " has notified an error.");
            DevInfo.OMclear();
            break;

         case 4:
            OMMisc.OMlog("Device " + DeviceName + " has notified an error.");
            DevInfo.OMclear();
            break;

         case 5:
            OMMisc.OMlog("Device " + DeviceName + " has notified an error.");
            DevInfo.OMclear();
            break;
         }

         // The end notifier runs while holding the device info's monitor. Calls are serialised
         // with anything else synchronized on the same info.
         synchronized(DevInfo)
         {
            if (DevInfo.OMgetEndNotifier() != null)
            {
               try
               {
                  // Any exception from the end notifier is discarded, so the reaper below is still
                  // triggered.
                  DevInfo.OMgetEndNotifier().OMcall(DevInfo.OMgetDeviceName(), DevInfo.OMgetContext());
               }
               catch (Exception AnException)
               {
               }
            }
         }
         
         // Only recoverable processes have a reaper; for others this step is skipped.
         if (PRO_oReaper != null)
            PRO_oReaper.OMtrigger();
      }
      catch (OMException OMErrs)
      {
         OMMisc.OMlog(this + " : " + OMErrs);
      }
   }

   /**
   *
   *  Sets the broadcast condition and puts the device on the broadcast list.
   *
   *  @param DeviceName
   *
   */

   public void OMinsertIntoBroadcastList(java.lang.String DeviceName) throws OMException
   {
      // The state lock is held for the whole update and released in the finally block on every
      // path, including the error exits.
      OMDeviceInfo DevInfo = OMgetDeviceInState(DeviceName, 8, 6, true);

      if (DevInfo == null)
         throw OMErrors.OMcreate(11, this, "OMinsertIntoBroadcastList");

      try
      {      
         // Only IO devices (2) and connectors (3) can be broadcast. Timers, queues and external
         // devices give code 6.
         if ((DevInfo.OMgetType() != 2) && (DevInfo.OMgetType() != 3))
            throw OMErrors.OMcreate(6, this, "OMinsertIntoBroadcastList");

         if (DevInfo.OMgetType() == 2)
         {
            OMIODeviceInfo IODevInfo = (OMIODeviceInfo)DevInfo;
            // The broadcast flag guards against double insertion, so this method never puts the
            // same info on the list twice. A second insert gives code 8.
            if (IODevInfo.OMgetBroadcastFlag() == true)
               throw OMErrors.OMcreate(8, this, "OMinsertIntoBroadcastList");
            // The flag, map and list change together. OMremoveFromBroadcastList and the remove
            // methods undo all three.
            IODevInfo.OMsetBroadcastFlag();
            PRO_oBroadcastDvMap.put(DeviceName, DevInfo);
            PRO_oBroadcastDvList.add(DevInfo);
         }
         else if (DevInfo.OMgetType() == 3)
         {
            OMConnectorInfo CnnctrInfo = (OMConnectorInfo)DevInfo;

            if (CnnctrInfo.OMgetBroadcastFlag() == true)
               throw OMErrors.OMcreate(8, this, "OMinsertIntoBroadcastList");

            CnnctrInfo.OMsetBroadcastFlag();
            PRO_oBroadcastDvMap.put(DeviceName, DevInfo);
            PRO_oBroadcastDvList.add(DevInfo);
         }
      }
      catch (OMException OMErrs)
      {
         // The exception is rethrown unchanged; the catch only sits beside the finally that
         // releases the lock.
         throw OMErrs;
      }
      finally
      {
         DevInfo.OMunlockState();
      }
   }

   /**
   *
   *  Removes device from the broadcast list and clears the broadcast condition.
   *
   *  @param DeviceName
   *
   */

   public void OMremoveFromBroadcastList(java.lang.String DeviceName) throws OMException
   {
      // The state lock is held for the whole update and released in the finally block.
      OMDeviceInfo DevInfo = OMgetDeviceInState(DeviceName, 8, 6, true);

      if (DevInfo == null)
         throw OMErrors.OMcreate(11, this, "OMremoveFromBroadcastList");

      try
      {
         if ((DevInfo.OMgetType() != 2) && (DevInfo.OMgetType() != 3))
            throw OMErrors.OMcreate(6, this, "OMremoveFromBroadcastList");

         if (DevInfo.OMgetType() == 2)
         {
            OMIODeviceInfo IODevInfo = (OMIODeviceInfo)DevInfo;

            // Removing a device that is not flagged gives code 8 rather than doing nothing.
            if (IODevInfo.OMgetBroadcastFlag() == false)
               throw OMErrors.OMcreate(8, this, "OMremoveFromBroadcastList");
            IODevInfo.OMclearBroadcastFlag();
            PRO_oBroadcastDvMap.remove(DeviceName);
            // List.remove(Object) removes the first element equal to the info; the flag check
            // above keeps at most one such element on the list.
            PRO_oBroadcastDvList.remove(DevInfo);
         }
         else if (DevInfo.OMgetType() == 3)
         {
            OMConnectorInfo CnnctrInfo = (OMConnectorInfo)DevInfo;

            if (CnnctrInfo.OMgetBroadcastFlag() == false)
               throw OMErrors.OMcreate(8, this, "OMremoveFromBroadcastList");

            CnnctrInfo.OMclearBroadcastFlag();
            PRO_oBroadcastDvMap.remove(DeviceName);
            PRO_oBroadcastDvList.remove(DevInfo);
         }
      }
      catch (OMException OMErrs)
      {
         throw OMErrs;
      }
      finally
      {
         DevInfo.OMunlockState();
      }
   }

   /**
   *
   *  Sends the message Message to the device named DeviceName.
   *
   *  @param DeviceName The name of the device.
   *  @param Message  Message to be sent out.
   *  @exception OMException
   *
   */

   public void OMsendMessage(String DeviceName, OMMessage Message) throws OMException
   {
      // Null arguments are code 11 before any lookup is made.
      if ((DeviceName == null) || (Message == null))
         throw OMErrors.OMcreate(11, this, "OMsendMessage");

      // No state lock is taken for a send. The state tested below is a single read at this moment.
      OMDeviceInfo DevInfo = OMgetDeviceInState(DeviceName, 8, 6, false);

      if (DevInfo == null)
      {
         // A missing device is code 7 while PRO_bOkToRun is set. Otherwise the message is dropped
         // and the call returns normally.
         if (PRO_bOkToRun)
            throw OMErrors.OMcreate(7, this, "OMsendMessage");
         else
            return;
      }

      try
      {
         // Only IO devices take messages here; queues use OMaddToQueue.
         if (DevInfo.OMgetType() != 2)
            throw OMErrors.OMcreate(6, this, "OMsendMessage");

         OMIODeviceInfo IODevInfo = (OMIODeviceInfo)DevInfo;
         OMIODevice IODevice = IODevInfo.OMgetIODevice();
         int IOType = IODevInfo.OMgetIOType();
         int DevState = IODevInfo.OMgetState();
         // Clients, servers and output files (IO types 1, 2 and 4) can send. Input files (3) and
         // any other IO type give code 6.
         switch (IOType)
         {
         case 1:
         case 2:
         case 4:
            switch (DevState)
            {
            // States 3 to 7 are accepted, which includes open (5). Closed (2) and every other
            // state give code 11.
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
               IODevice.OMsendMessage(Message);
               break;

            default:
               throw OMErrors.OMcreate(11, this, "OMsendMessage");
            }
            break;

         default:
            throw OMErrors.OMcreate(6, this, "OMsendMessage");
         }
      }
      catch (NullPointerException AnException)
      {
         // A NullPointerException raised while reaching the device, such as from a null device
         // object, is reported as code 11 instead of escaping as a runtime exception.
         throw OMErrors.OMcreate(11, this, "OMsendMessage");
      }
      catch (OMException OMErrors)
      {
         // Inside this catch the name OMErrors is the caught exception and hides the OMErrors
         // class, so OMErrors.OMcreate cannot be called from this block.
         throw OMErrors;
      }
   }

   /**
   *
   *  Sets the calling object.
   *
   *  @param Caller The object which creates this OMNEVerse.
   *
   */

   public void OMsetCaller(Object Caller)
   {
      PRO_oCaller = Caller;
   }

   /**
   *
   *  Insert an event into the event list.
   *
   *  @param EventData
   *  @param Target
   *  @param ResetFlag
   *  @param Frequency
   *
   */

   public void OMinsertEvent(Object EventData, Object Target, boolean ResetFlag, long Frequency) throws OMException
   {
      PRO_oCallOut.OMinsert(EventData, Target, ResetFlag, Frequency);
   }

   /**
   *
   *  Delete an event from the event list.
   *
   *  @param EventData
   *
   */

   public void OMdeleteEvent(Object EventData) throws OMException
   {
      PRO_oCallOut.OMdelete(EventData);
   }

   /**
   *
   *  Display the event list.
   *
   *  @param Buffer Used as a buffer for outputting data.
   *
   */

   public void OMdisplayEvents(StringBuffer Buffer) throws OMException
   {
      PRO_oCallOut.OMdump(Buffer);
   }

   /**
   *
   *  Sends a request to the specified device with a timeout of 0.  The request
   *  handler callback set in the device will be used to handle the response.
   *
   *  @param DeviceName The name of the current device.
   *  @param ARequest The Request message.
   *  @exception OMException Throws OMException if there is an error.
   */

   public void OMsendRequest(String DeviceName, OMRequest ARequest) throws OMException
   {
      OMsendRequest(DeviceName, 0L, ARequest);
   }

   /**
   *
   *  Sends a request to the DeviceName with a timeout. The response handler is set in
   *  the callback.
   *
   *  @param DeviceName The name of the device.
   *  @param Timeout the time to wait for the response.
   *  @param Request The request message to send.
   *
   */

   public void OMsendRequest(String DeviceName, long Timeout, OMRequest Request) throws OMException
   {
      if ((DeviceName == null) || (Request == null))
         throw OMErrors.OMcreate(11, this, "OMsendRequest");

      request_handler_callback Callback;

      try
      {
         // The device's main callback must be a request_handler_callback; any other callback class
         // gives code 6. A device that does not exist gives code 7 from OMgetCallback before the
         // cast is reached.
         Callback = (request_handler_callback)OMgetCallback(DeviceName);
      }
      catch (ClassCastException AnException)
      {
         throw OMErrors.OMcreate(6, this, "OMsendRequest");
      }
      
      // A device with no main callback is code 11.
      if (Callback == null)
         throw OMErrors.OMcreate(11, this, "OMsendRequest");

      // The clock and timeout are set before the request reaches the handler, and the handler
      // holds the request before the message is sent. A response that comes back at once therefore
      // still finds its request registered.
      Request.OMstartClock();
      Request.OMsetTimeOut(Timeout);
      Callback.OMaddRequest(Request);
      // The message goes through OMsendMessage, so the same device type, IO type and state rules
      // apply as for a plain send.
      this.OMsendMessage(DeviceName, Request.OMgetRqMsg());
   }

   /**
   *
   *  Adds the indicated data to the queue device named DeviceName.
   *
   *  @param DeviceName The device to add the data.
   *  @param Message An OMMessage with the data payload.
   *  @exception OMException Will throw an exception if there is a problem with the queueing the data.
   *
   */

   public void OMaddToQueue(String DeviceName, OMMessage Message) throws OMException
   {
      if ((DeviceName == null) || (Message == null))
         throw OMErrors.OMcreate(11, this, "OMaddToQueue");

      OMDeviceInfo DevInfo = OMgetDeviceInState(DeviceName, 8, 6, false);

      if (DevInfo == null)
      {
         if (PRO_bOkToRun)
            throw OMErrors.OMcreate(7, this, "OMaddToQueue");
         else
            return;
      }

      try
      {
         // Only queue devices (type 4) accept data here.
         if (DevInfo.OMgetType() != 4)
            throw OMErrors.OMcreate(6, this, "OMaddToQueue");

         OMQueueDeviceInfo QueueDevInfo = (OMQueueDeviceInfo)DevInfo;
         OMQueueDevice QueueDevice = (OMQueueDevice)QueueDevInfo.OMgetDevice();
         int DevState = QueueDevInfo.OMgetState();
         // The accepted states are the same as for OMsendMessage: 3 to 7, including open. Anything
         // else is code 11.
         switch (DevState)
         {
         case 3:
         case 4:
         case 5:
         case 6:
         case 7:
            QueueDevice.OMaddToQueue(Message);
            break;

         default:
            throw OMErrors.OMcreate(11, this, "OMaddToQueue");
         }
      }
      catch (NullPointerException AnException)
      {
         throw OMErrors.OMcreate(11, this, "OMaddToQueue");
      }
      catch (OMException OMErrors)
      {
         // As in OMsendMessage, the catch variable OMErrors hides the OMErrors class within this
         // block.
         throw OMErrors;
      }
   }

   /**
   *
   *  Puts the data contained in the message into the IO device named DeviceName.
   *
   *  @param DeviceName The name of the device.
   *  @param Message  Message to put into the stream device's buffer.
   *  @exception OMException
   *
   */

   public void OMqueueMessage(String DeviceName, OMMessage Message) throws OMException
   {
      if ((DeviceName == null) || (Message == null))
         throw OMErrors.OMcreate(11, this, "OMqueueMessage");

      OMDeviceInfo DevInfo = OMgetDeviceInState(DeviceName, 8, 6, false);

      if (DevInfo == null)
      {
         if (PRO_bOkToRun)
            throw OMErrors.OMcreate(7, this, "OMqueueMessage");
         else
            return;
      }

      try
      {
         // The rules for this method match OMsendMessage. The only difference is that the data
         // goes to the IO device's OMqueueMessage instead of being sent.
         if (DevInfo.OMgetType() != 2)
            throw OMErrors.OMcreate(6, this, "OMqueueMessage");

         OMIODeviceInfo IODevInfo = (OMIODeviceInfo)DevInfo;
         OMIODevice IODevice = IODevInfo.OMgetIODevice();
         int IOType = IODevInfo.OMgetIOType();
         int DevState = IODevInfo.OMgetState();
         // Clients, servers and output files accept queued data. Input files are code 6, and
         // states outside 3 to 7 are code 11.
         switch (IOType)
         {
         case 1:
         case 2:
         case 4:
            switch (DevState)
            {
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
               IODevice.OMqueueMessage(Message);
               break;

            default:
               throw OMErrors.OMcreate(11, this, "OMqueueMessage");
            }
            break;

         default:
            throw OMErrors.OMcreate(6, this, "OMqueueMessage");
         }
      }
      catch (NullPointerException AnException)
      {
         throw OMErrors.OMcreate(11, this, "OMqueueMessage");
      }
      catch (OMException OMErrors)
      {
         // The catch variable OMErrors hides the OMErrors class within this block.
         throw OMErrors;
      }
   }

   /**
   *
   *  Sends the message to all device on the broadcast list.
   *
   *  @param Message  An OMMessage.
   *
   */         

   public void OMsendBroadcastMessage(com.cyvitia.omne.om.OMMessage Message) throws OMException
   {
      if (Message == null)
         throw OMErrors.OMcreate(11, this, "OMsendBroadcastMessage");

      // The loop runs over a copy. Devices inserted into or removed from the broadcast list while
      // sending do not disturb it, and each device gets the message at most once per call.
      ArrayList BroadcastList = new ArrayList(PRO_oBroadcastDvList);
      OMDeviceInfo DevInfo;

      for (int i = 0; i < BroadcastList.size(); i++)
      {
         DevInfo = (OMDeviceInfo)BroadcastList.get(i);
         // A connector is on the list only for its flag, which makes its servers broadcast servers.
         if (DevInfo.OMgetType() == 3)
            continue;
         // Only codes 12, 11 and 7 are skipped. Any other error ends the loop and is rethrown with
         // 1011 appended, so devices later in the copy do not receive the message.
         try
         {
            // Each device is sent to by name, so it goes through the full lookup, type, IO type
            // and state checks of OMsendMessage.
            this.OMsendMessage(DevInfo.OMgetDeviceName(), Message);
         }
         catch (OMException OMErr)
         {
            // If one device gets destroyed, continue sending message to others.
            if ((OMErr.OMgetLastError() == 12) || (OMErr.OMgetLastError() == 11) || (OMErr.OMgetLastError() == 7))
            {
               continue;
            }
            else
               throw OMErrors.OMappend(OMErr, 1011, this, "OMsendBroadcastMessage");
         }
      }
   }

   /**
   *
   *  Adds a external device to the program database.
   *
   *  @param DeviceName A unique name which names the device in the proces.
   *  @param PhysicalName Parameter which defines the device - used for information purpose.
   *  @param CallbackEncName Name of the encyclopedia which contains the open & close callbacks.
   *  @param OpenCB The String which contains the CB which is called when the device is finished being opened.
   *  @param CloseCB The String which contains the CB which is called when the device is being closed.
   *  @param ExtObjName A String which names the external class which is instantiated at open time.
   *  @param ExtConfig Additional String kept in the external device info.
   *  @param Context Application define context object.
   *  @exception OMException Throws OMException when error occurs.
   */

   public synchronized void OMaddExt(String DeviceName, String PhysicalName, String CallbackEncName, String OpenCB, String CloseCB, String ExtObjName, String ExtConfig, Object Context) throws OMException
   {
      OMStdOpenCloseCB OpenCallback = null;
      OMStdOpenCloseCB CloseCallback = null;
      
      // DeviceName, CallbackEncName and ExtObjName are required (code 11). PhysicalName, ExtConfig
      // and Context may be null.
      if ((DeviceName == null) || (CallbackEncName == null) || (ExtObjName == null))
         throw OMErrors.OMcreate(11, this, "OMaddExt");

      // A duplicate name gives code 8. The check and the insertion below run inside this
      // synchronized method, so two synchronized adders cannot both pass the check for the same
      // name.
      if (PRO_oDeviceMap.containsKey(DeviceName) == true)
         throw OMErrors.OMcreate(8, this, "OMaddExt");

      OMExtDeviceInfo ExtDevInfo;

      // All callbacks are built before the device is registered. A failed lookup, rethrown with
      // 1004 appended, leaves the device map and list unchanged.
      try
      {
         // A null or empty callback name means the device has no such callback, and no lookup is
         // made.
         if ((OpenCB != null) && (OpenCB.length() != 0))
            OpenCallback = (OMStdOpenCloseCB)this.createCB(CallbackEncName, OpenCB, 5);

         if ((CloseCB != null) && (CloseCB.length() != 0))
            CloseCallback = (OMStdOpenCloseCB)this.createCB(CallbackEncName, CloseCB, 5);

         ExtDevInfo = new OMExtDeviceInfo(DeviceName, PhysicalName, OpenCallback, CloseCallback, ExtObjName, ExtConfig, Context, this);
      }
      catch (OMException OMErrs)
      {
         throw OMErrors.OMappend(OMErrs, 1004, this, "OMaddExt");
      }

      try
      {
         // The map and the creation-order list are updated together; the remove methods take the
         // info out of both.
         PRO_oDeviceMap.put(DeviceName, ExtDevInfo);
         PRO_oDeviceList.add(ExtDevInfo);
      }
      catch (Exception AnException)
      {
         throw OMErrors.OMcreate(1011, this, "OMaddExt");
      }

      // logAction writes only while PRO_bLogAction is set.
      this.logAction("added external " + DeviceName);
   }

   /**
   *
   *  Opens the external device named DeviceName in the program database.
   *
   *  @param DeviceName unique name of the device to be opened.
   *  @exception OMException Throws an OMException if there is an error w/ the opening/connecting.
   */

   public void OMopenExt(String DeviceName) throws OMException
   {
      OMExtDeviceInfo ExtDevInfo = null;
      OMExtDevice ExtIODevice = null;
      OMRendezvous Rdv = null;
      boolean DevReg = false;

      // The state lock is held for the whole open and released in the finally block. Other locking
      // calls on this device wait until the open has finished.
      OMDeviceInfo DevInfo = OMgetDeviceInState(DeviceName, 8, 6, true);

      if (DevInfo == null)
         throw OMErrors.OMcreate(7, this, "OMopenExt");

      try
      {
         if (DevInfo.OMgetType() != 5)
            throw OMErrors.OMcreate(6, this, "OMopenExt");

         // An open device gives code 8. Any state other than closed or open gives code 10.
         if (DevInfo.OMgetState() == 5)
            throw OMErrors.OMcreate(8, this, "OMopenExt");

         if (DevInfo.OMgetState() != 2)
            throw OMErrors.OMcreate(10, this, "OMopenExt");
         // This flag is set only after the state checks pass. The catch therefore resets the state
         // to closed only for an open this call actually started, and a failure from the checks
         // themselves leaves the state as it was.
         DevReg = true;

         Rdv = new OMRendezvous();

         ExtDevInfo = (OMExtDeviceInfo)DevInfo;

         Class ObjClass;

         try
         {
            // ExtObjName is a class name resolved when the device is opened, not when it is added.
            // An unknown class gives code 6.
            ObjClass = Class.forName(ExtDevInfo.OMgetExtObject());
         }
         catch (ClassNotFoundException ClassEx)
         {
            throw OMErrors.OMcreate(6, this, "OMopenExt");
         }

         try
         {
            // Class.newInstance needs an accessible no-argument constructor. Instantiation and
            // access failures both give code 1004.
            ExtIODevice = (OMExtDevice)ObjClass.newInstance();
         }
         catch (InstantiationException InstEx)
         {
            throw OMErrors.OMcreate(1004, this, "OMopenExt");
         }
         catch (IllegalAccessException IlAccExpt)
         {
            throw OMErrors.OMcreate(1004, this, "OMopenExt");
         }

         // The name, info, controller and context are set before initExtDevice is called with the
         // rendezvous.
         ExtIODevice.setDeviceName(DeviceName);
         ExtIODevice.setDeviceInfo(ExtDevInfo);
         ExtIODevice.setController(ExtDevInfo.OMgetController());
         ExtIODevice.setContext(ExtDevInfo.OMgetContext());

         ExtIODevice.initExtDevice(DeviceName, Rdv, 8);

         // The rendezvous is signalled after the device has been initialised with it.
         Rdv.OMsignal(1, 0, false);

         // After the signal, a device that did not reach open (5) rethrows the exception it
         // recorded. The catch then puts the info back to closed and appends 1004. If the state is
         // not open and nothing was recorded, the call returns normally.
         if (DevInfo.OMgetState() != 5)
         {
            if (ExtIODevice.PRO_oEx != null)
               throw ExtIODevice.PRO_oEx;
         }
      }
      catch (OMException OMErrs)
      {
         if (DevReg)
            DevInfo.OMsetState(2);

         throw OMErrors.OMappend(OMErrs, 1004, this, "OMopenExt");
      }
      finally
      {
         DevInfo.OMunlockState();
      }

      this.logAction("opened external " + DeviceName);
   }

   /**
   *
   *  Enables the external device named DeviceName.
   *
   *  @param DeviceName - Device to be Enable.
   *  @exception OMException Throws OMException if there is an error.
   */

   public void OMenableExt(String DeviceName) throws OMException
   {
      OMDeviceInfo DevInfo = OMgetDeviceInState(DeviceName, 8, 6, true);

      if (DevInfo == null)
         throw OMErrors.OMcreate(7, this, "OMenableExt");

      try
      {
         if (DevInfo.OMgetType() != 5)
            throw OMErrors.OMcreate(6, this, "OMenableExt");

         // Enabling requires the device to be open (5), else code 11. Enabling an enabled device
         // gives code 8.
         if (DevInfo.OMgetState() != 5)
            throw OMErrors.OMcreate(11, this, "OMenableExt");

         if (DevInfo.OMisDeviceEnabled() == true)
            throw OMErrors.OMcreate(8, this, "OMenableExt");

         DevInfo.OMenableDevice();
      }
      catch (OMException OMErrs)
      {
         throw OMErrs;
      }
      finally
      {
         DevInfo.OMunlockState();
      }

      this.logAction("enabled external " + DeviceName);
   }

   /**
   *
   *  Disables the external device named DeviceName.
   *
   *  @param DeviceName - Device to be Disable.
   *  @exception OMException Throws OMException if there is an error.
   */
    
   public void OMdisableExt(String DeviceName) throws OMException
   {
      OMDeviceInfo DevInfo = OMgetDeviceInState(DeviceName, 8, 6, true);

      if (DevInfo == null)
         throw OMErrors.OMcreate(7, this, "OMdisableExt");

      try
      {
         if (DevInfo.OMgetType() != 5)
            throw OMErrors.OMcreate(6, this, "OMdisableExt");

         if (DevInfo.OMgetState() != 5)
            throw OMErrors.OMcreate(11, this, "OMdisableExt");

         // Disabling requires the device to be open, else code 11. Disabling a disabled device
         // gives code 8.
         if (DevInfo.OMisDeviceEnabled() == false)
            throw OMErrors.OMcreate(8, this, "OMdisableExt");

         DevInfo.OMdisableDevice();
      }
      catch (OMException OMErrs)
      {
         throw OMErrs;
      }
      finally
      {
         DevInfo.OMunlockState();
      }

      this.logAction("disabled external " + DeviceName);
   }

   /**
   *
   *  Closes the external device named DeviceName.
   *
   *  @param DeviceName unique name of the device to be closed.
   *  @exception OMException  Throws OMException when there is an error.
   */

   public void OMcloseExt(String DeviceName) throws OMException
   {
      OMDeviceInfo DevInfo = OMgetDeviceInState(DeviceName, 8, 6, true);

      if (DevInfo == null)
         throw OMErrors.OMcreate(7, this, "OMcloseExt");

      try
      {
         if (DevInfo.OMgetType() != 5)
            throw OMErrors.OMcreate(6, this, "OMcloseExt");

         // Closing a closed device gives code 8, and any other state that is not open gives code
         // 10. An enabled device gives code 9 and must be disabled first, which is the order
         // extinguishExt follows.
         if (DevInfo.OMgetState() == 2)
            throw OMErrors.OMcreate(8, this, "OMcloseExt");

         if (DevInfo.OMgetState() != 5)
            throw OMErrors.OMcreate(10, this, "OMcloseExt");


         if (((OMExtDeviceInfo)DevInfo).OMisDeviceEnabled() == true)
            throw OMErrors.OMcreate(9, this, "OMcloseExt");

         ((OMExtDeviceInfo)DevInfo).OMcloseDevice();
      }
      catch (OMException OMErrs)
      {
         throw OMErrs;
      }
      finally
      {
         DevInfo.OMunlockState();
      }

      this.logAction("closed external " + DeviceName);
   }

   /**
   *
   *  Removes the external device named DeviceName from the program and database.
   *
   *  @param DeviceName unique name of the device to be removed.
   *  @exception OMException Throws OMException if there is an error during the remove.
   */

   public void OMremoveExt(String DeviceName) throws OMException
   {
      // No state lock is taken; removal relies on the closed check below.
      OMDeviceInfo DevInfo = OMgetDeviceInState(DeviceName, 8, 6, false);

      if (DevInfo == null)
         throw OMErrors.OMcreate(7, this, "OMremoveExt");


      if (DevInfo.OMgetType() != 5)
         throw OMErrors.OMcreate(6, this, "OMremoveExt");

      // Only a closed device (2) can be removed, else code 9.
      if (DevInfo.OMgetState() != 2)
         throw OMErrors.OMcreate(9, this, "OMremoveExt");

      OMExtDeviceInfo ExtDevInfo = (OMExtDeviceInfo)DevInfo;

      try
      {
         // The broadcast structures are not touched. OMinsertIntoBroadcastList rejects external
         // devices (type 5), so they are never on them.
         PRO_oDeviceMap.remove(DeviceName);
         PRO_oDeviceList.remove(DevInfo);
      }
      catch (Exception AnException)
      {
         throw OMErrors.OMcreate(1011, this, "OMremoveExt");
      }

      this.logAction("removed external " + DeviceName);
   }

   /**
   *
   *  Adds a queue device to the program database.
   *
   *  @param DeviceName The name of the queue.
   *  @param ObjName String which contains the CB used for normal handling of the data.
   *  @exception OMException Throws OMException if there is a problem with the adding.
   *
   */

   public void OMaddQueue(String DeviceName, String ObjName) throws OMException
   {
      // This overload uses the default callback encyclopedia, with no physical name, no open or
      // close callbacks and no context.
      this.OMaddQueue(DeviceName, null, CALLBACKS_ENC_NAME, ObjName, null, null, null);
   }

   /**
   *
   *  Adds a queue device to the program database.
   *
   *  @param DeviceName the unique name of the queue.
   *  @param PhysicalName name of the queue.  This name has no affect on the unique naming
   *  scheme within the program.
   *  @param CallbackEncName String which defines which Enc to find the callbacks for the
   *  device.
   *  @param ObjName The name of the object which contains the normal data handler.
   *  @param OpenCB String which contains the OC callback name which is called when the open
   *  is finished.
   *  @param CloseCB String which contains the OC callback name which is called when the close
   *  is started
   *  @param Context Application defined object which is stored in the device for use in
   *  the callbacks.
   */

   public synchronized void OMaddQueue(String DeviceName, String PhysicalName, String CallbackEncName, String ObjName, String OpenCB, String CloseCB, Object Context) throws OMException
   {
      OMStdStreamCB Callback;
      OMStdOpenCloseCB OpenCallback = null;
      OMStdOpenCloseCB CloseCallback = null;
      
      if ((DeviceName == null) || (CallbackEncName == null) || (ObjName == null))
         throw OMErrors.OMcreate(11, this, "OMaddQueue");

      // A duplicate name gives code 8. The check and the insertion below both run under this
      // method's lock.
      if (PRO_oDeviceMap.containsKey(DeviceName) == true)
         throw OMErrors.OMcreate(8, this, "OMaddQueue");

      OMQueueDeviceInfo QueueDevInfo;

      try
      {
         // The main callback must be a stream callback (type 3); open and close callbacks must be
         // type 5.
         Callback = (OMStdStreamCB)this.createCB(CallbackEncName, ObjName, 3);

         if ((OpenCB != null) && (OpenCB.length() != 0))
            OpenCallback = (OMStdOpenCloseCB)this.createCB(CallbackEncName, OpenCB, 5);

         if ((CloseCB != null) && (CloseCB.length() != 0))
            CloseCallback = (OMStdOpenCloseCB)this.createCB(CallbackEncName, CloseCB, 5);

         // Registration happens only after every callback lookup has succeeded.
         QueueDevInfo = new OMQueueDeviceInfo(DeviceName, PhysicalName, Callback, OpenCallback, CloseCallback, Context, this);
      }
      catch (OMException OMErrs)
      {
         throw OMErrors.OMappend(OMErrs, 1004, this, "OMaddQueue");
      }

      try
      {
         PRO_oDeviceMap.put(DeviceName, QueueDevInfo);
         PRO_oDeviceList.add(QueueDevInfo);
      }
      catch (Exception AnException)
      {
         throw OMErrors.OMcreate(1011, this, "OMaddQueue");
      }

      this.logAction("added queue " + DeviceName);
   }

   /**
   *
   *  Opens the queue named DeviceName which is stored in the program database.
   *
   *  @param DeviceName unique name of the queue to be opened.
   *  @exception OMException  Throws OMException if there is an error within the open.
   */

   public void OMopenQueue(String DeviceName) throws OMException
   {
      OMQueueDeviceInfo QueueDevInfo = null;
      OMQueueDevice QueueDevice = null;
      OMRendezvous Rdv = null;
      boolean DevReg = false;

      // The state lock is held through the open and released in the finally block.
      OMDeviceInfo DevInfo = OMgetDeviceInState(DeviceName, 8, 6, true);

      if (DevInfo == null)
         throw OMErrors.OMcreate(7, this, "OMopenQueue");

      try
      {
         if (DevInfo.OMgetType() != 4)
            throw OMErrors.OMcreate(6, this, "OMopenQueue");

         // An open queue gives code 8. Any state other than closed or open gives code 10.
         if (DevInfo.OMgetState() == 5)
            throw OMErrors.OMcreate(8, this, "OMopenQueue");

         if (DevInfo.OMgetState() != 2)
            throw OMErrors.OMcreate(10, this, "OMopenQueue");
         // This flag is set only after the state checks, so the rollback to closed affects only an
         // open this call started.
         DevReg = true;

         Rdv = new OMRendezvous();

         QueueDevInfo = (OMQueueDeviceInfo)DevInfo;
         // The queue device gets the same rendezvous that is signalled on the next line. A device
         // that did not reach open rethrows its recorded exception below.
         QueueDevice = new OMQueueDevice(QueueDevInfo.OMgetDeviceName(), (OMStreamCallback)QueueDevInfo.OMgetCallback(), QueueDevInfo.OMgetController(), QueueDevInfo, Rdv, QueueDevInfo.OMgetContext());
         Rdv.OMsignal(1, 0, false);

         if (DevInfo.OMgetState() != 5)
         {
            if (QueueDevice.PRO_oEx != null)
               throw QueueDevice.PRO_oEx;
         }
      }
      catch (OMException OMErrs)
      {
         if (DevReg)
            DevInfo.OMsetState(2);

         throw OMErrors.OMappend(OMErrs, 1004, this, "OMopenQueue");
      }
      finally
      {
         DevInfo.OMunlockState();
      }

      this.logAction("opened queue " + DeviceName);
   }

   /**
   *
   *  Enables the queue named DeviceName.
   *
   *  @param DeviceName unique name of the queue to be enable.
   *  @exception OMException Throws OMException if there is an error when enabling.
   */

   public void OMenableQueue(String DeviceName) throws OMException
   {
      OMDeviceInfo DevInfo = OMgetDeviceInState(DeviceName, 8, 6, true);

      if (DevInfo == null)
         throw OMErrors.OMcreate(7, this, "OMenableQueue");

      try
      {
         if (DevInfo.OMgetType() != 4)
            throw OMErrors.OMcreate(6, this, "OMenableQueue");

         // Enabling requires an open queue, else code 11. An already enabled queue gives code 8.
         if (DevInfo.OMgetState() != 5)
            throw OMErrors.OMcreate(11, this, "OMenableQueue");

         if (DevInfo.OMisDeviceEnabled() == true)
            throw OMErrors.OMcreate(8, this, "OMenableQueue");

         DevInfo.OMenableDevice();
      }
      catch (OMException OMErrs)
      {
         throw OMErrs;
      }
      finally
      {
         DevInfo.OMunlockState();
      }

      this.logAction("enabled queue " + DeviceName);
   }

   /**
   *
   *  Disables the queue named DeviceName.
   *
   *  @param DeviceName unique name of the queue to be disable.
   *  @exception OMException Throws OMException when error occurs.
   */

   public void OMdisableQueue(String DeviceName) throws OMException
   {
      OMDeviceInfo DevInfo = OMgetDeviceInState(DeviceName, 8, 6, true);

      if (DevInfo == null)
         throw OMErrors.OMcreate(7, this, "OMdisableQueue");

      try
      {
         if (DevInfo.OMgetType() != 4)
            throw OMErrors.OMcreate(6, this, "OMdisableQueue");

         // Disabling requires an open queue, else code 11. An already disabled queue gives code 8.
         if (DevInfo.OMgetState() != 5)
            throw OMErrors.OMcreate(11, this, "OMdisableQueue");

         if (DevInfo.OMisDeviceEnabled() == false)
            throw OMErrors.OMcreate(8, this, "OMdisableQueue");

         DevInfo.OMdisableDevice();
      }
      catch (OMException OMErrs)
      {
         throw OMErrs;
      }
      finally
      {
         DevInfo.OMunlockState();
      }

      this.logAction("disabled queue " + DeviceName);
   }

   /**
   *
   *  Closes the queue named DeviceName.
   *
   *  @param DeviceName unique name of the queue to be close.
   *  @exception OMException Throws an OMException when a problem occurs when closing the queue.
   */

   public void OMcloseQueue(String DeviceName) throws OMException
   {
      OMDeviceInfo DevInfo = OMgetDeviceInState(DeviceName, 8, 6, true);

      if (DevInfo == null)
         throw OMErrors.OMcreate(7, this, "OMcloseQueue");

      try
      {
         if (DevInfo.OMgetType() != 4)
            throw OMErrors.OMcreate(6, this, "OMcloseQueue");

         // Closing a closed queue gives code 8 and any other state that is not open gives code 10.
         // An enabled queue gives code 9 and must be disabled first.
         if (DevInfo.OMgetState() == 2)
            throw OMErrors.OMcreate(8, this, "OMcloseQueue");

         if (DevInfo.OMgetState() != 5)
            throw OMErrors.OMcreate(10, this, "OMcloseQueue");


         if (((OMQueueDeviceInfo)DevInfo).OMisDeviceEnabled() == true)
            throw OMErrors.OMcreate(9, this, "OMcloseQueue");

         ((OMQueueDeviceInfo)DevInfo).OMcloseDevice();
      }
      catch (OMException OMErrs)
      {
         throw OMErrs;
      }
      finally
      {
         DevInfo.OMunlockState();
      }

      this.logAction("closed queue " + DeviceName);
   }

   /**
   *
   *  Removes the queue named DeviceName from the program database.
   *
   *  @param DeviceName unique name of the queue to be removed.
   *  @exception OMException Throws an exception when there is a remove error.
   */

   public synchronized void OMremoveQueue(String DeviceName) throws OMException
   {
      OMDeviceInfo DevInfo = OMgetDeviceInState(DeviceName, 8, 6, false);

      if (DevInfo == null)
         throw OMErrors.OMcreate(7, this, "OMremoveQueue");

      if (DevInfo.OMgetType() != 4)
         throw OMErrors.OMcreate(6, this, "OMremoveQueue");

      // Only a closed queue can be removed, else code 9.
      if (DevInfo.OMgetState() != 2)
         throw OMErrors.OMcreate(9, this, "OMremoveQueue");

      OMQueueDeviceInfo QueueDevInfo = (OMQueueDeviceInfo)DevInfo;
      OMStdCB Callback;
      // This releases a reference on the callback's page encyclopedia. OMputEncRef ignores a null
      // or unregistered encyclopedia.
      if ((Callback = (OMStdCB)QueueDevInfo.OMgetCallback()) != null)
         this.OMputEncRef(Callback.OMgetPageEnc());

      try
      {
         PRO_oDeviceMap.remove(DeviceName);
         PRO_oDeviceList.remove(DevInfo);
      }
      catch (Exception AnException)
      {
         throw OMErrors.OMcreate(1011, this, "OMremoveQueue");
      }

      this.logAction("removed queue " + DeviceName);
   }

   /**
   *
   *  Adds a timer device into the program database.
   *
   * @param DeviceName the logical name which identifies the timer in the program.
   * @param ObjName String which contains the normal timer callback object/function.
   * @param Frequency frequency of the timer - defines the frequency of the execution of the ObjName
   * @exception OMException Throws an OMException if there is an error in adding the timer to the program database.
   *
   */

   public void OMaddTimer(String DeviceName, String ObjName, long Frequency) throws OMException
   {
      // This overload uses the default callback encyclopedia, with no physical name, no open or
      // close callbacks and no context.
      OMaddTimer(DeviceName, null, Frequency, CALLBACKS_ENC_NAME, ObjName, null, null, null);
   }

   /**
   *
   * Adds a timer device into the program database.
   * @param DeviceName the logical name which identifies the timer in the program.
   * @param PhysicalName the name of the physical name of the device - this parameter
   * has no affect on the unique name of the device.
   * @param Frequency frequency of the timer - defines how often the data will be called.
   * @param CallbackEncName String which contains the Enc name which contains the callbacks for the timer.
   * @param ObjName String which contains the normal timer callback object/function.
   * @param OpenCB String which contains the open callback object/function.
   * @param CloseCB String which contains the close callback object/function.
   * @param Context Application define context object stored in the device info.
   * @exception OMException Throws an OMException if there is an error in adding the timer to the program database.
   *
   */

   public synchronized void OMaddTimer(String DeviceName, String PhysicalName, long Frequency, String CallbackEncName, String ObjName, String OpenCB, String CloseCB, Object Context) throws OMException
   {
      OMStdTimerCB Callback;
      OMStdOpenCloseCB OpenCallback = null;
      OMStdOpenCloseCB CloseCallback = null;
      
      if ((DeviceName == null) || (CallbackEncName == null) || (ObjName == null))
         throw OMErrors.OMcreate(11, this, "OMaddTimer");

      // The frequency must be positive; zero or a negative value gives code 6, checked before the
      // duplicate-name test.
      if (Frequency <= 0)
         throw OMErrors.OMcreate(6, this, "OMaddTimer");

      if (PRO_oDeviceMap.containsKey(DeviceName) == true)
         throw OMErrors.OMcreate(8, this, "OMaddTimer");

      OMTimerDeviceInfo TimerDevInfo;

      try
      {
         // The main callback must be a timer callback (type 2).
         Callback = (OMStdTimerCB)this.createCB(CallbackEncName, ObjName, 2);

         if ((OpenCB != null) && (OpenCB.length() != 0))
            OpenCallback = (OMStdOpenCloseCB)this.createCB(CallbackEncName, OpenCB, 5);

         if ((CloseCB != null) && (CloseCB.length() != 0))
            CloseCallback = (OMStdOpenCloseCB)this.createCB(CallbackEncName, CloseCB, 5);

         TimerDevInfo = new OMTimerDeviceInfo(DeviceName, PhysicalName, Frequency, Callback, OpenCallback, CloseCallback, Context, this);
      }
      catch (OMException OMErrs)
      {
         throw OMErrors.OMappend(OMErrs, 1004, this, "OMaddTimer");
      }

      try
      {
         PRO_oDeviceMap.put(DeviceName, TimerDevInfo);
         PRO_oDeviceList.add(TimerDevInfo);
      }
      catch (Exception AnException)
      {
         throw OMErrors.OMcreate(1011, this, "OMaddTimer");
      }

      this.logAction("added timer " + DeviceName);
   }

   /**
   *
   *  Adds an Input device into the program database.
   *
   * @param DeviceName A unique name for the file which is also used as the file name.
   * @param ObjName Stream callback which handles the data read from the file.
   * @exception OMException Throws an OMException if there is an error in adding the file to the program database.
   *
   */
   public void OMaddInputFile(String DeviceName, String ObjName)  throws OMException
   {
      // The device name doubles as the physical name, and the default page and callback
      // encyclopedias are used.
      this.OMaddInputFile(DeviceName, DeviceName, null, PAGES_ENC_NAME, CALLBACKS_ENC_NAME, ObjName, null, null, null, null);
   }

   /**
   *
   *  Adds an Input device into the program database.
   *
   * @param DeviceName A unique name for the file in the database.
   * @param PhysicalName the name of the file to be added.
   * @param AName additional name kept in the device info.
   * @param PageEncName the name of the Enc which will contain the pages for the input file process.
   * @param CallbackEncName the name of the Enc which contains the callbacks.
   * @param InputObjName Stream callback which handles the data read from the file.
   * @param OpenCB String which contains the open callback object/function.
   * @param CloseCB String which contains the close callback object/function.
   * @param NotifyCB String which contains the notify callback object/function.
   * @param Context Application define context object stored in the device info.
   * @exception OMException Throws an OMException if there is an error in adding the file to the program database.
   *
   */
   public synchronized void OMaddInputFile(String DeviceName, 
   String PhysicalName, String AName, String PageEncName, String CallbackEncName,  String InputObjName,
   String OpenCB, String CloseCB, String NotifyCB, Object Context ) throws OMException
   {
      OMStdStreamCB InCallback;
      OMStdOpenCloseCB OpenCallback = null;
      OMStdOpenCloseCB CloseCallback = null;
      OMStdOpenCloseCB NotifyCallback = null;
      
      if ((DeviceName == null) || (CallbackEncName == null) || (InputObjName == null))
         throw OMErrors.OMcreate(11, this, "OMaddInputFile");

      if (PRO_oDeviceMap.containsKey(DeviceName) == true)
         throw OMErrors.OMcreate(8, this, "OMaddInputFile");

      OMIODeviceInfo IODeviceInfo;

      try
      {
         InCallback =(OMStdStreamCB) this.createCB(CallbackEncName, InputObjName, 3);

         if ((OpenCB != null) && (OpenCB.length() != 0))
            OpenCallback = (OMStdOpenCloseCB)this.createCB(CallbackEncName, OpenCB, 5);

         if ((CloseCB != null) && (CloseCB.length() != 0))
            CloseCallback = (OMStdOpenCloseCB)this.createCB(CallbackEncName, CloseCB, 5);

         if ((NotifyCB != null) && (NotifyCB.length() != 0))
            NotifyCallback = (OMStdOpenCloseCB)this.createCB(CallbackEncName, NotifyCB, 5);

         // The page encyclopedia is taken with its count raised, only when a name is given.
         // OMremoveInputFile releases it through the callback's page encyclopedia.
         if ((PageEncName != null) && (PageEncName.length() != 0))
         {
            InCallback.OMsetPageEnc(OMgetPageEncRef(PageEncName));
         }
         
         // IO type 3 marks an input file; the open, remove, input and send methods test this
         // value. The 7 sits in the priority slot, the same value the priority-less OMaddServer
         // overloads use.
         IODeviceInfo = new OMIODeviceInfo(DeviceName, PhysicalName, null, AName, false,
            InCallback, OpenCallback, CloseCallback, NotifyCallback, null, Context,
            /*IOType*/ 3, 0L, DeviceName, this, 7, 17);
      }
      catch (OMException OMErrs)
      {
         throw OMErrors.OMappend(OMErrs, 1004, this, "OMaddInputFile");
      }

      try
      {
         PRO_oDeviceMap.put(DeviceName, IODeviceInfo);
         PRO_oDeviceList.add(IODeviceInfo);
      }
      catch (Exception AnException)
      {
         throw OMErrors.OMcreate(1011, this, "OMaddInputFile");
      }

      this.logAction("added input file " + DeviceName);
   }

   /**
   *
   * Add a client device to the program database, using the default
   * encyclopedias.
   *
   * @param DeviceName unique name of the client, also used as physical name.
   * @param ObjName name of the IO data handler for incoming data.
   * @exception OMException Throws an OMException if there is an error in adding a client to the program database.
   *
   */

   public void OMaddClient(String DeviceName, String ObjName) throws OMException
   {
      // The default client uses the device name as physical name, the default encyclopedias, no
      // open or close callbacks and a recovery frequency of RECOVER_FREQUENCY.
      this.OMaddClient(DeviceName, DeviceName, null, PAGES_ENC_NAME, CALLBACKS_ENC_NAME, ObjName, null, null, null, RECOVER_FREQUENCY, null);
   }

   /**
   *
   * Add a client device to the program database.
   *
   * @param DeviceName unique name of the client.
   * @param PhysicalName the physical name of the client.
   * @param UniqueName name kept in the device info.
   * @param Proxy name kept in the device info.
   * @param PageEncName the Enc which contains the pages for the device.
   * @param CallbackEncName the Enc which contains the callbacks for the device.
   * @param ObjName name of the IO data handler for incoming data.
   * @param OpenCB name of the Open Cb.
   * @param CloseCB name of the close Cb
   * @param CloseNotifier name of the notify Cb
   * @param Cnnctr  connector name.
   * @param RecoverFrequency recovery frequency of the client; must be positive.
   * @param Context Application define context object.
   * @exception OMException Throws an OMException if there is an error in adding a client to the program database.
   *
   */

   public void OMaddClient(String DeviceName, String PhysicalName, String UniqueName, String Proxy, String PageEncName, String CallbackEncName, String ObjName, String OpenCB, String CloseCB, String CloseNotifier, String Cnnctr, long RecoverFrequency, Object Context) throws OMException
   {
      // Protocol 17 is passed by the plain client adders and 18 by the tunnel variants.
      this.initAddClient(DeviceName, PhysicalName, UniqueName, Proxy, PageEncName, CallbackEncName, ObjName, OpenCB, CloseCB, CloseNotifier, Cnnctr, RecoverFrequency, Context, false, 17);
   }

   /**
   *
   * Add a client device to the program database.
   *
   * @param DeviceName unique name of the client.
   * @param PhysicalName the physical name of the client.
   * @param Proxy name kept in the device info.
   * @param PageEncName the Enc which contains the pages for the device.
   * @param CallbackEncName the Enc which contains the callbacks for the device.
   * @param ObjName name of the IO data handler for incoming data.
   * @param OpenCB name of the Open Cb.
   * @param CloseCB name of the close Cb
   * @param Cnnctr  connector name.
   * @param RecoverFrequency recovery frequency of the client; must be positive.
   * @param Context Application define context object.
   * @exception OMException Throws an OMException if there is an error in adding a client to the program database.
   *
   */

   public void OMaddClient(String DeviceName, String PhysicalName, String Proxy, String PageEncName, String CallbackEncName, String ObjName, String OpenCB, String CloseCB, String Cnnctr, long RecoverFrequency, Object Context) throws OMException
   {
      this.initAddClient(DeviceName, PhysicalName, null, Proxy, PageEncName, CallbackEncName, ObjName, OpenCB, CloseCB, null, Cnnctr, RecoverFrequency, Context, false, 17);
   }

   /**
   *
   * Add an SSL client device to the program database.
   *
   * @param deviceName unique name of the client.
   * @param physicalName the physical name of the client.
   * @param uniqueName name kept in the device info.
   * @param proxy name kept in the device info.
   * @param certName first SSL setting passed to the device info.
   * @param certPassword second SSL setting passed to the device info.
   * @param keyStoreName third SSL setting passed to the device info.
   * @param pageEncName the Enc which contains the pages for the device.
   * @param clientEncName name of the Encyclopeadia which contains the callbacks.
   * @param clientObjName name of the data handler for incoming data.
   * @param clientFinishOpenCallback name of the Open Cb.
   * @param clientStartCloseCallback name of the close Cb
   * @param clientErrorCallback name of the Error handler Cb.
   * @param cnnctr connector name.
   * @param recoverFrequency recovery frequency of the client; must be positive.
   * @param context Application define context object.
   * @exception OMException Throws an OMException if there is an error in adding a client to the program database.
   *
   */

   public synchronized void OMaddSslClient(String deviceName, String physicalName, String uniqueName, String proxy, String certName, String certPassword, String keyStoreName, String pageEncName, String clientEncName, String clientObjName, String clientFinishOpenCallback, String clientStartCloseCallback, String clientErrorCallback, String cnnctr, long recoverFrequency, Object context) throws OMException
   {
      OMStdStreamCB inputCB;
      OMStdOpenCloseCB openCB = null;
      OMStdOpenCloseCB closeCB = null;
      OMStdOpenCloseCB errCB = null;
      
      // An SSL client also needs the certificate, password and key store names (code 11 when
      // missing). A non-positive recovery frequency gives code 6.
      if ((deviceName == null) || (clientEncName == null) || (clientObjName == null) || (certName == null) || (certPassword == null) || (keyStoreName == null))
         throw OMErrors.OMcreate(11, this, "OMaddSslClient");

      if (recoverFrequency <= 0)
         throw OMErrors.OMcreate(6, this, "OMaddSslClient");

      // A duplicate name gives code 8. The check and the insertion below run inside this
      // synchronized method.
      if (PRO_oDeviceMap.containsKey(deviceName) == true)
         throw OMErrors.OMcreate(8, this, "OMaddSslClient");

      OMSslDeviceInfo dvinformation;

      try
      {
         inputCB = (OMStdStreamCB)this.createCB(clientEncName, clientObjName, 3);

         if ((clientFinishOpenCallback != null) && (clientFinishOpenCallback.length() != 0))
            openCB = (OMStdOpenCloseCB)this.createCB(clientEncName, clientFinishOpenCallback, 5);

         if ((clientStartCloseCallback != null) && (clientStartCloseCallback.length() != 0))
            closeCB = (OMStdOpenCloseCB)this.createCB(clientEncName, clientStartCloseCallback, 5);

         if ((clientErrorCallback != null) && (clientErrorCallback.length() != 0))
            errCB = (OMStdOpenCloseCB)this.createCB(clientEncName, clientErrorCallback, 5);

         if (pageEncName != null)
         {
            // The page encyclopedia is taken with its count raised; OMremoveClient releases it
            // through the callback's page encyclopedia.
            inputCB.OMsetPageEnc(OMgetPageEncRef(pageEncName));
         }

         // IO type 1 makes the device a client for every shared IO check. OMopenSslClient
         // additionally casts the info to OMSslDeviceInfo.
         dvinformation = new OMSslDeviceInfo(deviceName, physicalName, uniqueName, proxy, false,
            inputCB, openCB, closeCB, errCB, cnnctr, context,
            /*IOType*/ 1, recoverFrequency, deviceName, this, 7, 17,
            certName, certPassword, keyStoreName);
      }
      catch (OMException OMErrs)
      {
         throw OMErrors.OMappend(OMErrs, 1004, this, "OMaddSslClient");
      }

      try
      {
         PRO_oDeviceMap.put(deviceName, dvinformation);
         PRO_oDeviceList.add(dvinformation);
      }
      catch (Exception AnException)
      {
         throw OMErrors.OMcreate(1011, this, "OMaddSslClient");
      }

      this.logAction("added ssl client " + deviceName);
   }

   /**
   *
   * Add a client device which uses a tunnel protocol to the program database.
   *
   * @param DeviceName unique name of the client.
   * @param PhysicalName the physical name of the client.
   * @param Proxy name kept in the device info.
   * @param PageEncName the Enc which contains the pages for the device.
   * @param CallbackEncName the Enc which contains the callbacks for the device.
   * @param ObjName name of the data handler for incoming data.
   * @param OpenCB name of the Open Cb.
   * @param CloseCB name of the close Cb
   * @param Cnnctr  connector name.
   * @param RecoverFrequency recovery frequency of the client; must be positive.
   * @param Context Application define context object.
   * @exception OMException Throws an OMException if there is an error in adding a client to the program database.
   *
   */

   public void OMaddTnlClient(String DeviceName, String PhysicalName, String Proxy, String PageEncName, String CallbackEncName, String ObjName, String OpenCB, String CloseCB, String Cnnctr, long RecoverFrequency, Object Context) throws OMException
   {
      // Protocol 18 marks the tunnel variant; everything else matches the plain client.
      this.initAddClient(DeviceName, PhysicalName, null, Proxy, PageEncName, CallbackEncName, ObjName, OpenCB, CloseCB, null, Cnnctr, RecoverFrequency, Context, false, 18);
   }

   /**
   *
   * Adds a broadcast client; this inserts the client into the broadcast list.
   *
   * @param DeviceName unique name of the client.
   * @param PhysicalName the physical name of the client.
   * @param Proxy name kept in the device info.
   * @param PageEncName the Enc which contains the pages for the device.
   * @param CallbackEncName the Enc which contains the callbacks for the device.
   * @param ObjName name of the data handler for incoming data.
   * @param OpenCB name of the Open Cb.
   * @param CloseCB name of the close Cb
   * @param ErrorCB  name of the Error handler Cb;  
   * @param Cnnctr  connector name.
   * @param RecoverFrequency recovery frequency of the client; must be positive.
   * @param Context Application define context object.
   * @exception OMException Throws an OMException if there is an error in adding a client to the program database.
   *
   */

   public void OMaddBroadcastClient(String DeviceName, String PhysicalName, String Proxy, String PageEncName, String CallbackEncName, String ObjName, String OpenCB, String CloseCB, String ErrorCB, String Cnnctr, long RecoverFrequency, Object Context) throws OMException
   {
      // A broadcast client goes on the broadcast map and list at add time. The flag is also passed
      // to the device info, so OMremoveFromBroadcastList and OMremoveClient can take it off again.
      this.initAddClient(DeviceName, PhysicalName, null, Proxy, PageEncName, CallbackEncName, ObjName, OpenCB, CloseCB, ErrorCB, Cnnctr, RecoverFrequency, Context, true, 17);
   }

   /**
   *
   * Adds a broadcast client; this inserts the client into the broadcast list.
   *
   * @param DeviceName unique name of the client.
   * @param PhysicalName the physical name of the client.
   * @param Proxy name kept in the device info.
   * @param PageEncName the Enc which contains the pages for the device.
   * @param CallbackEncName the Enc which contains the callbacks for the device.
   * @param ObjName name of the data handler for incoming data.
   * @param OpenCB name of the Open Cb.
   * @param CloseCB name of the close Cb
   * @param Cnnctr  connector name.
   * @param RecoverFrequency recovery frequency of the client; must be positive.
   * @param Context Application define context object.
   * @exception OMException Throws an OMException if there is an error in adding a client to the program database.
   *
   */

   public void OMaddBroadcastClient(String DeviceName, String PhysicalName, String Proxy, String PageEncName, String CallbackEncName, String ObjName, String OpenCB, String CloseCB, String Cnnctr, long RecoverFrequency, Object Context) 
      throws OMException
   {
      this.initAddClient(DeviceName, PhysicalName, null, Proxy, PageEncName, CallbackEncName, ObjName, OpenCB, CloseCB, null, Cnnctr, RecoverFrequency, Context, true, 17);
   }

   /**
   *
   * Adds a broadcast client which uses a tunnel protocol; this inserts the client into the broadcast list.
   *
   * @param DeviceName unique name of the client.
   * @param PhysicalName the physical name of the client.
   * @param Proxy name kept in the device info.
   * @param PageEncName the Enc which contains the pages for the device.
   * @param CallbackEncName the Enc which contains the callbacks for the device.
   * @param ObjName name of the data handler for incoming data.
   * @param OpenCB name of the Open Cb.
   * @param CloseCB name of the close Cb
   * @param Cnnctr  connector name.
   * @param RecoverFrequency recovery frequency of the client; must be positive.
   * @param Context Application define context object.
   * @exception OMException Throws an OMException if there is an error in adding a client to the program database.
   *
   */

   public void OMaddBroadcastTnlClient(String DeviceName, String PhysicalName, String Proxy, String PageEncName,
      String CallbackEncName, String ObjName, String OpenCB, String CloseCB, String Cnnctr, 
      long RecoverFrequency, Object Context) throws OMException
   {
      this.initAddClient(DeviceName, PhysicalName, null, Proxy, PageEncName, CallbackEncName, ObjName, OpenCB, CloseCB, null, Cnnctr, RecoverFrequency, Context, true, 18);
   }

   /**
   *
   * Gets the callback object of the device 
   *
   * @param DeviceName Name of the device which to extract the callback.
   * @return the callback within the device; null if the call back is not in the device.
   * 
   * @exception OMException
   */

   public com.cyvitia.omne.om.OMCallback OMgetCallback(String DeviceName) 
      throws OMException
   {
      OMDeviceInfo DevInfo = OMgetDeviceInState(DeviceName, 8, 6, false);

      if (DevInfo == null)
         throw OMErrors.OMcreate(7, this, "OMgetCallback");

      // The return value may be null when the device has no main callback. A missing device is
      // code 7, never null.
      return DevInfo.OMgetCallback();
   }
   /**
   *
   * Gets the finish open callback of the device 
   * 
   * @param DeviceName Name of the device which to extract the callback.
   *
   * @return the callback within the device; null if the call back is not in the device.
   * 
   * @exception OMException Throws an exception if the device does not exist.
   */

   public com.cyvitia.omne.om.OMCallback OMgetFinishOpen(String DeviceName) 
      throws OMException
   {
      OMDeviceInfo DevInfo = OMgetDeviceInState(DeviceName, 8, 6, false);

      if (DevInfo == null)
         throw OMErrors.OMcreate(7, this, "OMgetFinishOpen");

      return DevInfo.OMgetFinishOpen();
   }
   /**
   *
   * Gets the start close callback of the device
   * 
   * @param DeviceName Name of the device which to extract the callback.
   *
   * @return the callback within the device; null if the call back is not in the device.
   * 
   * @exception OMException Throws an exception if the device does not exist.
   */

   public com.cyvitia.omne.om.OMCallback OMgetStartClose(String DeviceName) 
      throws OMException
   {
      OMDeviceInfo DevInfo = OMgetDeviceInState(DeviceName, 8, 6, false);

      if (DevInfo == null)
         throw OMErrors.OMcreate(7, this, "OMgetStartClose");

      return DevInfo.OMgetStartClose();
   }
   /**
   *
   * Gets the end notifer callback of the device
   * 
   * @param DeviceName Name of the device which to extract the callback.
   *
   * @return the callback within the device; null if the call back is not in the device.
   * 
   * @exception OMException Throws an exception if the device does not exist.
   */

   public com.cyvitia.omne.om.OMCallback OMgetEndNotifier(String DeviceName) 
      throws OMException
   {
      OMDeviceInfo DevInfo = OMgetDeviceInState(DeviceName, 8, 6, false);

      if (DevInfo == null)
         throw OMErrors.OMcreate(7, this, "OMgetStartClose");

      return DevInfo.OMgetEndNotifier();
   }

   /**
   *
   * Add a server device to the program database.
   *
   * @param DeviceName unique name of the server.
   * @param PhysicalName name kept in the device info.
   * @param PageEncName the Enc which contains the pages for the device.
   * @param CallbackEncName the Enc which contains the callbacks for the device.
   * @param ObjName name of the IO data handler for incoming data.
   * @param OpenCB name of the Open Cb.
   * @param CloseCB name of the close Cb 
   * @param NotifyCB name of the notify Cb 
   * @param Context Application define context object.
   * @param Priority priority of the server.
   * @exception OMException Throws an OMException if there is an error in adding a server to the program database.
   *  
   */

   public void OMaddServer(String DeviceName, String PhysicalName, String PageEncName, String CallbackEncName, String ObjName, String OpenCB, String CloseCB, String NotifyCB, Object Context, int Priority) throws OMException
   {
      this.initAddServer(DeviceName, PhysicalName, PageEncName, CallbackEncName, ObjName, OpenCB, CloseCB, NotifyCB, Context, Priority, false);
   }

   /**
   *
   * Add a server device to the program database.
   *
   * @param DeviceName unique name of the server.
   * @param PhysicalName name kept in the device info.
   * @param PageEncName the Enc which contains the pages for the device.
   * @param CallbackEncName the Enc which contains the callbacks for the device.
   * @param ObjName name of the IO data handler for incoming data.
   * @param OpenCB name of the Open Cb.
   * @param CloseCB name of the close Cb 
   * @param Context Application define context object.
   * @param Priority priority of the server.
   * @exception OMException Throws an OMException if there is an error in adding a server to the program database.
   *  
   */

   public void OMaddServer(String DeviceName, String PhysicalName, String PageEncName, String CallbackEncName, String ObjName, String OpenCB, String CloseCB, Object Context, int Priority) throws OMException
   {
      this.initAddServer(DeviceName, PhysicalName, PageEncName, CallbackEncName, ObjName, OpenCB, CloseCB, null, Context, Priority, false);
   }

   /**
   *
   * Add a server device to the program database.
   *
   * @param DeviceName unique name of the server.
   * @param PhysicalName name kept in the device info.
   * @param PageEncName the Enc which contains the pages for the device.
   * @param CallbackEncName the Enc which contains the callbacks for the device.
   * @param ObjName name of the IO data handler for incoming data.
   * @param Context Application define context object.
   * @param Priority priority of the server.
   * @exception OMException Throws an OMException if there is an error in adding a server to the program database.
   *  
   */

   public void OMaddServer(String DeviceName, String PhysicalName, String PageEncName, String CallbackEncName, String ObjName, Object Context, int Priority) throws OMException
   {
      this.initAddServer(DeviceName, PhysicalName, PageEncName, CallbackEncName, ObjName, null, null, null, Context, Priority, false);
   }

   /**
   *
   * Add a server device with priority 7 to the program database.
   *
   * @param DeviceName unique name of the server.
   * @param PhysicalName name kept in the device info.
   * @param PageEncName the Enc which contains the pages for the device.
   * @param CallbackEncName the Enc which contains the callbacks for the device.
   * @param ObjName name of the IO data handler for incoming data.
   * @param Context Application define context object.
   * @exception OMException Throws an OMException if there is an error in adding a server to the program database.
   *  
   */

   public void OMaddServer(String DeviceName, String PhysicalName, String PageEncName, String CallbackEncName, String ObjName, Object Context) throws OMException
   {
      // The priority defaults to 7 in this overload.
      this.initAddServer(DeviceName, PhysicalName, PageEncName, CallbackEncName, ObjName, null, null, null, Context, 7, false);
   }

   /**
   *
   * Add a broadcast server device to the program database.
   *
   * @param DeviceName unique name of the server.
   * @param PhysicalName name kept in the device info.
   * @param PageEncName the Enc which contains the pages for the device.
   * @param CallbackEncName the Enc which contains the callbacks for the device.
   * @param ObjName name of the IO data handler for incoming data.
   * @param OpenCB name of the Open Cb.
   * @param CloseCB name of the close Cb 
   * @param NotifyCB name of the notify Cb 
   * @param Context Application define context object.
   * @param Priority priority of the server.
   * @exception OMException Throws an OMException if there is an error in adding a server to the program database.
   * 
   * @see OMNEVerse#OMinsertIntoBroadcastList
   */

   public void OMaddBroadcastServer(String DeviceName, String PhysicalName, String PageEncName, String CallbackEncName, 
      String ObjName, String OpenCB, String CloseCB, String NotifyCB, Object Context, int Priority) 
         throws OMException
   {
      this.initAddServer(DeviceName, PhysicalName, PageEncName, CallbackEncName, 
         ObjName, OpenCB, CloseCB, NotifyCB, Context, Priority, true);
   }

   /**
   *
   * Add a broadcast server device to the program database.
   *
   * @param DeviceName unique name of the server.
   * @param PhysicalName name kept in the device info.
   * @param PageEncName the Enc which contains the pages for the device.
   * @param CallbackEncName the Enc which contains the callbacks for the device.
   * @param ObjName name of the IO data handler for incoming data.
   * @param OpenCB name of the Open Cb.
   * @param CloseCB name of the close Cb 
   * @param Context Application define context object.
   * @param Priority priority of the server.
   * @exception OMException Throws an OMException if there is an error in adding a server to the program database.
   * 
   * @see OMNEVerse#OMinsertIntoBroadcastList
   */

   public void OMaddBroadcastServer(String DeviceName, String PhysicalName, String PageEncName, String CallbackEncName, 
      String ObjName, String OpenCB, String CloseCB, Object Context, int Priority) 
         throws OMException
   {
      this.initAddServer(DeviceName, PhysicalName, PageEncName, CallbackEncName, 
         ObjName, OpenCB, CloseCB, null, Context, Priority, true);

   }

   /**
   *
   * Add a broadcast server device to the program database.
   *
   * @param DeviceName unique name of the server.
   * @param PhysicalName name kept in the device info.
   * @param PageEncName the Enc which contains the pages for the device.
   * @param CallbackEncName the Enc which contains the callbacks for the device.
   * @param ObjName name of the IO data handler for incoming data.
   * @param Context Application define context object.
   * @param Priority priority of the server.
   * @exception OMException Throws an OMException if there is an error in adding a broadcast server to the program database.
   * 
   * @see OMNEVerse#OMinsertIntoBroadcastList
   */

   public void OMaddBroadcastServer(String DeviceName, String PhysicalName, String PageEncName, String CallbackEncName, 
   String ObjName, Object Context, int Priority) 
   throws OMException
   {
      this.initAddServer(DeviceName, PhysicalName, PageEncName, CallbackEncName, 
         ObjName, null, null, null, Context, Priority, true);
   }

   /**
   *
   * Add a broadcast server device with priority 7 to the program database.
   *
   * @param DeviceName unique name of the server.
   * @param PhysicalName name kept in the device info.
   * @param PageEncName the Enc which contains the pages for the device.
   * @param CallbackEncName the Enc which contains the callbacks for the device.
   * @param ObjName name of the IO data handler for incoming data.
   * @param Context Application define context object.
   * @exception OMException Throws an OMException if there is an error in adding a broadcast server to the program database.
   * 
   * @see OMNEVerse#OMinsertIntoBroadcastList
   */

   public void OMaddBroadcastServer(String DeviceName, String PhysicalName, String PageEncName, String CallbackEncName, 
      String ObjName, Object Context) 
         throws OMException
   {
      // The priority defaults to 7, and the server goes on the broadcast list at add time.
      this.initAddServer(DeviceName, PhysicalName, PageEncName, CallbackEncName, 
         ObjName, null, null, null, Context, 7, true);
   }

   /**
   *
   * Add a Connector to the program database, using the default encyclopedias
   * and connector callback.
   *
   * @param DeviceName unique name of the connector, also used as physical name.
   * @param StreamObjName name of the stream callback for incoming data.
   * @exception OMException Throws an OMException if there is an error in adding a connector to the program database.
   *  
   */

   public void OMaddConnector(String DeviceName, String StreamObjName) 
   throws OMException
   {
      // The defaults are: device name as physical name, CONNECTOR_CALLBACK as connector callback,
      // the pages encyclopedia as stream encyclopedia, and empty open and close names, which means
      // none.
      this.OMaddConnector(DeviceName, DeviceName, null, CALLBACKS_ENC_NAME, PAGES_ENC_NAME,
         CONNECTOR_CALLBACK, StreamObjName, "", "", null);
   }

   /**
   *
   * Add a Connector to the program database.
   *
   * @param DeviceName unique name of the connector.
   * @param PhysicalName the physical name of the connector.
   * @param UniqueName unique name of the object
   * @param CallbackEncName the Enc which contains the callbacks.
   * @param StreamEncName the Enc set as stream Enc of the connector callback.
   * @param CnnctrObjName name of the connector callback.
   * @param StreamObjName name of the stream callback.
   * @param OpenCB name of the Open Cb.
   * @param CloseCB name of the close Cb 
   * @param Context Application define context object.
   * @exception OMException Throws an OMException if there is an error in adding a connector to the program database.
   *  
   */

   public void OMaddConnector(String DeviceName, String PhysicalName, String UniqueName, String CallbackEncName, 
   String StreamEncName, String CnnctrObjName, String StreamObjName, String OpenCB, String CloseCB, Object Context) 
   throws OMException
   {
      this.initAddConnector(DeviceName, PhysicalName, UniqueName, CallbackEncName, 
         StreamEncName, CnnctrObjName, StreamObjName, OpenCB, CloseCB, Context, false, 17);
   }

   /**
   *
   * Add a Connector which uses a tunnel protocol to the program database.
   *
   * @param DeviceName unique name of the connector.
   * @param PhysicalName the physical name of the connector.
   * @param UniqueName unique name of the object
   * @param CallbackEncName the Enc which contains the callbacks.
   * @param StreamEncName the Enc set as stream Enc of the connector callback.
   * @param CnnctrObjName name of the connector callback.
   * @param StreamObjName name of the stream callback.
   * @param OpenCB name of the Open Cb.
   * @param CloseCB name of the close Cb 
   * @param Context Application define context object.
   * @exception OMException Throws an OMException if there is an error in adding a connector to the program database.
   *  
   */

   public void OMaddTnlConnector(String DeviceName, String PhysicalName, String UniqueName, String CallbackEncName,
   String StreamEncName, String CnnctrObjName, String StreamObjName, String OpenCB, String CloseCB,
   Object Context) throws OMException
   {
      this.initAddConnector(DeviceName, PhysicalName, UniqueName, CallbackEncName, 
         StreamEncName, CnnctrObjName, StreamObjName, OpenCB, CloseCB, Context, false, 18);
   }

   /**
   *
   * Add a broadcast Connector to the program database.
   *
   * @param DeviceName unique name of the connector.
   * @param PhysicalName the physical name of the connector.
   * @param UniqueName unique name of the object
   * @param CallbackEncName the Enc which contains the callbacks.
   * @param StreamEncName the Enc set as stream Enc of the connector callback.
   * @param CnnctrObjName name of the connector callback.
   * @param StreamObjName name of the stream callback.
   * @param OpenCB name of the Open Cb.
   * @param CloseCB name of the close Cb 
   * @param Context Application define context object.
   * @exception OMException Throws an OMException if there is an error in adding a connector to the program database.
   * 
   * @see OMNEVerse#OMinsertIntoBroadcastList
   */

   public void OMaddBroadcastConnector(String DeviceName, String PhysicalName, String UniqueName, 
   String CallbackEncName, String StreamEncName, String CnnctrObjName, String StreamObjName, 
   String OpenCB, String CloseCB, Object Context) throws OMException
   {
      this.initAddConnector(DeviceName, PhysicalName, UniqueName, CallbackEncName, 
         StreamEncName, CnnctrObjName, StreamObjName, OpenCB, CloseCB, Context, true, 17);
   }

   /**
   *
   * Add a broadcast Connector which uses a tunnel protocol to the program database.
   *
   * @param DeviceName unique name of the connector.
   * @param PhysicalName the physical name of the connector.
   * @param UniqueName unique name of the object
   * @param CallbackEncName the Enc which contains the callbacks.
   * @param StreamEncName the Enc set as stream Enc of the connector callback.
   * @param CnnctrObjName name of the connector callback.
   * @param StreamObjName name of the stream callback.
   * @param OpenCB name of the Open Cb.
   * @param CloseCB name of the close Cb 
   * @param Context Application define context object.
   * @exception OMException Throws an OMException if there is an error in adding a connector to the program database.
   *  
   */

   public void OMaddBroadcastTnlConnector(String DeviceName, String PhysicalName, String UniqueName, 
   String CallbackEncName, String StreamEncName, String CnnctrObjName, String StreamObjName, 
   String OpenCB, String CloseCB, Object Context) throws OMException
   {
      this.initAddConnector(DeviceName, PhysicalName, UniqueName, CallbackEncName, 
         StreamEncName, CnnctrObjName, StreamObjName, OpenCB, CloseCB, Context, true, 18);
   }

   /**
   *  Add an ouput file device to the program database with DeviceName & PhysicalName equal
   *
   * @param DeviceName a unique names which will be assigned to the file.
   * @exception OMException Throws an OMException when error in adding a device occurs.
   *
   */

   public void OMaddOutputFile(String DeviceName) throws OMException
   {
      // The device name doubles as the physical name, and no open or close callbacks are used.
      this.OMaddOutputFile(DeviceName, DeviceName, null, CALLBACKS_ENC_NAME, null, null);
   }

   /**
   *  Add an ouput file device to the program database.
   *
   * @param DeviceName a unique names which will be assigned to the file.
   * @param PhysicalName the physical name of the file to which the data
   * will go.
   * @param AName additional name kept in the device info.
   * @param CallbackEncName the Enc which contains the open & close callbacks.
   * @param OpenCB name of the Open Cb.
   * @param CloseCB name of the close Cb 
   * @exception OMException Throws an OMException when error in adding a device occurs.
   *
   */

   public void OMaddOutputFile(String DeviceName, String PhysicalName, String AName,
      String CallbackEncName, 
      String OpenCB, String CloseCB) throws OMException
   {
      this.initAddOutputFile(DeviceName, PhysicalName, AName, CallbackEncName, OpenCB, CloseCB, false);
   }

   /**
   *  Add an ouput file device to the program database and the broadcast list.
   *
   * @param DeviceName a unique names which will be assigned to the file.
   * @param PhysicalName the physical name of the file to which the data
   * will go.
   * @param AName additional name kept in the device info.
   * @param CallbackEncName the Enc which contains the open & close callbacks.
   * @param OpenCB name of the Open Cb.
   * @param CloseCB name of the close Cb 
   * @exception OMException Throws an OMException when error in adding a device occurs.
   *
   */

   public void OMaddBroadcastOutputFile(String DeviceName, String PhysicalName, String AName,
      String CallbackEncName, 
      String OpenCB, String CloseCB) throws OMException
   {      
      this.initAddOutputFile(DeviceName, PhysicalName, AName, CallbackEncName, OpenCB, CloseCB, true);
   }

   /**
   *
   *  Opens the timer named DeviceName.
   *
   *  @param DeviceName unique name of the timer to be opened.
   *  @exception OMException  Throws an OMException when the open fails.
   */

   public void OMopenTimer(String DeviceName) throws OMException
   {
      OMTimerDevice DeviceToStart = null;
      OMRendezvous Rdv = null;
      boolean DevReg = false;

      OMTimerDeviceInfo TimerInfo;

      // The state lock is held through the open and released in the finally block.
      OMDeviceInfo DevInfo = OMgetDeviceInState(DeviceName, 8, 6, true);

      if (DevInfo == null)
         throw OMErrors.OMcreate(7, this, "OMopenTimer");

      try
      {

         if (DevInfo.OMgetType() != 1)
            throw OMErrors.OMcreate(6, this, "OMopenTimer");

         // An open timer gives code 8. Any state other than closed or open gives code 10.
         if (DevInfo.OMgetState() == 5)
            throw OMErrors.OMcreate(8, this, "OMopenTimer");

         if (DevInfo.OMgetState() != 2)
            throw OMErrors.OMcreate(10, this, "OMopenTimer");

         // This flag is set only after the state checks, so the rollback to closed affects only an
         // open this call started.
         DevReg = true;

         Rdv = new OMRendezvous();

         TimerInfo = (OMTimerDeviceInfo)DevInfo;
         // The timer device is built with the frequency and callback fixed at add time, and with
         // the rendezvous signalled below.
         DeviceToStart = new OMTimerDevice(
            /* DeviceName*/ TimerInfo.OMgetDeviceName(), 
            /* Frequency */ TimerInfo.OMgetFrequency(),
            /* Callback*/  (OMTimerCallback)TimerInfo.OMgetCallback(), 
            /*Context*/    TimerInfo.OMgetContext(),
            /*Controller*/ TimerInfo.OMgetController(), 
            /*DeviceInfo*/ TimerInfo, 
            Rdv);

         Rdv.OMsignal(1, 0, false);

         // A timer that did not reach open rethrows the exception it recorded. The catch resets
         // the state to closed and appends 1004.
         if (DevInfo.OMgetState() != 5)
         {
            if (DeviceToStart.PRO_oEx != null)
               throw DeviceToStart.PRO_oEx;
         }
      }
      catch (OMException OMErrs)
      {
         if (DevReg)
            DevInfo.OMsetState(2);

         throw OMErrors.OMappend(OMErrs, 1004, this, "OMopenTimer");
      }
      finally
      {
         DevInfo.OMunlockState();
      }

      this.logAction("opened timer " + DeviceName);
   }

   /**
   *
   *  Removes a timer from the program and database.
   *
   *  @param DeviceName unique name of the timer to be removed.
   *  @exception OMException  Throws an exception when there is an error in the remove.
   */

   public synchronized void OMremoveTimer(java.lang.String DeviceName) throws OMException
   {
      OMDeviceInfo DevInfo = OMgetDeviceInState(DeviceName, 8, 6, false);

      if (DevInfo == null)
         throw OMErrors.OMcreate(7, this, "OMremoveTimer");

      if (DevInfo.OMgetType() != 1)
         throw OMErrors.OMcreate(6, this, "OMremoveTimer");

      // Only a closed timer can be removed, else code 9.
      if (DevInfo.OMgetState() != 2)
         throw OMErrors.OMcreate(9, this, "OMremoveTimer");

      OMTimerDeviceInfo TimerInfo = (OMTimerDeviceInfo)DevInfo;

      OMStdCB Callback;
      // This releases the page encyclopedia reference held by the timer's callback, if any.
      if ((Callback = (OMStdCB)TimerInfo.OMgetCallback()) != null)
         this.OMputEncRef(Callback.OMgetPageEnc());

      
      try
      {
         PRO_oDeviceMap.remove(DeviceName);
         PRO_oDeviceList.remove(DevInfo);
      }
      catch (Exception AnException)
      {
         throw OMErrors.OMcreate(1011, this, "OMremoveTimer");
      }

      this.logAction("removed timer " + DeviceName);
   }

   /**
   *
   *  Removes a connector from the program and database.
   *
   *  @param DeviceName unique name of the connector to be removed.
   *  @exception OMException  Throws an exception when there is an error in the remove.
   */

   public synchronized void OMremoveConnector(String DeviceName) throws OMException
   {
      OMDeviceInfo DevInfo = OMgetDeviceInState(DeviceName, 8, 6, false);

      if (DevInfo == null)
         throw OMErrors.OMcreate(7, this, "OMremoveConnector");

      if (DevInfo.OMgetType() != 3)
         throw OMErrors.OMcreate(6, this, "OMremoveConnector");

      // Only a closed connector can be removed, else code 9.
      if (DevInfo.OMgetState() != 2)
         throw OMErrors.OMcreate(9, this, "OMremoveConnector");

      OMConnectorInfo CnnctrInfo = (OMConnectorInfo)DevInfo;

      OMStdCnnctrCB Callback;
      if ((Callback = (OMStdCnnctrCB)CnnctrInfo.OMgetCallback()) != null)
      {
         // This releases the callback encyclopedia reference taken by OMgetCallbackEncRef in
         // initAddConnector and clears the stream encyclopedia set there.
         this.OMputEncRef(Callback.OMgetCallbackEnc());
         Callback.OMunsetStreamEnc();
      }

      try
      {
         PRO_oDeviceMap.remove(DeviceName);
         PRO_oDeviceList.remove(DevInfo);
         // A connector flagged for broadcast is taken off the broadcast map and list as part of
         // removal, so the broadcast list never keeps a removed info.
         if (CnnctrInfo.OMgetBroadcastFlag() == true)
         {
            PRO_oBroadcastDvMap.remove(DeviceName);
            PRO_oBroadcastDvList.remove(DevInfo);
         }
      }
      catch (Exception AnException)
      {
         throw OMErrors.OMcreate(1011, this, "OMremoveConnector");
      }

      this.logAction("removed connector " + DeviceName);
   }

   /**
   *
   *  Removes a client from the program and database.
   *
   *  @param DeviceName unique name of the client to be removed.
   *  @exception OMException  Throws OMException if there is an error in the remove.
   */

   public synchronized void OMremoveClient(String DeviceName) throws OMException
   {
      OMDeviceInfo DevInfo = OMgetDeviceInState(DeviceName, 8, 6, false);

      if (DevInfo == null)
         throw OMErrors.OMcreate(7, this, "OMremoveClient");

      if (DevInfo.OMgetType() != 2)
         throw OMErrors.OMcreate(6, this, "OMremoveClient");

      // Only a closed device can be removed, else code 9. The IO type is tested after that, so a
      // closed server passed here gives code 6.
      if (DevInfo.OMgetState() != 2)
         throw OMErrors.OMcreate(9, this, "OMremoveClient");

      OMIODeviceInfo IODevInfo = (OMIODeviceInfo)DevInfo;
      if (IODevInfo.OMgetIOType() != 1)
         throw OMErrors.OMcreate(6, this, "OMremoveClient");

      OMStdCB Callback;
      // This releases the page encyclopedia reference the client's stream callback took at add
      // time.
      if ((Callback = (OMStdCB)IODevInfo.OMgetCallback()) != null)
         this.OMputEncRef(Callback.OMgetPageEnc());
      
      try
      {
         PRO_oDeviceMap.remove(DeviceName);
         PRO_oDeviceList.remove(DevInfo);
         // Broadcast clients are taken off the broadcast map and list as part of removal.
         if (IODevInfo.OMgetBroadcastFlag() == true)
         {
            PRO_oBroadcastDvMap.remove(DeviceName);
            PRO_oBroadcastDvList.remove(DevInfo);
         }
      }
      catch (Exception AnException)
      {
         throw OMErrors.OMcreate(1011, this, "OMremoveClient");
      }

      this.logAction("removed client " + DeviceName);
   }

   /**
   *
   *  Removes an IO Input file device from the program database.
   *
   *  @param DeviceName unique name of the file to be removed.
   *  @exception OMException Throws OMException if an error occurs during the remove.
   */

   public synchronized void OMremoveInputFile(String DeviceName) throws OMException
   {
      OMDeviceInfo DevInfo = OMgetDeviceInState(DeviceName, 8, 6, false);

      if (DevInfo == null)
         throw OMErrors.OMcreate(7, this, "OMremoveInputFile");

      if (DevInfo.OMgetType() != 2)
         throw OMErrors.OMcreate(6, this, "OMremoveInputFile");

      if (DevInfo.OMgetState() != 2)
         throw OMErrors.OMcreate(9, this, "OMremoveInputFile");

      OMIODeviceInfo IODevInfo = (OMIODeviceInfo)DevInfo;
      // Only input files (IO type 3) are accepted; other IO devices give code 6.
      if (IODevInfo.OMgetIOType() != 3)
         throw OMErrors.OMcreate(6, this, "OMremoveInputFile");

      OMStdCB Callback;
      // This releases the page encyclopedia reference the input callback took at add time.
      if ((Callback = (OMStdCB)IODevInfo.OMgetCallback()) != null)
         this.OMputEncRef(Callback.OMgetPageEnc());
      
      try
      {
         PRO_oDeviceMap.remove(DeviceName);
         PRO_oDeviceList.remove(DevInfo);
         if (IODevInfo.OMgetBroadcastFlag() == true)
         {
            PRO_oBroadcastDvMap.remove(DeviceName);
            PRO_oBroadcastDvList.remove(DevInfo);
         }
      }
      catch (Exception AnException)
      {
         throw OMErrors.OMcreate(1011, this, "OMremoveInputFile");
      }

      this.logAction("removed input file " + DeviceName);
   }

   /**
   *
   *  Removes an IO Output file device from the program database.
   *
   *  @param DeviceName unique name of the file to be removed.
   *  @exception OMException Throws OMException if an error occurs during the remove.
   */

   public synchronized void OMremoveOutputFile(String DeviceName) throws OMException
   {
      OMDeviceInfo DevInfo = OMgetDeviceInState(DeviceName, 8, 6, false);

      if (DevInfo == null)
         throw OMErrors.OMcreate(7, this, "OMremoveOutputFile");

      if (DevInfo.OMgetType() != 2)
         throw OMErrors.OMcreate(6, this, "OMremoveOutputFile");

      if (DevInfo.OMgetState() != 2)
         throw OMErrors.OMcreate(9, this, "OMremoveOutputFile");

      OMIODeviceInfo IODevInfo = (OMIODeviceInfo)DevInfo;
      // Only output files (IO type 4) are accepted. They have no main callback, so there is no
      // encyclopedia reference to release.
      if (IODevInfo.OMgetIOType() != 4)
         throw OMErrors.OMcreate(6, this, "OMremoveOutputFile");

      try
      {
         PRO_oDeviceMap.remove(DeviceName);
         PRO_oDeviceList.remove(DevInfo);
         if (IODevInfo.OMgetBroadcastFlag() == true)
         {
            PRO_oBroadcastDvMap.remove(DeviceName);
            PRO_oBroadcastDvList.remove(DevInfo);
         }
      }
      catch (Exception AnException)
      {
         throw OMErrors.OMcreate(1011, this, "OMremoveOutputFile");
      }

      this.logAction("removed output file " + DeviceName);
   }

   /**
   *
   *  Removes a server from the program database.
   *
   *  @param DeviceName unique name of the server to be removed.
   *  @exception OMException Throws an OMException when an error occurs during the delete.
   */

   public synchronized void OMremoveServer(String DeviceName) throws OMException
   {
      OMDeviceInfo DevInfo = OMgetDeviceInState(DeviceName, 8, 6, false);

      if (DevInfo == null)
         throw OMErrors.OMcreate(7, this, "OMremoveServer");

      if (DevInfo.OMgetType() != 2)
         throw OMErrors.OMcreate(6, this, "OMremoveServer");

      if (DevInfo.OMgetState() != 2)
         throw OMErrors.OMcreate(9, this, "OMremoveServer");

      OMIODeviceInfo IODevInfo = (OMIODeviceInfo)DevInfo;

      // Only servers (IO type 2) are accepted; other IO devices give code 6.
      if (IODevInfo.OMgetIOType() != 2)
         throw OMErrors.OMcreate(6, this, "OMremoveServer");

      OMStdCB Callback;
      // This releases the page encyclopedia reference the server's stream callback took at add
      // time.
      if ((Callback = (OMStdCB)IODevInfo.OMgetCallback()) != null)
         this.OMputEncRef(Callback.OMgetPageEnc());
      
      try
      {
         PRO_oDeviceMap.remove(DeviceName);
         PRO_oDeviceList.remove(DevInfo);
         if (IODevInfo.OMgetBroadcastFlag() == true)
         {
            PRO_oBroadcastDvMap.remove(DeviceName);
            PRO_oBroadcastDvList.remove(DevInfo);
         }
      }
      catch (Exception AnException)
      {
         throw OMErrors.OMcreate(1011, this, "OMremoveServer");
      }

      this.logAction("removed server " + DeviceName);
   }

   /**
   *
   *  Enables the execution of the timer callback.
   *
   *  @param DeviceName unique name of the timer to be enabled.
   *  @exception OMException  Throws an OMException when a problem occurs while enabling the timer.
   *
   */

   public void OMenableTimer(String DeviceName) throws OMException
   {
      OMDeviceInfo DevInfo = OMgetDeviceInState(DeviceName, 8, 6, true);

      if (DevInfo == null)
         throw OMErrors.OMcreate(7, this, "OMenableTimer");

      try
      {
         if (DevInfo.OMgetType() != 1)
            throw OMErrors.OMcreate(6, this, "OMenableTimer");

         // Enabling requires an open timer, else code 11. An already enabled timer gives code 8.
         if (DevInfo.OMgetState() != 5)
            throw OMErrors.OMcreate(11, this, "OMenableTimer");

         if (DevInfo.OMisDeviceEnabled() == true)
            throw OMErrors.OMcreate(8, this, "OMenableTimer");

         DevInfo.OMenableDevice();
      }
      catch (OMException OMErrs)
      {
         throw OMErrs;
      }
      finally
      {
         DevInfo.OMunlockState();
      }

      this.logAction("enabled timer " + DeviceName);
   }

   /**
   *
   *  Enables a callback execution of a input data when data is sent to the device.
   *
   *  @param DeviceName unique name of the device to be enabled.
   *  @exception OMException  Throws OMException when problem occurs with enabling input.
   *
   */

   public void OMenableInput(String DeviceName) throws OMException
   {
      OMDeviceInfo DevInfo = OMgetDeviceInState(DeviceName, 8, 6, true);

      if (DevInfo == null)
         throw OMErrors.OMcreate(7, this, "OMenableInput");

      try
      {
         if (DevInfo.OMgetType() != 2)
            throw OMErrors.OMcreate(6, this, "OMenableInput");

         OMIODeviceInfo IODevInfo = (OMIODeviceInfo)DevInfo;

         // Input can be enabled only on clients, servers and input files; output files give code
         // 6. The type checks come before the state check, so a wrong type reports 6 even on a
         // closed device.
         if ((IODevInfo.OMgetIOType() != 1) && (IODevInfo.OMgetIOType() != 2) && (IODevInfo.OMgetIOType() != 3))
            throw OMErrors.OMcreate(6, this, "OMenableInput");

         // The device must be open, else code 11. Input that is already enabled gives code 8.
         if (IODevInfo.OMgetState() != 5)
            throw OMErrors.OMcreate(11, this, "OMenableInput");

         if (IODevInfo.OMisInputEnabled() == true)
            throw OMErrors.OMcreate(8, this, "OMenableInput");

         IODevInfo.OMenableInput();
      }
      catch (OMException OMErrs)
      {
         throw OMErrs;
      }
      finally
      {
         DevInfo.OMunlockState();
      }

      this.logAction("enabled input for " + DeviceName);
   }

   /**
   *
   *  Enables the recovery of input for a connector or an input capable IO device.
   *
   *  @param DeviceName unique name of the device to have input recovery enabled.
   *  @exception OMException  Throws an OMException when a problem occurs with enabling input the recovery.
   *
   */

   public void OMenableInputRecovery(String DeviceName) throws OMException
   {
      OMIODeviceInfo IODevInfo;
      OMConnectorInfo CnnctrInfo;

      OMDeviceInfo DevInfo = OMgetDeviceInState(DeviceName, 8, 6, true);

      if (DevInfo == null)
         throw OMErrors.OMcreate(7, this, "OMenableInputRecovery");

      // No open-state check is made, so recovery can be set on a closed device. Connectors use the
      // enable-state recovery flag and IO devices the input recovery flag. No action is logged.
      try
      {
         if (DevInfo.OMgetType() == 3)
         {
            CnnctrInfo = (OMConnectorInfo)DevInfo;

            if (CnnctrInfo.OMgetEnableStateRcvry() == true)
               throw OMErrors.OMcreate(8, this, "OMenableInputRecovery");

            CnnctrInfo.OMsetEnableStateRcvry(true);
         }
         else if (DevInfo.OMgetType() == 2)
         {
            IODevInfo = (OMIODeviceInfo)DevInfo;

            // Input recovery applies to clients, servers and input files; output files give code
            // 6.
            if ((IODevInfo.OMgetIOType() != 1) && (IODevInfo.OMgetIOType() != 2) && (IODevInfo.OMgetIOType() != 3))
               throw OMErrors.OMcreate(6, this, "OMenableInputRecovery");

            if (IODevInfo.OMgetInputRcvry() == true)
               throw OMErrors.OMcreate(8, this, "OMenableInputRecovery");

            IODevInfo.OMsetInputRcvry(true);
         }
         else
            throw OMErrors.OMcreate(6, this, "OMenableInputRecovery");
      }
      catch (OMException OMErrs)
      {
         throw OMErrs;
      }
      finally
      {
         DevInfo.OMunlockState();
      }
   }

   /**
   *
   *  Enables the recovery of output for an output capable IO device.
   *
   *  @param DeviceName unique name of the device to have output recovery enabled.
   *  @exception OMException  Throws OMException when a problem occurs with enabling output recovery.
   *
   */

   public void OMenableOutputRecovery(String DeviceName) throws OMException
   {
      OMIODeviceInfo IODevInfo;

      OMDeviceInfo DevInfo = OMgetDeviceInState(DeviceName, 8, 6, true);

      if (DevInfo == null)
         throw OMErrors.OMcreate(7, this, "OMenableOutputRecovery");

      try
      {
         if (DevInfo.OMgetType() != 2)
            throw OMErrors.OMcreate(6, this, "OMenableOutputRecovery");

         IODevInfo = (OMIODeviceInfo)DevInfo;

         // Output recovery applies to clients, servers and output files; input files give code 6.
         // The state is not checked.
         if ((IODevInfo.OMgetIOType() != 1) && (IODevInfo.OMgetIOType() != 2) && (IODevInfo.OMgetIOType() != 4))
            throw OMErrors.OMcreate(6, this, "OMenableOutputRecovery");

         if (IODevInfo.OMgetOutputRcvry() == true)
            throw OMErrors.OMcreate(8, this, "OMenableOutputRecovery");

         IODevInfo.OMsetOutputRcvry(true);
      }
      catch (OMException OMErrs)
      {
         throw OMErrs;
      }
      finally
      {
         DevInfo.OMunlockState();
      }
   }

   /**
   *
   *  Disables the recovery of input for a connector or an input capable IO device.
   *
   *  @param DeviceName unique name of the device to have input recovery disabled.
   *  @exception OMException  Throws OMException when a problem occurs with disabling input the recovery.
   *
   */

   public void OMdisableInputRecovery(String DeviceName) throws OMException
   {
      OMIODeviceInfo IODevInfo;
      OMConnectorInfo CnnctrInfo;

      OMDeviceInfo DevInfo = OMgetDeviceInState(DeviceName, 8, 6, true);

      if (DevInfo == null)
         throw OMErrors.OMcreate(7, this, "OMdisableInputRecovery");

      try
      {
         if (DevInfo.OMgetType() == 2)
         {
            IODevInfo = (OMIODeviceInfo)DevInfo;

            // Input recovery can be cleared only on clients, servers and input files. Clearing it
            // when not set gives code 8.
            if ((IODevInfo.OMgetIOType() != 1) && (IODevInfo.OMgetIOType() != 2) && (IODevInfo.OMgetIOType() != 3))
               throw OMErrors.OMcreate(6, this, "OMdisableInputRecovery");

            if (IODevInfo.OMgetInputRcvry() == false)
               throw OMErrors.OMcreate(8, this, "OMdisableInputRecovery");

            IODevInfo.OMsetInputRcvry(false);
         }
         else if (DevInfo.OMgetType() == 3)
         {
            CnnctrInfo = (OMConnectorInfo)DevInfo;

            if (CnnctrInfo.OMgetEnableStateRcvry() == false)
               throw OMErrors.OMcreate(8, this, "OMdisableInputRecovery");

            CnnctrInfo.OMsetEnableStateRcvry(false);
         }
         else
            throw OMErrors.OMcreate(6, this, "OMdisableInputRecovery");
      }
      catch (OMException OMErrs)
      {
         throw OMErrs;
      }
      finally
      {
         DevInfo.OMunlockState();
      }
   }

   /**
   *
   *  Disables the recovery of output for an output capable IO device.
   *
   *  @param DeviceName unique name of the device to have output recovery disabled.
   *  @exception OMException Throws OMException when a problem occurs with disabling output recovery.
   *
   */

   public void OMdisableOutputRecovery(String DeviceName) throws OMException
   {
      OMIODeviceInfo IODevInfo;

      OMDeviceInfo DevInfo = OMgetDeviceInState(DeviceName, 8, 6, true);

      if (DevInfo == null)
         throw OMErrors.OMcreate(7, this, "OMdisableOutputRecovery");

      try
      {
         if (DevInfo.OMgetType() != 2)
            throw OMErrors.OMcreate(6, this, "OMdisableOutputRecovery");

         IODevInfo = (OMIODeviceInfo)DevInfo;

         // Output recovery can be cleared only on clients, servers and output files. Clearing it
         // when not set gives code 8.
         if ((IODevInfo.OMgetIOType() != 1) && (IODevInfo.OMgetIOType() != 2) && (IODevInfo.OMgetIOType() != 4))
            throw OMErrors.OMcreate(6, this, "OMdisableOutputRecovery");

         if (IODevInfo.OMgetOutputRcvry() == false)
            throw OMErrors.OMcreate(8, this, "OMdisableOutputRecovery");

         IODevInfo.OMsetOutputRcvry(false);
      }
      catch (OMException OMErrs)
      {
         throw OMErrs;
      }
      finally
      {
         DevInfo.OMunlockState();
      }
   }

   /**
   *
   *  Enables the forwarding of data from an output device.
   *
   *  @param DeviceName unique name of the device to be enabled.
   *  @exception OMException Throws OMException when a problem occurs with enabling output device.
   *
   */

   public void OMenableOutput(String DeviceName) throws OMException
   {
      OMDeviceInfo DevInfo = OMgetDeviceInState(DeviceName, 8, 6, true);

      if (DevInfo == null)
         throw OMErrors.OMcreate(7, this, "OMenableOutput");

      try
      {
         if (DevInfo.OMgetType() != 2)
            throw OMErrors.OMcreate(6, this, "OMenableOutput");

         OMIODeviceInfo IODevInfo = (OMIODeviceInfo)DevInfo;

         // Output can be enabled only on clients, servers and output files; input files give code
         // 6.
         if ((IODevInfo.OMgetIOType() != 1) && (IODevInfo.OMgetIOType() != 2) && (IODevInfo.OMgetIOType() != 4))
            throw OMErrors.OMcreate(6, this, "OMenableOutput");

         if (DevInfo.OMgetState() != 5)
            throw OMErrors.OMcreate(11, this, "OMenableOutput");

         if (IODevInfo.OMisOutputEnabled() == true)
            throw OMErrors.OMcreate(8, this, "OMenableOutput");

         IODevInfo.OMenableOutput();
      }
      catch (OMException OMErrs)
      {
         throw OMErrs;
      }
      finally
      {
         DevInfo.OMunlockState();
      }

      this.logAction("enabled output for " + DeviceName);
   }

   /**
   *
   *  Disables the forwarding of data from an output device.
   *
   *  @param DeviceName unique name of the device to be disable.
   *  @exception OMException  Throws OMException when a problem occurs while disabling output.
   *
   */

   public void OMdisableOutput(String DeviceName) throws OMException
   {
      OMDeviceInfo DevInfo = OMgetDeviceInState(DeviceName, 8, 6, true);

      if (DevInfo == null)
         throw OMErrors.OMcreate(7, this, "OMdisableOutput");

      try
      {
         if (DevInfo.OMgetType() != 2)
            throw OMErrors.OMcreate(6, this, "OMdisableOutput");

         OMIODeviceInfo IODevInfo = (OMIODeviceInfo)DevInfo;

         // Output can be disabled only on clients, servers and output files.
         if ((IODevInfo.OMgetIOType() != 1) && (IODevInfo.OMgetIOType() != 2) && (IODevInfo.OMgetIOType() != 4))
            throw OMErrors.OMcreate(6, this, "OMdisableOutput");

         if (DevInfo.OMgetState() != 5)
            throw OMErrors.OMcreate(11, this, "OMdisableOutput");

         if (IODevInfo.OMisOutputEnabled() == false)
            throw OMErrors.OMcreate(8, this, "OMdisableOutput");

         IODevInfo.OMdisableOutput();
      }
      catch (OMException OMErrs)
      {
         throw OMErrs;
      }
      finally
      {
         DevInfo.OMunlockState();
      }

      this.logAction("disabled output for " + DeviceName);
   }

   /**
   *
   *  Enables the connector named DeviceName.
   *
   *  @param DeviceName unique name of the connector to be enabled.
   *  @exception OMException Throws an OMException if there is a problem enabling the connector.
   *
   */

   public void OMenableConnector(String DeviceName) throws OMException
   {
      OMDeviceInfo DevInfo = OMgetDeviceInState(DeviceName, 8, 6, true);

      if (DevInfo == null)
         throw OMErrors.OMcreate(7, this, "OMenableConnector");

      try
      {
         if (DevInfo.OMgetType() != 3)
            throw OMErrors.OMcreate(6, this, "OMenableConnector");

         // Enabling requires an open connector, else code 11. An already enabled connector gives
         // code 8.
         if (DevInfo.OMgetState() != 5)
            throw OMErrors.OMcreate(11, this, "OMenableConnector");

         if (DevInfo.OMisDeviceEnabled() == true)
            throw OMErrors.OMcreate(8, this, "OMenableConnector");

         DevInfo.OMenableDevice();
      }
      catch (OMException OMErrs)
      {
         throw OMErrs;
      }
      finally
      {
         DevInfo.OMunlockState();
      }

      this.logAction("enabled connector " + DeviceName);
   }

   /**
   *
   *  Disables the connector named DeviceName.
   *
   *  @param DeviceName unique name of the connector to be disable.
   *  @exception OMException  Throws an OMException when a problem occurs while disabling the connector.
   *
   */

   public void OMdisableConnector(String DeviceName) throws OMException
   {
      OMDeviceInfo DevInfo = OMgetDeviceInState(DeviceName, 8, 6, true);

      if (DevInfo == null)
         throw OMErrors.OMcreate(7, this, "OMdisableConnector");

      try
      {
         if (DevInfo.OMgetType() != 3)
            throw OMErrors.OMcreate(6, this, "OMdisableConnector");

         // Disabling requires an open connector, else code 11. An already disabled connector gives
         // code 8.
         if (DevInfo.OMgetState() != 5)
            throw OMErrors.OMcreate(11, this, "OMdisableConnector");

         if (DevInfo.OMisDeviceEnabled() == false)
            throw OMErrors.OMcreate(8, this, "OMdisableConnector");

         DevInfo.OMdisableDevice();
      }
      catch (OMException OMErrs)
      {
         throw OMErrs;
      }
      finally
      {
         DevInfo.OMunlockState();
      }

      this.logAction("disabled connector " + DeviceName);
   }

   /**
   *
   *  Disables the callback execution of a input data when data is sent to the device.
   *
   *  @param DeviceName unique name of the device to be disabled.
   *  @exception OMException  Throws an OMException when a problem occurs with disabling input.
   *
   */

   public void OMdisableInput(String DeviceName) throws OMException
   {
      OMDeviceInfo DevInfo = OMgetDeviceInState(DeviceName, 8, 6, true);

      if (DevInfo == null)
         throw OMErrors.OMcreate(7, this, "OMdisableInput");

      try
      {
         if (DevInfo.OMgetType() != 2)
            throw OMErrors.OMcreate(6, this, "OMdisableInput");

         OMIODeviceInfo IODevInfo = (OMIODeviceInfo)DevInfo;

         // Input can be disabled only on clients, servers and input files.
         if ((IODevInfo.OMgetIOType() != 1) && (IODevInfo.OMgetIOType() != 2) && (IODevInfo.OMgetIOType() != 3))
            throw OMErrors.OMcreate(6, this, "OMdisableInput");

         if (DevInfo.OMgetState() != 5)
            throw OMErrors.OMcreate(11, this, "OMdisableInput");

         if (IODevInfo.OMisInputEnabled() == false)
            throw OMErrors.OMcreate(8, this, "OMdisableInput");

         IODevInfo.OMdisableInput();
      }
      catch (OMException OMErrs)
      {
         throw OMErrs;
      }
      finally
      {
         DevInfo.OMunlockState();
      }

      this.logAction("disabled input for " + DeviceName);
   }

   /**
   *
   *  Disables the execution of the timer callback.
   *
   *  @param DeviceName unique name of the timer to be disable.
   *  @exception OMException  Throws an exception when an error occurs while disabling the timer.
   *
   */

   public void OMdisableTimer(String DeviceName) throws OMException
   {
      OMDeviceInfo DevInfo = OMgetDeviceInState(DeviceName, 8, 6, true);

      if (DevInfo == null)
         throw OMErrors.OMcreate(7, this, "OMdisableTimer");

      try
      {
         if (DevInfo.OMgetType() != 1)
            throw OMErrors.OMcreate(6, this, "OMdisableTimer");

         // Disabling requires an open timer, else code 11. An already disabled timer gives code 8.
         if (DevInfo.OMgetState() != 5)
            throw OMErrors.OMcreate(11, this, "OMdisableTimer");

         if (DevInfo.OMisDeviceEnabled() == false)
            throw OMErrors.OMcreate(8, this, "OMdisableTimer");

         DevInfo.OMdisableDevice();
      }
      catch (OMException OMErrs)
      {
         throw OMErrs;
      }
      finally
      {
         DevInfo.OMunlockState();
      }

      this.logAction("disabled timer " + DeviceName);
   }

   /**
   *
   *  Closes the timer named DeviceName.
   *
   *  @param DeviceName unique name of the timer to be closed.
   *  @exception OMException  Throws an OMException if there is a problem closing the device.
   *
   */

   public void OMcloseTimer(String DeviceName) throws OMException
   {
      OMDeviceInfo DevInfo = OMgetDeviceInState(DeviceName, 8, 6, true);

      if (DevInfo == null)
         throw OMErrors.OMcreate(7, this, "OMcloseTimer");

      try
      {
         if (DevInfo.OMgetType() != 1)
            throw OMErrors.OMcreate(6, this, "OMcloseTimer");

         // Closing a closed timer gives code 8 and any other state that is not open gives code 10.
         // An enabled timer gives code 9 and must be disabled first.
         if (DevInfo.OMgetState() == 2)
            throw OMErrors.OMcreate(8, this, "OMcloseTimer");

         if (DevInfo.OMgetState() != 5)
            throw OMErrors.OMcreate(10, this, "OMcloseTimer");


         if (((OMTimerDeviceInfo)DevInfo).OMisDeviceEnabled() == true)
           throw OMErrors.OMcreate(9, this, "OMcloseTimer");

         ((OMTimerDeviceInfo)DevInfo).OMcloseDevice();
      }
      catch (OMException OMErrs)
      {
         throw OMErrs;
      }
      finally
      {
         DevInfo.OMunlockState();
      }

      this.logAction("closed timer " + DeviceName);
   }

   /**
   *
   *  Closes the connector named DeviceName.
   *
   *  @param DeviceName unique name of the connector to be closed.
   *  @exception OMException  Throws an exception when an error occurs while closing the connector.
   *
   */

   public void OMcloseConnector(String DeviceName) throws OMException
   {
      OMDeviceInfo DevInfo = OMgetDeviceInState(DeviceName, 8, 6, true);

      if (DevInfo == null)
         throw OMErrors.OMcreate(7, this, "OMcloseConnector");

      try
      {
         if (DevInfo.OMgetType() != 3)
            throw OMErrors.OMcreate(6, this, "OMcloseConnector");

         // Closing a closed connector gives code 8 and any other state that is not open gives code
         // 10.
         if (DevInfo.OMgetState() == 2)
            throw OMErrors.OMcreate(8, this, "OMcloseConnector");

         if (DevInfo.OMgetState() != 5)
            throw OMErrors.OMcreate(10, this, "OMcloseConnector");


         // An enabled connector, tested through its status, gives code 9; disable it first.
         if (((OMConnectorInfo)DevInfo).OMgetStatus().OMisEnabled() == true)
            throw OMErrors.OMcreate(9, this, "OMcloseConnector");

         ((OMConnectorInfo)DevInfo).OMcloseDevice();
      }
      catch (OMException OMErrs)
      {
         throw OMErrs;
      }
      finally
      {
         DevInfo.OMunlockState();
      }

      this.logAction("closed connector " + DeviceName);
   }

   /**
   *
   *  Closes the client conection named DeviceName.
   *
   *  @param DeviceName unique name of the client conection to be closed.
   *  @exception OMException  Throws an OMException when an error occurs during the close of the client.
   *
   */

   public void OMcloseClient(String DeviceName) throws OMException
   {
      OMDeviceInfo DevInfo = OMgetDeviceInState(DeviceName, 8, 6, true);

      if (DevInfo == null)
         throw OMErrors.OMcreate(7, this, "OMcloseClient");

      try
      {
         if (DevInfo.OMgetType() != 2)
            throw OMErrors.OMcreate(6, this, "OMcloseClient");

         if (DevInfo.OMgetState() == 2)
            throw OMErrors.OMcreate(8, this, "OMcloseClient");

         // No enabled check is made for clients, and their input and output are not tested before
         // the close.
         if (DevInfo.OMgetState() != 5)
            throw OMErrors.OMcreate(10, this, "OMcloseClient");

         ((OMIODeviceInfo)DevInfo).OMcloseDevice();
      }
      catch (OMException OMErrs)
      {
         throw OMErrs;
      }
      finally
      {
         DevInfo.OMunlockState();
      }

      this.logAction("closed client " + DeviceName);
   }

   /**
   *
   *  Close an IO Input file device in the program database.
   *
   *  @param DeviceName unique name of the file to be closed.
   *  @exception OMException Throws an OMException if there is an error in the close.
   */

   public void OMcloseInputFile(String DeviceName) throws OMException
   {
      OMDeviceInfo DevInfo = OMgetDeviceInState(DeviceName, 8, 6, true);

      if (DevInfo == null)
         throw OMErrors.OMcreate(7, this, "OMcloseInputFile");

      try
      {
         if (DevInfo.OMgetType() != 2)
            throw OMErrors.OMcreate(6, this, "OMcloseInputFile");

         if (DevInfo.OMgetState() == 2)
            throw OMErrors.OMcreate(8, this, "OMcloseInputFile");

         // A closed input file gives code 8, and any other state that is not open gives code 10.
         if (DevInfo.OMgetState() != 5)
            throw OMErrors.OMcreate(10, this, "OMcloseInputFile");

         ((OMIODeviceInfo)DevInfo).OMcloseDevice();
      }
      catch (OMException OMErrs)
      {
         throw OMErrs;
      }
      finally
      {
         DevInfo.OMunlockState();
      }

      this.logAction("closed input file " + DeviceName);
   }

   /**
   *
   *  Close an IO Output file device in the program database.
   *
   *  @param DeviceName unique name of the file to be closed.
   *  @exception OMException Throws an OMException if there is an error in the close.
   */

   public void OMcloseOutputFile(String DeviceName) throws OMException
   {
      OMDeviceInfo DevInfo = OMgetDeviceInState(DeviceName, 8, 6, true);

      if (DevInfo == null)
         throw OMErrors.OMcreate(7, this, "OMcloseOutputFile");

      try
      {
         if (DevInfo.OMgetType() != 2)
            throw OMErrors.OMcreate(6, this, "OMcloseOutputFile");

         if (DevInfo.OMgetState() == 2)
            throw OMErrors.OMcreate(8, this, "OMcloseOutputFile");

         // A closed output file gives code 8, and any other state that is not open gives code 10.
         if (DevInfo.OMgetState() != 5)
            throw OMErrors.OMcreate(10, this, "OMcloseOutputFile");

         ((OMIODeviceInfo)DevInfo).OMcloseDevice();
      }
      catch (OMException OMErrs)
      {
         throw OMErrs;
      }
      finally
      {
         DevInfo.OMunlockState();
      }

      this.logAction("closed output file " + DeviceName);
   }

   /**
   *
   *  Closes the server named DeviceName.
   *
   *  @param DeviceName unique name of the server to be closed.
   *  @exception OMException Thrown if there is an error in the close.
   *
   */

   public void OMcloseServer(String DeviceName) throws OMException
   {
      OMDeviceInfo DevInfo = OMgetDeviceInState(DeviceName, 8, 6, true);

      if (DevInfo == null)
         throw OMErrors.OMcreate(7, this, "OMcloseServer");

      try
      {
         if (DevInfo.OMgetType() != 2)
            throw OMErrors.OMcreate(6, this, "OMcloseServer");

         if (DevInfo.OMgetState() == 2)
            throw OMErrors.OMcreate(8, this, "OMcloseServer");

         // A closed server gives code 8, and any other state that is not open gives code 10.
         if (DevInfo.OMgetState() != 5)
            throw OMErrors.OMcreate(10, this, "OMcloseServer");

         ((OMIODeviceInfo)DevInfo).OMcloseDevice();
      }
      catch (OMException OMErrs)
      {
         throw OMErrs;
      }
      finally
      {
         DevInfo.OMunlockState();
      }

      this.logAction("closed server " + DeviceName);
   }

   /**
   *
   * Opens the client conection named DeviceName.
   *
   * @param DeviceName unique name of the client to be opened.
   * @exception OMException  Thrown when an error occurs while connecting.
   * 
   */

   public void OMopenClient(String DeviceName) 
      throws OMException
   {
      // 10 selects the synchronous open, as initOpenClient documents; OMopenClientAsync passes 11.
      this.initOpenClient(DeviceName, 10);
   }

   /**
   *
   * Opens the client conection named DeviceName asynchronously.
   *
   * @param DeviceName unique name of the client to be opened.
   * @exception OMException  Throws an OMException if there is problem opening the client.
   * 
   */

   public void OMopenClientAsync(String DeviceName) 
      throws OMException
   {
      this.initOpenClient(DeviceName, 11);
   }

   /**
   *
   * Opens an SSL client conection named DeviceName.
   *
   * @param deviceName unique name of the client to be opened.
   * @exception OMException  Thrown when an error occurs while connecting.
   * 
   */

   public synchronized void OMopenSslClient(String deviceName) throws OMException
   {
      // The state lock is held through the open and released in the finally block. The method is
      // also synchronized on the Verse.
      OMDeviceInfo dvinformation = OMgetDeviceInState(deviceName, 8, 6, true);

      if (dvinformation == null)
         throw OMErrors.OMcreate(7, this, "OMopenSslClient");

      try
      {
         if (dvinformation.OMgetType() != 2)
            throw OMErrors.OMcreate(6, this, "OMopenSslClient");

         if (dvinformation.OMgetState() == 5)
            throw OMErrors.OMcreate(8, this, "OMopenSslClient");

         // Only a closed device can be opened here; an open device gives code 8 and any other
         // state gives code 10.
         if (dvinformation.OMgetState() != 2)
            throw OMErrors.OMcreate(10, this, "OMopenSslClient");

         OMSslDeviceInfo SslDevInfo = (OMSslDeviceInfo)dvinformation;
         if (SslDevInfo.OMgetIOType() != 1)
            throw OMErrors.OMcreate(6, this, "OMopenSslClient");

         // The new device is not kept in a local, and this method holds no reference to it.
         new OMSslClientDevice(
         /*DeviceName*/ SslDevInfo.OMgetDeviceName(),
         /*PhysicalNM*/ SslDevInfo.OMgetPhysicalName(),
         /*Proxy     */ SslDevInfo.OMgetProxy(),
         /*InputCB   */ (OMStreamCallback)SslDevInfo.OMgetCallback(),
         /*FinishOpen*/ SslDevInfo.OMgetFinishOpen(),
         /*Context   */ SslDevInfo.OMgetContext(),
         /*Controller*/ SslDevInfo.OMgetController(),
         /*DeviceInfo*/ SslDevInfo);
      }
      catch(OMException OMErrs)
      {
         throw OMErrors.OMappend( OMErrs, 1004, this, "OMopenSslClient");
      }
      finally
      {
         dvinformation.OMunlockState();
      }
      this.logAction("opened ssl client " + deviceName);
   }

/**
*
*  Opens an Input file device in the program database.
*
* @param DeviceName Name of the device which wills have the open file.
* @exception OMException  Throws an OMException if there is an error while opening the input file. 
* 
*/

   public void OMopenInputFile(String DeviceName) throws OMException
   {
      OMDeviceInfo DevInfo = OMgetDeviceInState(DeviceName, 8, 6, true);

      if (DevInfo == null)
         throw OMErrors.OMcreate(7, this, "OMopenInputFile");

      try
      {
         if (DevInfo.OMgetType() != 2)
            throw OMErrors.OMcreate(6, this, "OMopenInputFile");

         if (DevInfo.OMgetState() == 5)
            throw OMErrors.OMcreate(8, this, "OMopenInputFile");

         if (DevInfo.OMgetState() != 2)
            throw OMErrors.OMcreate(10, this, "OMopenInputFile");

         OMIODeviceInfo IODevInfo = (OMIODeviceInfo)DevInfo;
         // Only input files (IO type 3) are opened here; other IO devices give code 6.
         if (IODevInfo.OMgetIOType() != 3)
            throw OMErrors.OMcreate(6, this, "OMopenInputFile");

         // Mode 1 is the value used for input files; OMopenOutputFile passes 2.
         new OMIOFileDevice(
         /*Mode      */ 1, 
         /*DeviceName*/ IODevInfo.OMgetDeviceName(), 
         /*PhysicalNM*/ IODevInfo.OMgetPhysicalName(), 
         /*InputCB   */ (OMStreamCallback)IODevInfo.OMgetCallback(), 
         /*FinishOpen*/ IODevInfo.OMgetFinishOpen(),
         /*StartClose*/ IODevInfo.OMgetStartClose(),
         /*Context   */ IODevInfo.OMgetContext(), 
         /*Controller*/ IODevInfo.OMgetController(), 
         /*DeviceInfo*/ IODevInfo);
      }
      catch (OMException OMErrs)
      {
         throw OMErrors.OMappend(OMErrs, 1004, this, "OMopenInputFile");
      }
      finally
      {
         DevInfo.OMunlockState();
      }

      this.logAction("opened input file " + DeviceName);
   }

   /**
   *
   *  Open an IO Output file device in the program database.
   *
   *  @param DeviceName unique name of the file to be opened.
   *  @exception OMException Throws an OMException if there is an error while opening the file.
   */

   public void OMopenOutputFile(String DeviceName) throws OMException
   {
      OMDeviceInfo DevInfo = OMgetDeviceInState(DeviceName, 8, 6, true);

      if (DevInfo == null)
         throw OMErrors.OMcreate(7, this, "OMopenOutputFile");

      try
      {
         if (DevInfo.OMgetType() != 2)
            throw OMErrors.OMcreate(6, this, "OMopenOutputFile");

         if (DevInfo.OMgetState() == 5)
            throw OMErrors.OMcreate(8, this, "OMopenOutputFile");

         if (DevInfo.OMgetState() != 2)
            throw OMErrors.OMcreate(10, this, "OMopenOutputFile");

         OMIODeviceInfo IODevInfo = (OMIODeviceInfo)DevInfo;
         if (IODevInfo.OMgetIOType() != 4)
            throw OMErrors.OMcreate(6, this, "OMopenOutputFile");

         // Output files are opened with no input callback and no context.
         new OMIOFileDevice(
         /*Mode      */ 2, 
         /*DeviceName*/ IODevInfo.OMgetDeviceName(), 
         /*PhysicalNM*/ IODevInfo.OMgetPhysicalName(), 
         /*InputCB   */ null, 
         /*OpenFinish*/ IODevInfo.OMgetFinishOpen(),
         /*StartClose*/ IODevInfo.OMgetStartClose(), 
         /*Context   */ null, 
         /*Controller*/ IODevInfo.OMgetController(), 
         /*DeviceInfo*/ IODevInfo);
      }
      catch (OMException OMErrs)
      {
         throw OMErrors.OMappend(OMErrs, 1004, this, "OMopenOutputFile");
      }
      finally
      {
         DevInfo.OMunlockState();
      }

      this.logAction("opened output file " + DeviceName);
   }

   /**
   *
   *  Opens the server named DeviceName.
   *
   *  @param DeviceName unique name of the server to be opened
   *  @param Server server stream.
   *  @exception  OMException Throws an OMException when there is an error in opening the server.
   *  
   */

   public void OMopenServer(String DeviceName, OMServerStream Server) 
   throws OMException
   {
      OMDeviceInfo DevInfo = OMgetDeviceInState(DeviceName, 8, 6, true);

      if (DevInfo == null)
         throw OMErrors.OMcreate(7, this, "OMopenServer");

      try
      {
         if (DevInfo.OMgetType() != 2)
            throw OMErrors.OMcreate(6, this, "OMopenServer");

         if (DevInfo.OMgetState() == 5)
            throw OMErrors.OMcreate(8, this, "OMopenServer");

         if (DevInfo.OMgetState() != 2)
            throw OMErrors.OMcreate(10, this, "OMopenServer");

         OMIODeviceInfo IODevInfo = (OMIODeviceInfo)DevInfo;
         if (IODevInfo.OMgetIOType() != 2)
            throw OMErrors.OMcreate(6, this, "OMopenServer");

         // The server stream comes from the caller. The priority is the one stored at add time.
         new OMIOServerDevice(
         /*DeviceName*/ IODevInfo.OMgetDeviceName(), 
         /* Server  */ Server,         
         /*Callback*/ (OMStreamCallback)IODevInfo.OMgetCallback(),
         /*Context*/    IODevInfo.OMgetContext(), 
         /*Controller*/ IODevInfo.OMgetController(), 
         /*InfData*/    IODevInfo,
         /*Priority*/   IODevInfo.OMgetPriority());
      }
      catch (OMException OMErrs)
      {
         throw OMErrors.OMappend(OMErrs, 1004, this, "OMopenServer");
      }
      finally
      {
         DevInfo.OMunlockState();
      }
      this.logAction("opened server " + DeviceName);
   }

   /**
   *  Opens a connector and waits for the result of the open.
   *
   *  @param DeviceName Name of the connector.
   *  @exception OMException Throws an OMException when error occurs .
   *  
   */

   public void OMopenConnector(String DeviceName) throws OMException
   {
      OMConnectorDevice DeviceToStart = null;
      OMRendezvous Rdv = null;
      boolean DevReg = false;

      OMConnectorInfo CnnctrInfo;
      // The state lock is held through the open and released in the finally block.
      OMDeviceInfo DevInfo = OMgetDeviceInState(DeviceName, 8, 6, true);

      if (DevInfo == null)
         throw OMErrors.OMcreate(7, this, "OMopenConnector");

      try
      {
         if (DevInfo.OMgetType() != 3)
            throw OMErrors.OMcreate(6, this, "OMopenConnector");

         if (DevInfo.OMgetState() == 5)
            throw OMErrors.OMcreate(8, this, "OMopenConnector");

         if (DevInfo.OMgetState() != 2)
            throw OMErrors.OMcreate(10, this, "OMopenConnector");

         // This flag is set only after the state checks, so the rollback to closed affects only an
         // open this call started.
         DevReg = true;

         Rdv = new OMRendezvous();

         CnnctrInfo = (OMConnectorInfo)DevInfo;
         // The protocol is the value given at add time: 17 for plain connectors
         // and 18 for tunnel connectors.
         DeviceToStart = new OMConnectorDevice(
            /* DeviceName*/ CnnctrInfo.OMgetDeviceName(), 
            /* PhysicalName*/ CnnctrInfo.OMgetPhysicalName(),
            /* Callback*/  (OMConnectorCallback)CnnctrInfo.OMgetCallback(), 
            /* Context*/    CnnctrInfo.OMgetContext(),
            /* Controller*/ CnnctrInfo.OMgetController(), 
            /* DeviceInfo*/ CnnctrInfo, 
            /* Rdv*/        Rdv,
            /* Protocol*/ CnnctrInfo.OMgetProtocol());

         Rdv.OMsignal(1, 0, false);

         if (DevInfo.OMgetState() != 5)
         {
            // A connector that did not reach open rethrows its recorded exception. The catch
            // resets the state to closed and appends 1004.
            if (DeviceToStart.PRO_oEx != null)
               throw DeviceToStart.PRO_oEx;
         }
      }
      catch (OMException OMErrs)
      {
         if (DevReg)
            DevInfo.OMsetState(2);

         throw OMErrors.OMappend(OMErrs, 1004, this, "OMopenConnector");
      }
      finally
      {
         DevInfo.OMunlockState();
      }

      this.logAction("opened connector " + DeviceName);
   }

   /**
   *
   *  Returns if this process is set as a recoverable process.
   *
   *  @return Boolean -  indicating that the parent process is a recoverable process.
   *
   */

   public boolean OMgetRecoverableFlag()
   {
      return PRO_bRecoverable;
   }

   /**
   *
   *  Returns a copy of the list of the devices defined for this process.
   *  The list is ordered in which the devices were created.
   *
   *  @return List the list of device info's
   *
   */

   public List OMgetDeviceList()
   {
      // A copy is returned, so callers can iterate while devices are added or removed. The order
      // is the order of creation.
      return new ArrayList(PRO_oDeviceList);
   }

   /**
   *
   *  Returns a copy of the list of the encyclopedias in this process.
   *  The list is ordered in the order the encyclopedia's are created.
   *
   *  @return java.util.List
   *
   */

   public List OMgetEncList()
   { 
      return new ArrayList(PRO_oEncList);
   }

   /**
   *
   *  Returns a copy of the broadcast list.
   *
   *  @return java.util.List
   *
   */

   public List OMgetBroadcastDvList()
   { 
      return new ArrayList(PRO_oBroadcastDvList);
   }

   /**
   *
   *  Returns the salvager callback's name.
   *
   *  @return String Returns the salvager callback's name.
   *
   */

   public java.lang.String OMgetSalvager()
   {
      return SALVAGER_CALLBACK;
   }

   /**
   *
   *  Returns the specified encyclopedia.
   *
   *  @param EncName The name of the encyclopedia.
   *  @return com.cyvitia.omne.om.OMEnc
   *  @exception com.cyvitia.omne.om.OMException Throws an exception if there is an error.
   *
   */

   public OMEnc OMgetEnc(String EncName) throws OMException
   {
      OMEnc Enc = null;
      if (EncName == null)
         throw OMErrors.OMcreate(11, this, "OMgetEnc");

      // An unknown name gives code 7. The reference count is not changed here.
      if (PRO_oEncMap.containsKey(EncName) == false)
         throw OMErrors.OMcreate(7, this, "OMgetEnc");

      Enc = (OMEnc)PRO_oEncMap.get(EncName);

      return Enc;
   }

   /**
   *
   *  Returns the specified encyclopedia after incrementing the
   *  reference count.
   *
   *  @param EncName The name of the encyclopedia.
   *  @return com.cyvitia.omne.om.OMEnc
   *  @exception com.cyvitia.omne.om.OMException Throws an exception if there is an error.
   *
   */

   public OMEnc OMgetEncRef(String EncName) throws OMException
   {
      OMEnc Enc = this.OMgetEnc(EncName);
      // Every Ref getter raises the count; pair each one with an OMputEncRef.
      Enc.OMincRefCount();
      return Enc;
   }

   /**
   *
   *  Decrements the reference count of an encyclopedia of this process.
   *
   *  @param Enc The encyclopedia.
   *  @exception com.cyvitia.omne.om.OMException Throws an exception if the count drops below 0.
   *
   */

   public void OMputEncRef(OMEnc Enc) throws OMException
   {
      if (Enc == null)
         return;

      // Null and unregistered encyclopedias are ignored. After OMremoveEnc, later releases of that
      // encyclopedia do nothing. containsValue scans every entry in the map.
      if (PRO_oEncMap.containsValue(Enc) == false)
         return;

      // The count is decremented first and tested after. A release taking it from 0 to -1 gives
      // code 1010, and the count stays at -1.
      Enc.OMdecRefCount();
      if (Enc.OMgetRefCount() < 0)
         throw OMErrors.OMcreate(1010, this, "OMputEncRef");
   }

   /**
   *
   *  Decrements the reference count of the named encyclopedia.
   *
   *  @param EncName The name of the encyclopedia.
   *  @exception com.cyvitia.omne.om.OMException Throws an exception if the count drops below 0.
   *
   */

   public void OMputEncRef(String EncName) throws OMException
   {
      if (EncName == null)
         return;

      if (PRO_oEncMap.containsKey(EncName) == false)
         return;

      OMEnc Enc = (OMEnc)PRO_oEncMap.get(EncName);

      Enc.OMdecRefCount();
      if (Enc.OMgetRefCount() < 0)
         throw OMErrors.OMcreate(1010, this, "OMputEncRef");
   }

   /**
   *
   *  Returns the specified page encyclopedia.
   *
   *  @param EncName The name of the page encyclopedia.
   *  @return com.cyvitia.omne.om.OMPageEnc
   *  @exception com.cyvitia.omne.om.OMException Throws an exception if there is an error.
   *
   */

   public OMPageEnc OMgetPageEnc(String EncName) throws OMException
   {
      OMPageEnc PageEnc = null;
      OMEnc Enc = this.OMgetEnc(EncName);
      // Page encyclopedias are type 2, and this includes lexed ones. Any other type gives code 7.
      if (Enc.OMgetType() != OMEnc.PAGE_TYPE)
         throw OMErrors.OMcreate(7, this, "OMgetPageEnc");

      PageEnc = (OMPageEnc)Enc;
      return PageEnc;
   }

   /**
   *
   *  Returns the specified page encyclopedia after incrementing the
   *  reference count.
   *
   *  @param EncName The name of the page encyclopedia.
   *  @return com.cyvitia.omne.om.OMPageEnc
   *  @exception com.cyvitia.omne.om.OMException Throws an exception if there is an error.
   *
   */

   public OMPageEnc OMgetPageEncRef(String EncName) throws OMException
   {
      OMPageEnc Enc = this.OMgetPageEnc(EncName);
      Enc.OMincRefCount();
      return Enc;
   }

   /**
   *
   *  Returns the specified lexed page encyclopedia.
   *
   *  @param EncName The name of the page encyclopedia.
   *  @return com.cyvitia.omne.om.OMLexedEnc
   *  @exception com.cyvitia.omne.om.OMException Throws an exception if there is an error.
   *
   */

   public OMLexedEnc OMgetLexedPageEnc(String EncName) throws OMException
   {
      OMLexedEnc LexedEnc = null;
      OMEnc Enc = this.OMgetEnc(EncName);
      if (Enc.OMgetType() != OMEnc.PAGE_TYPE)
         throw OMErrors.OMcreate(7, this, "OMgetLexedPageEnc");

      try
      {
         // A type 2 encyclopedia that is a plain OMPageEnc fails this cast and gives code 6.
         LexedEnc = (OMLexedEnc)Enc;
      }
      catch (ClassCastException AnException)
      {
         throw OMErrors.OMcreate(6, this, "OMgetLexedPageEnc");
      }

      return LexedEnc;
   }

   /**
   *
   *  Returns the specified lexed page encyclopedia after incrementing the
   *  reference count.
   *
   *  @param EncName The name of the page encyclopedia.
   *  @return com.cyvitia.omne.om.OMLexedEnc
   *  @exception com.cyvitia.omne.om.OMException Throws an exception if there is an error.
   *
   */

   public OMLexedEnc OMgetLexedPageEncRef(String EncName) throws OMException
   {
      OMLexedEnc LexedEnc = this.OMgetLexedPageEnc(EncName);
      LexedEnc.OMincRefCount();
      return LexedEnc;
   }

   /**
   *
   *  Returns the specified callback encyclopedia.
   *
   *  @param EncName The name of the callback encyclopedia.
   *  @return com.cyvitia.omne.om.OMEnc
   *  @exception com.cyvitia.omne.om.OMException Throws an exception if there is an error.
   *
   */

   public OMEnc OMgetCallbackEnc(String EncName) throws OMException
   {
      OMEnc Enc = this.OMgetEnc(EncName);
      // Callback encyclopedias are type 1, the type OMaddCallbackEnc creates. Any other type gives
      // code 7.
      if (Enc.OMgetType() != OMEnc.CALLBACK_TYPE)
         throw OMErrors.OMcreate(7, this, "OMgetCallbackEnc");

      return Enc;
   }

   /**
   *
   *  Returns the specified callback encyclopedia after incrementing the
   *  reference count.
   *
   *  @param EncName The name of the callback encyclopedia.
   *  @return com.cyvitia.omne.om.OMEnc
   *  @exception com.cyvitia.omne.om.OMException Throws an exception if there is an error.
   *
   */

   public OMEnc OMgetCallbackEncRef(String EncName) throws OMException
   {
      OMEnc Enc = this.OMgetCallbackEnc(EncName);
      Enc.OMincRefCount();
      return Enc;
   }

   /**
   *
   *  Returns the number of device currently in the program.
   *
   *  @return int the number of devices in the program
   *
   */

   public synchronized int OMgetDeviceCount() 
   {
      return PRO_oDeviceMap.size();
   }

   /**
   *
   *  Returns the number of encs in the program.
   *
   *  @return int the number of encs in the program
   *
   */

   public synchronized int OMgetEncCount() 
   {
      return PRO_oEncMap.size();
   }

   /**
   *
   *  Returns the device info of the named device, or null when there is no
   *  device matching the state and type.  A state of 8 matches any state and
   *  a type of 6 matches any type.
   *  If Lock is set, the device state is locked and the caller must call
   *  OMunlockState() on the device info.
   *
   * @param DeviceNM the unique device name
   * @param DvState  State which the device must be in, 8 for any
   * @param DvType  Type which the device must have, 6 for any
   * @param Lock if set, the device state is locked.
   * @return the DeviceInfo 
   * @exception OMException
   * 
   */

   public com.cyvitia.omne.om.OMDeviceInfo OMgetDeviceInState(String DeviceNM, int DvState, int DvType, boolean Lock) 
   throws OMException
   {
      OMDeviceInfo DeviceInfo = null;

      // A null name is an error (code 11). An unknown name, or a device whose state or type does
      // not match, returns null instead, and each caller turns that null into its own error code.
      if (DeviceNM == null)
         throw OMErrors.OMcreate(11, this, "OMgetDeviceInState");

        // The lookup and the state and type filter run under PRO_oDeviceLock. The per-device state
        // lock is taken only after this block ends, so this method never holds both locks at once.
        // A DvState of 8 skips the state filter, and a DvType of 6 skips the type filter.
        synchronized(PRO_oDeviceLock)
        {
            if (PRO_oDeviceMap.containsKey(DeviceNM)== false)
               return null;
            else
               DeviceInfo = (OMDeviceInfo)PRO_oDeviceMap.get(DeviceNM);
            if ((DvState != 8) && (DeviceInfo.OMgetState() != DvState))
               return null;
            if ((DvType != 6) && (DeviceInfo.OMgetType() != DvType))
               return null;
        }


        // With Lock set, the caller owns the device's state lock from here on and must call
        // OMunlockState on the returned info. Every locking caller in this class does that in a
        // finally block. A null return takes no lock, which is why callers test for null before
        // entering their try.
        if (Lock)
            DeviceInfo.OMlockState();

      return DeviceInfo;
   }

   /**
   *
   *  Returns the UniqueName which is unique to this process.
   *
   *  @return String  - the unique name associated with this process.
   *
   */

   public java.lang.String OMgetUniqueName()
   {
      return PRO_sUniqueName;
   }

   /**
   *
   *  Sets the unique name of this process.
   *
   *  @param  UniqueName name to set; must not be null or empty.
   *
   */

   public void OMsetUniqueName(String UniqueName) throws OMException
   {
      // A null or empty name gives code 11, and the old name is kept.
      if ((UniqueName != null) && (UniqueName.length() != 0))
         PRO_sUniqueName = UniqueName;
      else
         throw OMErrors.OMcreate(11, this, "OMsetUniqueName");
   }

   /**
   *
   *  String containing the administrative name of this process.
   *
   *  @return String administrative name of this process
   *
   */

   public java.lang.String OMgetAdminName()
   {
      return PRO_sAdminName;
   }

   /**
   *
   *  Returns the process's thread group.
   *
   *  @return ThreadGroup group in which this process's thread belongs.
   *
   */

   public ThreadGroup OMgetThreadGroup()
   {
      return PRO_oThreadGroup;
   }

   /**
   *
   *  Returns the caller which created this process.
   *
   *  @return Object parent object which was responsible for the creation of this object.
   *
   */

   public Object OMgetCaller()
   {
      return PRO_oCaller;
   }

   /**
   * Gets the administrative output connector name, used for the broadcast
   * output connector.
   *
   * @return String connector name defined in the process
   */

   public java.lang.String OMgetOutputCnnctrName()
   {
      return PRO_sOutputCnnctrName;
   }

   /**
   *
   *  This returns the start time of the program.
   *
   *  @return Calendar  time which the program started
   *
   */

   public java.util.Calendar OMgetStartTime()
   {
      // The field itself is returned, not a copy.
      return PRO_oStartTime;
   }

   /**
   *
   *  Added an empty page encyclopedia to the program.
   *
   *  @param PageEncName The name of the page encyclopedia.
   *  @exception com.cyvitia.omne.om.OMException Throws an exception if there is an error.
   *
   */

   public synchronized void OMaddPageEnc(String PageEncName) throws OMException
   {
      OMPageEnc PageEnc = null;

         if (PageEncName == null)
            throw OMErrors.OMcreate(11, this, "OMaddPageEnc");

         PageEnc = new OMPageEnc(this, PageEncName);

         // A duplicate name gives code 8, and the encyclopedia built above is discarded.
         if (PRO_oEncMap.containsKey(PageEncName) == true)
            throw OMErrors.OMcreate(8, this, "OMaddPageEnc");

         PRO_oEncMap.put(PageEncName, PageEnc);
         PRO_oEncList.add(PageEnc);
   }

   /**
   *
   *  Added a lexed page encyclopedia to the program.
   *
   *  @param PageEncName The name of the page encyclopedia.
   *  @exception com.cyvitia.omne.om.OMException Throws an exception if there is an error.
   *
   */

   public synchronized void OMaddLexedPageEnc(String PageEncName) throws OMException
   {
      OMLexedEnc PageEnc = null;

         if (PageEncName == null)
            throw OMErrors.OMcreate(11, this, "OMaddLexedPageEnc");

         PageEnc = new OMLexedEnc(this, PageEncName);
         // The lexed encyclopedia gets its package and three page references before it is
         // registered.
         PageEnc.OMaddPackage("com.cyvitia.omne.pages");
         PageEnc.OMaddPageRef("add_page_ref", "add_page_ref", "no help for now", 0, false);
         PageEnc.OMaddPageRef("add_page_tbl", "add_page_tbl", "no help for now", 0, false);
         PageEnc.OMaddPageRef("add_package_to_enc", "add_package_to_enc", "no help for now", 0, false);

         if (PRO_oEncMap.containsKey(PageEncName) == true)
            throw OMErrors.OMcreate(8, this, "OMaddLexedPageEnc");

         PRO_oEncMap.put(PageEncName, PageEnc);
         PRO_oEncList.add(PageEnc);
   }

   /**
   *
   *  Added a page encyclopedia to the program.
   *
   *  @param PageEnc com.cyvitia.omne.om.OMPageEnc which contains the pages for the program.
   *  @exception com.cyvitia.omne.om.OMException Throws an exception if there is an error.
   *
   */

   public synchronized void OMaddPageEnc(OMPageEnc PageEnc) throws OMException
   {
         if (PageEnc == null)
            throw OMErrors.OMcreate(11, this, "OMaddPageEnc");

         // The encyclopedia is keyed by its own name, and duplicates give code 8.
         if (PRO_oEncMap.containsKey(PageEnc.OMgetName()) == true)
            throw OMErrors.OMcreate(8, this, "OMaddPageEnc");

         PRO_oEncMap.put(PageEnc.OMgetName(), PageEnc);
         PRO_oEncList.add(PageEnc);
   }

   /**
   * 
   *  Added an empty callback encyclopedia to the program.
   *
   *  @param CallbackEncName The name of the callback encyclopedia.
   *  @exception com.cyvitia.omne.om.OMException Throws an exception if there is an error.
   *
   */

   public synchronized void OMaddCallbackEnc(String CallbackEncName) throws OMException
   {
      OMEnc CallbackEnc = null;

         if (CallbackEncName == null)
            throw OMErrors.OMcreate(11, this, "OMaddCallbackEnc");

         // Type 1 marks a callback encyclopedia; OMgetCallbackEnc and createCB require it.
         CallbackEnc = new OMEnc(CallbackEncName, OMEnc.CALLBACK_TYPE);


         if (PRO_oEncMap.containsKey(CallbackEncName) == true)
            throw OMErrors.OMcreate(8, this, "OMaddCallbackEnc");

         PRO_oEncMap.put(CallbackEncName, CallbackEnc);
         PRO_oEncList.add(CallbackEnc);
   }

   /**
   *
   *  Added a callback encyclopedia to the program.
   *
   *  @param CallbackEnc Enc which contains the callbacks for the program.
   *  @exception com.cyvitia.omne.om.OMException Throws an exception if there is an error.
   *
   */

   public synchronized void OMaddCallbackEnc(OMEnc CallbackEnc) throws OMException
   {
         if (CallbackEnc == null)
            throw OMErrors.OMcreate(11, this, "OMaddCallbackEnc");

         // The encyclopedia is keyed by its own name, and duplicates give code 8.
         if (PRO_oEncMap.containsKey(CallbackEnc.OMgetName()) == true)
            throw OMErrors.OMcreate(8, this, "OMaddCallbackEnc");

         PRO_oEncMap.put(CallbackEnc.OMgetName(), CallbackEnc);
         PRO_oEncList.add(CallbackEnc);
   }

   /**
   *
   *  Removes, and returns, an encyclopedia from the program.
   *
   *  @param EncName name of the encyclopedia
   *  @exception com.cyvitia.omne.om.OMException Throws an exception if there is an error.
   *
   */

   public synchronized OMEnc OMremoveEnc(String EncName) throws OMException
   {
      com.cyvitia.omne.om.OMEnc Enc = null;

      if (EncName == null)
         throw OMErrors.OMcreate(11, this, "OMremoveEnc");

      if (PRO_oEncMap.containsKey(EncName) == false)
         throw OMErrors.OMcreate(7, this, "OMremoveEnc");

      // Removal does not look at the reference count. Devices still holding the encyclopedia keep
      // their reference, and their later OMputEncRef calls are ignored because it is no longer in
      // the map.
      Enc = (OMEnc)PRO_oEncMap.remove(EncName);
      PRO_oEncList.remove(Enc);

      return Enc;
   }

   /**
   *
   *  Shuts the process down.
   *  All devices are disabled, closed and removed, all encyclopedias are
   *  removed, the reaper is stopped, the event table closed and the log closed.
   *
   */

   public synchronized void OMshutdown() throws OMException
   {
      List DevList;
      OMDeviceInfo Device = null;
      List Encs;
      String EncName = null;

      // OMgetDeviceList already returns a copy, and this copies it again. The extinguish methods
      // remove entries from PRO_oDeviceList while the loop walks this snapshot.
      DevList = new ArrayList(OMgetDeviceList());

      for (int i = 0; i < DevList.size(); i++)
      {
         Device = (OMDeviceInfo)DevList.get(i);

         try
         {
            // Each device goes through the extinguish method for its type, which disables, closes
            // and removes it. An exception from one device is logged, and the loop goes on with
            // the next one.
            switch (Device.OMgetType())
            {
            case 1:
               this.extinguishTimer(Device);
               break;

            case 3:
               this.extinguishConnector(Device);
               break;

            case 4:
               this.extinguishQueue(Device);
               break;

            // IO devices whose IO type is outside 1 to 4 match no case and stay registered after
            // shutdown; the same holds for unknown device types.
            case 2:
               switch (((OMIODeviceInfo)Device).OMgetIOType())
               {
               case 1:
                  this.extinguishClient(Device);
                  break;

               case 2:
                  this.extinguishServer(Device);
                  break;

               case 3:
                  this.extinguishInputFile(Device);
                  break;

               case 4:
                  this.extinguishOutputFile(Device);
                  break;
               }
            break;

            case 5:
               this.extinguishExt(Device);
               break;
            }
         }
         catch (Exception AnException)
         {
            OMMisc.OMlog(this + "(" + Thread.currentThread() + ")" + " in shutdown of device " + Device.OMgetDeviceName() + " : " + AnException);
         }
      }
      this.logAction("removed all devices");

      // Encyclopedias are removed only after every device is gone. The device removals above can
      // then still release their references through OMputEncRef while the encyclopedias are
      // registered.
      Encs = new ArrayList(OMgetEncList());
      for (int i = 0; i < Encs.size(); i++)
      {
         try
         {
            EncName = ((OMEnc)Encs.get(i)).OMgetName();
            this.OMremoveEnc(EncName);
         }
         catch (Exception AnException)
         {
            OMMisc.OMlog(this + "(" + Thread.currentThread() + ")" + " while removing encyclopedia " + EncName + " : " + AnException);
         }
      }
      this.logAction("removed all encyclopaedias");

      // The reaper is created only for recoverable processes, so both conditions are tested.
      if ((OMgetRecoverableFlag() == true) && (PRO_oReaper != null))
      {
        PRO_oReaper.OMstop();
         this.logAction("stopped reaper");
      }

      // The event table is closed after devices and encyclopedias. The log is closed last, so
      // every step above can still write to it.
      if (PRO_oCallOut != null)
      {
         PRO_oCallOut.OMclose();
         this.logAction("closed event table");
      }

      OMMisc.OMcloseLog();
   }

   /**
   *
   *  Checks if logging is enabled for events such as creation and destruction of devices.
   *
   *  @return boolean if true, then event logging is enabled.
   *
   */

   public boolean OMloggingEnabled()
   {
      return PRO_bLogAction;
   }

   /**
   *
   *  Sets logging to be enabled for events such as creation and
   *  destruction of devices.
   *
   */

   public void OMenableLogging()
   {
      PRO_bLogAction = true;
   }

   /**
   *
   *  Sets logging to be disabled for events such as creation and
   *  destruction of devices.
   *
   */

   public void OMdisableLogging()
   {
      PRO_bLogAction = false;
   }

   /**
   *
   *  Stores an object in a hashtable using the key provided.
   *
   *  @param Key String identifiers the object being stored.
   *  @param Target Object which will be stored in the
   *  program.
   *
   */

   public void OMstoreObject(String Key, Object Target)
   {
      // The store is a Hashtable, so a null key or a null value throws NullPointerException.
      PRO_oObjectStore.put(Key, Target);
   }

   /**
   *
   *  Returns the object from the object storage system on OMNEVerse.
   *
   *  @param Key String name of the object to be fetched.
   *  @return Object return from the store table.
   *
   */

   public Object OMfetchObject(String Key)
   {
       return PRO_oObjectStore.get(Key);
   }

   /**
   *
   *  Removes an object from the object storage system on OMNEVerse.
   *
   *  @param Key Object to be removed from the store table.
   *
   */

   public void OMremoveObject(Object Key)
   {
       PRO_oObjectStore.remove(Key);
   }

   /**
   *
   *  Returns a copy of the ObjectStore.
   *
   *  @return Map object store object.
   *
   */

   public Map OMgetObjectStore()
   {
       // The copy is a HashMap snapshot; later changes to the store do not show in it.
       return new HashMap(PRO_oObjectStore);
   }

   /**
   *
   *  This fowards the message if logging is enabled.
   *
   *  @param Message String containing the message to send to the log.
   *
   */

   protected void logAction(String Message)
   {
      // This is the only gate for action logging; errors logged directly through OMMisc.OMlog are
      // always written.
      if (PRO_bLogAction)
         OMMisc.OMlog(Message);
   }

   /**
   *
   * Handles all the stuff for adding a client device 
   *
   * @param DeviceName unique to this name to a device
   * @param PhysicalName
   * @param UniqueName
   * @param Proxy
   * @param PageEncName the Enc which contains the pages for the device
   * @param CallbackEncName the Enc which contains the callbacks
   * @param ObjName
   * @param OpenCB
   * @param CloseCB
   * @param CloseNotifier
   * @param Cnnctr
   * @param RecoverFrequency
   * @param Context
   * @param IsBroadcast
   * @param Protocol 17 for plain clients, 18 for tunnel clients
   *
   */
   protected synchronized void initAddClient(String DeviceName, 
      String PhysicalName, 
      String UniqueName, 
      String Proxy,
      String PageEncName,
      String CallbackEncName,
      String ObjName, 
      String OpenCB, 
      String CloseCB, 
      String CloseNotifier, 
      String Cnnctr,
      long RecoverFrequency, 
      Object Context,
      boolean IsBroadcast,
      int Protocol) 
   throws OMException
   {
      OMStdStreamCB Callback;
      OMStdOpenCloseCB OpenCallback = null;
      OMStdOpenCloseCB CloseCallback = null;
      OMStdOpenCloseCB NotifyCallback = null;
      
      if ((DeviceName == null) || (CallbackEncName == null) || (ObjName == null))
         throw OMErrors.OMcreate(11, this, "initAddClient");

      // The recovery frequency must be positive, else code 6.
      if (RecoverFrequency <= 0)
         throw OMErrors.OMcreate(6, this, "initAddClient");

      // A duplicate name gives code 8. The check and the insertion run under this method's lock.
      if (PRO_oDeviceMap.containsKey(DeviceName) == true)
         throw OMErrors.OMcreate(8, this, "initAddClient");

      OMIODeviceInfo IODeviceInfo;

      try
      {
         Callback = (OMStdStreamCB)this.createCB(CallbackEncName, ObjName, 3);

         if ((OpenCB != null) && (OpenCB.length() != 0))
            OpenCallback = (OMStdOpenCloseCB)this.createCB(CallbackEncName, OpenCB, 5);

         if ((CloseCB != null) && (CloseCB.length() != 0))
            CloseCallback = (OMStdOpenCloseCB)this.createCB(CallbackEncName, CloseCB, 5);

         if ((CloseNotifier != null) && (CloseNotifier.length() != 0))
            NotifyCallback = (OMStdOpenCloseCB)this.createCB(CallbackEncName, CloseNotifier, 5);

         if ((PageEncName != null) && (PageEncName.length() != 0))
         {
            // The page encyclopedia is taken with its count raised, only when a name is given.
            Callback.OMsetPageEnc(OMgetPageEncRef(PageEncName));
         }

         IODeviceInfo = new OMIODeviceInfo(DeviceName, PhysicalName, UniqueName, Proxy, IsBroadcast,
            Callback, OpenCallback, CloseCallback, NotifyCallback, Cnnctr, Context,
            /*IOType*/ 1, RecoverFrequency, DeviceName, this, 7, Protocol);
      }
      catch (OMException AnImportedException)
      {
         throw OMErrors.OMappend(AnImportedException, 1004, this, "initAddClient");
      }

      try
      {
         PRO_oDeviceMap.put(DeviceName, IODeviceInfo);
         PRO_oDeviceList.add(IODeviceInfo);
         // Broadcast clients go on the broadcast map and list together with the device map, so the
         // list stays in step with the flag passed to the info.
         if (IsBroadcast)
         {
            PRO_oBroadcastDvMap.put(DeviceName, IODeviceInfo);
            PRO_oBroadcastDvList.add(IODeviceInfo);
         }
      }
      catch (Exception AnException)
      {
         throw OMErrors.OMcreate(1011, this, "initAddClient");
      }

      this.logAction("added client " + DeviceName);
   }

   /**
   *
   *  Opens the client device named DeviceName.
   *
   *  @param DeviceName of the client.
   *  @param AsyncFlag 10 for a synchronous open, 11 for an asynchronous one.
   *
   */

   protected void initOpenClient(String DeviceName, int AsyncFlag) 
      throws OMException
   {
      OMDeviceInfo DevInfo = OMgetDeviceInState(DeviceName, 8, 6, true);

      if (DevInfo == null)
         throw OMErrors.OMcreate(7, this, "OMopenClient");

      try
      {
         if (DevInfo.OMgetType() != 2)
            throw OMErrors.OMcreate(6, this, "OMopenClient");

         // An open client gives code 8, and any state other than closed or open gives code 10.
         if (DevInfo.OMgetState() == 5)
            throw OMErrors.OMcreate(8, this, "OMopenClient");

         if (DevInfo.OMgetState() != 2)
            throw OMErrors.OMcreate(10, this, "OMopenClient");

         OMIODeviceInfo IODevInfo = (OMIODeviceInfo)DevInfo;
         // Only clients (IO type 1) are opened here. The error text names OMopenClient for both
         // the synchronous and the asynchronous open.
         if (IODevInfo.OMgetIOType() != 1)
            throw OMErrors.OMcreate(6, this, "OMopenClient");

         new OMIOClientDevice(
         /*DeviceName*/ IODevInfo.OMgetDeviceName(),
         /*PhysicalNM*/ IODevInfo.OMgetPhysicalName(),
         /*Proxy     */ IODevInfo.OMgetProxy(),
         /*InputCB   */ (OMStreamCallback)IODevInfo.OMgetCallback(),
         /*FinishOpen*/ IODevInfo.OMgetFinishOpen(),
         /*Context   */ IODevInfo.OMgetContext(),
         /*Controller*/ IODevInfo.OMgetController(),
         /*DeviceInfo*/ IODevInfo,
         /*AsyncFlag */ AsyncFlag,
         /*Protocol  */ IODevInfo.OMgetProtocol());
      }
      catch (OMException AnImportedException)
      {
         throw OMErrors.OMappend(AnImportedException, 1004, this, "OMopenClient");
      }
      finally
      {
         DevInfo.OMunlockState();
      }

      this.logAction("opened client " + DeviceName);
   }

   /**
   *
   *  Will handle all the actions concerned with adding a server.
   *    DeviceName - DeviceName of the Server
   *    PhysicalName - name kept in the device info
   *    PageEncName - Enc which contains pages used in device
   *    CallbackEnc - Enc which contains callbacks
   *    ObjName - stream callback obj
   *    OpenCB, CloseCB, NotifyCB - open/close type callbacks
   *    Context - Application defined context
   *    Priority - Priority of the new server
   *    IsBroadcast - if set the server is put on the broadcast list
   */

   protected synchronized void initAddServer(String DeviceName, 
      String PhysicalName, 
      String PageEncName, 
      String CallbackEnc, 
      String ObjName,
      String OpenCB, 
      String CloseCB, 
      String NotifyCB, 
      Object Context, 
      int Priority, boolean IsBroadcast) throws OMException
   {
      OMStdStreamCB Callback;
      OMStdOpenCloseCB OpenCallback = null; 
      OMStdOpenCloseCB CloseCallback = null;
      OMStdOpenCloseCB NotifyCallback = null;

      
      if ((DeviceName == null) || (CallbackEnc == null) || (ObjName == null))
         throw OMErrors.OMcreate(11, this, "initAddServer");

      if (PRO_oDeviceMap.containsKey(DeviceName) == true)
         throw OMErrors.OMcreate(8, this, "initAddServer");

      OMIODeviceInfo IODeviceInfo;

      try
      {
         Callback = (OMStdStreamCB)this.createCB(CallbackEnc, ObjName, 3);

         if ((OpenCB != null) && (OpenCB.length() != 0))
            OpenCallback = (OMStdOpenCloseCB)this.createCB(CallbackEnc, OpenCB, 5);

         if ((CloseCB != null) && (CloseCB.length() != 0))
            CloseCallback = (OMStdOpenCloseCB)this.createCB(CallbackEnc, CloseCB, 5);

         if ((NotifyCB != null) && (NotifyCB.length() != 0))
            NotifyCallback = (OMStdOpenCloseCB)this.createCB(CallbackEnc, NotifyCB, 5);

         // The page encyclopedia reference is taken after the open, close and notify lookups, so a
         // failure in those leaves its count unchanged.
         if(PageEncName != null)
         {
            Callback.OMsetPageEnc(OMgetPageEncRef(PageEncName));
         }

         // The server info gets DeviceName in the second slot and PhysicalName in the fourth. It
         // has a recovery frequency of 0 and no connector, unique name or proxy, and IO type 2.
         IODeviceInfo = new OMIODeviceInfo(DeviceName, DeviceName, null, PhysicalName, IsBroadcast,
            Callback, OpenCallback, CloseCallback, NotifyCallback, null, Context,
            /*IOType*/ 2, 0L, null, this, Priority, 17);
      }
      catch (OMException AnImportedException)
      {
         throw OMErrors.OMappend(AnImportedException, 1004, this, "initAddServer");
      }

      try
      {
         PRO_oDeviceMap.put(DeviceName, IODeviceInfo);
         PRO_oDeviceList.add(IODeviceInfo);
         // Broadcast servers go on the broadcast map and list together with the device map.
         if (IsBroadcast)
         {
            PRO_oBroadcastDvMap.put(DeviceName, IODeviceInfo);
            PRO_oBroadcastDvList.add(IODeviceInfo);
         }
      }
      catch (Exception AnException)
      {
         throw OMErrors.OMcreate(1011, this, "initAddServer");
      }
     
      this.logAction("added server " + DeviceName);
   }

   /**
   *
   *  Initializes the connector information into the program database.
   *
   *  @param DeviceName unique name to assigned to the connector.
   *  @param PhysicalName the physical name of the connector.
   *  @param UniqueName the unique name of the connector.
   *  @param CallbackEncName the callback encyclopedia name which contains
   *    the connector callback.
   *  @param StreamEncName the Enc set as stream Enc of the connector callback.
   *  @param CnnctrObjName the name of the connector callback.
   *  @param StreamObjName the name of the stream callback for incoming data.
   *  @param OpenCB the name of the open CB.
   *  @param CloseCB the name of the close CB.
   *  @param Context the object which will be assigned to the Context
   *    variable in the device info.
   *  @param IsBroadcast broadcast flag of the connector.
   *  @param Protocol protocol of the connector.
   *
   */

   protected void initAddConnector(String DeviceName, String PhysicalName, 
   String UniqueName, String CallbackEncName,
   String StreamEncName, String CnnctrObjName, 
   String StreamObjName, String OpenCB, 
   String CloseCB, Object Context,
   boolean IsBroadcast, int Protocol) throws OMException
   {
      OMStdCnnctrCB Callback;
      OMStdOpenCloseCB OpenCallback = null;
      OMStdOpenCloseCB CloseCallback = null;
      
      if ((DeviceName == null) || (CallbackEncName == null) || (CnnctrObjName == null) ||
      (StreamObjName == null))
         throw OMErrors.OMcreate(11, this, "initAddConnector");

      if (PRO_oDeviceMap.containsKey(DeviceName) == true)
         throw OMErrors.OMcreate(8, this, "initAddConnector");

      OMConnectorInfo ConnectorDeviceInfo;

      try
      {
         Callback = (OMStdCnnctrCB)this.createCB(CallbackEncName, CnnctrObjName, 1);
         // The reference count of the callback encyclopedia is raised here. OMremoveConnector
         // releases it through the callback's own encyclopedia.
         Callback.OMsetCallbackEnc(this.OMgetCallbackEncRef(CallbackEncName));
         // The stream callback is stored only by name and is required (code 11 above). The
         // optional stream encyclopedia is likewise set by name.
         Callback.OMsetStreamCB(StreamObjName);

         if ((OpenCB != null) && (OpenCB.length() != 0))
            OpenCallback = (OMStdOpenCloseCB)this.createCB(CallbackEncName, OpenCB, 5);

         if ((CloseCB != null) && (CloseCB.length() != 0))
            CloseCallback = (OMStdOpenCloseCB)this.createCB(CallbackEncName, CloseCB, 5);

         if(StreamEncName != null)
         {
            Callback.OMsetStreamEnc(StreamEncName);
         }

         ConnectorDeviceInfo = new OMConnectorInfo(DeviceName, PhysicalName, UniqueName, IsBroadcast, Callback, OpenCallback, CloseCallback, Context, this, Protocol);
      }
      catch (OMException OMErrs)
      {
         throw OMErrors.OMappend(OMErrs, 1004, this, "initAddConnector");
      }

      try
      {
         PRO_oDeviceMap.put(DeviceName, ConnectorDeviceInfo);
         PRO_oDeviceList.add(ConnectorDeviceInfo);
         if (IsBroadcast)
         {
            PRO_oBroadcastDvMap.put(DeviceName, ConnectorDeviceInfo);
            PRO_oBroadcastDvList.add(ConnectorDeviceInfo);
         }
      }
      catch (Exception AnException)
      {
         throw OMErrors.OMcreate(1011, this, "initAddConnector");
      }

      this.logAction("added connector " + DeviceName);
   }

   /**
   *
   *  Initializes the information needed by output file devices.
   *
   * @param DeviceName a unique names which will be assigned to the file.
   * @param PhysicalName the physical name of the file to which the data
   * will go.
   * @param AName additional name kept in the device info.
   * @param CallbackEncName the Enc which contains the open & close callbacks.
   * @param OpenCB name of the open callback.
   * @param CloseCB name of the close callback.
   * @param IsBroadcast if set the file is put on the broadcast list.
   *
   */

   protected synchronized void initAddOutputFile(String DeviceName, 
   String PhysicalName, 
   String AName, 
   String CallbackEncName,
   String OpenCB, String CloseCB, 
   boolean IsBroadcast) 
      throws OMException
   {
      OMStdOpenCloseCB OpenCallback = null;
      OMStdOpenCloseCB CloseCallback = null;
      
      if (DeviceName == null)
         throw OMErrors.OMcreate(11, this, "initAddOutputFile");

      if (PRO_oDeviceMap.containsKey(DeviceName) == true)
         throw OMErrors.OMcreate(8, this, "initAddOutputFile");

      OMIODeviceInfo OutputFileInfo;

      try
      {
         // CallbackEncName is used only when an open or close callback is named.
         if ((OpenCB != null) && (OpenCB.length() != 0))
            OpenCallback = (OMStdOpenCloseCB)this.createCB(CallbackEncName, OpenCB, 5);

         if ((CloseCB != null) && (CloseCB.length() != 0))
            CloseCallback = (OMStdOpenCloseCB)this.createCB(CallbackEncName, CloseCB, 5);


         // Output files have no main callback and no context; IO type 4 marks them.
         OutputFileInfo = new OMIODeviceInfo(DeviceName, PhysicalName, null, AName, IsBroadcast,
            null, OpenCallback, CloseCallback, null, null, null,
            /*IOType*/ 4, 0L, DeviceName, this, 7, 17);
      }
      catch (OMException OMErrs)
      {
         throw OMErrors.OMappend(OMErrs, 1004, this, "initAddOutputFile");
      }

      try
      {
         PRO_oDeviceMap.put(DeviceName, OutputFileInfo);
         PRO_oDeviceList.add(OutputFileInfo);
         // Broadcast output files go on the broadcast map and list together with the device map.
         if (IsBroadcast)
         {
            PRO_oBroadcastDvMap.put(DeviceName, OutputFileInfo);
            PRO_oBroadcastDvList.add(OutputFileInfo);
         }
      }
      catch (Exception AnException)
      {
         throw OMErrors.OMcreate(1011, this, "initAddOutputFile");
      }

      this.logAction("added output file " + DeviceName);
   }

   // Lets subclasses choose whether device actions are logged.
   protected OMNEVerse(java.lang.String AdminName, 
   java.lang.String DmnSrvrAddress,
   java.lang.String LocBrokAddr,
   java.lang.String LoggerAddress,
   java.lang.String DomainName,
   java.lang.String LogType,
   java.lang.String LogFile,
   java.lang.String LogFileDir, 
   java.lang.Object Caller, 
   boolean Recoverable, 
   boolean AdminCnnctrFlag, 
   boolean LexedPagesEnc,
   boolean Log) throws OMException
   {
      initOMNEVerse(AdminName, DmnSrvrAddress, LocBrokAddr, LoggerAddress,
         DomainName, LogType, LogFile, LogFileDir, Caller, Recoverable,
         AdminCnnctrFlag, LexedPagesEnc, Log);
   }

   protected void initOMNEVerse(java.lang.String AdminName, 
   java.lang.String DmnSrvrAddr,
   java.lang.String LocBrokAddr,
   java.lang.String LoggerAddr,
   java.lang.String DomainName,
   java.lang.String LogType,
   java.lang.String LogFile,
   java.lang.String LogFileDir, 
   java.lang.Object Caller, 
   boolean Recoverable, 
   boolean AdminCnnctrFlag, 
   boolean LexedPagesEnc,
   boolean Log) throws OMException
   {
      OMPageEnc PageEnc;
      OMEnc CallbackEnc;
      
      // The licence check comes before any field is set. An unlicensed process fails with code 13
      // and nothing has been created.
      if (OMPrimal.PRO_bLicensed == false)
         throw OMErrors.OMcreate(13, this, "initOMNEVerse");

      // The daemon, broker and logger addresses, the domain name and the admin name are required
      // (code 11). LogType, LogFile, LogFileDir and Caller may be null.
      if ((AdminName == null) || (DmnSrvrAddr == null) || (LoggerAddr == null)
         || (DomainName == null) || (LocBrokAddr == null))
         throw OMErrors.OMcreate(11, this, "initOMNEVerse");

     // initialize the misc - admin name, logger & domain

      PRO_sLogTimer = "log_timer";
      PRO_sProcTimer = "process_log_timer";
     PRO_sAdminName = AdminName;
     // The broadcast output connector is named after the admin name, e.g. "feed" gives "feedoc".
     PRO_sOutputCnnctrName = PRO_sAdminName + "oc";

     // These are Hashtable and Vector, so each single call is synchronized. The add and remove
     // methods keep each map and its list in step: every info put in a map is added to the
     // matching list, and every removal takes it out of both.
     PRO_oDeviceMap = new Hashtable();
     PRO_oBroadcastDvMap = new Hashtable();
     PRO_oEncMap = new Hashtable();
     PRO_oDeviceList = new Vector();
     PRO_oBroadcastDvList = new Vector();
     PRO_oEncList = new Vector();
     PRO_oObjectStore = new Hashtable();
     PRO_oStartTime = new GregorianCalendar();

     PRO_oThreadGroup = new ThreadGroup(PRO_sAdminName);

     PRO_bRecoverable  = Recoverable;
     PRO_oCaller = Caller;
     // This is the only assignment shown. From the start, a send, queue or add-to-queue call
     // naming a missing device is an error (code 7) instead of being dropped.
     PRO_bOkToRun = true;
     // The public constructors pass false here. Only the protected constructor lets a subclass
     // turn action logging on at construction; OMenableLogging can do it later.
     PRO_bLogAction = Log;
     this.PRO_oDeviceLock = new Object();
     
     OMMisc.OMsetProcName(PRO_sAdminName);
     OMMisc.OMsetProcGroup(PRO_oThreadGroup);
      OMMisc.OMsetEnv("MML_DMN_SRVR_ADDR", DmnSrvrAddr);
      OMMisc.OMsetEnv("MML_LOC_BROK_ADDR", LocBrokAddr);
      OMMisc.OMsetEnv("MML_LOGGER_ADDR", LoggerAddr);
      OMMisc.OMsetEnv("MML_DOMAIN_NAME", DomainName);
      OMMisc.OMsetEnv("MML_LOG_TYPE", LogType);
      if (LogFile != null)
         OMMisc.OMsetEnv("MML_LOG_FILE", LogFile);
      if (LogFileDir != null)
         OMMisc.OMsetEnv("MML_LOG_FILE_DIR", LogFileDir);
      OMMisc.OMsetLogger(new OMLogger());

     OMMisc.OMappendVersion("OmneVerse", "15.0.0.0 (Java)");
     String UName;
     
     // MML_UNIQUE_NAME takes precedence when set. Otherwise the name is AdminName@DomainName, e.g.
     // "feed" in domain "prod" gives "feed@prod". A variable that is set but empty is not replaced
     // by the default, and OMsetUniqueName then rejects it with code 11.
     if ((UName = OMMisc.OMgetEnv("MML_UNIQUE_NAME")) == null)
            UName = PRO_sAdminName + "@" + DomainName;

         this.OMsetUniqueName(UName);

     // The reaper exists only for recoverable processes. OMpostNotify and OMshutdown both test for
     // it before use.
     if (Recoverable == true)
     {
         try
        {   
           PRO_oReaper = new OMReaper(this);
         }
         catch (OMException AnException)
         {
            throw OMErrors.OMappend(AnException, 1004, this, "initOMNEVerse");
         }
     }

     // add a page admin encyclopedia & an callback enc
     try
     {
         // The flag chooses the class of the default pages encyclopedia. OMgetLexedPageEnc on
         // PAGES_ENC_NAME succeeds only when it was true.
         if (LexedPagesEnc)
      PageEnc = new OMLexedEnc(this, PAGES_ENC_NAME);
         else
            PageEnc = new OMPageEnc(this, PAGES_ENC_NAME);
      CallbackEnc = new OMEnc(CALLBACKS_ENC_NAME, OMEnc.CALLBACK_TYPE);

      PageEnc.OMaddPackage("com.cyvitia.omne.pages");

      CallbackEnc.OMaddPackage("com.cyvitia.omne.callbacks");

      // Both default encyclopedias are registered before the admin connectors and timers below are
      // added. Those devices name CALLBACKS_ENC_NAME and PAGES_ENC_NAME and look them up through
      // this map.
      this.OMaddPageEnc(PageEnc);
      this.OMaddCallbackEnc(CallbackEnc);

         // The callback list includes every callback name used by the devices created below:
         // connector_callback, standard_admin_callback, silent_stream_callback, log_timer_callback
         // and process_timer_callback.
         this.setHelpList(PageEnc);
         this.setCallBackList(CallbackEnc);
  
         // The admin connector and the broadcast output connector are created only on request; the
         // two timers below are always created.
         if (AdminCnnctrFlag == true)
         {
           this.addAdminCnnctr(PRO_sAdminName);

           this.addOutputCnnctr(PRO_sOutputCnnctrName);
         }
   
        this.addLogTimer(PRO_sLogTimer );
        this.addProcTimer(PRO_sProcTimer);

      // The call-out manager is created last. Until this line PRO_oCallOut is null, so
      // OMinsertEvent, OMdeleteEvent and OMdisplayEvents cannot be used by anything run during the
      // setup above.
      PRO_oCallOut = new OMCallOut(true);
     }
     catch (OMException OMErrs)
     {
      // Setup errors are rethrown with 1004 appended.
      throw OMErrors.OMappend(OMErrs, 1004, this, "initOMNEVerse");
     }
   }

   /**
   *
   *  Adds, opens and enables the logging timer.
   *
   *  @param LogTimerName name of the device.
   *
   */

   protected void addLogTimer(String LogTimerName) throws OMException
   {
      // The timer is added, opened and enabled in that order, since enabling requires an open
      // timer.
      this.OMaddTimer(LogTimerName, 
         null, 
         LOG_TIMER_FREQUENCY, 
         CALLBACKS_ENC_NAME, 
         LOG_TIMER_CALLBACK, 
         null,
         null,
         null);
      this.OMopenTimer(LogTimerName);
      this.OMenableTimer(LogTimerName);
   }

   /**
   *
   *  Adds, opens and enables the process timer.
   *
   *  @param ProcTimerName name of device.
   *
   */

   protected void addProcTimer(String ProcTimerName) throws OMException
   {
      // The timer is added, opened and enabled in that order, since enabling requires an open
      // timer.
      this.OMaddTimer(ProcTimerName, 
         null, 
         PROC_TIMER_FREQUENCY, 
         CALLBACKS_ENC_NAME, 
         PROC_TIMER_CALLBACK,
         null,
         null,
         null);
      this.OMopenTimer(ProcTimerName);
      this.OMenableTimer(ProcTimerName);
   }

   /**
   *
   *  Adds, opens and enables the administrative connector of the process.
   *
   *  @param AdminName name of the administration name of the process.
   *
   */

   protected void addAdminCnnctr(String AdminName) throws OMException
   {
      // The admin connector routes incoming data to ADMIN_CALLBACK, with the pages encyclopedia as
      // its stream encyclopedia. The empty open and close names mean no such callbacks.
      this.OMaddConnector(AdminName, 
         AdminName, 
         null,
         CALLBACKS_ENC_NAME, 
         PAGES_ENC_NAME, 
         CONNECTOR_CALLBACK,
         ADMIN_CALLBACK,
         "",
         "",
         null);
         // The connector is opened before it is enabled, since enabling requires an open
         // connector.
         this.OMopenConnector(AdminName);
         this.OMenableConnector(AdminName);
      }

   /**
   *
   *  Adds the output connector for broadcasting administrative messages.
   *
   *  @param OutputConName name of connector to be used for broadcast purposes.
   *
   */

   protected void addOutputCnnctr(String OutputConName) throws OMException
   {
      // This is a broadcast connector with no stream encyclopedia; its stream callback is
      // BROADCAST_CALLBACK.
      this.OMaddBroadcastConnector(OutputConName, 
         OutputConName, 
         null,
         CALLBACKS_ENC_NAME, 
         null, 
         CONNECTOR_CALLBACK,
         BROADCAST_CALLBACK,
         "",
         "",
         null);
         // The connector is opened before it is enabled, since enabling requires an open
         // connector.
         this.OMopenConnector(OutputConName);
         this.OMenableConnector(OutputConName);
      }

   protected OMStdCB createCB(String EncName,
      String CBName,
      int CBType) throws OMException
   {
      OMEnc CBEnc;
      OMStdCB CB;

         // The encyclopedia must be a callback encyclopedia (type 1), else code 7 from
         // OMgetCallbackEnc.
         CBEnc = this.OMgetCallbackEnc(EncName);
         try
         {
            CB = (OMStdCB)CBEnc.OMgetObject(CBName);
         }
         catch (OMException OMErrs)
         {
           // A lookup failure bumps the "no_known_object" failure meter and is rethrown unchanged.
           CBEnc.OMincFailureMeters(OMTags.NO_KNOWN_OBJECT);
            throw OMErrs;
         }

         // The callback's own type must equal CBType, else code 6. The casts at the call sites
         // pair 1 with connector callbacks, 2 with timer callbacks, 3 with stream callbacks and 5
         // with open and close callbacks.
         if (CB.OMgetType() != CBType)
            throw OMErrors.OMcreate(6, this, "createCallback");

         // Success is metered per callback name. The controller is set to this Verse on every
         // callback built here.
         CBEnc.OMincSuccessMeters(CBName);
         CB.OMsetController(this);

      return CB;
   }

   protected void extinguishTimer(OMDeviceInfo Device) throws OMException
   {
      StringBuffer ExceptionMessages;
      boolean ExceptionThrown;

      // Each step is attempted even when an earlier one fails. Failures are wrapped with 1009 and
      // logged together at the end, never thrown, so OMshutdown moves on to the next device.
      ExceptionMessages = new StringBuffer();
      ExceptionThrown = false;

      // The enable flag is read from the info as it is now. If the disable fails, the close (code
      // 9 while enabled) and the remove (code 9 while not closed) fail too, and all three are
      // logged together.
      if (Device.OMisDeviceEnabled() == true)
      {
         try
         {
            this.OMdisableTimer(Device.OMgetDeviceName());
         }
         catch (Exception AnException)
         {
            ExceptionThrown = true;
            OMException Ex = new OMException(1009, AnException.toString());
            ExceptionMessages.append(Ex.OMgetErrorText() + "\n\n");
         }
      }

      // A closed device skips the close step. Removal is always attempted and itself rejects any
      // device that is not closed.
      if (Device.OMgetState() != 2)
      {
         try
         {
            this.OMcloseTimer(Device.OMgetDeviceName());
         }
         catch (Exception AnException)
         {
            ExceptionThrown = true;
            OMException Ex = new OMException(1009, AnException.toString());
            ExceptionMessages.append(Ex.OMgetErrorText() + "\n\n");
         }
      }

      try
      {
         this.OMremoveTimer(Device.OMgetDeviceName());
      }
      catch (Exception AnException)
      {
         ExceptionThrown = true;
         OMException Ex = new OMException(1009, AnException.toString());
         ExceptionMessages.append(Ex.OMgetErrorText() + "\n\n");
      }

      if (ExceptionThrown)
         OMMisc.OMlog(ExceptionMessages.toString());

   }

   protected void extinguishQueue(OMDeviceInfo Device) throws OMException
   {
      StringBuffer ExceptionMessages;
    boolean ExceptionThrown;
      
    ExceptionMessages = new StringBuffer();
      ExceptionThrown = false;

      if (Device.OMisDeviceEnabled() == true)
      {
         try
         {
            this.OMdisableQueue(Device.OMgetDeviceName());
         }
         catch (Exception AnException)
         {
            ExceptionThrown = true;
            OMException Ex = new OMException(1009, AnException.toString());
            ExceptionMessages.append(Ex.OMgetErrorText() + "\n\n");
         }
      }

      if (Device.OMgetState() != 2)
      {
         try
         {
            this.OMcloseQueue(Device.OMgetDeviceName());
         }
         catch (Exception AnException)
         {
            ExceptionThrown = true;
            OMException Ex = new OMException(1009, AnException.toString());
            ExceptionMessages.append(Ex.OMgetErrorText() + "\n\n");
         }
      }

      try
      {
         this.OMremoveQueue(Device.OMgetDeviceName());
      }
      catch (Exception AnException)
      {
         ExceptionThrown = true;
         OMException Ex = new OMException(1009, AnException.toString());
         ExceptionMessages.append(Ex.OMgetErrorText() + "\n\n");
      }

      if (ExceptionThrown)
         OMMisc.OMlog(ExceptionMessages.toString());
   }

   protected void extinguishExt(OMDeviceInfo Device) throws OMException
   {
      StringBuffer ExceptionMessages;
      boolean ExceptionThrown;
      
      ExceptionMessages = new StringBuffer();
      ExceptionThrown = false;

      if (Device.OMisDeviceEnabled() == true)
      {
         try
         {
            this.OMdisableExt(Device.OMgetDeviceName());
         }
         catch (Exception AnException)
         {
            ExceptionThrown = true;
            OMException Ex = new OMException(1009, AnException.toString());
            ExceptionMessages.append(Ex.OMgetErrorText() + "\n\n");
         }
      }

      if (Device.OMgetState() != 2)
      {
         try
         {
            this.OMcloseExt(Device.OMgetDeviceName());
         }
         catch (Exception AnException)
         {
            ExceptionThrown = true;
            OMException Ex = new OMException(1009, AnException.toString());
            ExceptionMessages.append(Ex.OMgetErrorText() + "\n\n");
         }
      }

      try
      {
         this.OMremoveExt(Device.OMgetDeviceName());
      }
      catch (Exception AnException)
      {
         ExceptionThrown = true;
         OMException Ex = new OMException(1009, AnException.toString());
         ExceptionMessages.append(Ex.OMgetErrorText() + "\n\n");
      }

      if (ExceptionThrown)
         OMMisc.OMlog(ExceptionMessages.toString());
   }

   protected void extinguishConnector(OMDeviceInfo Device) throws OMException
   {
      StringBuffer ExceptionMessages;
    boolean ExceptionThrown;
      
    ExceptionMessages = new StringBuffer();
      ExceptionThrown = false;

      if (Device.OMisDeviceEnabled() == true)
      {
         try
         {
            this.OMdisableConnector(Device.OMgetDeviceName());
         }
         catch (Exception AnException)
         {
            ExceptionThrown = true;
            OMException Ex = new OMException(1009, AnException.toString());
            ExceptionMessages.append(Ex.OMgetErrorText() + "\n\n");
         }
      }

      if (Device.OMgetState() != 2)
      {
         try
         {
            this.OMcloseConnector(Device.OMgetDeviceName());
         }
         catch (Exception AnException)
         {
            ExceptionThrown = true;
            OMException Ex = new OMException(1009, AnException.toString());
            ExceptionMessages.append(Ex.OMgetErrorText() + "\n\n");
         }
      }

      try
      {
         this.OMremoveConnector(Device.OMgetDeviceName());
      }
      catch (Exception AnException)
      {
         ExceptionThrown = true;
         OMException Ex = new OMException(1009, AnException.toString());
         ExceptionMessages.append(Ex.OMgetErrorText() + "\n\n");
      }

      if (ExceptionThrown)
         OMMisc.OMlog(ExceptionMessages.toString());
   }

   protected void extinguishClient(OMDeviceInfo Device) throws OMException
   {
      OMIODeviceInfo OIODI = (OMIODeviceInfo)Device;
      StringBuffer ExceptionMessages;
    boolean ExceptionThrown;
      
    ExceptionMessages = new StringBuffer();
      ExceptionThrown = false;

      // Clients are shut down by disabling input and output, not the device. OMcloseClient does
      // not require either to be disabled first.
      try
      {
         if (OIODI.OMisInputEnabled() == true)
            this.OMdisableInput(OIODI.OMgetDeviceName());
      }
      catch (Exception AnException)
      {
         ExceptionThrown = true;
         OMException Ex = new OMException(1009, AnException.toString());
         ExceptionMessages.append(Ex.OMgetErrorText() + "\n\n");
      }

      try
      {
         if (OIODI.OMisOutputEnabled() == true)
            this.OMdisableOutput(OIODI.OMgetDeviceName());
      }
      catch (Exception AnException)
      {
         ExceptionThrown = true;
         OMException Ex = new OMException(1009, AnException.toString());
         ExceptionMessages.append(Ex.OMgetErrorText() + "\n\n");
      }

      if (OIODI.OMgetState() != 2)
      {
         try
         {
            this.OMcloseClient(OIODI.OMgetDeviceName());
         }
         catch (Exception AnException)
         {
            ExceptionThrown = true;
            OMException Ex = new OMException(1009, AnException.toString());
            ExceptionMessages.append(Ex.OMgetErrorText() + "\n\n");
         }
      }

      try
      {
         this.OMremoveClient(OIODI.OMgetDeviceName());
      }
      catch (Exception AnException)
      {
         ExceptionThrown = true;
         OMException Ex = new OMException(1009, AnException.toString());
         ExceptionMessages.append(Ex.OMgetErrorText() + "\n\n");
      }

      if (ExceptionThrown)
         OMMisc.OMlog(ExceptionMessages.toString());
   }

   protected void extinguishServer(OMDeviceInfo Device) throws OMException
   {
      OMIODeviceInfo OIODI = (OMIODeviceInfo)Device;
      StringBuffer ExceptionMessages;
    boolean ExceptionThrown;
      
    ExceptionMessages = new StringBuffer();
      ExceptionThrown = false;

      try
      {
         if (OIODI.OMisInputEnabled() == true)
            this.OMdisableInput(OIODI.OMgetDeviceName());
      }
      catch (Exception AnException)
      {
         ExceptionThrown = true;
         OMException Ex = new OMException(1009, AnException.toString());
         ExceptionMessages.append(Ex.OMgetErrorText() + "\n\n");
      }

      try
      {
         if (OIODI.OMisOutputEnabled() == true)
            this.OMdisableOutput(OIODI.OMgetDeviceName());
      }
      catch (Exception AnException)
      {
         ExceptionThrown = true;
         OMException Ex = new OMException(1009, AnException.toString());
         ExceptionMessages.append(Ex.OMgetErrorText() + "\n\n");
      }

      if (OIODI.OMgetState() != 2)
      {
         try
         {
            this.OMcloseServer(OIODI.OMgetDeviceName());
         }
         catch (Exception AnException)
         {
            ExceptionThrown = true;
            OMException Ex = new OMException(1009, AnException.toString());
            ExceptionMessages.append(Ex.OMgetErrorText() + "\n\n");
         }
      }

      try
      {
         this.OMremoveServer(OIODI.OMgetDeviceName());
      }
      catch (Exception AnException)
      {
         ExceptionThrown = true;
         OMException Ex = new OMException(1009, AnException.toString());
         ExceptionMessages.append(Ex.OMgetErrorText() + "\n\n");
      }

      if (ExceptionThrown)
         OMMisc.OMlog(ExceptionMessages.toString());
   }

   protected void extinguishInputFile(OMDeviceInfo Device) throws OMException
   {
      OMIODeviceInfo OIODI = (OMIODeviceInfo)Device;
      StringBuffer ExceptionMessages;
    boolean ExceptionThrown;
      
    ExceptionMessages = new StringBuffer();
      ExceptionThrown = false;

      // Input files have no output side, so only input is disabled before closing.
      try
      {
         if (OIODI.OMisInputEnabled() == true)
            this.OMdisableInput(OIODI.OMgetDeviceName());
      }
      catch (Exception AnException)
      {
         ExceptionThrown = true;
         OMException Ex = new OMException(1009, AnException.toString());
         ExceptionMessages.append(Ex.OMgetErrorText() + "\n\n");
      }

      if (OIODI.OMgetState() != 2)
      {
         try
         {
            this.OMcloseInputFile(OIODI.OMgetDeviceName());
         }
         catch (Exception AnException)
         {
            ExceptionThrown = true;
            OMException Ex = new OMException(1009, AnException.toString());
            ExceptionMessages.append(Ex.OMgetErrorText() + "\n\n");
         }
      }

      try
      {
         this.OMremoveInputFile(OIODI.OMgetDeviceName());
      }
      catch (Exception AnException)
      {
         ExceptionThrown = true;
         OMException Ex = new OMException(1009, AnException.toString());
         ExceptionMessages.append(Ex.OMgetErrorText() + "\n\n");
      }

      if (ExceptionThrown)
         OMMisc.OMlog(ExceptionMessages.toString());
   }

   protected void extinguishOutputFile(OMDeviceInfo Device) throws OMException
   {
      OMIODeviceInfo OIODI = (OMIODeviceInfo)Device;
      StringBuffer ExceptionMessages;
    boolean ExceptionThrown;
      
    ExceptionMessages = new StringBuffer();
      ExceptionThrown = false;

      // Output files have no input side, so only output is disabled before closing.
      try
      {
         if (OIODI.OMisOutputEnabled() == true)
            this.OMdisableOutput(OIODI.OMgetDeviceName());
      }
      catch (Exception AnException)
      {
         ExceptionThrown = true;
         OMException Ex = new OMException(1009, AnException.toString());
         ExceptionMessages.append(Ex.OMgetErrorText() + "\n\n");
      }

      if (OIODI.OMgetState() != 2)
      {
         try
         {
            this.OMcloseOutputFile(OIODI.OMgetDeviceName());
         }
         catch (Exception AnException)
         {
            ExceptionThrown = true;
            OMException Ex = new OMException(1009, AnException.toString());
            ExceptionMessages.append(Ex.OMgetErrorText() + "\n\n");
         }
      }

      try
      {
         this.OMremoveOutputFile(OIODI.OMgetDeviceName());
      }
      catch (Exception AnException)
      {
         ExceptionThrown = true;
         OMException Ex = new OMException(1009, AnException.toString());
         ExceptionMessages.append(Ex.OMgetErrorText() + "\n\n");
      }

      if (ExceptionThrown)
         OMMisc.OMlog(ExceptionMessages.toString());
   }

   /**
   *
   *  Marks a client device as closing and records whether its input and
   *  output are to be recovered.
   *
   *  @param DevInfo OMIODeviceInfo client device info.
   *
   */

   protected void notifyClient(OMIODeviceInfo DevInfo)
   {
      OMIODevice IODevice;

      try
      {
         IODevice = DevInfo.OMgetIODevice();
         // The close flag makes this run once per device; a device already flagged is left alone.
         // Devices that are neither an input handler nor an output handler are never flagged.
         if ((IODevice.getCloseFlag() == false) && ((DevInfo.OMisInputHandler() == true) || (DevInfo.OMisOutputHandler() == true)))
         {
            IODevice.setCloseFlag();
            // These flags are overwritten from the device's current input and output status.
            // Anything set earlier through OMenableInputRecovery or OMenableOutputRecovery is
            // replaced at this point.
            if (IODevice.OMgetInputStatus().OMisEnabled() == true)
               DevInfo.OMsetInputRcvry(true);
            else
               DevInfo.OMsetInputRcvry(false);

            if (IODevice.OMgetOutputStatus().OMisEnabled() == true)
               DevInfo.OMsetOutputRcvry(true);
            else
               DevInfo.OMsetOutputRcvry(false);
         }
      }
      catch (OMException OMErrs)
      {}
   }

   protected void setHelpList(com.cyvitia.omne.om.OMEnc PageEnc) throws OMException
   {
      // Registers the admin page names in the pages encyclopedia.
      PageEnc.OMaddPageRef("add_callback_enc");
      PageEnc.OMaddPageRef("add_device");
      PageEnc.OMaddPageRef("add_device_int");
      PageEnc.OMaddPageRef("add_enc");
      PageEnc.OMaddPageRef("add_lexed_page_enc");
      PageEnc.OMaddPageRef("add_package_to_enc");
      PageEnc.OMaddPageRef("add_page_enc");
      PageEnc.OMaddPageRef("add_page_ref");
      PageEnc.OMaddPageRef("add_page_tbl");
      PageEnc.OMaddPageRef("change_timer_frequency");
      PageEnc.OMaddPageRef("close_device");
      PageEnc.OMaddPageRef("collect");
      PageEnc.OMaddPageRef("delete_request");
      PageEnc.OMaddPageRef("destroy_device");
      PageEnc.OMaddPageRef("disable_connector");
      PageEnc.OMaddPageRef("disable_external");
      PageEnc.OMaddPageRef("disable_input");
      PageEnc.OMaddPageRef("disable_input_recovery");
      PageEnc.OMaddPageRef("disable_output");
      PageEnc.OMaddPageRef("disable_output_recovery");
      PageEnc.OMaddPageRef("disable_queue");
      PageEnc.OMaddPageRef("disable_timer");
      PageEnc.OMaddPageRef("display_buffer_info");
      PageEnc.OMaddPageRef("display_callback_list");
      PageEnc.OMaddPageRef("display_device_callbacks");
      PageEnc.OMaddPageRef("display_device_counts");
      PageEnc.OMaddPageRef("display_device_info");
      PageEnc.OMaddPageRef("display_device_meters");
      PageEnc.OMaddPageRef("display_enc_info_int");
      PageEnc.OMaddPageRef("display_enc_page_info");
      PageEnc.OMaddPageRef("display_enc_page_meters");
      PageEnc.OMaddPageRef("display_env");
      PageEnc.OMaddPageRef("display_events");
      PageEnc.OMaddPageRef("display_expiration_date");
      PageEnc.OMaddPageRef("display_external_info");
      PageEnc.OMaddPageRef("display_log_info");
      PageEnc.OMaddPageRef("display_io_info");
      PageEnc.OMaddPageRef("display_io_meters");
      PageEnc.OMaddPageRef("display_object_store");
      PageEnc.OMaddPageRef("display_memory_info");
      PageEnc.OMaddPageRef("display_peer_info");
      PageEnc.OMaddPageRef("display_process_info");
      PageEnc.OMaddPageRef("display_queue_info");
      PageEnc.OMaddPageRef("display_requests");
      PageEnc.OMaddPageRef("display_timer_info");
      PageEnc.OMaddPageRef("display_version_info");
      PageEnc.OMaddPageRef("enable_connector");
      PageEnc.OMaddPageRef("enable_external");
      PageEnc.OMaddPageRef("enable_input");
      PageEnc.OMaddPageRef("enable_input_recovery");
      PageEnc.OMaddPageRef("enable_output");
      PageEnc.OMaddPageRef("enable_output_recovery");
      PageEnc.OMaddPageRef("enable_queue");
      PageEnc.OMaddPageRef("enable_timer");
      PageEnc.OMaddPageRef("finalize");
      PageEnc.OMaddPageRef("flush_cache");
      PageEnc.OMaddPageRef("help");
      PageEnc.OMaddPageRef("insert_into_broadcast_list");
      PageEnc.OMaddPageRef("list_broadcast_devices");
      PageEnc.OMaddPageRef("list_devices");
      PageEnc.OMaddPageRef("list_enc");
      PageEnc.OMaddPageRef("list_threads");
      PageEnc.OMaddPageRef("open_async_client");
      PageEnc.OMaddPageRef("open_device");
      PageEnc.OMaddPageRef("remove_device");
      PageEnc.OMaddPageRef("remove_enc");
      PageEnc.OMaddPageRef("remove_from_broadcast_list");
      PageEnc.OMaddPageRef("remove_package_from_enc");
      PageEnc.OMaddPageRef("remove_page_ref");
      PageEnc.OMaddPageRef("reopen_log");
      PageEnc.OMaddPageRef("reset_device_meters");
      PageEnc.OMaddPageRef("reset_io_meters");
      PageEnc.OMaddPageRef("send_broadcast_data");
      PageEnc.OMaddPageRef("send_device_data");
      PageEnc.OMaddPageRef("queue_data");
      PageEnc.OMaddPageRef("set_device_aka");
      PageEnc.OMaddPageRef("set_device_category");
      PageEnc.OMaddPageRef("set_device_enc");
      PageEnc.OMaddPageRef("set_device_related_name");
      PageEnc.OMaddPageRef("set_env");
      PageEnc.OMaddPageRef("set_group_name");
      PageEnc.OMaddPageRef("set_unique_name");
      PageEnc.OMaddPageRef("set_synch_timeout");
      PageEnc.OMaddPageRef("shutdown");
      PageEnc.OMaddPageRef("toggle_cacheable");
      PageEnc.OMaddPageRef("toggle_logging");
      PageEnc.OMaddPageRef("toggle_recovery");
      PageEnc.OMaddPageRef("unset_device_aka");
      PageEnc.OMaddPageRef("unset_device_category");
      PageEnc.OMaddPageRef("unset_device_enc");
      PageEnc.OMaddPageRef("unset_device_related_name");
      PageEnc.OMaddPageRef("unset_env");
      PageEnc.OMaddPageRef("unset_group_name");
   }   

   protected void setCallBackList(com.cyvitia.omne.om.OMEnc CallbackEnc) throws OMException
   {
      // Registers the standard callback names in the callback encyclopedia.
      CallbackEnc.OMaddPageRef("broadcast_stream_callback");
      CallbackEnc.OMaddPageRef("call_collector_callback");
      CallbackEnc.OMaddPageRef(CONNECTOR_CALLBACK);
      CallbackEnc.OMaddPageRef("delay_callback");
      CallbackEnc.OMaddPageRef("busy_callback");
      CallbackEnc.OMaddPageRef("dump_stream_callback");
      CallbackEnc.OMaddPageRef("dump_nm_callback");
      CallbackEnc.OMaddPageRef("finish_open_client_callback");
      CallbackEnc.OMaddPageRef("open_close_error_callback");
      CallbackEnc.OMaddPageRef("finish_open_fail_callback");
      CallbackEnc.OMaddPageRef(LOG_TIMER_CALLBACK);
      CallbackEnc.OMaddPageRef(PROC_TIMER_CALLBACK);
      CallbackEnc.OMaddPageRef("null_pointer_callback");
      CallbackEnc.OMaddPageRef("null_stream_callback");
      CallbackEnc.OMaddPageRef("parse_and_redirect_callback");
      CallbackEnc.OMaddPageRef("print_timer_callback");
      CallbackEnc.OMaddPageRef("redirect_queue_callback");
      CallbackEnc.OMaddPageRef("redirect_stream_callback");
      CallbackEnc.OMaddPageRef("request_handler_callback");
      CallbackEnc.OMaddPageRef(SALVAGER_CALLBACK);
      CallbackEnc.OMaddPageRef("silent_stream_callback");
      CallbackEnc.OMaddPageRef("silent_nm_callback");
      CallbackEnc.OMaddPageRef(ADMIN_CALLBACK);
      CallbackEnc.OMaddPageRef("standard_admin_nm_callback");
      CallbackEnc.OMaddPageRef("start_close_client_callback");
      CallbackEnc.OMaddPageRef("tell_tale_callback");
      CallbackEnc.OMaddPageRef("exception_timer_callback");
      CallbackEnc.OMaddPageRef("exception_stream_callback");
      CallbackEnc.OMaddPageRef("exception_nm_callback");
      CallbackEnc.OMaddPageRef("status_callback");
   }

   /**
   *
   *  Finalize calls the program shutdown.
   *
   */

   protected void finalize() throws java.lang.Throwable
   {
      // Runs OMshutdown when the object is collected.
      OMshutdown();
   }
    
};
