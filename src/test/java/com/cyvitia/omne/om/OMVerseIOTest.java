/*
 * Drives a Verse's stream devices through their life cycles and error paths: plain, asynchronous,
 * tunnel, broadcast and SSL clients, connectors and the servers they accept, broadcast sends,
 * requests with replies or time-outs, and the standard stream and open/close callbacks. Every test
 * works on the one Verse built in verse(), whose hub connector they share, so each test uses
 * device names of its own and must not depend on another test's order. Clients reach their peers
 * through OMTestHosts.broker.registrations, which some tests fill by hand. Each error case
 * compares the code first(...) yields with an expected number.
 */
package com.cyvitia.omne.om;

import static com.cyvitia.omne.om.OMTestHosts.*;
import static org.junit.Assert.*;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.cyvitia.omne.callbacks.request_handler_callback;

import stubs.TlsPeer;

/**
 * Clients, connectors and the servers they accept, the standard callbacks on clients, the SSL
 * client, broadcast, requests; each through a Verse with its admin connectors, whose clients find
 * their peers by name at the broker stand-in.
 */
public class OMVerseIOTest
{
    /**
     * Goes in the argument position where connectorUsesItsOwnCallbackEncyclopaedia passes its own
     * callback encyclopaedia, so callback names such as catch are looked up in the Verse's
     * standard one.
     */
    static final String CB = OMNEVerse.CALLBACKS_ENC_NAME;
    /**
     * Set once before any test and never replaced, so devices a test leaves open stay visible to
     * the tests after it.
     */
    static OMNEVerse v;

    @BeforeClass
    public static void verse() throws Exception
    {
        v = known(OMTestHosts.verse("io", true));
        // Add, open, enable: each connector in this class goes through these steps in this order
        // before a client connects to it.
        v.OMaddConnector("hub", "catch");
        v.OMopenConnector("hub");
        v.OMenableConnector("hub");
    }

    /** Adds a client of the peer with the stream callback, related device and open/close callbacks. */
    static void client(String name, String peer, String callback, String related, String open, String close) throws Exception
    {
        // The long argument is always 4000 here; ioRules passes 0 in that position and expects 6,
        // so a zero value is refused.
        v.OMaddClient(name, peer, related, null, CB, callback, open, close, null, 4000L, null);
    }

    static void enable(String name) throws Exception
    {
        // Both directions are enabled before any send; ioRules shows a send with output disabled
        // returns 12, while a queued message waits until output is enabled again.
        v.OMenableInput(name);
        v.OMenableOutput(name);
    }

    /** Opens and enables the client and returns the name of the server that accepted it. */
    static String connect(String name) throws Exception
    {
        // Order matters: open, enable, then send, because a send on a client that is not open
        // returns 11 in ioRules.
        v.OMopenClient(name);
        enable(name);
        // The greeting carries the client's own name so that the receiving server can be picked
        // out by from(), whose result the tests expect to start with the connector's name and a
        // colon.
        v.OMsendMessage(name, nm("hello " + name));
        return from("hello " + name);
    }

