package com.cyvitia.omne.om;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.cyvitia.omne.callbacks.OMStdStreamCB;
import com.cyvitia.omne.callbacks.OMStdTimerCB;

import stubs.Broker;
import stubs.Logger;
import stubs.Wire;

/**
 * Test support: starts the broker and logger stand-ins on free loopback ports, points the settings
 * at them and begins behind the licence check. Each test class runs in its own JVM.
 */
public class OMTestHosts
{
    public static Broker broker;
    public static Logger logger;

    public static void begin() throws Exception
    {
        if (broker != null)
            return;
        broker = new Broker(0);
        logger = new Logger(0);
        System.setProperty("MML_LOC_BROK_ADDR", "127.0.0.1:" + broker.port());
        System.setProperty("MML_DMN_SRVR_ADDR", "127.0.0.1:" + broker.port());
        System.setProperty("MML_LOGGER_ADDR", "127.0.0.1:" + logger.port());
        System.setProperty("MML_DOMAIN_NAME", "dom");
        System.setProperty("MML_LOG_TYPE", "log_net");
        System.setProperty("MML_APPLICATION_NAME", "omnetest");
        // With no licence server set the check fails at once; tests begin behind it.
        OMPrimal.PRO_bLicensed = true;
    }

    /** A Verse made with the 12-argument constructor, logging to the logger stand-in. */
    public static OMNEVerse verse(String admin, boolean connectors) throws Exception
    {
        begin();
        return new OMNEVerse(admin, System.getProperty("MML_DMN_SRVR_ADDR"),
            System.getProperty("MML_LOC_BROK_ADDR"), System.getProperty("MML_LOGGER_ADDR"), "dom",
            "log_net", null, null, null, true, connectors, false);
    }

    public interface Step
    {
        void run() throws Exception;
    }

    public interface Check
    {
        boolean holds() throws Exception;
    }

    /** Waits up to 10 s for the condition. */
    public static boolean await(Check condition) throws Exception
    {
        for (int i = 0; i < 200; i++)
        {
            if (condition.holds())
                return true;
            Thread.sleep(50);
        }
        return false;
    }

    /** The failure of the step, null when it succeeds. */
    private static OMException failure(Step step) throws Exception
    {
        try
        {
            step.run();
            return null;
        }
        catch (OMException e)
        {
            return e;
        }
    }

    /** The first error code of the step, 0 when it succeeds. */
    public static int first(Step step) throws Exception
    {
        OMException e = failure(step);
        return e == null ? 0 : e.OMgetFirstError();
    }

    /** The last error code of the step, 0 when it succeeds. */
    public static int last(Step step) throws Exception
    {
        OMException e = failure(step);
        return e == null ? 0 : e.OMgetLastError();
    }

    /** "device=text" for each NM (text in field 1) that reached a Catch. */
    public static final List<String> GOT = new CopyOnWriteArrayList<>();
    /** The device of each tick of a Tick. */
    public static final List<String> TICKS = new CopyOnWriteArrayList<>();

    /** A stream callback of the program's own that records what reaches it. */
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

    /** A timer callback of the program's own that records its ticks. */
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

    /** A message of one NM with the text in field 1. */
    public static OMMessage nm(String text) throws OMException
    {
        OMNM nm = new OMNM();
        nm.OMaddData(1, text);
        return nm.OMwriteMsg();
    }

    /** Waits for "device=text" to reach a Catch. */
    public static boolean got(String deviceText) throws Exception
    {
        return await(() -> GOT.contains(deviceText));
    }

    /** Waits for the text to reach a Catch and returns the device it reached. */
    public static String from(String text) throws Exception
    {
        await(() -> GOT.stream().anyMatch(g -> g.endsWith("=" + text)));
        return GOT.stream().filter(g -> g.endsWith("=" + text)).findFirst()
            .map(g -> g.substring(0, g.length() - text.length() - 1)).orElse(null);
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
    public static boolean logged(String part) throws Exception
    {
        return await(() -> logger.texts.stream().anyMatch(t -> t.contains(part)));
    }

    /**
     * An administrator's connection to an admin connector, found through the broker stand-in: the
     * greeting, then one request NM per page and its reply NMs.
     */
    public static class Admin implements Closeable
    {
        public final Socket socket;
        private final DataInputStream in;

        public Admin(String adminName) throws IOException
        {
            String location = broker.registrations.get(adminName);
            socket = new Socket("127.0.0.1", Integer.parseInt(location.substring(location.indexOf(':') + 1)));
            socket.setSoTimeout(20000);
            in = new DataInputStream(socket.getInputStream());
            byte[] name = adminName.getBytes();
            byte[] greeting = new byte[4 + name.length];
            greeting[0] = 'R';
            greeting[1] = 'U';
            greeting[3] = (byte)name.length;
            System.arraycopy(name, 0, greeting, 4, name.length);
            Wire.writeFrame(socket.getOutputStream(), greeting);
            if (!"IM".equals(new String(Wire.readFrame(in))))
                throw new IOException("greeting refused");
        }

        /** Sends the page in english with the tag, text pairs, and returns its reply NMs. */
        public List<Wire.Nm> page(String page, Object... fields) throws IOException
        {
            Object[] all = new Object[fields.length + 4];
            all[0] = 0;
            all[1] = page;
            all[2] = 32765;
            all[3] = "english";
            System.arraycopy(fields, 0, all, 4, fields.length);
            Wire.writeFrame(socket.getOutputStream(), Wire.nm(all));
            List<Wire.Nm> reply = new ArrayList<>();
            while (true)
            {
                byte[] frame = Wire.readFrame(in);
                if (frame == null)
                    throw new IOException("connection closed");
                for (Wire.Nm nm : Wire.parse(frame))
                {
                    if (!page.equals(nm.get(32767)))
                        continue;
                    reply.add(nm);
                    if (nm.tags.contains(32766))
                        return reply;
                }
            }
        }

        /** Sends the page, checks it succeeded and returns its text. */
        public String ok(String page, Object... fields) throws Exception
        {
            List<Wire.Nm> reply = page(page, fields);
            org.junit.Assert.assertEquals(page + " " + text(reply), "", status(reply));
            return text(reply);
        }

        /** Sends the page and returns its status. */
        public String err(String page, Object... fields) throws Exception
        {
            return status(page(page, fields));
        }

        public void close() throws IOException
        {
            socket.close();
        }
    }

    /** The text lines (20008) of a reply, joined. */
    public static String text(List<Wire.Nm> reply)
    {
        StringBuilder b = new StringBuilder();
        for (Wire.Nm nm : reply)
            for (int i = 0; i < nm.tags.size(); i++)
                if (nm.tags.get(i) == 20008)
                    b.append(nm.values.get(i));
        return b.toString();
    }

    /** The status of a reply: "" on success, else the error code. */
    public static String status(List<Wire.Nm> reply)
    {
        return reply.get(reply.size() - 1).get(32766);
    }
}
