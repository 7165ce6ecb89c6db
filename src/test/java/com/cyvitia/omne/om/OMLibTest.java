/*
 * Covers the library's standalone helpers one area per test: subscriptions, fmt/ini/tbl tables,
 * the codec, timed call-outs, byte buffers and messages, conversions and environment, error chains
 * and address parsing. Failures are checked through the code returned by the shared helper last,
 * and error codes are compared as plain numbers. The subscription and table tests build state step
 * by step, so each assertion depends on the calls before it. The env test switches a static mode
 * and resets it in finally, so later tests see the default.
 */
package com.cyvitia.omne.om;

import static com.cyvitia.omne.om.OMTestHosts.*;
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.TimeZone;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Subscriptions, tables, codec, call-out, buffers, misc, errors and addresses. */
@SuppressWarnings("deprecation")
public class OMLibTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void licence()
    {
        // Set once before any test, since the library classes check this static flag.
        OMPrimal.PRO_bLicensed = true;
    }

    /**
     * Raw message from the string's bytes, with no named-message framing.
     */
    static OMMessage msg(String s) throws OMException
    {
        return new OMMessage(s.getBytes());
    }

    /**
     * OMaddAll reads "id count values..." triples, so "1 1 a 2 1 x" is field 1 = a and field 2 =
     * x.
     */
    static OMNM nm(String all) throws OMException
    {
        OMNM n = new OMNM();
        n.OMaddAll(all);
        return n;
    }

    /** A feed matches every subscription whose fields it holds; empty data matches any value. */
    @Test
    public void subscriptions() throws Exception
    {
        OMSubscriptions subs = new OMSubscriptions();
        OMField[] s1 = {new OMField(1, "a")};
        OMField[] s2 = {new OMField(1, "a"), new OMField(2, "")};
        OMField[] s3 = {new OMField(3, "z")};
        subs.OMadd(s1, "S1");
        subs.OMadd(s2, "S2");
        subs.OMadd(s3, "S3");
        // The feed holds 1=a, 2=x and 4=y: S1 needs only 1=a; S2 also needs field 2, and its empty
        // value accepts x; S3 needs field 3, which is absent. Results come in insertion order.
        assertEquals(List.of("S1", "S2"), new ArrayList<>(subs.OMmatch(nm("1 1 a 2 1 x 4 1 y"))));
        // Without field 2, S2 no longer matches.
        assertEquals(List.of("S1"), new ArrayList<>(subs.OMmatch(nm("1 1 a"))));
        assertEquals(List.of(), new ArrayList<>(subs.OMmatch(nm("1 1 b 2 1 x"))));
        // Lookup ignores the order of fields, so {2,1} finds S2, which was added as {1,2}.
        assertEquals("S2", subs.OMfind(new OMField[] {new OMField(2, ""), new OMField(1, "a")}));
        assertEquals("S1", subs.OMremove(new OMField[] {new OMField(1, "a")}));
        assertEquals(List.of("S2"), new ArrayList<>(subs.OMmatch(nm("1 1 a 2 1 x"))));
        subs.OMsetSingleMode(true);
        subs.OMadd(new OMField[] {new OMField(2, "")}, "S4");
        // With single mode on, only S2 comes back, although S4 (any value of field 2) also fits
        // this feed.
        assertEquals(List.of("S2"), new ArrayList<>(subs.OMmatch(nm("1 1 a 2 1 x"))));

        // Removing an unknown subscription fails with 7, which the errors test shows reads "no
        // data".
        assertEquals(7, last(() -> subs.OMremove(new OMField[] {new OMField(9, "q")})));
        assertNull(subs.OMfind(new OMField[] {new OMField(9, "q")}));
        assertEquals(11, last(() -> subs.OMmatch(null)));
        subs.OMsetUniqueMode(true);
        // In unique mode a second subscription with S3's fields is refused with 8.
        assertEquals(8, last(() -> subs.OMadd(new OMField[] {new OMField(3, "z")}, "dup")));
    }

    /** Fmt and ini files give rows with defaults; items updated, deleted, written and reloaded. */
    @Test
    public void tables() throws Exception
    {
        File fmt = tmp.newFile("t.fmt");
        File ini = tmp.newFile("t.ini");
        // Two columns; "age" gets the default 30 wherever an ini row leaves it out.
        Files.writeString(fmt.toPath(), "name\nage : 30\n");
        // Each row starts with "/", and a quoted value keeps its space.
        Files.writeString(ini.toPath(), "/ name = bob\n/ name = 'al x' age = 5\n");
        OMTbl t = new OMTbl();
        // An ini file cannot load before its format, and a second format load is refused (8).
        assertEquals(7, last(() -> t.OMloadIni(ini.getPath())));
        t.OMloadFmt(fmt.getPath());
        assertEquals(8, last(() -> t.OMloadFmt(fmt.getPath())));
        t.OMloadIni(ini.getPath());
        assertEquals(2, t.OMgetNumRows());
        assertEquals("bob", t.OMgetItem(0, 0));
        assertEquals("30", t.OMgetItem(0, 1));
        assertEquals("al x", t.OMgetItem(1, 0));
        assertEquals("5", t.OMgetItem(1, 1));
        // Writing at row 3 grows the table to four rows and leaves row 2 empty.
        t.OMupdateItem(3, 2, "far");
        assertEquals(4, t.OMgetNumRows());
        assertFalse(t.OMisDefined(2, 0));
        // Row 3 exists but column 0 was never set (7), while row 9 is past the end (6).
        assertEquals(7, last(() -> t.OMgetItem(3, 0)));
        assertEquals(6, last(() -> t.OMgetItem(9, 0)));
        t.OMdeleteItem(0, 1);
        assertEquals(7, last(() -> t.OMdeleteItem(0, 1)));
        // Counts bob, al x, 5 and far: row 0's default age counted until it was deleted, so the
        // count went from 5 to 4.
        assertEquals(4, t.OMgetNumItems());

        String tbl = new File(tmp.getRoot(), "t.tbl").getPath();
        t.OMwriteTbl(tbl);
        OMTbl back = new OMTbl();
        back.OMloadTbl(tbl);
        assertEquals(4, back.OMgetNumItems());
        assertEquals("bob", back.OMgetItem(0, 0));
        // The deleted item stays undefined after the reload; the format's default is not applied
        // again.
        assertFalse(back.OMisDefined(0, 1));
        assertEquals("far", back.OMgetItem(3, 2));
        back.OMdeleteRow(1);
        assertFalse(back.OMisDefined(1, 0));

        OMTbl bad = new OMTbl();
        // A missing format file fails with 7.
        assertEquals(7, last(() -> bad.OMloadFmt(new File(tmp.getRoot(), "missing").getPath())));
        bad.OMloadFmt(fmt.getPath());
        Files.writeString(ini.toPath(), "name = bob\n");
        // The first line lacks the leading "/" and the second lacks "=", and both fail with 6.
        assertEquals(6, last(() -> bad.OMloadIni(ini.getPath())));
        Files.writeString(ini.toPath(), "/ name bob\n");
        assertEquals(6, last(() -> bad.OMloadIni(ini.getPath())));
    }

    /** Each message one codec encodes is read back on its own by a fresh codec with the same passphrase, in any order. */
    @Test
    public void codec() throws Exception
    {
        OMCodec enc = new OMCodec("passphrase1");
        String[] texts = {"hello there", "second message", "a third, longer message to code"};
        OMMessage[] coded = new OMMessage[texts.length];
        for (int i = 0; i < texts.length; i++)
        {
            coded[i] = enc.OMencode(msg(texts[i]));
            // Each coded message is 8 bytes longer than its text, and the bytes after those 8 no
            // longer match the text.
            assertEquals(texts[i].length() + 8, coded[i].OMgetMsgLen());
            assertNotEquals(texts[i], new String(coded[i].OMgetData(), 8, texts[i].length()));
        }
        OMCodec dec = new OMCodec("passphrase1");
        // Decoding in reverse order with a second codec shows each message carries what it needs
        // to be decoded alone.
        for (int i = texts.length - 1; i >= 0; i--)
            assertEquals(texts[i], dec.OMdecode(coded[i]).OMgetBuffer().OMgetDataString());
        assertEquals(texts[1], new OMCodec("passphrase1").OMdecode(coded[1]).OMgetBuffer().OMgetDataString());
        // A wrong passphrase does not fail; it yields text that differs from the original.
        assertNotEquals(texts[0], new OMCodec("otherphrase").OMdecode(coded[0]).OMgetBuffer().OMgetDataString());

        // Five characters are refused (6), while the eleven of "passphrase1" are accepted.
        assertEquals(6, last(() -> new OMCodec("short")));
        assertEquals(11, last(() -> new OMCodec(null)));
        // Eight bytes, no more than the added length, fail with 7; plain text fails with 6.
        assertEquals(7, last(() -> dec.OMdecode(msg("12345678"))));
        assertEquals(6, last(() -> dec.OMdecode(msg("not coded at all"))));
        assertEquals(7, last(() -> enc.OMencode(new OMMessage(new byte[0]))));
    }

    /**
     * Observable only notifies when its changed flag is set, and notifying clears the flag, so it
     * is set before every call to make each delivery reach the observers.
     */
    static class Event extends Observable
    {
        public void notifyObservers(Object ctx)
        {
            setChanged();
            super.notifyObservers(ctx);
        }
    }

    /** Events are delivered after their wait, synchronously or on their own thread; deletes, dups, close. */
    @Test
    public void callOut() throws Exception
    {
        List<String> got = Collections.synchronizedList(new ArrayList<>());
        List<Thread> threads = Collections.synchronizedList(new ArrayList<>());
        Event sync = new Event(), async = new Event(), gone = new Event();
        for (Event e : new Event[] {sync, async, gone})
            e.addObserver((o, ctx) -> { got.add((String) ctx); threads.add(Thread.currentThread()); });
        OMCallOut co = new OMCallOut();
        long start = System.currentTimeMillis();
        // Delays of 200, 100 and 150 ms, given out of order; only the third is delivered on its
        // own thread.
        co.OMinsert(gone, "gone", false, 200);
        co.OMinsert(sync, "sync", false, 100);
        co.OMinsert(async, "async", true, 150);
        // The default call-out refuses an event that is already pending (8).
        assertEquals(8, last(() -> co.OMinsert(sync, "again", false, 10)));
        co.OMdelete(gone);
        // Deleting the already removed event fails with 7.
        assertEquals(7, last(() -> co.OMdelete(gone)));
        assertTrue(OMTestHosts.await(() -> got.size() == 2));
        // Delivery waits at least the shortest delay, 100 ms, counted from before the inserts.
        assertTrue(System.currentTimeMillis() - start >= 100);
        assertEquals(List.of("sync", "async"), got);
        // The async event ran on a separate thread whose name starts with "event_handler:".
        assertNotSame(threads.get(0), threads.get(1));
        assertTrue(threads.get(1).getName().startsWith("event_handler:"));
        // Waits past the 200 ms delay of the deleted event to show it never fires.
        Thread.sleep(200);
        assertEquals(2, got.size());

        // A call-out built with true accepts the same event twice, so both d1 and d2 are
        // delivered.
        OMCallOut dups = new OMCallOut(true);
        dups.OMinsert(sync, "d1", false, 0);
        dups.OMinsert(sync, "d2", false, 0);
        assertTrue(OMTestHosts.await(() -> got.size() == 4));
        // A negative delay fails with 6, a null event with 11.
        assertEquals(6, last(() -> dups.OMinsert(sync, "neg", false, -1)));
        assertEquals(11, last(() -> dups.OMinsert(null, "x", false, 0)));
        dups.OMclose();
        co.OMclose();
        // After close, inserts fail with 11 and the call-out reports it is no longer running.
        assertEquals(11, last(() -> co.OMinsert(sync, "late", false, 0)));
        assertFalse(co.OMisRunning());
    }

    /** Buffers grow, append slices and share or copy into messages. */
    @Test
    public void buffersAndMessages() throws Exception
    {
        // Starts with room for 2 bytes and grows as appends need.
        OMByteBuffer b = new OMByteBuffer(2);
        b.OMappend("ab");
        // The result "ab456" shows this slice takes the three bytes at indices 4 to 6.
        b.OMappend("0123456789".getBytes(), 3, 4);
        assertEquals("ab456", b.OMgetDataString());
        assertEquals("345", new OMByteBuffer("012345".getBytes(), 3, 3).OMgetDataString());
        // A slice that reaches past the end of the two source bytes fails with 6.
        assertEquals(6, last(() -> b.OMappend("xy".getBytes(), 2, 1)));
        // The current length cannot exceed the physical length.
        assertEquals(6, last(() -> b.OMsetCurLen(b.OMgetPhysLen() + 1)));
        assertEquals(11, last(() -> b.OMappend((String) null)));
        b.OMsetCurLen(2);
        assertEquals("ab", b.OMgetDataString());

        // The false flag makes the message share b, so the later append shows in shared (3 bytes)
        // but not in copied (2 bytes).
        OMMessage shared = new OMMessage(b, false);
        OMMessage copied = new OMMessage(b);
        b.OMappend("!");
        assertEquals(3, shared.OMgetMsgLen());
        assertEquals(2, copied.OMgetMsgLen());
        copied.OMsetType(15);
        copied.OMappendMsg(msg("cd"));
        // Copying keeps both the type set to 15 and the appended data.
        OMMessage copy = new OMMessage(copied);
        assertEquals(15, copy.OMgetType());
        assertEquals("abcd", copy.OMgetBuffer().OMgetDataString());
        // A message made from bytes has type 14.
        assertEquals(14, msg("x").OMgetType());
        assertEquals(11, last(() -> new OMMessage((byte[]) null)));
        assertEquals(0, new OMMessage(new OMMessage()).OMgetMsgLen());
    }

    /** Conversions, environment in both modes, time formats, OMfmtDbl, the greeting request and reply. */
    @Test
    public void misc() throws Exception
    {
        // Bytes come out most significant first.
        assertArrayEquals(new byte[] {1, 2, 3, 4}, OMMisc.OMconvertIntToBytes(0x01020304));
        assertEquals(-2, OMMisc.OMconvertBytesToInt(OMMisc.OMconvertIntToBytes(-2)));
        // 4294967295 survives the unsigned round trip because it is held in a long.
        assertEquals(4294967295L, OMMisc.OMconvertBytesToUInt(OMMisc.OMconvertUIntToBytes(4294967295L)));
        assertEquals(65535, OMMisc.OMconvertBytesToUShort(OMMisc.OMconvertUShortToBytes(65535)));
        assertEquals(-3, OMMisc.OMconvertBytesToShort(OMMisc.OMconvertShortToBytes((short) -3)));
        // A 3-byte array is too short for a 4-byte value (6).
        assertEquals(6, last(() -> OMMisc.OMconvertBytesToUInt(new byte[3])));

        OMMisc.OMsetEnv("LIBTEST_K", "v");
        assertEquals("v", OMMisc.OMgetEnv("LIBTEST_K"));
        assertEquals("v", OMMisc.OMgetEnvSet().get("LIBTEST_K"));
        OMMisc.OMunsetEnv("LIBTEST_K");
        assertNull(OMMisc.OMgetEnv("LIBTEST_K"));
        assertFalse(OMMisc.OMgetEnvSet().containsKey("LIBTEST_K"));
        // Unsetting a name never set fails with 7; a null value fails with 11.
        assertEquals(7, last(() -> OMMisc.OMunsetEnv("LIBTEST_NEVER")));
        assertEquals(11, last(() -> OMMisc.OMsetEnv("k", null)));
        OMMisc.OMsetLocalEnv(true);
        try
        {
            OMMisc.OMinitLocalEnv(Map.of("L1", "one"));
            OMMisc.OMsetEnv("L2", "two");
            assertEquals("one", OMMisc.OMgetEnv("L1"));
            // In local mode values go into a separate map and not into system properties.
            assertNull(System.getProperty("L2"));
            // The local set holds only the initial map plus later sets.
            assertEquals(Map.of("L1", "one", "L2", "two"), OMMisc.OMgetEnvSet());
            OMMisc.OMunsetEnv("L2");
            assertEquals(7, last(() -> OMMisc.OMunsetEnv("L2")));
        }
        finally
        {
            // The mode is static, so it is reset even when an assertion fails.
            OMMisc.OMsetLocalEnv(false);
        }

        // Month 8 is September, since months count from 0; the zone is two hours ahead of GMT.
        GregorianCalendar cal = new GregorianCalendar(TimeZone.getTimeZone("GMT+02:00"));
        cal.clear();
        cal.set(2001, 8, 20, 11, 34, 0);
        String[] want = {"2001-09-20", "20010920", "11:34:00", "113400", "20010920", "093400",
            Long.toString(cal.getTimeInMillis() / 1000), "Thu Sep 20 11:34:00 2001", "Thu Sep 20 09:34:00 2001", ""};
        // Formats 5 and 6 give the GMT date and time, so 11:34 becomes 09:34; format 7 is epoch
        // seconds, 9 is the GMT text form, and 10 is empty.
        for (int f = 1; f <= 10; f++)
            assertEquals(want[f - 1], OMMisc.OMgetFmtTime(cal, f));

        assertEquals("-0.5", OMMisc.OMfmtDbl(-0.5, 1));
        // Digits past the precision are cut: -1.25 gives -1.2 and 7.9 with no decimals gives 7.
        assertEquals("-1.2", OMMisc.OMfmtDbl(-1.25, 1));
        assertEquals("0.5", OMMisc.OMfmtDbl(0.5, 1));
        assertEquals("7", OMMisc.OMfmtDbl(7.9, 0));
        // Values beyond the int range keep their whole part.
        assertEquals("3000000000.5", OMMisc.OMfmtDbl(3000000000.5, 1));
        assertEquals(6, last(() -> OMMisc.OMfmtDbl(1, -1)));
        // Pads on the left with spaces to width 5.
        assertEquals("   ab", OMMisc.OMrightAdjust("ab", 5));

        OMMessage rq = OMMisc.OMcreateAuthRequest("admin@dom");
        assertEquals("RU", new String(rq.OMgetData(), 0, 2));
        // "admin@dom" is accepted against the list entry "admin", but not against "admins".
        assertTrue(OMMisc.OMverifyAuthRequest(rq, new String[] {"other", "admin"}));
        assertFalse(OMMisc.OMverifyAuthRequest(rq, new String[] {"admins"}));
        // A response is not accepted as a request.
        assertFalse(OMMisc.OMverifyAuthRequest(OMMisc.OMcreateAuthResponse(true), new String[] {"admin"}));
        assertTrue(OMMisc.OMverifyAuthResponse(OMMisc.OMcreateAuthResponse(true)));
        assertFalse(OMMisc.OMverifyAuthResponse(OMMisc.OMcreateAuthResponse(false)));
        // A null response fails with 1001, which reads "io error".
        assertEquals(1001, last(() -> OMMisc.OMverifyAuthResponse(null)));
    }

    /** Codes and texts, first and last error through a wrapped failure. */
    @Test
    public void errors() throws Exception
    {
        OMException e = null;
        try
        {
            new OMSubscriptions().OMremove(new OMField[] {new OMField(1, "x")});
        }
        catch (OMException ex)
        {
            // Wraps the failure from OMremove, adding code 1011 and the method name "errors".
            e = OMErrors.OMappend(ex, 1011, this, "errors");
        }
        // The chain keeps the first code (7) and the last one added (1011).
        assertEquals(7, e.OMgetFirstError());
        assertEquals(1011, e.OMgetLastError());
        // Each error in the chain prints as a Method line and an Error line, in order, with the
        // added one last.
        assertTrue(e.toString().contains("Method    : OMremove\nError     : no data"));
        assertTrue(e.OMgetErrorText().endsWith("Method    : errors\nError     : unspecified error"));
        assertEquals("bad input", OMErrors.OMgetErrorDesc(6));
        assertEquals("state error", OMErrors.OMgetErrorDesc(31));
        // Code 5 is described as "<>", while every code in the loop below has real text.
        assertEquals("<>", OMErrors.OMgetErrorDesc(5));
        assertEquals("io error", OMErrors.OMgetErrorDesc(1001));
        // Codes outside the table (1012, -4, 500) fall back to "unspecified error".
        assertEquals("unspecified error", OMErrors.OMgetErrorDesc(1012));
        assertEquals("unspecified error", OMErrors.OMgetErrorDesc(-4));
        assertEquals("unspecified error", OMErrors.OMgetErrorDesc(500));
        for (int c : new int[] {1, 6, 7, 8, 9, 10, 11, 12, 13, 14, 24})
            assertNotEquals("<>", OMErrors.OMgetErrorDesc(c));
    }

    /** Address types from their written form, and malformed addresses. */
    @Test
    public void addressTypes() throws Exception
    {
        OMAddress a = OMResolver.OMresolveAddrType("10.1.2.3:80");
        // A dotted quad with a port is type 2.
        assertEquals(2, a.OMgetType());
        assertEquals("10.1.2.3", a.OMgetAddress());
        assertEquals(80, a.OMgetPort());
        OMAddress h = OMResolver.OMresolveAddrType("db1.example:8080");
        assertEquals(3, h.OMgetType());
        assertEquals("db1.example", h.OMgetHost());
        // An octet of 300 is not a valid IP address, so the text is taken as a host name (type 3).
        assertEquals(3, OMResolver.OMresolveAddrType("10.1.2.300:80").OMgetType());
        // A bare name is type 4, and name@domain is type 5, split into name and domain.
        assertEquals(4, OMResolver.OMresolveAddrType("broker").OMgetType());
        OMAddress d = OMResolver.OMresolveAddrType("svc@east");
        assertEquals(5, d.OMgetType());
        assertEquals("svc", d.OMgetName());
        assertEquals("east", d.OMgetDomain());
        // An empty host, empty port, non-numeric port, port above 65535, empty name, empty domain
        // and a host:port with a domain all fail with 6.
        for (String bad : new String[] {":80", "host:", "host:x", "host:70000", "@east", "svc@", "db1:80@east"})
            assertEquals(bad, 6, last(() -> OMResolver.OMresolveAddrType(bad)));
        assertEquals(11, last(() -> OMResolver.OMresolveAddrType(null)));
    }
}
