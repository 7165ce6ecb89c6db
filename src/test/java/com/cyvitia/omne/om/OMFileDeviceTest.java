package com.cyvitia.omne.om;

import static org.junit.Assert.*;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import com.cyvitia.omne.callbacks.OMStdStreamCB;

/** V1: messages written by an output file device come back through an input file device. */
public class OMFileDeviceTest
{
    /** Keeps the text of field 20008 of every NM it is handed. */
    public static class Collector extends OMStdStreamCB
    {
        static final List<String> texts = Collections.synchronizedList(new ArrayList<>());

        public Collector() throws OMException {}

        public void OMcall(String device, OMMessage msg, Object ctx) throws OMException
        {
            for (OMNM nm = new OMNM(msg); ; )
            {
                texts.add(nm.OMgetDataString(20008, 0));
                if (!nm.OMnext())
                    break;
            }
        }
    }

    private static int code(Runnable0 r)
    {
        try { r.run(); } catch (OMException e) { return e.OMgetFirstError(); }
        return 0;
    }
    interface Runnable0 { void run() throws OMException; }

    private static String contents(File f)
    {
        try { return new String(java.nio.file.Files.readAllBytes(f.toPath())); }
        catch (java.io.IOException e) { return ""; }
    }

    @Test
    public void writeThenReadBack() throws Exception
    {
        OMNEVerse v = OMTestHosts.verse("files", false);
        v.OMgetCallbackEnc("callbacks_encyclopaedia").OMaddPageRef("collector", Collector.class.getName());
        File f = File.createTempFile("omne", ".dat");
        f.deleteOnExit();

        v.OMaddOutputFile("out", f.getPath(), null, "callbacks_encyclopaedia", null, null);
        v.OMopenOutputFile("out");
        v.OMenableOutput("out");
        List<String> sent = new ArrayList<>();
        for (int i = 0; i < 3; i++)
        {
            OMNM nm = new OMNM();
            nm.OMaddData(20008, "message " + i);
            sent.add("message " + i);
            v.OMsendMessage("out", nm.OMwriteMsg());
        }
        // A close right after the sends can lose what the output thread has not yet taken.
        assertTrue(OMTestHosts.await(() -> contents(f).contains("message 2")));
        v.OMcloseOutputFile("out");
        assertEquals(11, code(() -> v.OMsendMessage("out", new OMMessage("x".getBytes()))));
        v.OMremoveOutputFile("out");
        assertEquals(7, code(() -> v.OMsendMessage("out", new OMMessage("x".getBytes()))));

        v.OMaddInputFile("in", f.getPath(), null, "pages_encyclopaedia", "callbacks_encyclopaedia",
                         "collector", null, null, null, null);
        v.OMopenInputFile("in");
        assertEquals(6, code(() -> v.OMsendMessage("in", new OMMessage("x".getBytes()))));
        v.OMenableInput("in");
        assertTrue(OMTestHosts.await(() -> Collector.texts.size() >= 3));
        assertEquals(sent, Collector.texts);
        // The end of the file ends the device; it opens again and closes.
        assertTrue(OMTestHosts.await(() -> code(() -> v.OMopenInputFile("in")) == 0));
        v.OMcloseInputFile("in");
        assertEquals(8, code(() -> v.OMcloseInputFile("in")));
        v.OMremoveInputFile("in");
        assertNull(v.OMgetDeviceInState("in", 8, 6, false));
    }
}
