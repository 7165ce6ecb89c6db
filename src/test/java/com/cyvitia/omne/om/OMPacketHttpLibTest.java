/*
 * Drives the UDP packet streams and the HTTP tunnel header builders and checkers over loopback and
 * plain strings. The packet tests pair an OMClientPacketStream with an OMPacketStream wrapped
 * round a DatagramSocket, and a raw socket injects hand-built datagrams whose first four bytes are
 * a big-endian length prefix. The HTTP tests feed each side's generated header to the other side's
 * checker, then read the tokens or status code the checker keeps, for OMHttp and PrivHttp alike.
 */
package com.cyvitia.omne.om;

import static com.cyvitia.omne.om.OMTestHosts.*;
import static org.junit.Assert.*;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import org.junit.BeforeClass;
import org.junit.Test;

/** UDP packet streams over loopback, HTTP tunnel and proxy headers. */
public class OMPacketHttpLibTest
{
    /**
     * Runs once before any test, so the OMPrimal licence flag is set for every stream and header
     * object the class builds.
     */
    @BeforeClass
    public static void licence()
    {
        OMPrimal.PRO_bLicensed = true;
    }

    /** A client packet stream sends to a receiving packet stream, which answers back. */
    @Test
    public void packetStreams() throws Exception
    {
        InetAddress lo = InetAddress.getLoopbackAddress();
        // Port 0 lets the system pick a free port, read back through getLocalPort; the ten-second
        // timeouts keep a lost datagram from hanging the test.
        try (DatagramSocket server = new DatagramSocket(0, lo))
        {
            server.setSoTimeout(10000);
            OMClientPacketStream client = new OMClientPacketStream(lo.getHostAddress(), server.getLocalPort(), "client");
            client.OMgetPacketStream().setSoTimeout(10000);
            OMPacketStream in = new OMPacketStream();
            in.OMsetPacketStream(server);
            in.OMsetType(1);

            client.OMputMessage(new OMMessage("0123456789".getBytes()));
            OMMessage got = in.OMgetMessage();
            assertEquals("0123456789", got.OMgetBuffer().OMgetDataString());
            assertEquals(1, in.OMgetMeters().OMgetLogicalReads());
            // Sending the received message back on a type 1 stream is expected to give 6.
            assertEquals(6, last(() -> in.OMputMessage(got)));

            // Only after the server socket is connected to the client's local port and the type is
            // switched to 3 does the reply reach the client.
            server.connect(lo, client.OMgetPacketStream().getLocalPort());
            in.OMsetType(3);
            OMNM nm = new OMNM();
            nm.OMaddData(7, "reply");
            in.OMputMessage(nm.OMwriteMsg());
            assertEquals("reply", new OMNM(client.OMgetMessage()).OMgetDataString(7, 0));
            client.OMclosePacketStream();
            // The second close is expected to pass without an exception.
            client.OMclosePacketStream();
        }
    }

    /** Packet stream rules: types, missing socket, sizes and malformed datagrams. */
    @Test
    public void packetStreamRules() throws Exception
    {
        OMPacketStream none = new OMPacketStream();
        // With no socket set, reads and writes are answered with 11; type 4 is refused with 6 and
        // a null socket with 11.
        assertEquals(11, last(none::OMgetMessage));
        assertEquals(11, last(() -> none.OMputMessage(new OMMessage())));
        assertEquals(6, last(() -> none.OMsetType(4)));
        assertEquals(11, last(() -> none.OMsetPacketStream(null)));
        assertEquals(11, last(() -> new OMClientPacketStream(null, 1, "n")));
        // 70000 is above the largest UDP port, 65535, so the constructor reports 6.
        assertEquals(6, last(() -> new OMClientPacketStream("127.0.0.1", 70000, "n")));

        InetAddress lo = InetAddress.getLoopbackAddress();
        try (DatagramSocket server = new DatagramSocket(0, lo); DatagramSocket raw = new DatagramSocket(0, lo))
        {
            server.setSoTimeout(10000);
            OMPacketStream in = new OMPacketStream();
            in.OMsetPacketStream(server);
            in.OMsetType(2);
            assertEquals(6, last(in::OMgetMessage));
            in.OMsetType(1);
            // Each datagram pairs with the code at the same index: two bytes cannot hold the
            // four-byte prefix (7); prefix 0 (6); prefix 9 with one byte behind it (7); bytes
            // 0,1,0,0 read as 65536 (1005).
            byte[][] bad = {{0, 0}, {0, 0, 0, 0, 'x'}, {0, 0, 0, 9, 'x'}, {0, 1, 0, 0, 'x'}};
            int[] codes = {7, 6, 7, 1005};
            for (int i = 0; i < bad.length; i++)
            {
                raw.send(new DatagramPacket(bad[i], bad[i].length, lo, server.getLocalPort()));
                assertEquals(codes[i], last(in::OMgetMessage));
            }
            // a datagram longer than its prefix yields only the prefixed bytes
            byte[] extra = {0, 0, 0, 2, 'o', 'k', 'z', 'z'};
            // Bytes 0,0,0,2 give a length of 2, so the two z bytes are dropped.
            raw.send(new DatagramPacket(extra, extra.length, lo, server.getLocalPort()));
            assertEquals("ok", in.OMgetMessage().OMgetBuffer().OMgetDataString());

            OMClientPacketStream client = new OMClientPacketStream(lo.getHostAddress(), server.getLocalPort(), "c");
            // The size limit is also kept when sending: MAX_DATAGRAM_LEN + 1 bytes are refused
            // with 1005.
            assertEquals(1005, last(() -> client.OMputMessage(new OMMessage(new byte[OMPacketStream.MAX_DATAGRAM_LEN + 1]))));
            client.OMclosePacketStream();
        }
    }

