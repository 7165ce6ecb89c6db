/*
 * Makes one Verse named dev before the class's tests and drives its timers, queues, external
 * devices, call-out events, encyclopaedias, object store, logging and standard callbacks through
 * the calls a program makes. The tests share that Verse, so each uses its own device names. Most
 * of them check a device's state or the code a failing call gives. They wait on ticks, received
 * messages, printed output or log texts that the Verse's threads produce.
 */
package com.cyvitia.omne.om;

import static com.cyvitia.omne.om.OMTestHosts.*;
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Timers, queues, external devices, call-out events, encyclopaedias, the object store, logging and
 * the standard timer and queue callbacks, through a Verse as a program makes and drives it.
 */
public class OMVerseDevicesTest
{
    static final String CB = OMNEVerse.CALLBACKS_ENC_NAME;
    static OMNEVerse v;

    @BeforeClass
    public static void verse() throws Exception
    {
        // Built once and shared by every test, so devices and settings left by one test remain for
        // the others.
        v = known(OMTestHosts.verse("dev", false));
    }

    /** An external device that records what the Verse asks of it. */
    public static class Ext extends OMExtDevice
    {
        /**
         * Static and copy-on-write, so calls arriving on the Verse's threads can append while a
         * test reads the list.
         */
        static final List<String> DONE = new CopyOnWriteArrayList<>();

        public Ext() throws OMException
        {
        }

        public void OMopenExternal(String config)
        {
            DONE.add("open " + config);
        }

        public void OMrunExternal(String config)
        {
            DONE.add("run");
            OMMisc.OMpause(5);
        }

        public void OMcloseExternal(String config)
        {
            DONE.add("close " + config);
        }
    }

    static long ticks(String device)
    {
        // Counts the entries of TICKS equal to the device name, which keeps ticks of differently
        // named timers apart.
        return TICKS.stream().filter(device::equals).count();
    }

    @Test
    public void timerTicksAtItsFrequency() throws Exception
    {
        // At a frequency of 50, three ticks need at least 3 × 50 = 150 ms from the opening of the
        // timer.
        v.OMaddTimer("t2", "tick", 50);
        long start = System.currentTimeMillis();
        v.OMopenTimer("t2");
        v.OMenableTimer("t2");
        assertTrue(await(() -> ticks("t2") >= 3));
        assertTrue(System.currentTimeMillis() - start >= 150);
        // Teardown runs in reverse: disable, close, remove, after which the Verse reports state
        // -1.
        v.OMdisableTimer("t2");
        v.OMcloseTimer("t2");
        v.OMremoveTimer("t2");
        assertEquals(-1, state(v, "t2"));
    }

    @Test
    public void queueHandsMessagesToItsCallback() throws Exception
    {
        v.OMaddQueue("q3", "catch");
        v.OMopenQueue("q3");
        v.OMenableQueue("q3");
        v.OMaddToQueue("q3", nm("one"));
        assertTrue(got("q3=one"));
        // Messages added while disabled wait for the queue to be enabled again.
        v.OMdisableQueue("q3");
        v.OMaddToQueue("q3", nm("two"));
        v.OMenableQueue("q3");
        assertTrue(got("q3=two"));
        v.OMdisableQueue("q3");
        v.OMcloseQueue("q3");
        v.OMremoveQueue("q3");
        assertEquals(-1, state(v, "q3"));
    }

    @Test
    public void externalDeviceIsOpenedRunAndClosed() throws Exception
    {
        // Adding the device opens nothing; open calls OMopenExternal with the configuration
        // string, enable leads to run, and close passes the same string again.
        v.OMaddExt("x4", "phys", CB, null, null, Ext.class.getName(), "config", null);
        assertTrue(Ext.DONE.isEmpty());
        v.OMopenExt("x4");
        assertEquals(List.of("open config"), Ext.DONE);
        v.OMenableExt("x4");
        assertTrue(await(() -> Ext.DONE.contains("run")));
        v.OMdisableExt("x4");
        v.OMcloseExt("x4");
        assertTrue(Ext.DONE.contains("close config"));
        v.OMremoveExt("x4");
        assertEquals(-1, state(v, "x4"));
        // A class name that cannot be loaded makes open fail with 6 and leaves the device in state
        // 2.
        v.OMaddExt("x4bad", null, CB, null, null, "no.such.Device", null, null);
        assertEquals(6, first(() -> v.OMopenExt("x4bad")));
        assertEquals(2, state(v, "x4bad"));
    }