    @Test
    public void clientsOpenSendAndReceive() throws Exception
    {
        client("c5", "hub", "catch", null, null, null);
        String server = connect("c5");
        assertTrue(server.startsWith("hub:"));
        v.OMqueueMessage("c5", nm("queued"));
        assertTrue(got(server + "=queued"));
        v.OMsendMessage(server, nm("back"));
        assertTrue(got("c5=back"));
        // A message larger than the stream's buffer arrives whole.
        String big = "b".repeat(3 * OMTags.DEFAULT_BUFFER_SIZE + 5);
        // With a buffer size of B, the message is 3B + 5 bytes long, so it cannot fit in three
        // buffers and has to be put back together on arrival.
        v.OMsendMessage(server, nm(big));
        assertTrue(got("c5=" + big));

        client("a5", "hub", "catch", null, null, null);
        // The asynchronous open returns before the connection is made, so the test waits for state
        // 5 and only then enables the client.
        v.OMopenClientAsync("a5");
        assertTrue(await(() -> state(v, "a5") == 5));
        enable("a5");
        v.OMsendMessage("a5", nm("async"));
        assertTrue(from("async").startsWith("hub:"));

        // In the two callback positions, connector_callback serves the connector itself and catch
        // serves each server it accepts, as in connectorUsesItsOwnCallbackEncyclopaedia.
        v.OMaddTnlConnector("tun", "tun", null, CB, null, "connector_callback", "catch", null, null, null);
        v.OMopenConnector("tun");
        v.OMenableConnector("tun");
        v.OMaddTnlClient("t5", "tun", null, null, CB, "catch", null, null, null, 4000L, null);
        String tunnel = connect("t5");
        assertTrue(tunnel.startsWith("tun:"));
        v.OMsendMessage(tunnel, nm("through"));
        assertTrue(got("t5=through"));

        v.OMaddBroadcastClient("b5", "hub", null, null, CB, "catch", null, null, null, 4000L, null);
        // A broadcast client is on the broadcast list as soon as it is added, before it is opened.
        OMDeviceInfo listed = v.OMgetDeviceInState("b5", 8, 6, false);
        assertTrue(v.OMgetBroadcastDvList().contains(listed));
        assertTrue(connect("b5").startsWith("hub:"));

        for (String c : new String[] {"c5", "a5", "t5", "b5"})
        {
            // Close must come before remove; ioRules shows removing an open client returns 9.
            v.OMcloseClient(c);
            v.OMremoveClient(c);
            assertEquals(-1, state(v, c));
        }
        // Removing the broadcast client also takes it off the broadcast list.
        assertFalse(v.OMgetBroadcastDvList().contains(listed));
    }

    @Test
    public void connectorsAcceptServerDevices() throws Exception
    {
        v.OMaddBroadcastConnector("bc", "bc", null, CB, null, "connector_callback", "catch", null, null, null);
        // A broadcast connector joins the broadcast list when added, just like a broadcast client.
        OMDeviceInfo hub = v.OMgetDeviceInState("bc", 8, 6, false);
        assertTrue(v.OMgetBroadcastDvList().contains(hub));
        v.OMopenConnector("bc");
        v.OMenableConnector("bc");
        // Opening and enabling the connector registers its name with the broker, which is how c6
        // finds it.
        assertNotNull(OMTestHosts.broker.registrations.get("bc"));
        client("c6", "bc", "catch", null, null, null);
        String server = connect("c6");
        // The accepted server names bc as its related device, has both directions already enabled
        // and is on the broadcast list with its connector.
        OMIODeviceInfo info = (OMIODeviceInfo)v.OMgetDeviceInState(server, 5, 2, false);
        assertEquals(2, info.OMgetIOType());
        assertEquals("bc", info.OMgetRelatedDevice());
        assertTrue(info.OMisInputEnabled() && info.OMisOutputEnabled());
        assertTrue(v.OMgetBroadcastDvList().contains(info));

        // Teardown of a server mirrors setup: disable both directions, close, then remove.
        v.OMdisableInput(server);
        v.OMdisableOutput(server);
        v.OMcloseServer(server);
        v.OMremoveServer(server);
        assertEquals(-1, state(v, server));
        assertFalse(v.OMgetBroadcastDvList().contains(info));
        // The client sees its peer go away.
        assertTrue(await(() -> state(v, "c6") == 2));
        v.OMremoveClient("c6");

        v.OMdisableConnector("bc");
        v.OMcloseConnector("bc");
        // The registration disappears some time after the close, so the test polls for it before
        // removing the connector.
        assertTrue(await(() -> !OMTestHosts.broker.registrations.containsKey("bc")));
        v.OMremoveConnector("bc");
        assertEquals(-1, state(v, "bc"));
        assertFalse(v.OMgetBroadcastDvList().contains(hub));
    }

    /** A connector added with a callback encyclopaedia of its own gives its servers callbacks from it. */
    @Test
    public void connectorUsesItsOwnCallbackEncyclopaedia() throws Exception
    {
        v.OMaddCallbackEnc("own_callbacks");
        OMEnc own = v.OMgetCallbackEnc("own_callbacks");
        // The package is added so that connector_callback, named without a class, can be found;
        // mine is mapped to the Catch class explicitly.
        own.OMaddPackage("com.cyvitia.omne.callbacks");
        own.OMaddPageRef("connector_callback");
        own.OMaddPageRef("mine", Catch.class.getName());
        // own_callbacks sits where other connectors pass CB, so the server created for c3 takes
        // mine from it.
        v.OMaddConnector("own", "own", null, "own_callbacks", null, "connector_callback", "mine", null, null, null);
        v.OMopenConnector("own");
        v.OMenableConnector("own");
        client("c3", "own", "catch", null, null, null);
        assertTrue(connect("c3").startsWith("own:"));
    }

