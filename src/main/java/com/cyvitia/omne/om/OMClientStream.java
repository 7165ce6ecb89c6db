package com.cyvitia.omne.om;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;

/**
 * OMClientStream provides a socket based stream for the client.
 * <p/>
 * It establishes a communication channel used for I/O and optionally
 * performs an authentication handshake depending on the stream type.
 */
public class OMClientStream extends OMStream {

  /**
   * PRO_oSocket : socket over which client stream inputs/outputs are
   * communicated.
   */
  protected Socket PRO_oSocket;

  //--------------------------------------------------------
  //
  // PUBLIC INSTANCE METHODS
  //
  //--------------------------------------------------------

  /**
   * The following constructor should be used when there is an existing
   * socket to communicate upon.
   * <p/>
   * If the input and output streams cannot be constructed, an
   * OMException is thrown.
   *
   * @param socket the socket to use.
   * @param name   the name given to the object.
   */
  public OMClientStream(Socket socket,
                        String name) throws OMException {

    // This constructor always uses type 9, meaning no handshake.
    if (socket == null || name == null)
      throw OMErrors.OMcreate(11, this,
                              "OMClientStream");
    initClientStream(socket, name, null, OMTags.DO_NOT_AUTHENTICATE);
  }

  /**
   * OMClientStream : This constructor provides the ability to
   * specify a handshake, if an existing socket to communicate upon
   * exists. Currently, we support:
   * <p/>
   * o 6 - authentication handshake using the given message.
   * o 9 - no handshake.
   * <p/>
   * If the handshake fails or the input and output streams cannot be
   * constructed, an OMException is thrown.
   *
   * @param socket : the socket to use.
   * @param name   : the constructed object's name.
   * @param msg    : handshake message if handshake, null otherwise.
   * @param type   : the type of the stream.
   */
  public OMClientStream(Socket socket,
                        String name,
                        String msg,
                        int type) throws OMException {

    if (socket == null || name == null) {
      throw OMErrors.OMcreate(11, this,
                              "OMClientStream");
    } else {
      // Only types 6 and 9 are accepted; type 6 also requires a handshake message.
      switch (type) {
        case OMTags.DO_NOT_AUTHENTICATE:
          break;
        case OMTags.AUTHENTICATE:
          if (msg == null) {
            throw OMErrors.OMcreate(11, this,
                                    "OMClientStream");
          }
          break;
        default:
          throw OMErrors.OMcreate(6, this,
                                  "OMClientStream");
      }
      initClientStream(socket, name, msg, type);
    }
  }

  /**
   * The following constructor should be used when there is no
   * connection established between client and server.
   * <p/>
   * If the connection and I/O streams cannot be constructed, an
   * OMException is thrown.
   *
   * @param hostname server's hostname
   * @param port     port number
   * @param name     the constructed object's name
   */
  public OMClientStream(String hostname,
                        int port,
                        String name) throws OMException {

    if (hostname == null || name == null)
      throw OMErrors.OMcreate(11, this,
                              "OMClientStream");

    if (port < 0 || port > 0xFFFF)
      throw OMErrors.OMcreate(6, this,
                              "OMClientStream");

    // Without a proxy, the proxy port is never checked.
    initClientStream(hostname, port, null, 0, name, null, OMTags.DO_NOT_AUTHENTICATE);
  }

  /**
   * OMClientStream : constructor which takes the hostname and port
   * arguments as well as a name and a handshake message.
   * <p>
   * If the connection and I/O streams cannot be constructed, an
   * OMException is thrown. A handshake type is used to determine if
   * a handshake is to be performed.
   * <p>
   * Currently, we support:
   * <ul>
   * <li> 6 - authentication handshake using the given message.
   * <li> 9 - no handshake.
   * </ul>
   *
   * @param hostname  the server's host name.
   * @param port      the server's port number.
   * @param phostname the host name of a proxy server.
   * @param pport     the port number of a proxy server.
   * @param name      a name for the constructed object.
   * @param msg       the message for the handshake.
   * @param type      the type of the stream connection to be established.
   */
  public OMClientStream(String hostname,
                        int port,
                        String phostname,
                        int pport,
                        String name,
                        String msg,
                        int type) throws OMException {

    if (hostname == null || name == null) {
      throw OMErrors.OMcreate(11, this,
                              "OMClientStream");
    } else {
      if (port < 0 || port > 0xFFFF)
        throw OMErrors.OMcreate(6, this,
                                "OMClientStream");
      // The proxy port is validated only when a proxy host is given.
      if (phostname != null)
        if (pport < 0 || pport > 0xFFFF)
          throw OMErrors.OMcreate(6, this,
                                  "OMClientStream");

      switch (type) {
        case OMTags.DO_NOT_AUTHENTICATE:
          break;
        case OMTags.AUTHENTICATE:
          if (msg == null) {
            throw OMErrors.OMcreate(11, this,
                                    "OMClientStream");
          }
          break;
        default:
          throw OMErrors.OMcreate(6, this,
                                  "OMClientStream");
      }
      initClientStream(hostname, port, phostname, pport, name, msg, type);
    }
  }

  /**
   * OMcloseStream : closes the socket and sets it to null.
   * <p/>
   * This method throws OMException() on error.
   */
  public void OMcloseStream() throws OMException {

    try {
      if (PRO_oSocket != null) {
        PRO_oSocket.close();
        // Nulling the socket makes repeat calls, extinguish and finalize do nothing.
        PRO_oSocket = null;
      }
    } catch (IOException e) {
      throw OMErrors.OMcreate(1001, this,
                              "OMcloseStream");
    }
  }

