package com.cyvitia.omne.om;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.cyvitia.omne.callbacks.OMStdStreamCB;
import com.cyvitia.omne.callbacks.OMStdTimerCB;

/**
 * Test support for the Verse tests: a stream and a timer callback of the program's own, found by
 * name like the standard ones, that record what reaches them; and short forms.
 */
public class VerseKit
{
    /** "device=text" for each NM (text in field 1) that reached a Catch. */
    public static final List<String> GOT = new CopyOnWriteArrayList<>();
    /** The device of each tick of a Tick. */
    public static final List<String> TICKS = new CopyOnWriteArrayList<>();

    public static class Catch extends OMStdStreamCB
    {
        public Catch() throws OMException
        {
        }

        public void OMcall(String device, OMMessage message, Object context) throws OMException
        {
            OMNM nm = new OMNM(message);
            for (boolean more = nm.OMfirst(); more; more = nm.OMnext())
                GOT.add(device + "=" + nm.OMgetDataString(1, 0));
        }
    }

    public static class Tick extends OMStdTimerCB
    {
        public Tick() throws OMException
        {
        }

        public void OMcall(String device, Object context)
        {
            TICKS.add(device);
        }
    }

    /** Makes Catch and Tick known by name in the Verse's callback encyclopaedia. */
    public static OMNEVerse known(OMNEVerse verse) throws OMException
    {
        OMEnc callbacks = verse.OMgetCallbackEnc(OMNEVerse.CALLBACKS_ENC_NAME);
        callbacks.OMaddPageRef("catch", Catch.class.getName());
        callbacks.OMaddPageRef("tick", Tick.class.getName());
        return verse;
    }

    public static OMMessage nm(String text) throws OMException
    {
        OMNM nm = new OMNM();
        nm.OMaddData(1, text);
        return nm.OMwriteMsg();
    }

    /** Waits for "device=text" to reach a Catch. */
    public static boolean got(String deviceText) throws InterruptedException
    {
        return OMTestHosts.await(() -> GOT.contains(deviceText));
    }

    /** Waits for the text to reach a Catch and returns the device it reached. */
    public static String from(String text) throws InterruptedException
    {
        OMTestHosts.await(() -> GOT.stream().anyMatch(g -> g.endsWith("=" + text)));
        return GOT.stream().filter(g -> g.endsWith("=" + text)).findFirst()
            .map(g -> g.substring(0, g.length() - text.length() - 1)).orElse(null);
    }

    public interface Step
    {
        void run() throws Exception;
    }

    /** The first error code of the step, 0 when it succeeds. */
    public static int first(Step step) throws Exception
    {
        try
        {
            step.run();
            return 0;
        }
        catch (OMException e)
        {
            return e.OMgetFirstError();
        }
    }

    /** The state of the device, -1 when there is none of that name. */
    public static int state(OMNEVerse verse, String device)
    {
        try
        {
            OMDeviceInfo info = verse.OMgetDeviceInState(device, 8, 6, false);
            return info == null ? -1 : info.OMgetState();
        }
        catch (OMException e)
        {
            return -2;
        }
    }

    /** Whether one of the logged texts holds the part. */
    public static boolean logged(String part) throws InterruptedException
    {
        return OMTestHosts.await(() -> OMTestHosts.logger.texts.stream().anyMatch(t -> t.contains(part)));
    }
}