    /** After its stream encyclopaedia is unset, a connector still accepts connections. */
    @Test
    public void connectorAcceptsAfterItsEncyclopaediaIsUnset() throws Exception
    {
        // Unlike the other connectors, this one names the pages encyclopaedia as its stream
        // encyclopaedia, so there is one to unset.
        v.OMaddConnector("ue", "ue", null, CB, OMNEVerse.PAGES_ENC_NAME, "connector_callback", "catch", null, null, null);
        v.OMopenConnector("ue");
        v.OMenableConnector("ue");
        // The unset goes through an admin session on the io Verse, with a 10000 time-out, rather
        // than a direct call.
        try (OMTestHosts.Admin admin = new OMTestHosts.Admin("io"))
        {
            assertEquals("", OMTestHosts.status(admin.page("unset_device_enc", 10000, "ue")));
        }
        client("c2", "ue", "catch", null, null, null);
        assertTrue(connect("c2").startsWith("ue:"));
    }

    @Test
    public void sslClientTalksToATlsPeer() throws Exception
    {
        // One PKCS12 store holds two RSA key pairs that differ only in their subject alternative
        // name.
        File dir = Files.createTempDirectory("tls").toFile();
        File store = new File(dir, "peer.p12"), key = new File(dir, "key.der"), cert = new File(dir, "cert.der");
        // The peer's certificate names 127.0.0.1, the address the client connects to; the other one names another host.
        for (String[] entry : new String[][] {{"peer", "ip:127.0.0.1"}, {"other", "dns:elsewhere"}})
        {
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", entry[0], "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=localhost", "-validity", "2",
                "-ext", "SAN=" + entry[1], "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", "secret",
                "-keypass", "secret").inheritIO().start();
            // A non-zero exit means keytool failed to make the key pair, and the rest of the test
            // would read a missing entry.
            assertEquals(0, keytool.waitFor());
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(store))
        {
            keys.load(in, "secret".toCharArray());
        }
        // RSA private keys encode as PKCS#8 DER and certificates as X.509 DER, the two file
        // formats both TlsPeer and the SSL client read.
        Files.write(key.toPath(), keys.getKey("peer", "secret".toCharArray()).getEncoded());
        Files.write(cert.toPath(), keys.getCertificate("peer").getEncoded());
        // Port 0 lets the system choose a free port; the broker entry then points the name tls at
        // it.
        TlsPeer peer = new TlsPeer(0, key.getPath(), cert.getPath());
        OMTestHosts.broker.registrations.put("tls", "127.0.0.1:" + peer.port());

        // The peer's own certificate is given as the one to trust, and the Verse's salvager with a
        // 100 value is what later reopens s7.
        v.OMaddSslClient("s7", "tls", null, null, cert.getPath(), key.getPath(), cert.getPath(), null, CB,
            "catch", null, null, null, v.OMgetSalvager(), 100L, null);
        v.OMopenSslClient("s7");
        enable("s7");
        v.OMsendMessage("s7", nm("secret"));
        assertTrue(got("s7=secret"));
        // TlsPeer records the name in each greeting, so one tls entry shows exactly one handshake
        // and greeting so far.
        assertEquals(List.of("tls"), peer.greetings);
        // The peer goes away: the salvager reopens the client over TLS.
        peer.hangUp();
        // Recovery counts only when a second greeting has arrived, s7 is back in state 5 and the
        // s7:recover device is gone.
        assertTrue(await(() -> peer.greetings.size() == 2 && state(v, "s7") == 5 && state(v, "s7:recover") == -1));
        v.OMcloseClient("s7");
        v.OMremoveClient("s7");

        // A key file that is no key fails the open and leaves the client closed.
        v.OMaddSslClient("s7bad", "tls", null, null, cert.getPath(), cert.getPath(), cert.getPath(), null, CB,
            "catch", null, null, null, null, 4000L, null);
        // Passing the certificate file as the key makes the open fail with 6, and the client is
        // left in state 2.
        assertEquals(6, first(() -> v.OMopenSslClient("s7bad")));
        assertEquals(2, state(v, "s7bad"));
        assertEquals(7, first(() -> v.OMopenSslClient("nothing")));

