package com.cyvitia.omne.om;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Observable;

/**
 * The class is responsible for dispatching events on specified objects at specified times.
 * <p>
 * Specifically, a wake up time and object reference are supplied along with
 * an optional context.
 * Users may then call OMinsert() at any time, to insert an event into the
 * appropriate time slot.
 * At wake time, a notifyObservers() message is sent to the specified object
 * at the specified time using the specified context.
 * <p>
 * Once an event has been dispatched, it must be rescheduled if further
 * events are required at a later time.
 * <p/>
 * A separate thread/object pair is started where the event generation/
 * notification process runs.
 * Users may configure the event notification to occur either synchronously or
 * asynchronously.
 * In the former case, the event is notified in the same thread as the
 * scheduler.
 * In the later case, an additional thread is spawned to perform the
 * notification.
 * <p/>
 * Objects should be type "Observable".
 *
 * @see OMCallOutMeters
 */
public class OMCallOut extends OMPrimal {
  //--------------------------------------------------------
  //
  // PUBLIC INSTANCE METHODS
  //
  //--------------------------------------------------------
  //
  // OMCallOut : default constructor.
  //             Assumes no duplicates.
  //
  public OMCallOut() throws OMException {
    // Without duplicates, inserting an object that is already pending throws error 8.
    initCallOut(false);
  }

  /**
   * OMCallOut : default constructor.
   * However, this constructor indicates whether duplicate events
   * are supported or not.
   */
  public OMCallOut(boolean allowDups) throws OMException {
    initCallOut(allowDups);
  }

  /**
   * OMinsert : inserts an object into the callout structure.
   * Parameters specify how and when the object is to be dispatched.
   *
   * @param obj  the object to insert.  Should be Observable.
   * @param ctx  the context to pass along at notification time.
   * @param wait the time to wait before dispatching the event,
   *             specified in milliseconds.
   * @param async whether the event should be handled asynchronously or not.
   */
  synchronized public void OMinsert(Object obj,
                                    Object ctx,
                                    boolean async,
                                    long wait) throws OMException {

    // After OMclose, inserts are rejected with error 11, the same code used for a null object.
    if (PRI_bRunning) {
      if (obj != null) {

        // A wait of 0 makes the event due on the next scheduler pass; a negative wait throws error
        // 6.
        if (wait >= 0) {
          long item_wake_t = System.currentTimeMillis() + wait;
          CallOutEntry entry;
          // The scan stops at the first entry that wakes strictly later, so entries with equal
          // wake times stay in insertion order.
          int i, count;

          //
          // Walk down the list looking for the first event
          // with a larger wake time.  Then quit.
          //
          for (i = 0, count = PRI_oEntryList.size();
              i < count &&
              ((CallOutEntry) PRI_oEntryList.get(i)).
                  getWakeTime() <= item_wake_t;
              i++) ;

          //
          // Create a new object to hold the user's supplied information.
          //
          entry = new CallOutEntry(item_wake_t, obj, ctx, async);

          //
          // Put a reference of this object and the current location into
          // the user table.  This is done so that object references can
          // be access quickly (for deletions).
          //
          if (PRI_bAllowDups) {
            // The index is the list position at insertion time; later inserts and dispatches move
            // the entry away from it.
            PRI_oEntryHash.OMadd(obj, new Integer(i));
          } else {
            // The HashMap compares keys with equals(), so a distinct but equal object counts as a
            // duplicate, while OMdelete matches entries by identity.
            if (PRI_oEntryMap.containsKey(obj))
              throw OMErrors.OMcreate(8, this,
                                      "OMinsert");
            else
              PRI_oEntryMap.put(obj, new Integer(i));
          }

          //
          // Insert object into list at the specified location (sorted by
          // wake time).
          //
          PRI_oEntryList.add(i, entry);

          PRI_oMeters.OMincInsertions();

          // Inserts raise PRI_lShift and dispatches lower it, but deletions leave it unchanged. It
          // therefore always equals the list size plus all deletions so far.
          PRI_lShift++;

          //
          // If this event wakes earlier than the current wake time, then
          // we need to wake up the scheduler.
          //
          if (item_wake_t < PRI_lWakeTime) {
            // Only an earlier wake time interrupts the scheduler; a later insert leaves the
            // current wake time as it is.
            PRI_lWakeTime = item_wake_t;
            PRI_oScheduler.interrupt();
          }

        } else throw OMErrors.OMcreate(6, this,
                                       "OMinsert");
      } else throw OMErrors.OMcreate(11, this,
                                     "OMinsert");
    } else throw OMErrors.OMcreate(11, this,
                                   "OMinsert");
  }