    static class Event extends Observable
    {
        Event()
        {
            // Without setChanged, notifyObservers would not call the observers.
            setChanged();
        }
    }

    @Test
    public void callOutEventsFireAndCanBeDeleted() throws Exception
    {
        List<Object> told = new CopyOnWriteArrayList<>();
        Event soon = new Event(), later = new Event();
        soon.addObserver((o, target) -> told.add(target));
        later.addObserver((o, target) -> told.add(target));
        // later is due in 600000 ms, far past the test, so only soon fires, after 50 ms; the
        // display still counts both insertions.
        v.OMinsertEvent(later, "later", false, 600000);
        v.OMinsertEvent(soon, "soon", false, 50);
        StringBuffer shown = new StringBuffer();
        v.OMdisplayEvents(shown);
        assertTrue(shown.toString().contains("Insertions : 2"));
        assertTrue(await(() -> told.contains("soon")));
        // Deleting an event already deleted gives 7, and a delay of -1 is refused with 6;
        // afterwards no event is displayed and the observers were told only of soon.
        v.OMdeleteEvent(later);
        assertEquals(7, first(() -> v.OMdeleteEvent(later)));
        assertEquals(6, first(() -> v.OMinsertEvent(soon, null, false, -1)));
        shown.setLength(0);
        v.OMdisplayEvents(shown);
        assertFalse(shown.toString().contains("Event #"));
        assertEquals(List.of("soon"), told);
    }

    @Test
    public void encyclopaediasAreAddedFoundAndRemoved() throws Exception
    {
        v.OMaddPageEnc("pe");
        v.OMaddLexedPageEnc("le");
        v.OMaddCallbackEnc("ce");
        // The saved count lets the test check that removing the three encyclopaedias lowers it by
        // exactly three.
        int count = v.OMgetEncCount();
        assertNotNull(v.OMgetPageEnc("pe"));
        assertTrue(v.OMgetLexedPageEnc("le").OMgetPackageList().contains("com.cyvitia.omne.pages"));
        assertSame(v.OMgetEnc("ce"), v.OMgetCallbackEnc("ce"));
        assertTrue(v.OMgetEncList().contains(v.OMgetEnc("pe")));
        // Asking for an encyclopaedia as the wrong kind gives 7, except a page encyclopaedia asked
        // for as a lexed one, which gives 6; an unknown name gives 7 and a duplicate name 8.
        assertEquals(7, first(() -> v.OMgetCallbackEnc("pe")));
        assertEquals(7, first(() -> v.OMgetPageEnc("ce")));
        assertEquals(6, first(() -> v.OMgetLexedPageEnc("pe")));
        assertEquals(7, first(() -> v.OMgetEnc("nothing")));
        assertEquals(8, first(() -> v.OMaddCallbackEnc("pe")));

        // A callback is found by name in the encyclopaedia a device names, and only there.
        v.OMgetCallbackEnc("ce").OMaddPageRef("tock", Tick.class.getName());
        // The timer names encyclopaedia ce and callback tock, bound to the Tick class; a timer
        // that does not name ce cannot find tock and is refused with 7.
        v.OMaddTimer("t11", null, 50, "ce", "tock", null, null, null);
        assertEquals(7, first(() -> v.OMaddTimer("t11b", "tock", 50)));
        v.OMopenTimer("t11");
        v.OMenableTimer("t11");
        assertTrue(await(() -> ticks("t11") >= 1));

        for (String name : new String[] {"pe", "le", "ce"})
            v.OMremoveEnc(name);
        assertEquals(count - 3, v.OMgetEncCount());
        assertEquals(7, first(() -> v.OMgetEnc("ce")));
        assertEquals(7, first(() -> v.OMremoveEnc("ce")));
    }