        // A trusted certificate that names another host is refused.
        File otherKey = new File(dir, "other-key.der"), otherCert = new File(dir, "other-cert.der");
        Files.write(otherKey.toPath(), keys.getKey("other", "secret".toCharArray()).getEncoded());
        Files.write(otherCert.toPath(), keys.getCertificate("other").getEncoded());
        // This peer presents the other certificate, whose name does not match the address the
        // client connects to.
        TlsPeer other = new TlsPeer(0, otherKey.getPath(), otherCert.getPath());
        OMTestHosts.broker.registrations.put("tls", "127.0.0.1:" + other.port());
        v.OMaddSslClient("s7other", "tls", null, null, cert.getPath(), key.getPath(), otherCert.getPath(), null, CB,
            "catch", null, null, null, null, 4000L, null);
        // The refusal comes with 1001 and before any greeting frame is sent, so the peer records
        // none.
        assertEquals(1001, first(() -> v.OMopenSslClient("s7other")));
        assertEquals(List.of(), other.greetings);
    }

    @Test
    public void broadcastListAndSend() throws Exception
    {
        v.OMaddBroadcastClient("b8a", "hub", null, null, CB, "catch", null, null, null, 4000L, null);
        client("b8b", "hub", "catch", null, null, null);
        v.OMaddBroadcastClient("b8idle", "hub", null, null, CB, "catch", null, null, null, 4000L, null);
        String a = connect("b8a"), b = connect("b8b");
        // Inserting the connector hub is accepted even though the broadcast send skips it.
        v.OMinsertIntoBroadcastList("hub");
        // A plain client can join the list by explicit insertion, not only broadcast clients.
        v.OMinsertIntoBroadcastList("b8b");
        // b8idle, never opened, and the connector hub are passed over.
        v.OMsendBroadcastMessage(nm("cast"));
        assertTrue(got(a + "=cast") && got(b + "=cast"));
        v.OMremoveFromBroadcastList("hub");

        v.OMremoveFromBroadcastList("b8b");
        assertFalse(v.OMgetBroadcastDvList().contains(v.OMgetDeviceInState("b8b", 8, 6, false)));
        v.OMsendBroadcastMessage(nm("cast2"));
        assertTrue(got(a + "=cast2"));
        // This check runs after a has received cast2, so b has had the same time to receive it.
        assertFalse(GOT.contains(b + "=cast2"));

        // Inserting an entry already on the list and removing one not on it both give 8; a device
        // of the wrong type gives 6 and an unknown name gives 11.
        assertEquals(8, first(() -> v.OMinsertIntoBroadcastList("b8a")));
        assertEquals(8, first(() -> v.OMremoveFromBroadcastList("b8b")));
        assertEquals(6, first(() -> v.OMinsertIntoBroadcastList("log_timer")));
        assertEquals(11, first(() -> v.OMinsertIntoBroadcastList("nothing")));
        assertEquals(11, first(() -> v.OMsendBroadcastMessage(null)));
    }

    @Test
    public void requestsGetRepliesOrTimeOut() throws Exception
    {
        // The peer here is the admin connector io, which answers display_version_info; the client
        // needs request_handler_callback to send requests at all.
        client("rq", "io", "request_handler_callback", null, null, null);
        v.OMopenClient("rq");
        enable("rq");
        List<Object> told = new ArrayList<>();
        // The second argument is the context handed to each observer, which is how told records
        // which request finished.
        OMRequest request = new OMRequest("display_version_info", "mine");
        request.addObserver((o, context) -> told.add(context));
        v.OMsendRequest("rq", 10000, request);
        assertTrue(await(() -> told.size() == 1));
        assertEquals("mine", told.get(0));
        assertTrue(request.OMisDone());
        // A reply with code 0 is stored as the first reply of the request.
        assertEquals(0, request.OMgetRp(0).OMgetRpCode());

        // A peer that never answers: the observer is told when the time is up, and not done.
        v.OMaddConnector("mute", "mute", null, CB, null, "connector_callback", "null_stream_callback", null, null, null);
        v.OMopenConnector("mute");
        v.OMenableConnector("mute");
        client("rq2", "mute", "request_handler_callback", null, null, null);
        v.OMopenClient("rq2");
        enable("rq2");
        OMRequest unanswered = new OMRequest("display_version_info", "late");
        unanswered.addObserver((o, context) -> told.add(context));
        // The 200 time-out makes the observer fire soon; it is told with the request still not
        // done.
        v.OMsendRequest("rq2", 200, unanswered);
        assertTrue(await(() -> told.size() == 2));
        assertEquals("late", told.get(1));
        assertFalse(unanswered.OMisDone());
        // Its time-out event has fired: deleting the request still works, once.
        request_handler_callback handler = (request_handler_callback)v.OMgetCallback("rq2");
        handler.OMdeleteRequest(unanswered);
        // The second delete of the same request returns 7, so a request can be deleted once only.
        assertEquals(7, first(() -> handler.OMdeleteRequest(unanswered)));

        client("plain9", "hub", "catch", null, null, null);
        // A client without a request handler refuses requests with 6, an unknown client gives 7
        // and a null request gives 11.
        assertEquals(6, first(() -> v.OMsendRequest("plain9", new OMRequest("x"))));
        assertEquals(7, first(() -> v.OMsendRequest("nothing", new OMRequest("x"))));
        assertEquals(11, first(() -> v.OMsendRequest("rq", null)));
    }

    /** The standard stream and open/close callbacks that work on clients. */
    @Test
    public void standardCallbacksOnClients() throws Exception
    {
        // redirect_stream and parse_and_redirect pass what arrives on to the related device,
        // redirect_queue to the related queue, broadcast_stream to every device on the list.
        client("fw", "hub", "catch", null, null, null);
        String forward = connect("fw");
        v.OMaddQueue("q15", "catch");
        v.OMopenQueue("q15");
        v.OMenableQueue("q15");
        v.OMaddBroadcastClient("bl", "hub", null, null, CB, "catch", null, null, null, 4000L, null);
        String listed = connect("bl");
        // The related device fw is named as the client, and what rs receives shows up at fw's
        // server.
        client("rs", "hub", "redirect_stream_callback", "fw", null, null);
        client("pr", "hub", "parse_and_redirect_callback", "fw", null, null);
        client("rq15", "hub", "redirect_queue_callback", "q15", null, null);
        client("bs", "hub", "broadcast_stream_callback", null, null, null);
        // connect returns the server for each client, and the message is sent from that server
        // back to the client whose callback forwards it.
        v.OMsendMessage(connect("rs"), nm("via rs"));
        v.OMsendMessage(connect("pr"), nm("via pr"));
        v.OMsendMessage(connect("rq15"), nm("via rq"));
        v.OMsendMessage(connect("bs"), nm("spread"));
        assertTrue(got(forward + "=via rs") && got(forward + "=via pr"));
        assertTrue(got("q15=via rq") && got(listed + "=spread"));

        // finish_open_client asks the peer (here the admin connector) to label its device with
        // this program's name; start_close_client asks it to drop the device.
        client("fo", "io", "catch", null, "finish_open_client_callback", "start_close_client_callback");
        v.OMopenClient("fo");
        enable("fo");
        // The open callback's effect is checked through the aka io@dom that appears on a device
        // listed in the Verse.
        assertTrue(await(() -> v.OMgetDeviceList().stream().anyMatch(d -> "io@dom".equals(((OMDeviceInfo)d).OMgetAka()))));
        v.OMcloseClient("fo");
        // Close runs start_close_client and leaves fo in state 2.
        assertEquals(2, state(v, "fo"));

        // finish_open_fail sends while output is still disabled, so the open fails with 12. A
        // failed open waits up to the synch time-out for the input reading the live connection.
        long timeout = OMMisc.OMgetSynchTimeOut();
        // The synch time-out is static, so it is put back in the finally block to keep the
        // shortened value out of other tests.
        OMMisc.OMsetSynchTimeOut(1000);
        try
        {
            client("ff", "hub", "catch", null, "finish_open_fail_callback", null);
            assertEquals(12, first(() -> v.OMopenClient("ff")));
            assertEquals(2, state(v, "ff"));
            client("oe", "hub", "catch", null, "open_close_error_callback", null);
            // open_close_error_callback makes the open fail with 1009, and the client again stays
            // in state 2.
            assertEquals(1009, first(() -> v.OMopenClient("oe")));
            assertEquals(2, state(v, "oe"));
        }
        finally
        {
            OMMisc.OMsetSynchTimeOut(timeout);
        }
    }

    /** Rules of the client and server devices: states, wrong device types, unknown names. */
    @Test
    public void ioRules() throws Exception
    {
        client("r1", "hub", "catch", null, null, null);
        // Before the client is opened, sending and enabling give 11 while closing gives 8.
        assertEquals(11, first(() -> v.OMsendMessage("r1", nm("closed"))));
        assertEquals(11, first(() -> v.OMenableInput("r1")));
        assertEquals(8, first(() -> v.OMcloseClient("r1")));
        assertEquals(8, first(() -> client("r1", "hub", "catch", null, null, null)));
        // A second add of r1 gives 8; r0 is refused for a 0 long argument, for tick (6) and for an
        // unknown callback (7), and none of these adds it.
        assertEquals(6, first(() -> v.OMaddClient("r0", "hub", null, null, CB, "catch", null, null, null, 0L, null)));
        assertEquals(6, first(() -> client("r0", "hub", "tick", null, null, null)));
        assertEquals(7, first(() -> client("r0", "hub", "no_such_callback", null, null, null)));
        assertEquals(-1, state(v, "r0"));
        String server = connect("r1");
        // Once open, reopening and re-enabling give 8 and removing gives 9.
        assertEquals(8, first(() -> v.OMopenClient("r1")));
        assertEquals(8, first(() -> v.OMenableOutput("r1")));
        assertEquals(9, first(() -> v.OMremoveClient("r1")));
        // Client calls on the connector hub or on log_timer are refused with 6, and the same calls
        // on an unknown name give 7.
        assertEquals(6, first(() -> v.OMopenClient("hub")));
        assertEquals(6, first(() -> v.OMopenClient("log_timer")));
        assertEquals(6, first(() -> v.OMsendMessage("log_timer", nm("x"))));
        assertEquals(7, first(() -> v.OMopenClient("nothing")));
        assertEquals(7, first(() -> v.OMsendMessage("nothing", nm("x"))));
        // The open server and the hub connector, which has open servers, refuse close or remove
        // with 9.
        assertEquals(9, first(() -> v.OMremoveServer(server)));
        assertEquals(9, first(() -> v.OMcloseConnector("hub")));
        assertEquals(9, first(() -> v.OMremoveConnector("hub")));
        assertEquals(6, first(() -> v.OMcloseConnector("r1")));
        // A connector name already in use gives 8 like a duplicate client name.
        assertEquals(8, first(() -> v.OMaddConnector("hub", "catch")));
        assertEquals(7, first(() -> v.OMcloseServer("nothing")));
        v.OMdisableOutput("r1");
        assertEquals(12, first(() -> v.OMsendMessage("r1", nm("disabled"))));
        // Queueing, unlike sending, is accepted with output disabled; the message goes out when
        // output is enabled.
        v.OMqueueMessage("r1", nm("held"));
        v.OMenableOutput("r1");
        assertTrue(got(server + "=held"));

        // A peer that is not there: the open fails and the client stays closed.
        OMTestHosts.broker.registrations.put("gone", "127.0.0.1:1");
        client("r2", "gone", "catch", null, null, null);
        assertNotEquals(0, first(() -> v.OMopenClient("r2")));
        assertEquals(2, state(v, "r2"));
        // removeServer on a client gives 6, the wrong-type code.
        assertEquals(6, first(() -> v.OMremoveServer("r2")));
        // nobody has no broker registration at all, unlike gone, which has one that no peer
        // answers.
        client("r3", "nobody", "catch", null, null, null);
        assertNotEquals(0, first(() -> v.OMopenClient("r3")));
        assertEquals(2, state(v, "r3"));
        v.OMaddClient("r4", "gone", null, null, CB, "catch", null, null, null, 4000L, null);
        v.OMopenClientAsync("r4");
        // An asynchronous open has no caller to return a failure to, so the test checks that r4 is
        // logged and still in state 2.
        assertTrue(logged("r4"));
        assertEquals(2, state(v, "r4"));
    }
}