  /**
   * OMdelete : removes an object from the callout structure.
   */
  synchronized public void OMdelete(Object obj) throws OMException {

    if (PRI_bRunning) {
      if (obj != null) {
        Integer offset;
        CallOutEntry current;

        //
        // Lookup the object in the user table to get a "rough"
        // approximation of current location.
        //
        if (PRI_bAllowDups)
          offset = (Integer) PRI_oEntryHash.OMremove(obj, 0);
        else
          offset = (Integer) PRI_oEntryMap.remove(obj);

        // A null offset means the object was never inserted or was already dispatched or deleted,
        // so error 7 is thrown.
        if (offset != null) {
          int i, count;

          // The stored index plus PRI_lShift is at least the list size, so the clamp below starts
          // the backward scan at the last entry.
          i = offset.intValue() + (int) PRI_lShift;
          count = PRI_oEntryList.size();
          
          if (i > count - 1) {
            i = count - 1;
          }
          while (i >= 0) {
            //
            // Then scan backwards until the object is found.
            //
            current = (CallOutEntry) PRI_oEntryList.get(i);
            // Matching is by identity, so only the very object passed to OMinsert is removed.
            if (current.getObject() == obj) {
              PRI_oEntryList.remove(i);
              PRI_oMeters.OMincDeletions();
              return;
            }
            i--;
          }
          // Without duplicates, the map record is put back, since no list entry matched.
          if (!PRI_bAllowDups)
            PRI_oEntryMap.put(obj, offset);
          throw OMErrors.OMcreate(1010, this,
                                  "OMdelete");
        } else throw OMErrors.OMcreate(7, this,
                                       "OMdelete");
      } else throw OMErrors.OMcreate(11, this,
                                     "OMdelete");
    } else throw OMErrors.OMcreate(11, this,
                                   "OMdelete");
  }

  /**
   * OMisRunning : returns the value of PRI_bRunning.  If the datamember
   * is true, the CallOut structure can be considered usable.
   */
  public boolean OMisRunning() {
    return PRI_bRunning;
  }

  /**
   * OMclose : terminates the usage of this CallOut structure.  Once call,
   * no more events may be accepted.  Also, PRI_bRunning is set to false,
   * shutting down the scheduler when appropriate.
   */
  synchronized public void OMclose() throws OMException {
    // The flag is cleared first so that further inserts and deletes fail with error 11. Pending
    // entries stay in the list.
    PRI_bRunning = false;
    try {
      PRI_oScheduler.interrupt();
    } catch (SecurityException se) {
      throw OMErrors.OMcreate(13, this,
                              "OMclose");
    } catch (Throwable e) {
      throw OMErrors.OMcreate(1, this,
                              "OMclose");
    }
  }

  //
  // OMresetMeters : resets callout-specific meters.
  //
  public void OMresetMeters() {

    PRI_oMeters.OMreset();
  }

  //
  // OMdump : dumps the contents of this object to System.out.
  //
  public void OMdump() {
    StringBuffer s = new StringBuffer();

    OMdump(s);

    System.out.println(s.toString());
  }