  /**
   * OMstopInput : turns off the input stream.
   */
  public void OMstopInput() throws OMException {

    try {
      if (PRO_oSocket != null)
        PRO_oSocket.shutdownInput();

    } catch (IOException e) {
      throw OMErrors.OMcreate(1001, this,
                              "OMstopInput");
    } catch (NoSuchMethodError _nsme) {
      // User is running on a VM that doesn't support this.
    }
  }

  /**
   * OMstopOutput : turns off the output stream.
   */
  public void OMstopOutput() throws OMException {

    try {
      if (PRO_oSocket != null)
        PRO_oSocket.shutdownOutput();
    } catch (IOException e) {
      throw OMErrors.OMcreate(1001, this,
                              "OMstopOutput");
    } catch (NoSuchMethodError _nsme) {
      // User is running on a VM that doesn't support this.
    }
  }

  //--------------------------------------------------------
  //
  // PROTECTED INSTANCE METHODS
  //
  //--------------------------------------------------------

  //
  // extinguish : closes the stream, ignoring any error.
  //
  protected void extinguish() {

    try {
      // Used on error paths so that a close failure cannot replace the error being thrown.
      OMcloseStream();
    } catch (Throwable t) {
    }
  }

  //--------------------------------------------------------
  //
  // FINALIZERS
  //
  //--------------------------------------------------------
  protected void finalize() throws Throwable {

    extinguish();

    super.finalize();
  }

  /**
   * initClientStream : establishes a connection to a given
   * server systems.
   * This method throws on an OMException on an error.
   *
   * @param hostname  name of the server.
   * @param port      port over with the dialog is to occur.
   * @param phostname the host name of a proxy server.
   * @param pport     the port number of a proxy server.
   * @param name      name of this object.
   * @param msg       the message for the handshake.
   * @param type      type of connection (handshake) to be established.
   */
  protected void initClientStream(String hostname,
                                  int port,
                                  String phostname,
                                  int pport,
                                  String name,
                                  String msg,
                                  int type) throws OMException {

    try {
      if (phostname != null) {
        // The socket connects to the proxy first; the real host and port go only to connectProxy.
        PRO_oSocket = new Socket(phostname, pport); /* local proxy */

        connectProxy(PRO_oSocket, hostname, port);
      } else
        PRO_oSocket = new Socket(hostname, port);
    } catch (IOException e) {
      // A partly opened socket is closed before the error is thrown; an IOException from
      // connectProxy also ends up here.
      extinguish();
      throw OMErrors.OMcreate(1, this,
                              "initClientStream");
    } catch (SecurityException _se) {
      extinguish();

      throw OMErrors.OMcreate(1003, this,
                              "initClientStream");
    }

    // Some VMs do not support setKeepAlive().
    try {
      PRO_oSocket.setKeepAlive(true);
    } catch (NoSuchMethodError nsme) {
      // Not supported on this platform.
    } // The socket may have been created but closed for some other reason
    catch (SocketException se) {
      extinguish();
      throw OMErrors.OMcreate(1, this,
                              "initClientStream");
    }

    // Both the host-and-port and the existing-socket constructors finish setup through this
    // method.
    initClientStream(PRO_oSocket, name, msg, type);
  }

  /**
   * initClientStream : initializes and generic client stream.  This
   * one gets the streams from an already opened socket.
   * This method throws an OMException on an error.
   *
   * @param pSocket the already opened socket to use.
   * @param name    this object's name.
   * @param msg     the message for the handshake.
   * @param type    the type of the stream to setup.
   */
  protected void initClientStream(Socket pSocket,
                                  String name,
                                  String msg,
                                  int type) throws OMException {

    // The socket is stored first so that extinguish() can close it if any later step fails.
    setSocket(pSocket);

    OMsetName(name);

    //
    // Set up input and output streams.
    //
    try {
      // getHostName() may perform a reverse DNS lookup and block.
      initOMRawStream(pSocket.getInputStream(),
                      pSocket.getOutputStream());

      /*
       * Update the network meters.
       */

      PRO_oMeters.OMsetLocalAddress(new OMAddress(PRO_oSocket.getLocalAddress().
                                                  getHostName(),
                                                  PRO_oSocket.getLocalAddress().
                                                  getHostAddress(),
                                                  PRO_oSocket.getLocalPort(),
                                                  PRO_oSocket.getLocalAddress()));

      PRO_oMeters.OMsetPeerAddress(new OMAddress(PRO_oSocket.getInetAddress().
                                                 getHostName(),
                                                 PRO_oSocket.getInetAddress().
                                                 getHostAddress(),
                                                 PRO_oSocket.getPort(),
                                                 PRO_oSocket.getInetAddress()));

      /*
       * What type of connection do we want to establish?
       */
      switch (type) {
        // The request is sent, then the method blocks reading the reply. A failed check throws
        // error 1002, which the OMException handler below turns into a close.
        case OMTags.AUTHENTICATE:
          /*
           * Initiate an authentication process with the user
           * supplied handshake message.
           */
          OMputMessage(OMMisc.OMcreateAuthRequest(msg));
          if (!OMMisc.OMverifyAuthResponse(OMgetMessage()))
            throw OMErrors.OMcreate(1002, this,
                                    "initClientStream");
          break;
        default:
          break;
      }
    } catch (IOException e) {
      extinguish();
      throw OMErrors.OMcreate(1001, this,
                              "initClientStream");
    } catch (OMException e) {
      // The socket is closed on handshake failures too, and the original exception is rethrown
      // unchanged.
      extinguish();
      throw e;
    }
  }

  //
  // setSocket : set the socket datamember.
  //
  protected void setSocket(Socket aSocket) {

    PRO_oSocket = aSocket;
  }
}
