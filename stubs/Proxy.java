/*
 * Stand-in for an HTTP CONNECT proxy (MML_REP_PROXY_ADDR), not part of the product. It answers
 * "CONNECT host:port" with 200 and then relays the bytes both ways.
 * Run: java -cp target/test-classes stubs.Proxy <port>
 */
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Proxy
{
    private final ServerSocket server;
    /** The target of every CONNECT served. */
    public final List<String> targets = new CopyOnWriteArrayList<>();

    public Proxy(int port) throws IOException
    {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Wire.daemon(() -> Wire.acceptAll(server, this::connect), "proxy stand-in");
    }

    public int port()
    {
        return server.getLocalPort();
    }

    private void connect(Socket client)
    {
        try
        {
            InputStream in = client.getInputStream();
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            while (!header.toString().endsWith("\r\n\r\n"))
            {
                int c = in.read();
                if (c < 0)
                    throw new IOException("no request");
                header.write(c);
            }
            String target = header.toString().split(" ")[1];
            int colon = target.lastIndexOf(':');
            Socket remote = new Socket(target.substring(0, colon), Integer.parseInt(target.substring(colon + 1)));
            targets.add(target);
            System.out.println("CONNECT " + target);
            client.getOutputStream().write("HTTP/1.1 200 OK\r\n\r\n".getBytes());
            Wire.daemon(() -> relay(remote, client), "proxy stand-in relay");
            relay(client, remote);
        }
        catch (IOException | RuntimeException e)
        {
            try { client.close(); } catch (IOException e2) {}
        }
    }

    /** Copies from one socket to the other until either ends, then closes both. */
    private static void relay(Socket from, Socket to)
    {
        try
        {
            from.getInputStream().transferTo(to.getOutputStream());
        }
        catch (IOException e)
        {
        }
        try { from.close(); to.close(); } catch (IOException e) {}
    }

    public static void main(String[] args) throws IOException, InterruptedException
    {
        System.out.println("proxy stand-in on 127.0.0.1:" + new Proxy(Integer.parseInt(args[0])).port());
        Thread.currentThread().join();
    }
}
