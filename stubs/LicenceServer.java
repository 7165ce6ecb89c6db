/*
 * Stand-in for the licence server (MML_LIC_SRVR_ADDR), not part of the product. It answers the
 * greeting, reads the request and always refuses: its reply carries permission "no" (tag 46003).
 * It never grants. Run: java -cp target/test-classes stubs.LicenceServer <port>
 */
package stubs;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class LicenceServer
{
    private final ServerSocket server;

    public LicenceServer(int port) throws IOException
    {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Wire.daemon(() -> Wire.acceptAll(server, this::serve), "licence stand-in");
    }

    public int port()
    {
        return server.getLocalPort();
    }

    /** Greeting, request, refusal. */
    private void serve(Socket s)
    {
        try (s)
        {
            DataInputStream in = new DataInputStream(s.getInputStream());
            if (Wire.readFrame(in) == null)
                return;
            Wire.writeFrame(s.getOutputStream(), "IM".getBytes());
            if (Wire.readFrame(in) == null)
                return;
            Wire.writeFrame(s.getOutputStream(), Wire.nm(46003, "no"));
            System.out.println("licence refused");
        }
        catch (IOException e)
        {
        }
    }

    public static void main(String[] args) throws IOException, InterruptedException
    {
        System.out.println("licence stand-in on 127.0.0.1:" + new LicenceServer(Integer.parseInt(args[0])).port());
        Thread.currentThread().join();
    }
}