    @Test
    public void objectStoreActionLoggingAndUniqueName() throws Exception
    {
        Object thing = new Object();
        // The same instance comes back from OMfetchObject and from the store map; once removed,
        // the name fetches null.
        v.OMstoreObject("thing", thing);
        assertSame(thing, v.OMfetchObject("thing"));
        assertSame(thing, v.OMgetObjectStore().get("thing"));
        v.OMremoveObject("thing");
        assertNull(v.OMfetchObject("thing"));

        // Logging starts off for this Verse; a timer added while logging is disabled leaves no log
        // text, while those added with it enabled are logged.
        assertFalse(v.OMloggingEnabled());
        v.OMenableLogging();
        v.OMaddTimer("logged", "tick", 60000);
        assertTrue(logged("added timer logged"));
        v.OMdisableLogging();
        v.OMaddTimer("unlogged", "tick", 60000);
        v.OMenableLogging();
        v.OMaddTimer("logged2", "tick", 60000);
        assertTrue(logged("added timer logged2"));
        assertFalse(OMTestHosts.logger.texts.stream().anyMatch(t -> t.contains("added timer unlogged")));
        v.OMdisableLogging();

        // The default unique name joins the Verse name and the domain with @; an empty or null
        // replacement is refused with 11.
        assertEquals("dev@dom", v.OMgetUniqueName());
        v.OMsetUniqueName("dev-1");
        assertEquals("dev-1", v.OMgetUniqueName());
        assertEquals(11, first(() -> v.OMsetUniqueName("")));
        assertEquals(11, first(() -> v.OMsetUniqueName(null)));
    }

    /** The log timer goes on logging while a connector that was never opened is registered. */
    @Test
    public void logTimerLogsAConnectorNeverOpened() throws Exception
    {
        v.OMaddConnector("unopened", "catch");
        OMLogMeters meters = OMMisc.OMgetLogger().OMgetMeters();
        long before = meters.OMgetLogNetCalls();
        v.OMaddTimer("lt", "log_timer_callback", 50);
        v.OMopenTimer("lt");
        v.OMenableTimer("lt");
        // The wait ends when the logger has made over 200 more network calls or when the timer
        // leaves state 5, and the next check passes only in the first case.
        assertTrue(await(() -> meters.OMgetLogNetCalls() > before + 200 || state(v, "lt") != 5));
        assertEquals(5, state(v, "lt"));
        v.OMdisableTimer("lt");
    }

    /** The standard timer, queue and open/close callbacks. */
    @Test
    public void standardTimerQueueAndOpenCloseCallbacks() throws Exception
    {
        // System.out is swapped for an auto-flushing stream so printed text can be awaited at
        // once; the finally block restores it.
        System.setProperty("OMNE_DELAY", "0.01");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream was = System.out;
        System.setOut(new PrintStream(out, true));
        try
        {
            // Each row gives a timer name, its callback in the callbacks encyclopaedia and its
            // open/close callback, or null for none.
            String[][] timers = {{"pt", "print_timer_callback", "status_callback"},
                {"bt", "busy_callback", "tell_tale_callback"}, {"gc", "call_collector_callback", "delay_callback"},
                {"pl", "process_timer_callback", null}, {"xt", "exception_timer_callback", null}};
            for (String[] t : timers)
            {
                v.OMaddTimer(t[0], null, 20, CB, t[1], t[2], null, null);
                v.OMopenTimer(t[0]);
                v.OMenableTimer(t[0]);
            }
            String[] queues = {"dump_stream_callback", "silent_stream_callback", "null_stream_callback", "exception_stream_callback"};
            // Each queue is named after its callback and gets one message with field 0 set to kill
            // and field 1 to dumped.
            for (String q : queues)
            {
                v.OMaddQueue(q, q);
                v.OMopenQueue(q);
                v.OMenableQueue(q);
                OMNM kill = new OMNM();
                kill.OMaddData(0, "kill");
                kill.OMaddData(1, "dumped");
                v.OMaddToQueue(q, kill.OMwriteMsg());
            }
            assertTrue(await(() -> out.toString().contains("Device pt calls...")));
            assertTrue(out.toString().contains(" Device name : pt"));
            assertTrue(await(() -> out.toString().contains("busy callback for device bt finished")));
            assertTrue(logged("open/close callback called for device bt"));
            assertTrue(logged("open/close callback for device gc finished."));
            // The exception callbacks end the device that calls them: every fourth timer tick, and
            // a message whose field 0 is "kill".
            assertTrue(await(() -> state(v, "xt") == 2 && state(v, "exception_stream_callback") == 2));
            assertTrue(await(() -> out.toString().contains("dumped")));
            // Only the exception callbacks end their device; the other three queues and the gc
            // timer stay in state 5.
            for (String q : new String[] {"dump_stream_callback", "silent_stream_callback", "null_stream_callback"})
                assertEquals(5, state(v, q));
            assertEquals(5, state(v, "gc"));
            long logs = OMMisc.OMgetLogger().OMgetMeters().OMgetLogNetCalls();
            assertTrue(await(() -> OMMisc.OMgetLogger().OMgetMeters().OMgetLogNetCalls() > logs));
        }
        finally
        {
            // xt has already ended in state 2, so only the other four timers are disabled; the
            // queues are left running.
            for (String t : new String[] {"pt", "bt", "gc", "pl"})
                v.OMdisableTimer(t);
            System.setOut(was);
        }
        v.OMaddTimer("oe", null, 20, CB, "tick", "open_close_error_callback", null, null);
        // A failing open/close callback makes opening fail with 1009, and null_pointer_callback
        // also leaves its timer in state 2.
        assertEquals(1009, first(() -> v.OMopenTimer("oe")));
        v.OMaddTimer("np", null, 20, CB, "tick", "null_pointer_callback", null, null);
        assertEquals(1009, first(() -> v.OMopenTimer("np")));
        assertEquals(2, state(v, "np"));
    }

