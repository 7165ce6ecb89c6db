package com.cyvitia.omne.om;

import static com.cyvitia.omne.om.OMTestHosts.*;
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

/** Messages written by an output file device come back through an input file device. */
public class OMFileDeviceTest
{
    @Test
    public void writeThenReadBack() throws Exception
    {
        OMNEVerse v = known(verse("files", false));
        File f = File.createTempFile("omne", ".dat");
        f.deleteOnExit();

        v.OMaddOutputFile("out", f.getPath(), null, "callbacks_encyclopaedia", null, null);
        v.OMopenOutputFile("out");
        v.OMenableOutput("out");
        for (int i = 0; i < 3; i++)
            v.OMsendMessage("out", nm("message " + i));
        // A close right after the sends can lose what the output thread has not yet taken.
        assertTrue(await(() -> new String(Files.readAllBytes(f.toPath())).contains("message 2")));
        v.OMcloseOutputFile("out");
        assertEquals(11, first(() -> v.OMsendMessage("out", nm("late"))));
        v.OMremoveOutputFile("out");
        assertEquals(7, first(() -> v.OMsendMessage("out", nm("late"))));

        v.OMaddInputFile("in", f.getPath(), null, "pages_encyclopaedia", "callbacks_encyclopaedia",
                         "catch", null, null, null, null);
        v.OMopenInputFile("in");
        assertEquals(6, first(() -> v.OMsendMessage("in", nm("wrong way"))));
        v.OMenableInput("in");
        assertTrue(await(() -> GOT.size() >= 3));
        assertEquals(List.of("in=message 0", "in=message 1", "in=message 2"), GOT);
        // The end of the file ends the device; it opens again and closes.
        assertTrue(await(() -> first(() -> v.OMopenInputFile("in")) == 0));
        v.OMcloseInputFile("in");
        assertEquals(8, first(() -> v.OMcloseInputFile("in")));
        v.OMremoveInputFile("in");
        assertEquals(-1, state(v, "in"));
    }
}
