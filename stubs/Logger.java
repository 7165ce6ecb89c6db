/*
 * Stand-in for the network logger (MML_LOGGER_ADDR), not part of the product. It receives the UDP
 * log records (a 4-byte length, then an NM) and prints their text (tag 20008).
 * Run: java -cp target/test-classes stubs.Logger <port>
 */
package stubs;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Logger implements Runnable
{
    private final DatagramSocket socket;
    /** The text of every record received. */
    public final List<String> texts = new CopyOnWriteArrayList<>();

    public Logger(int port) throws IOException
    {
        socket = new DatagramSocket(port, InetAddress.getLoopbackAddress());
        Wire.daemon(this, "logger stand-in");
    }

    public int port()
    {
        return socket.getLocalPort();
    }

    public void run()
    {
        byte[] data = new byte[65536];
        while (true)
        {
            DatagramPacket p = new DatagramPacket(data, data.length);
            try
            {
                socket.receive(p);
                for (Wire.Nm nm : Wire.parse(Arrays.copyOfRange(data, 4, p.getLength())))
                    if (nm.get(20008) != null)
                    {
                        texts.add(nm.get(20008));
                        System.out.println(nm.get(20008));
                    }
            }
            catch (IOException | RuntimeException e)
            {
                if (socket.isClosed())
                    return;
            }
        }
    }

    public static void main(String[] args) throws IOException, InterruptedException
    {
        System.out.println("logger stand-in on 127.0.0.1:" + new Logger(Integer.parseInt(args[0])).port());
        Thread.currentThread().join();
    }
}