    /** Tunnel request and response built by one side pass the other side's checks; proxy CONNECT. */
    @Test
    public void httpHeaders() throws Exception
    {
        OMHttp client = new OMHttp("gw:80");
        String rq = client.OMgetRqHdr(42);
        assertTrue(rq.startsWith("POST /OMNE_TUNNEL/ HTTP/1.1\r\n"));
        assertTrue(rq.contains("Content-Length: 42\r\n"));
        OMHttp server = new OMHttp();
        assertTrue(server.OMcheckRq(rq));
        // Tokens are keyed with their trailing colon; the check of a second request shows the same
        // server object replaces them, so Content-Length reads 7.
        assertEquals("42", server.OMgetParsedTokens().get("Content-Length:"));
        assertTrue(server.OMcheckRq(client.OMgetRqHdr(7)));
        assertEquals("7", server.OMgetParsedTokens().get("Content-Length:"));
        assertTrue(client.OMcheckRp(server.OMgetRpHdr()));

        String connect = new OMHttp().OMgetProxyRqHdr("gw", 8080);
        assertTrue(connect.startsWith("CONNECT gw:8080 HTTP/1.1\r\n"));
        assertTrue(connect.contains("Host: gw:8080\r\n"));
        // The CONNECT header names host and port in the request line and the Host line, and has no
        // Accept line, unlike the tunnel request.
        assertFalse(connect.contains("Accept:"));
        assertTrue(new OMHttp().OMcheckProxyRp("HTTP/1.0 200 Connection established\r\n\r\n"));

        PrivHttp pc = new PrivHttp("gw:80");
        PrivHttp ps = new PrivHttp();
        assertTrue(ps.OMcheckRq(pc.OMgetRqHdr(7)));
        assertEquals("7", ps.OMgetParsedTokens().get("Content-Length:"));
        assertTrue(pc.OMcheckRp(ps.OMgetRpHdr()));
        assertTrue(pc.OMgetProxyRqHdr("lic", 99).startsWith("CONNECT lic:99 HTTP/1.1\r\n"));
        assertTrue(pc.OMcheckProxyRp("HTTP/1.1 200 OK\r\nVia: p\r\n\r\n"));
    }

    /** Tunnel rules: wrong method, URI, version or content type, a header not yet complete, a refusing proxy. */
    @Test
    public void httpHeaderRules() throws Exception
    {
        // Each bad header must be refused by both classes; the fifth lacks the blank line that
        // ends a header and the last has an empty Accept value.
        String ok = "Accept: binary/omne-tunnel\r\n\r\n";
        OMHttp h = new OMHttp();
        PrivHttp p = new PrivHttp();
        for (String bad : new String[] {"GET /OMNE_TUNNEL/ HTTP/1.1\r\n" + ok, "POST /x/ HTTP/1.1\r\n" + ok,
            "POST /OMNE_TUNNEL/ HTTP/2.0\r\n" + ok, "POST /OMNE_TUNNEL/ HTTP/1.1\r\nAccept: text/html\r\n\r\n",
            "POST /OMNE_TUNNEL/ HTTP/1.1\r\n" + "Accept: binary/omne-tunnel\r\n", "POST /OMNE_TUNNEL/ HTTP/1.1\r\nAccept:\r\n\r\n"})
        {
            assertFalse(bad, h.OMcheckRq(bad));
            assertFalse(bad, p.OMcheckRq(bad));
        }
        assertTrue(h.OMcheckRq("POST /OMNE_TUNNEL/ HTTP/1.0\r\n" + ok));
        assertFalse(h.OMcheckRp("HTTP/1.1 200 x\r\nCache-Control: no-cache\r\n\r\n"));
        assertFalse(h.OMcheckRp("HTTP/1.1 500 x\r\nCache-Control: no-cache\r\nContent-Type: binary/omne-tunnel\r\n\r\n"));

        // OMgetCode keeps the status of the last proxy answer even when it is refused, including a
        // 200 without a closing blank line; a reply cut off before any status leaves it null.
        assertFalse(h.OMcheckProxyRp("HTTP/1.1 407 Proxy Authentication Required\r\n\r\n"));
        assertEquals("407", h.OMgetCode());
        assertFalse(h.OMcheckProxyRp("HTTP/1.1 200 Connection established\r\n"));
        assertEquals("200", h.OMgetCode());
        assertFalse(p.OMcheckProxyRp("HTTP/1.1 403 Forbidden\r\n\r\n"));
        assertEquals("403", p.OMgetCode());
        assertFalse(p.OMcheckProxyRp("HTTP/1."));
        assertNull(p.OMgetCode());
    }
}