  //
  // OMdump : dumps the contents of this object to the specified StringBuffer.
  //
  synchronized public void OMdump(StringBuffer s) {
    long curr_t = System.currentTimeMillis();

    s.append(new StringBuffer().append("<OMCallout> (").append(hashCode()).append(")").append("\n").toString());
    s.append(new StringBuffer().append(" Insertions : ").append(PRI_oMeters.OMgetInsertions()).append("\n").toString());
    s.append(new StringBuffer().append("  Deletions : ").append(PRI_oMeters.OMgetDeletions()).append("\n").toString());
    s.append(new StringBuffer().append("Activations : ").append(PRI_oMeters.OMgetActivations()).append("\n").toString());

    if (PRI_bAllowDups)
      s.append(" Duplicates : allowed.\n\n");
    else
      s.append(" Duplicates : not allowed.\n\n");

    for (int i = 0; i < PRI_oEntryList.size(); i++) {
      CallOutEntry current = (CallOutEntry) PRI_oEntryList.get(i);
      // Overdue entries show a negative time left.
      float time_left = (float) (current.getWakeTime() - curr_t) / 1000.0f;

      s.append(new StringBuffer().append("  Event # : ").append(i).append("\n").toString());
      s.append(new StringBuffer().append("   Object : ").append(current.getObject()).append("\n").toString());
      s.append(new StringBuffer().append("Time left : ").append(time_left).append(" seconds").append("\n").toString());

      if (current.handleAsync())
        s.append("  Handled : asynchronously.\n");
      else
        s.append("  Handled : synchronously.\n");

      s.append("\n");
    }
  }

  //--------------------------------------------------------
  //
  // PROTECTED INSTANCE METHODS
  //
  //--------------------------------------------------------
  //
  // generate : iterates through the list and removes all events
  //            whose wake time has passed.  These are then
  //            passed to the dispatch() method in order to be dispatched.
  //            The wake time for the entire list takes the wake time
  //            of the first remaining object.
  //
  synchronized protected void generate() throws OMException {
    long curr_t = System.currentTimeMillis();
    CallOutEntry current;
    int count = PRI_oEntryList.size(), i;

    //
    // Scan down list looking for events which have expired.  Then,
    // do whatever necessary to dispatch the event safely
    // (rescheduling is under the user's responsibility).
    //
    i = 0;
    // count is re-read after each dispatch because a synchronous observer runs on this thread,
    // holds this lock re-entrantly, and can insert or delete entries.
    while (i < count) {
      current = (CallOutEntry) PRI_oEntryList.get(i);

      // curr_t is fixed at the start of the pass, so entries inserted during dispatch wait for a
      // later pass.
      if (current.getWakeTime() <= curr_t) {
        PRI_oEntryList.remove(i);

        if (PRI_bAllowDups)
          PRI_oEntryHash.OMremove(current.getObject(), 0);
        else
          PRI_oEntryMap.remove(current.getObject());

        PRI_oMeters.OMincActivations();

        PRI_lShift--;

        // Together with the i++ below, this re-examines the same index, which now holds the entry
        // after the removed one.
        i--;

        // Dispatch happens only after the entry and its map record are removed, so an observer can
        // reinsert the same object without error 8.
        dispatch(current);

        count = PRI_oEntryList.size();
      }
      i++;
    }

    // Long.MAX_VALUE means nothing is pending, so any later insert is earlier and interrupts the
    // scheduler.
    if (PRI_oEntryList.size() == 0)
      PRI_lWakeTime = Long.MAX_VALUE;
    else {
      current = (CallOutEntry) PRI_oEntryList.get(0);
      PRI_lWakeTime = current.getWakeTime();
    }
  }

  //
  // dispatch : examines the user request to determine how to handle it.
  //            Handles are launched as appropriate.
  //
  protected void dispatch(CallOutEntry entry) {

    if (entry.handleAsync()) {
      // Each asynchronous event gets its own daemon thread, so pending handlers do not keep the VM
      // alive.
      Thread t = new Thread(OMMisc.OMgetProcGroup(), new EventHandler(this, entry), new StringBuffer().append("event_handler:").append(nextAsyncHandler()).toString());

      t.setDaemon(true);
      t.setPriority(Thread.NORM_PRIORITY + 2);

      t.start();
    } else {
      try {
         // Exceptions from synchronous observers are swallowed so that they cannot stop the
         // scheduler pass.
         handle(entry.getObject(), entry.getContext());
      } catch (Throwable e) {
      }
    }
  }

  private static synchronized int nextAsyncHandler() {
    return PRI_iAsyncHandler++;
  }

