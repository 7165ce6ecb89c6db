package com.cyvitia.omne.om;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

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

    /** Waits up to 10 s for the condition. */
    public static boolean await(java.util.function.BooleanSupplier condition) throws InterruptedException
    {
        for (int i = 0; i < 200; i++)
        {
            if (condition.getAsBoolean())
                return true;
            Thread.sleep(50);
        }
        return false;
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
