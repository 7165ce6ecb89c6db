/*
 * Stand-in for the TLS peer of an SSL client device (OMSslClientStream), not part of the product.
 * It listens on loopback with JSSE, answers the greeting frame ("RU", a 2-byte length, the name)
 * with the frame "IM" and then echoes each frame it receives. Its key and certificate are files of
 * the kind the SSL client reads: a PKCS#8 DER RSA private key and an X.509 certificate.
 * Run: java -cp target/test-classes stubs.TlsPeer <port> <key-file> <certificate-file>
 */
package stubs;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

public class TlsPeer
{
    private final SSLServerSocket server;
    /** The name in every greeting received. */
    public final List<String> greetings = new CopyOnWriteArrayList<>();
    private final List<Socket> connections = new CopyOnWriteArrayList<>();

    public TlsPeer(int port, String keyFile, String certFile) throws Exception
    {
        char[] password = "peer".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(null, null);
        try (InputStream certs = new FileInputStream(certFile))
        {
            keys.setKeyEntry("peer", KeyFactory.getInstance("RSA").generatePrivate(
                new PKCS8EncodedKeySpec(Files.readAllBytes(Paths.get(keyFile)))), password,
                CertificateFactory.getInstance("X.509").generateCertificates(certs).toArray(new Certificate[0]));
        }
        KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        managers.init(keys, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(managers.getKeyManagers(), null, null);
        server = (SSLServerSocket)context.getServerSocketFactory().createServerSocket(port, 50,
            InetAddress.getLoopbackAddress());
        Wire.daemon(() -> Wire.acceptAll(server, this::serve), "tls peer stand-in");
    }

    public int port()
    {
        return server.getLocalPort();
    }

    /** Closes every connection, as a peer that goes away. */
    public void hangUp() throws IOException
    {
        for (Socket s : connections)
            s.close();
    }

    /** Answers the greeting, then echoes frames until the peer closes the connection. */
    private void serve(Socket s)
    {
        connections.add(s);
        try (s)
        {
            DataInputStream in = new DataInputStream(s.getInputStream());
            byte[] greeting = Wire.readFrame(in);
            if (greeting == null || greeting.length < 4 || greeting[0] != 'R' || greeting[1] != 'U')
                return;
            greetings.add(new String(greeting, 4, greeting.length - 4));
            Wire.writeFrame(s.getOutputStream(), "IM".getBytes());
            for (byte[] frame; (frame = Wire.readFrame(in)) != null; )
                Wire.writeFrame(s.getOutputStream(), frame);
        }
        catch (IOException e)
        {
        }
    }

    public static void main(String[] args) throws Exception
    {
        System.out.println("tls peer stand-in on 127.0.0.1:" + new TlsPeer(Integer.parseInt(args[0]), args[1], args[2]).port());
        Thread.currentThread().join();
    }
}