  /**
   * handle : attempts to cast the given object into an Observable and invoke
   * the observers.  (Schedules are removed from the list before handle
   * is invoked.)
   *
   * @param obj the object to notify of event.
   * @param ctx the context to pass to the observers.
   */
  protected void handle(Object obj,
                        Object ctx) {

    // notifyObservers reaches observers only if setChanged() was called on the Observable. Objects
    // that are not Observable are only logged.
    try {
      ((Observable) obj).notifyObservers(ctx);
    } catch (ClassCastException _ce) {
      OMMisc.OMlog(new StringBuffer().append("Casting error : ").append(_ce).toString());
    }
  }

  /**
   * getWakeTime : returns the current wake time as specified
   * by the first element in the list.
   */
  protected long getWakeTime() {

    return PRI_lWakeTime;
  }

  /**
   * initCallOut : initializes the object's instance variables.
   * A specified boolean indicates if duplicates are supported or not.
   * Then, it creates the necessary support for the instance.
   *
   * @param allowDups the denotes whether duplicate events are allowed
   *                  or not.
   */
  protected void initCallOut(boolean allowDups) throws OMException {
    //
    // After the object's instance variables have been initialized, then
    // the scheduler thread is started and allowed to run thereafter.
    //
    PRI_oMeters = new OMCallOutMeters();

    PRI_lShift = 0;
    // Starting at Long.MAX_VALUE makes the first insert always interrupt the scheduler.
    PRI_lWakeTime = Long.MAX_VALUE;

    PRI_oEntryList = new LinkedList();

    PRI_bAllowDups = allowDups;

    if (allowDups)
      PRI_oEntryHash = new OMList();
    else
      PRI_oEntryMap = new HashMap();

    PRI_oScheduler = new Thread(OMMisc.OMgetProcGroup(), new Scheduler(this), new StringBuffer().append("event_table:").append(PRI_iInstance++).toString());
    // PRI_bRunning turns true only after the thread starts, so OMinsert rejects calls until then.
    PRI_oScheduler.setPriority(Thread.MAX_PRIORITY);
    PRI_oScheduler.start();

    PRI_bRunning = true;
  }

  //--------------------------------------------------------
  //
  // PRIVATE INSTANCE VARIABLES
  //
  //--------------------------------------------------------
  /**
   * Maintains statistics datamembers specific to the CallOut.
   */
  private OMCallOutMeters PRI_oMeters;

  /**
   * This datamember reflects the time that must elapse before the
   * next object may be dispatched.
   * It is updated at insert/dispatch time by looking at the
   * event times within the list.
   */
  private long PRI_lWakeTime;

  /**
   * This datamember is incremented whenever an event is inserted.
   * It is decremented whenever an event is dispatched.
   * Its value represents how much the the user hash table is "off" from
   * the actual list of events.
   * Once calculated, it may be used to search in the list to which we
   * have a rough offset into the list.
   */
  private long PRI_lShift;

  /**
   * This datamember is used to store and manipulate the event
   * objects which are dispatched at specified times.
   */
  private List PRI_oEntryList;

  /**
   * This datamember is used to maintain a mapping from objects
   * to current location in the list.
   * Only used if duplicates are not supported
   */
  private Map PRI_oEntryMap;

  /**
   * This datamember is used to maintain a mapping from object
   * to current location in the list.
   * Only used if duplicates are allowed.
   */
  private OMList PRI_oEntryHash;

  /**
   * This datamember is the dispatching thread which retrieves
   * and services events at specified times.
   */
  private Thread PRI_oScheduler;

  /**
   * This datamember is used to keep track of number number thread
   * used.
   */
  private static int PRI_iInstance = 0;

  /**
   * This datamembers indicates if duplicate events in the list
   * is permitted or not.  It should not be modified after
   * initialization.
   */
  private boolean PRI_bAllowDups;

  /**
   * This datamember indicates whether or not the callout object
   * is usable.
   */
  private boolean PRI_bRunning;

  /**
   * This datamembers is used to keep track of number of handlers
   * associated with asynchronous objects.
   */
  private static int PRI_iAsyncHandler = 0;
}
