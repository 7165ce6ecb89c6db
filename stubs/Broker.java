/*
 * Stand-in for the local broker (MML_LOC_BROK_ADDR) and the domain server (MML_DMN_SRVR_ADDR), not
 * part of the product. It keeps the registrations it receives (mrv_lb_set_info, mrv_lb_delete),
 * resolves names from them (mrv_lb), answers mrv_show_tree with its own address as the domain's
 * broker, and prints each registration. Run: java -cp target/test-classes stubs.Broker <port>
 */
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Broker
{
    private final ServerSocket server;
    /** name to "address:port" */
    public final Map<String, String> registrations = new ConcurrentHashMap<>();

    public Broker(int port) throws IOException
    {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Wire.daemon(() -> Wire.acceptAll(server, this::serve), "broker stand-in");
    }

    public int port()
    {
        return server.getLocalPort();
    }

    /** Answers every request of one connection until the peer closes it. */
    private void serve(Socket s)
    {
        try (s)
        {
            DataInputStream in = new DataInputStream(s.getInputStream());
            for (byte[] frame; (frame = Wire.readFrame(in)) != null; )
            {
                ByteArrayOutputStream reply = new ByteArrayOutputStream();
                for (Wire.Nm rq : Wire.parse(frame))
                    reply.writeBytes(answer(rq));
                Wire.writeFrame(s.getOutputStream(), reply.toByteArray());
            }
        }
        catch (IOException e)
        {
        }
    }

    private byte[] answer(Wire.Nm rq)
    {
        String name = rq.get(10000);
        switch (String.valueOf(rq.get(0)))
        {
        case "mrv_lb_set_info":
            registrations.put(name, rq.get(10046));
            System.out.println("registered " + name + " " + rq.get(10046));
            return Wire.nm(32766, "");
        case "mrv_lb_delete":
            registrations.remove(name);
            System.out.println("deleted " + name);
            return Wire.nm(32766, "");
        case "mrv_lb":
            String location = registrations.get(name);
            if (location == null)
                return Wire.nm(32766, "unknown");
            return Wire.nm(10000, name, 10046, location, 32766, "");
        case "mrv_show_tree":
            return Wire.nm(10046, "127.0.0.1:" + port(), 32766, "");
        default:
            return Wire.nm(32766, "unknown request");
        }
    }

    public static void main(String[] args) throws IOException, InterruptedException
    {
        System.out.println("broker stand-in on 127.0.0.1:" + new Broker(Integer.parseInt(args[0])).port());
        Thread.currentThread().join();
    }
}
