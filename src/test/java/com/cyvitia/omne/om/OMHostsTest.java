/*
 * Starts a Verse the way the generator starts one and reaches it from a second Verse through the
 * stub broker. It then resolves names through the domain server and through a proxy. The first
 * test waits on the broker's registrations and the logger's texts, and the second changes the
 * system properties that steer resolution. Both tests call OMTestHosts.begin first, so each starts
 * from fresh hosts.
 */
package com.cyvitia.omne.om;

import static org.junit.Assert.*;

import java.util.Observer;

import org.junit.Test;

import stubs.Proxy;

/**
 * A Verse made as the start makes it, reached by a second Verse through the broker,
 * stopped by the shutdown page; names through the domain server and through the proxy; log records.
 */
public class OMHostsTest
{
    @Test
    public void adminThroughBrokerThenShutdown() throws Exception
    {
        OMTestHosts.begin();
        OMNEVerseGenerator.create("adm");
        // A started Verse registers two names with the broker: its own and its own name with "oc"
        // appended.
        assertTrue(OMTestHosts.broker.registrations.containsKey("adm"));
        assertTrue(OMTestHosts.broker.registrations.containsKey("admoc"));
        assertTrue(OMTestHosts.await(() -> OMTestHosts.logger.texts.contains("adm has been opened.")));

        // A peer's client device, named by the admin name and resolved through the broker.
        OMNEVerse peer = OMTestHosts.verse("peer", false);
        // The client's target is the admin name rather than an address, so opening it depends on
        // the broker lookup.
        peer.OMaddClient("toadm", "adm", null, "pages_encyclopaedia", "callbacks_encyclopaedia",
                         "request_handler_callback", null, null, null, 4000L, null);
        peer.OMopenClient("toadm");
        peer.OMenableInput("toadm");
        peer.OMenableOutput("toadm");

        OMRequest help = request("help");
        // The request gets a 10000 ms timeout, and the test polls OMisDone rather than blocking on
        // the send.
        peer.OMsendRequest("toadm", 10000L, help);
        assertTrue(OMTestHosts.await(help::OMisDone));
        OMResponse rp = help.OMgetRp(0);
        // The reply's code message must carry an empty string in field 32766.
        assertEquals("", rp.OMgetRpCodeMsg().OMgetDataString(32766, 0));
        StringBuilder text = new StringBuilder();
        // The help text is spread over several reply messages, so field 20008 of each is joined
        // before searching; the assertion message shows the whole text on failure.
        for (Object nm : rp.OMgetRpMsgs())
            text.append(((OMNM)nm).OMgetDataString(20008, 0));
        assertTrue(text.toString(), text.toString().contains("list_devices"));

        // Sent without a timeout; success shows only as both broker names disappearing.
        peer.OMsendRequest("toadm", request("shutdown"));
        assertTrue(OMTestHosts.await(() -> !OMTestHosts.broker.registrations.containsKey("adm")
                                        && !OMTestHosts.broker.registrations.containsKey("admoc")));
    }

    /**
     * The page name goes in field 0 and the language in field 32765.
     */
    private static OMRequest request(String page) throws OMException
    {
        OMNM nm = new OMNM();
        nm.OMaddData(0, page);
        nm.OMaddData(32765, "english");
        return new OMRequest(nm);
    }

    @Test
    public void namesThroughDomainServerAndProxy() throws Exception
    {
        OMTestHosts.begin();
        // Registered straight into the stub broker, so only the route to the broker is under test.
        OMTestHosts.broker.registrations.put("svc", "127.0.0.1:4711");
        // The broker is down: its domain's brokers come from the domain server.
        String broker = System.getProperty("MML_LOC_BROK_ADDR");
        // Nothing listens on a port just freed, so the local broker lookup fails and the domain
        // server must supply brokers.
        System.setProperty("MML_LOC_BROK_ADDR", "127.0.0.1:" + freePort());
        try
        {
            OMAddress a = new OMResolver().OMresolveAddr("svc@dom");
            assertEquals(4711, a.OMgetPort());
            assertEquals("svc@dom", a.OMgetName());
        }
        finally
        {
            // Restored in finally so a failed assertion cannot leave later tests pointed at a dead
            // port.
            System.setProperty("MML_LOC_BROK_ADDR", broker);
        }

        Proxy proxy = new Proxy(0);
        System.setProperty("MML_REP_PROXY_ADDR", "127.0.0.1:" + proxy.port());
        try
        {
            assertEquals(4711, new OMResolver().OMresolveAddr("svc").OMgetPort());
            // The proxy was asked to reach the broker address saved before the override.
            assertEquals(broker, proxy.targets.get(0));
            try
            {
                new OMResolver().OMresolveAddr("nobody");
                fail();
            }
            catch (OMException e)
            {
                // An unknown name fails with first error 1007.
                assertEquals(1007, e.OMgetFirstError());
            }
        }
        finally
        {
            System.clearProperty("MML_REP_PROXY_ADDR");
        }
    }

    /**
     * Binding port 0 lets the system pick a free port; the socket closes on return, so nothing is
     * listening there afterwards.
     */
    static int freePort() throws java.io.IOException
    {
        try (java.net.ServerSocket s = new java.net.ServerSocket(0))
        {
            return s.getLocalPort();
        }
    }
}
