/*
 * Checks that a client whose peer server goes away is brought back by the Verse's salvager through
 * a temporary recover timer. Also checks that OMshutdown closes and removes devices of every kind,
 * clears the broker registrations and leaves no extra non-daemon threads.
 */
package com.cyvitia.omne.om;

import static com.cyvitia.omne.om.OMTestHosts.*;
import static org.junit.Assert.*;

import java.io.File;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.Test;

/** Recovery and shutdown. */
public class OMVerseEndTest
{
    static final String CB = OMNEVerse.CALLBACKS_ENC_NAME;

    static void open(OMNEVerse v, String client) throws Exception
    {
        // Opens the client, then enables input and output, the order both tests follow before
        // sending.
        v.OMopenClient(client);
        v.OMenableInput(client);
        v.OMenableOutput(client);
    }

    @Test
    public void reaperAndSalvagerReopenAClientWhosePeerWentAway() throws Exception
    {
        OMNEVerse v = known(OMTestHosts.verse("rec", false));
        v.OMaddConnector("peer", "catch");
        v.OMopenConnector("peer");
        v.OMenableConnector("peer");
        v.OMaddClient("cl", "peer", null, null, CB, "catch", null, null, v.OMgetSalvager(), 100L, null);
        open(v, "cl");
        v.OMsendMessage("cl", nm("first"));
        // The name returned here serves as the server device to shut down and is compared with the
        // one reached after recovery.
        String server = from("first");

        // The peer goes away.
        v.OMdisableInput(server);
        v.OMdisableOutput(server);
        v.OMcloseServer(server);
        assertTrue(logged("A timer device cl:recover has been established"));
        assertTrue(logged("cl has been recovered by opening cl."));
        OMIODeviceInfo info = (OMIODeviceInfo)v.OMgetDeviceInState("cl", 8, 6, false);
        // Recovery is complete once the cl:recover timer has been removed and the client's input
        // and output are enabled again.
        assertTrue(await(() -> state(v, "cl:recover") == -1 && info.OMisInputEnabled() && info.OMisOutputEnabled()));
        v.OMsendMessage("cl", nm("again"));
        assertNotEquals(server, from("again"));
    }

    static Set<Thread> running()
    {
        // Live non-daemon threads are the ones that keep a JVM running; the snapshot taken before
        // the Verse exists is the baseline.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.isAlive() && !t.isDaemon())
            .collect(Collectors.toSet());
    }

    @Test
    public void shutdownClosesAndRemovesEveryDevice() throws Exception
    {
        OMTestHosts.begin();
        Set<Thread> before = running();
        OMNEVerse v = known(OMNEVerseGenerator.create("end"));
        assertTrue(OMTestHosts.broker.registrations.keySet().containsAll(Set.of("end", "endoc")));
        v.OMaddTimer("t", "tick", 60000);
        v.OMopenTimer("t");
        v.OMenableTimer("t");
        v.OMaddQueue("q", "catch");
        v.OMopenQueue("q");
        v.OMenableQueue("q");
        v.OMaddExt("x", null, CB, null, null, OMVerseDevicesTest.Ext.class.getName(), null, null);
        v.OMopenExt("x");
        v.OMenableExt("x");
        v.OMaddConnector("hub", "catch");
        v.OMopenConnector("hub");
        v.OMenableConnector("hub");
        v.OMaddClient("cl", "hub", null, null, CB, "catch", null, null, null, 4000L, null);
        open(v, "cl");
        v.OMsendMessage("cl", nm("up"));
        assertNotNull(from("up"));
        File out = File.createTempFile("end", ".out");
        v.OMaddOutputFile("of", out.getPath(), null, CB, null, null);
        v.OMopenOutputFile("of");
        v.OMenableOutput("of");
        // Never opened, so no IO device is attached to them.
        v.OMaddClient("idle", "hub", null, null, CB, "catch", null, null, null, 4000L, null);
        v.OMaddInputFile("inf", "catch");

        v.OMshutdown();
        // Every device is gone afterwards, and the broker loses the names end, endoc and hub.
        assertEquals(0, v.OMgetDeviceCount());
        assertTrue(await(() -> OMTestHosts.broker.registrations.keySet().stream()
            .noneMatch(Set.of("end", "endoc", "hub")::contains)));
        // Nothing left that keeps the process running.
        assertTrue(await(() -> before.containsAll(running())));
    }
}
