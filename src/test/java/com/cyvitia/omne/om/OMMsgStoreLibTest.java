/*
 * Tests the message store over its data (.d) and index (.i) files in modes 3, 1 and 2, plus the
 * fixed-length OMStore. Each scenario closes its store, then reopens the same name to check what
 * persisted. The rename, recreate and broken-file cases inspect the temporary folder through
 * files(). The last constructor flag asks for the index to be rebuilt from the data file.
 */
package com.cyvitia.omne.om;

import static com.cyvitia.omne.om.OMTestHosts.*;
import static org.junit.Assert.*;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Message store over OMStore. */
public class OMMsgStoreLibTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void licence()
    {
        OMPrimal.PRO_bLicensed = true;
    }

    static OMByteBuffer buf(String s) throws OMException
    {
        OMByteBuffer b = new OMByteBuffer();
        b.OMappend(s);
        return b;
    }

    /**
     * Walks first to next until null; LinkedHashMap keeps the walk order, keyed by record number.
     */
    static Map<Long, String> all(OMMsgStore s) throws OMException
    {
        Map<Long, String> m = new LinkedHashMap<>();
        for (OMMsgStoreEntry e = s.OMgetFirstRec(); e != null; e = s.OMgetNextRec())
            m.put(e.OMgetRecNum(), e.OMgetBuf().OMgetDataString());
        return m;
    }

    String[] files()
    {
        // Sorted so the arrays compare equal whatever order the directory lists them in.
        String[] f = tmp.getRoot().list();
        Arrays.sort(f);
        return f;
    }

    /** Modes 3, 1 and 2; put, replace, get, iterate over gaps, delete, reset. */
    @Test
    public void messageStore() throws Exception
    {
        String dir = tmp.getRoot().getPath();
        OMMsgStore s = new OMMsgStore(dir, "m", 3, false);
        s.OMputRec(0, buf("zero"));
        s.OMputRec(3, buf("three"));
        // Putting at an existing number replaces the record.
        s.OMputRec(0, buf("ZERO"));
        assertEquals("three", s.OMgetRec(3).OMgetDataString());
        // A gap below the highest record and a number past the end both read as null.
        assertNull(s.OMgetRec(1));
        assertNull(s.OMgetRec(9));
        assertEquals(Map.of(0L, "ZERO", 3L, "three"), all(s));
        assertTrue(s.OMdelRec(0));
        // A second delete of the same record returns false rather than failing.
        assertFalse(s.OMdelRec(0));
        OMByteBuffer into = new OMByteBuffer();
        // The buffer form returns the record number and fills the buffer, then NO_RECORD at the
        // end.
        assertEquals(3, s.OMgetFirstRec(into));
        assertEquals("three", into.OMgetDataString());
        assertEquals(OMMsgStore.NO_RECORD, s.OMgetNextRec(into));
        s.OMclose();

        // Mode 1 reads, but puts and deletes fail with 6.
        OMMsgStore r = new OMMsgStore(dir, "m", 1, false);
        assertEquals("three", r.OMgetRec(3).OMgetDataString());
        assertEquals(6, last(() -> r.OMputRec(4, buf("x"))));
        assertEquals(6, last(() -> r.OMdelRec(3)));
        r.OMclose();

        // write only: put and delete work, reads are refused
        OMMsgStore w = new OMMsgStore(dir, "m", 2, false);
        w.OMputRec(5, buf("five"));
        assertTrue(w.OMdelRec(3));
        assertEquals(6, last(() -> w.OMgetRec(5)));
        assertEquals(6, last(() -> w.OMgetFirstRec()));
        w.OMclose();
        // Mode 2 with the recreate flag may still rebuild its data, and a reader sees the record
        // afterwards.
        OMMsgStore w2 = new OMMsgStore(dir, "w2", 2, true);
        w2.OMputRec(0, buf("first"));
        w2.OMrecreateData();
        w2.OMclose();
        OMMsgStore r2 = new OMMsgStore(dir, "w2", 1, false);
        assertEquals("first", r2.OMgetRec(0).OMgetDataString());
        r2.OMclose();

        OMMsgStore again = new OMMsgStore(dir, "m", 3, false);
        // Persisted result: 0 was deleted in mode 3, 3 by the writer, and 5 was added.
        assertEquals(Map.of(5L, "five"), all(again));
        // Reset empties the store, and it stays usable for new puts.
        again.OMreset();
        assertEquals(Map.of(), all(again));
        again.OMputRec(1, buf("one"));
        assertEquals(Map.of(1L, "one"), all(again));
        again.OMclose();
    }

    /** Rename, then delete or reset act on the new names; recreate data and index. */
    @Test
    public void renameAndRecreate() throws Exception
    {
        String dir = tmp.getRoot().getPath();
        OMMsgStore s = new OMMsgStore(dir, "a", 3, false);
        s.OMputRec(0, buf("a0"));
        s.OMrename("b");
        assertEquals("b", s.OMgetName());
        // Both files are renamed, and the open store keeps reading under the new name.
        assertArrayEquals(new String[] {"b.d", "b.i"}, files());
        assertEquals("a0", s.OMgetRec(0).OMgetDataString());
        // Delete removes the files even though close follows.
        s.OMdelete();
        s.OMclose();
        assertArrayEquals(new String[0], files());

        // An OMStore keeps one file with records of fixed length 4.
        OMStore st = new OMStore(dir, "x", 3, 4);
        st.OMputRec(0, buf("abcd"));
        st.OMrename("y");
        st.OMreset();
        // Reset truncates the renamed file to zero length.
        assertEquals(0, new File(dir, "y").length());
        assertArrayEquals(new String[] {"y"}, files());
        st.OMdelete();

        // recreate data drops replaced records and keeps the store's own names
        OMMsgStore d = new OMMsgStore(dir, "d", 3, false);
        d.OMputRec(0, buf("old"));
        d.OMputRec(1, buf("b"));
        d.OMputRec(0, buf("c"));
        // Taken after record 0 was replaced, so the old copy still occupies the data file.
        long before = new File(dir, "d.d").length();
        d.OMrecreateData();
        // the temporary store is dropped; collecting it must leave the taken-over files open
        for (int i = 0; i < 3; i++)
        {
            System.gc();
            System.runFinalization();
        }
        assertArrayEquals(new String[] {"d.d", "d.i"}, files());
        // Recreating drops the replaced copy, so the data file shrinks while both live records
        // remain.
        assertTrue(new File(dir, "d.d").length() < before);
        assertEquals(Map.of(0L, "c", 1L, "b"), all(d));
        d.OMreset();
        d.OMclose();
        // Reset keeps both files; a reopened store finds them empty.
        assertArrayEquals(new String[] {"d.d", "d.i"}, files());
        OMMsgStore d2 = new OMMsgStore(dir, "d", 3, false);
        assertEquals(Map.of(), all(d2));
        d2.OMdelete();

        // the recreate flag builds a fresh index from the data file
        OMMsgStore c = new OMMsgStore(dir, "c", 3, false);
        c.OMputRec(0, buf("keep"));
        c.OMputRec(1, buf("lost"));
        c.OMclose();
        try (RandomAccessFile raf = new RandomAccessFile(new File(dir, "c.d"), "rw"))
        {
            // Cutting the data file to 20 bytes keeps only the first record, so the rebuilt index
            // finds record 0 alone.
            raf.setLength(12 + 4 + 4);
        }
        OMMsgStore c2 = new OMMsgStore(dir, "c", 3, true);
        assertEquals(Map.of(0L, "keep"), all(c2));
        c2.OMrecreateIndex();
        assertEquals(Map.of(0L, "keep"), all(c2));
        c2.OMclose();
    }

    /** Message store rules: bad names and modes, recreate on a read-only store, lost index, corrupt data. */
    @Test
    public void storeRules() throws Exception
    {
        String dir = tmp.getRoot().getPath();
        // An empty name fails with 11, mode 4 and a read-only store with the recreate flag fail
        // with 6, and a missing store opened for reading fails with 11.
        assertEquals(11, last(() -> new OMMsgStore(dir, "", 3, false)));
        assertEquals(6, last(() -> new OMMsgStore(dir, "q", 4, false)));
        assertEquals(6, last(() -> new OMMsgStore(dir, "q", 1, true)));
        assertEquals(11, last(() -> new OMMsgStore(dir, "none", 1, false)));

        OMMsgStore s = new OMMsgStore(dir, "s", 3, false);
        s.OMputRec(0, buf("v"));
        assertEquals(11, last(() -> s.OMputRec(1, null)));
        // A negative record number fails with 6.
        assertEquals(6, last(() -> s.OMgetRec(-1)));
        s.OMclose();
        // data without an index: refused, and the empty index removed
        new File(dir, "s.i").delete();
        // Data without its index fails with 1004, and the index file the attempt created is
        // removed again.
        assertEquals(1004, last(() -> new OMMsgStore(dir, "s", 3, false)));
        assertFalse(new File(dir, "s.i").exists());
        // a data file with a broken tail cannot be re-indexed
        try (RandomAccessFile raf = new RandomAccessFile(new File(dir, "s.d"), "rw"))
        {
            raf.setLength(raf.length() - 2);
        }
        // Even the recreate flag cannot index a data file whose tail was cut.
        assertEquals(1004, last(() -> new OMMsgStore(dir, "s", 3, true)));

        OMStore st = new OMStore(dir, "fix", 3, 4);
        // A record longer than the fixed length fails with 6, and a slot never written fails with
        // 7.
        assertEquals(6, last(() -> st.OMputRec(0, buf("toolong"))));
        assertEquals(7, last(() -> st.OMgetRec(0)));
        st.OMputRec(1, buf("wxyz"));
        // Writing slot 1 counts slot 0 too.
        assertEquals(2, st.OMgetNumRecs());
        assertEquals("wxyz", st.OMgetRec(1).OMgetDataString());
        st.OMclose();
        // Reopening with another record length fails with 6, and so does a put through mode 1.
        assertEquals(6, last(() -> new OMStore(dir, "fix", 3, 3)));
        assertEquals(6, last(() -> new OMStore(dir, "fix", 1, 4).OMputRec(0, buf("abcd"))));
    }
}