    /** Rules of the timer, queue and external devices: states, wrong types, unknown names. */
    @Test
    public void deviceRules() throws Exception
    {
        // A zero frequency or a callback of the wrong kind gives 6, an unknown callback 7 and a
        // null name 11; none of these leaves a device named r.
        assertEquals(6, first(() -> v.OMaddTimer("r", "tick", 0)));
        assertEquals(6, first(() -> v.OMaddTimer("r", "catch", 50)));
        assertEquals(6, first(() -> v.OMaddTimer("r", "dump_nm_callback", 50)));
        assertEquals(7, first(() -> v.OMaddTimer("r", "no_such_callback", 50)));
        assertEquals(7, first(() -> v.OMaddTimer("r", "standard_admin_nm_callback", 50)));
        assertEquals(11, first(() -> v.OMaddTimer(null, "tick", 50)));
        assertEquals(-1, state(v, "r"));
        v.OMaddTimer("r", "tick", 60000);
        assertEquals(8, first(() -> v.OMaddTimer("r", "tick", 50)));
        assertEquals(8, first(() -> v.OMaddQueue("r", "catch")));
        // Order is enforced: enabling before opening gives 11, closing before opening 8, a second
        // open 8, removing while open 9, a second enable 8, closing while enabled 9.
        assertEquals(11, first(() -> v.OMenableTimer("r")));
        assertEquals(8, first(() -> v.OMcloseTimer("r")));
        v.OMopenTimer("r");
        assertEquals(8, first(() -> v.OMopenTimer("r")));
        assertEquals(9, first(() -> v.OMremoveTimer("r")));
        v.OMenableTimer("r");
        assertEquals(8, first(() -> v.OMenableTimer("r")));
        assertEquals(9, first(() -> v.OMcloseTimer("r")));

        // Calls meant for another kind of device give 6 on the timer r; a queue added but not
        // opened refuses messages with 11; unknown names give 7.
        assertEquals(6, first(() -> v.OMopenQueue("r")));
        assertEquals(6, first(() -> v.OMaddToQueue("r", nm("x"))));
        assertEquals(6, first(() -> v.OMopenExt("r")));
        assertEquals(6, first(() -> v.OMsendMessage("r", nm("x"))));
        assertEquals(6, first(() -> v.OMopenConnector("r")));
        v.OMaddQueue("rq", "catch");
        assertEquals(11, first(() -> v.OMaddToQueue("rq", nm("closed"))));
        assertEquals(6, first(() -> v.OMopenTimer("rq")));
        assertEquals(7, first(() -> v.OMopenTimer("nothing")));
        assertEquals(7, first(() -> v.OMremoveTimer("nothing")));
        assertEquals(7, first(() -> v.OMopenQueue("nothing")));
        assertEquals(7, first(() -> v.OMaddToQueue("nothing", nm("x"))));
        assertEquals(7, first(() -> v.OMopenExt("nothing")));
    }
}
