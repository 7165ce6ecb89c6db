package com.cyvitia.omne.om;

import java.io.UncheckedIOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

/**
 * OMClientPacketStream allows a client to use UDP to transfer message
 * over a network.
 */
public class OMClientPacketStream extends OMPacketStream {

  //--------------------------------------------------------
  //
  // PUBLIC INSTANCE METHODS
  //
  //--------------------------------------------------------

  /**
   * OMClientPacketStream : constructor which takes a server
   * name and port.
   * The name is used to describe the connection.
   * <p/>
   * This method throws an OMException on error.
   */
  public OMClientPacketStream(String serverName,
                              int serverPort,
                              String name) throws OMException {

    if (serverName == null || name == null)
      throw OMErrors.OMcreate(11, this,
                              "OMClientPacketStream");

    // Ports 0 through 65535 are accepted, including 0.
    if (serverPort < 0 || serverPort > 0xFFFF)
      throw OMErrors.OMcreate(6, this,
                              "OMClientPacketStream");

    initClientPacketStream(serverName, serverPort, name);
  }

  /**
   * OMclosePacketStream : closes the connection.
   **/
  public void OMclosePacketStream() {

    // Nulling the socket makes repeat calls, and the call from finalize, do nothing.
    if (PRO_oDatagramSocket != null) {
      PRO_oDatagramSocket.close();
      PRO_oDatagramSocket = null;
    }
  }

  //--------------------------------------------------------
  //
  // PROTECTED INSTANCE METHODS
  //
  //--------------------------------------------------------

  /**
   * initClientPacketStream : initializes the object.
   * <p/>
   * This uses the name of the remote host, the port number and
   * the name to describe the connection.  (Note that the local
   * port is implicit.)
   * <p/>
   * This method throws on an OMException on an error.
   */
  protected void initClientPacketStream(String serverName,
                                        int serverPort,
                                        String name) throws OMException {

    InetAddress peer_address = null;
    DatagramSocket peer_socket = null;

    try {
      // Name resolution can block on a DNS lookup.
      peer_address = InetAddress.getByName(serverName);
    } catch (UnknownHostException _uhe) {
      throw OMErrors.OMcreate(1001, this,
                              "initClientPacketStream");
    }

    try {
      // The local port is chosen by the system.
      peer_socket = new DatagramSocket();
    } catch (SocketException _se) {
      throw OMErrors.OMcreate(1001, this,
                              "initClientPacketStream");
    }

    try {
      // Connecting a DatagramSocket sends nothing; it only restricts the socket to this peer.
      peer_socket.connect(peer_address, serverPort);
    } catch (IllegalArgumentException _iae) {
      peer_socket.close();
      throw OMErrors.OMcreate(6, this,
                              "initClientPacketStream");
    } catch (SecurityException _se) {
      peer_socket.close();
      throw OMErrors.OMcreate(1003, this,
                              "initClientPacketStream");
    } catch (UncheckedIOException _uioe) {
      peer_socket.close();
      throw OMErrors.OMcreate(1001, this,
                              "initClientPacketStream");
    }

    OMsetName(name);

    OMsetPacketStream(peer_socket);

    OMsetType(3);
  }

  //--------------------------------------------------------
  //
  // FINALIZERS
  //
  //--------------------------------------------------------

  /**
   * finalize : invoked at destruction time.
   */
  protected void finalize() throws Throwable {
    OMclosePacketStream();

    super.finalize();
  }
}
