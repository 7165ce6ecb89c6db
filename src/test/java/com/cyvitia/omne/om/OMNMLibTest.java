/*
 * Covers the named-message classes OMNM and OMNM2 and the OMTokenizer. Messages are built, written
 * to bytes and parsed back, so each test checks that the writer and the parser agree. Byte arrays
 * written by hand test the parser's rejects and its skipping of deleted fields. The tokenizer test
 * runs tokens, peeks and stream swaps in one order, because peeked state carries between calls.
 */
package com.cyvitia.omne.om;

import static com.cyvitia.omne.om.OMTestHosts.*;
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/** Named messages, OMNM2 and OMTokenizer. */
public class OMNMLibTest
{
    @BeforeClass
    public static void licence()
    {
        OMPrimal.PRO_bLicensed = true;
    }

    /**
     * OMgetFieldCount gives how many values an id holds, and each one is read by index.
     */
    static List<String> values(OMNM nm, int id) throws OMException
    {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < nm.OMgetFieldCount(id); i++)
            out.add(nm.OMgetDataString(id, i));
        return out;
    }

    /** Build, write, walk two NMs in one message, dump and re-read through OMaddAll, sequential access. */
    @Test
    public void namedMessages() throws Exception
    {
        OMNM a = new OMNM();
        a.OMaddData(10, "x");
        a.OMaddData(10, "y");
        a.OMaddData(20, new byte[] {1, 2, 3});
        a.OMaddField(30);
        // A written named message has type 14's sibling type 15, and its length equals the NM's
        // current length.
        OMMessage msg = a.OMwriteMsg();
        assertEquals(15, msg.OMgetType());
        assertEquals(a.OMgetCurMsgLen(), msg.OMgetMsgLen());
        OMNM b = new OMNM();
        b.OMaddData(40, "z");
        // Appending puts a second NM after the first in the same message.
        msg.OMappendMsg(b.OMwriteMsg());

        OMNM walk = new OMNM(msg);
        assertEquals(List.of("x", "y"), values(walk, 10));
        assertEquals(3, walk.OMgetDataItem(20, 0).OMgetCurLen());
        assertEquals(1, walk.OMgetFieldCount(30));
        assertTrue(walk.OMmore());
        // OMnext moves to the second NM, where field 10 is absent; it returns false when none is
        // left.
        assertTrue(walk.OMnext());
        assertEquals(List.of("z"), values(walk, 40));
        assertEquals(0, walk.OMgetFieldCount(10));
        assertFalse(walk.OMnext());

        StringBuffer dump = new StringBuffer();
        // The dump text is valid OMaddAll input, so parsing it rebuilds the NM.
        new OMNM(a.OMwriteBuf()).OMdump(dump);
        OMNM again = new OMNM();
        again.OMaddAll(dump.toString());
        assertEquals(List.of("x", "y"), values(again, 10));
        // Each value counts as a field, so 10, 10, 20 and 30 make four.
        assertEquals(4, again.OMgetNumberOfFields());

        // sequential access switched on after fields exist: all fields are written, in order after them
        OMNM seq = new OMNM();
        seq.OMaddData(1, "a");
        seq.OMaddData(2, "b");
        seq.OMenableSeqAccess(true);
        seq.OMaddData(3, "c");
        // The sequential list includes the two fields added before it was enabled.
        assertEquals(3, seq.OMgetSeqFldList().size());
        assertEquals("c", ((OMField) seq.OMgetSeqFldList().get(2)).OMgetDataString());
        OMNM parsed = new OMNM(seq.OMwriteMsg());
        assertEquals(3, parsed.OMgetNumberOfFields());
        assertEquals("a", parsed.OMgetDataString(1, 0));
        assertEquals("c", parsed.OMgetDataString(3, 0));
    }

    /** Named message rules: parse errors, a deleted field on the wire, OMaddAll syntax, deletes and range checks. */
    @Test
    public void namedMessageRules() throws Exception
    {
        assertEquals(11, last(() -> new OMNM((OMMessage) null)));
        // An empty message fails with 7, and a wrong header with 6.
        assertEquals(7, last(() -> new OMNM(new OMMessage(new byte[0]))));
        assertEquals(6, last(() -> new OMNM(new OMMessage(new byte[] {0x41, 0x42, 0, 0, 0, 0}))));
        // header says 2 fields, only 1 present
        assertEquals(6, last(() -> new OMNM(new OMMessage(new byte[] {0x42, 0x42, 0, 0, 0, 2, 0, 1, 0, 0, 0, 0}))));
        // a field with id 65535 is a deleted one: skipped and counted
        OMNM del = new OMNM(new OMMessage(new byte[] {0x42, 0x42, 0, 0, 0, 2,
            (byte) 0xFF, (byte) 0xFF, 0, 0, 0, 1, 'q', 0, 5, 0, 0, 0, 1, 'v'}));
        // The deleted field is skipped but counted apart, and writing drops it, leaving the header
        // and one field.
        assertEquals(1, del.OMgetNumberOfFields());
        assertEquals(1, del.OMgetNumberOfDelFields());
        assertEquals("v", del.OMgetDataString(5, 0));
        assertEquals(6 + 7, del.OMwriteMsg().OMgetMsgLen());

        OMNM nm = new OMNM();
        // A count of 2 with one value, a non-numeric id and a negative count are all refused with
        // 6.
        assertEquals(6, last(() -> nm.OMaddAll("5 2 a")));
        assertEquals(6, last(() -> nm.OMaddAll("x 1 a")));
        assertEquals(6, last(() -> nm.OMaddAll("5 -1")));
        nm.OMreset();
        nm.OMaddAll("5 2 'a b' c 6 0");
        assertEquals(List.of("a b", "c"), values(nm, 5));
        // A field given with zero values reads as "", while an absent one reads as null.
        assertEquals("", nm.OMgetDataString(6, 0));
        assertNull(nm.OMgetDataString(7, 0));
        // Deleting returns the removed value; an absent field fails with 7.
        assertEquals("a b", nm.OMdeleteData(5, 0).OMgetDataString());
        assertEquals(7, last(() -> nm.OMdeleteData(7, 0)));
        nm.OMdeleteField(6);
        assertEquals(1, nm.OMgetNumberOfFields());
        assertEquals(6 + 6 + 1, nm.OMwriteMsg().OMgetMsgLen());
        // 65535 marks a deleted field, so it is refused as an id.
        assertEquals(6, last(() -> nm.OMgetFieldCount(65535)));
        OMException e = null;
        try
        {
            nm.OMaddData(-1, "x");
        }
        catch (OMException ex)
        {
            e = ex;
        }
        // The first code (6) is the bad id, and 1004 is added on top.
        assertEquals(6, e.OMgetFirstError());
        assertEquals(1004, e.OMgetLastError());
    }

    /** OMNM2 built through its own and the inherited adds, written, parsed by OMNM and OMNM2. */
    @Test
    public void indexedNamedMessages() throws Exception
    {
        OMNM2 nm2 = new OMNM2();
        nm2.OMaddData(1, "a");
        nm2.OMaddField(2);
        nm2.OMaddAll("3 1 c 4 0");
        nm2.OMaddData(1, "b");
        OMMessage msg = nm2.OMwriteMsg();
        OMNM back = new OMNM(msg);
        // Five fields: a, b, 2, c and 4, whether added through OMNM2's own methods or the
        // inherited ones.
        assertEquals(5, back.OMgetNumberOfFields());
        assertEquals(List.of("a", "b"), values(back, 1));
        assertEquals(1, back.OMgetFieldCount(2));
        assertEquals("c", back.OMgetDataString(3, 0));
        assertEquals(1, back.OMgetFieldCount(4));

        OMNM2 parsed = new OMNM2(msg);
        // Parsing as OMNM2 and writing again gives the same length.
        assertEquals(msg.OMgetMsgLen(), parsed.OMwriteBuf().OMgetCurLen());
        parsed.OMaddField(5);
        assertEquals(6, new OMNM(parsed.OMwriteMsg()).OMgetNumberOfFields());
        parsed.OMdeleteField(1);
        // Deleting id 1 removes both of its values; the others keep their order.
        assertEquals(List.of(2, 3, 4, 5), parsed.OMgetFieldList());
        assertEquals(4, new OMNM(parsed.OMwriteBuf()).OMgetNumberOfFields());
    }

    /** OMNM2 edge cases: a new or emptied NM2 writes its 6-byte header; sequential access after fields exist. */
    @Test
    public void indexedNamedMessageEdges() throws Exception
    {
        byte[] empty = {0x42, 0x42, 0, 0, 0, 0};
        // A new NM2 writes only its 6-byte header.
        assertArrayEquals(empty, java.util.Arrays.copyOf(new OMNM2().OMwriteMsg().OMgetData(), 6));
        assertEquals(6, new OMNM2().OMwriteBuf().OMgetCurLen());
        OMNM2 one = new OMNM2();
        one.OMaddData(9, "v");
        one.OMdeleteField(9);
        OMMessage m = one.OMwriteMsg();
        assertEquals(6, m.OMgetMsgLen());
        // After add then delete, the field count read at offset 2 is 0.
        assertEquals(0, OMMisc.OMconvertBytesToUInt(m.OMgetData(), 2));

        // no spare room, so the second add rebuilds through the sequential list
        OMNM2 seq = new OMNM2(0);
        seq.OMaddData(1, "a");
        seq.OMenableSeqAccess(true);
        seq.OMaddData(2, "b");
        OMNM back = new OMNM(seq.OMwriteMsg());
        assertEquals("a", back.OMgetDataString(1, 0));
        assertEquals("b", back.OMgetDataString(2, 0));

        // Negative spare room fails with 6; deleting an absent field fails with 7.
        assertEquals(6, last(() -> new OMNM2(-1)));
        assertEquals(7, last(() -> new OMNM2().OMdeleteField(3)));
        assertNull(one.OMgetDataString(9, 0));
    }

    /** Tokens, quoting, peeking, counts, and a stream replaced after a peek. */
    @Test
    public void tokenizer() throws Exception
    {
        // Space and tab separate tokens, single quotes group "a b", and '' yields an empty token.
        OMTokenizer tok = new OMTokenizer(" 'a b' c\t'' ");
        List<String> got = new ArrayList<>();
        while (tok.OMhasMoreTokens())
        {
            // Peeking twice returns the same token without consuming it.
            assertEquals(tok.OMpeekNextToken(), tok.OMpeekNextToken());
            got.add(tok.OMgetNextToken());
        }
        assertEquals(List.of("a b", "c", ""), got);
        // Counts the tokens taken; once none remain, get and peek fail with 7.
        assertEquals(3, tok.OMgetTokenCount());
        assertEquals(7, last(tok::OMgetNextToken));
        assertEquals(7, last(tok::OMpeekNextToken));

        tok.OMsetStream("a b");
        assertEquals("a", tok.OMpeekNextToken());
        // A new stream drops the token peeked from the old one and restarts the count.
        tok.OMsetStream("x y".toCharArray());
        assertEquals("x", tok.OMgetNextToken());
        assertEquals(1, tok.OMgetTokenCount());

        OMTokenizer csv = new OMTokenizer();
        // Only the comma separates, so "p q" keeps its space, and double quotes protect the comma
        // inside "r,s".
        csv.OMsetWhiteSpace(",");
        csv.OMsetQuote('"');
        csv.OMsetStream("p q,\"r,s\"");
        assertEquals("p q", csv.OMgetNextToken());
        assertEquals("r,s", csv.OMgetNextToken());
        assertFalse(csv.OMhasMoreTokens());
        // A null stream fails with 11.
        assertEquals(11, last(() -> csv.OMsetStream((String) null)));
    }
}
