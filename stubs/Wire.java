/*
 * Stand-in support, not part of the product: the framing and the named-message (NM) layout that the
 * stand-ins in this folder speak. A frame is a 4-byte big-endian length and that many bytes. An NM is
 * "BB", a 4-byte field count, then per field a 2-byte tag, a 4-byte length and the data.
 */
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public final class Wire
{
    private Wire() {}

    /** One NM: its fields in the order read, as tag and text. */
    public static final class Nm
    {
        public final List<Integer> tags = new ArrayList<>();
        public final List<String> values = new ArrayList<>();

        /** The first value of the tag, or null. */
        public String get(int tag)
        {
            int i = tags.indexOf(tag);
            return i < 0 ? null : values.get(i);
        }
    }

    /** Runs the work on a daemon thread of that name. */
    public static void daemon(Runnable work, String name)
    {
        Thread t = new Thread(work, name);
        t.setDaemon(true);
        t.start();
    }

    /** Accepts connections until the server socket is closed, serving each on its own thread. */
    public static void acceptAll(ServerSocket server, Consumer<Socket> serve)
    {
        while (true)
        {
            try
            {
                Socket s = server.accept();
                daemon(() -> serve.accept(s), Thread.currentThread().getName() + " connection");
            }
            catch (IOException e)
            {
                return;
            }
        }
    }

    /** Reads one frame; null at the end of the stream. */
    public static byte[] readFrame(DataInputStream in) throws IOException
    {
        int len;
        try { len = in.readInt(); } catch (EOFException e) { return null; }
        byte[] data = new byte[len];
        in.readFully(data);
        return data;
    }

    public static void writeFrame(OutputStream out, byte[] data) throws IOException
    {
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(data);
        out.flush();
    }

    /** Builds one NM from tag, text pairs. */
    public static byte[] nm(Object... tagsAndValues)
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[] {0x42, 0x42});
        out.writeBytes(ByteBuffer.allocate(4).putInt(tagsAndValues.length / 2).array());
        for (int i = 0; i < tagsAndValues.length; i += 2)
        {
            byte[] data = ((String)tagsAndValues[i + 1]).getBytes(StandardCharsets.US_ASCII);
            out.writeBytes(ByteBuffer.allocate(6).putShort((short)(int)(Integer)tagsAndValues[i]).putInt(data.length).array());
            out.writeBytes(data);
        }
        return out.toByteArray();
    }

    /** Splits a frame into the NMs it holds back to back. */
    public static List<Nm> parse(byte[] frame)
    {
        List<Nm> nms = new ArrayList<>();
        ByteBuffer b = ByteBuffer.wrap(frame);
        while (b.remaining() >= 6)
        {
            if (b.get() != 0x42 || b.get() != 0x42)
                throw new IllegalArgumentException("not an NM");
            Nm nm = new Nm();
            for (int n = b.getInt(); n > 0; n--)
            {
                nm.tags.add(b.getShort() & 0xFFFF);
                byte[] data = new byte[b.getInt()];
                b.get(data);
                nm.values.add(new String(data, StandardCharsets.US_ASCII));
            }
            nms.add(nm);
        }
        return nms;
    }
}
