/*
 * Listens on a server socket and registers its service name, local host address and bound port
 * with a resolver. It turns each accepted socket into a server stream. Each stream is named from
 * the service name and a counter, with the plain and domain-qualified service names as
 * alternatives. OMcloseConnector removes the name from the resolver and sets PRO_bCloseFlag before
 * closing the socket, so an accept that then fails returns null instead of raising error 1001.
 */
package com.cyvitia.omne.om;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;

public class OMConnector extends OMPrimal {
	// fields
	protected String PRO_sName; // service name
	protected ServerSocket PRO_oConnector;
	protected OMConnectorMeters PRO_oMeters;
	protected OMResolver PRO_oResolver;
	protected InetAddress PRO_oInetAddr;
	protected int PRO_iCounter; // sub-name counter
	protected boolean PRO_bCloseFlag; // true at first close otherwise
										// false

	public OMConnector(String in_sName, int in_iPort) throws OMException {
		super();

		initConnector(in_sName, in_iPort);
	}

	public OMConnector(String in_sName) throws OMException {
		super();

		initConnector(in_sName, 0);
	}

	/**
	 * Blocks in accept until a client connects; any authentication mode but the three listed fails
	 * with error 6. A socket whose keep-alive cannot be set, or whose stream cannot be built, is
	 * closed before the error is raised.
	 */
	public OMServerStream OMgetServer(int in_iAuthMode) throws OMException {
		Socket l_oSocket = null;
		OMServerStream l_oNewServer = null;

		// accepted authentication modes
		switch (in_iAuthMode) {
		case OMTags.AUTHENTICATE_BY_NAME:
		case OMTags.AUTHENTICATE_BY_NAME_OR_ADDR:
		case OMTags.DO_NOT_AUTHENTICATE:
			break;

		default:
			throw (OMErrors.OMcreate(6, this, "OMgetServer"));
		}

		try {
			l_oSocket = PRO_oConnector.accept();
		} catch (IOException l_oEx) {
			if (PRO_bCloseFlag == false)
				throw (OMErrors.OMcreate(1001, this, "OMgetServer"));
			return null;
		}

		// enable SO_KEEPALIVE on the accepted socket;
		// NoSuchMethodError is ignored to support pre 1.2 JVMs
		try {
			l_oSocket.setKeepAlive(true);
		} catch (NoSuchMethodError l_oEx1) {
		} catch (SocketException l_oEx2) {
			try {
				l_oSocket.close();
			} catch (IOException l_oEx) {
				// drop on floor
			}
			throw (OMErrors.OMcreate(1, this, "OMgetServer"));
		}

		// The counter rises for every accepted socket, even when building the stream then fails;
		// service x yields x:0, then x:1.
		String l_sName = PRO_sName + ":" + PRO_iCounter;
		String[] l_asAltName = new String[2];
		l_asAltName[0] = PRO_sName;
		l_asAltName[1] = PRO_sName + "@" + OMMisc.OMgetEnv(OMTags.DOMAIN_NAME);
		PRO_iCounter++;

		try {
			l_oNewServer = new OMServerStream(l_oSocket, l_asAltName, l_sName,
					in_iAuthMode);
		} catch (OMException l_oEx) {
			try {
				l_oSocket.close();
			} catch (IOException l_oEx1) {
				// drop on floor
			}
			throw (OMErrors.OMappend(l_oEx, 1011, this,
					"OMgetServer"));
		}

		return l_oNewServer;
	}

	/**
	 * Follows the same flow as OMgetServer, but builds a tunnel server stream and does not set
	 * keep-alive.
	 */
	public OMTnlServerStream OMgetTnlServer(int in_iAuthMode)
			throws OMException {
		Socket l_oSocket = null;
		OMTnlServerStream l_oNewServer = null;

		// accepted authentication modes
		switch (in_iAuthMode) {
		case OMTags.AUTHENTICATE_BY_NAME:
		case OMTags.AUTHENTICATE_BY_NAME_OR_ADDR:
		case OMTags.DO_NOT_AUTHENTICATE:
			break;

		default:
			throw (OMErrors.OMcreate(6, this,
					"OMServerStream"));
		}

		try {
			l_oSocket = PRO_oConnector.accept();
		} catch (IOException l_oEx) {
			if (PRO_bCloseFlag == false)
				throw (OMErrors.OMcreate(1001, this,
						"OMServerStream"));
			return null;
		}

		String l_sName = PRO_sName + ":" + PRO_iCounter;
		String[] l_asAltName = new String[2];
		l_asAltName[0] = PRO_sName;
		l_asAltName[1] = PRO_sName + "@" + OMMisc.OMgetEnv(OMTags.DOMAIN_NAME);
		PRO_iCounter++;

		try {
			l_oNewServer = new OMTnlServerStream(l_oSocket, l_asAltName,
					l_sName, in_iAuthMode);
		} catch (OMException l_oEx) {
			try {
				l_oSocket.close();
			} catch (IOException l_oEx1) {
				// drop on floor
			}
			throw (OMErrors.OMappend(l_oEx, 1011, this,
					"OMgetServer"));
		}

		return l_oNewServer;
	}

	public void OMresetMeters() { // no EX
		PRO_oMeters.OMreset();
	}

	/**
	 * If resolver removal or a later step fails, the raw socket is still closed and the first
	 * error is passed on with 1011 appended.
	 */
	public void OMcloseConnector() throws OMException {
		try {
			PRO_oResolver = new OMResolver();

			PRO_oResolver.OMdeleteFromMLB(PRO_sName);

			// clear member
			PRO_oResolver = null;

			// Set before the socket closes: closing makes a blocked accept fail, and both accept
			// methods then see the flag and return null.
			PRO_bCloseFlag = true;

			trigger();

			OMcloseRawConnector();
		} catch (OMException l_oEx) {
			try {
				OMcloseRawConnector();
			} catch (OMException l_oEx1) {
				// drop on floor
			}
			throw (OMErrors.OMappend(l_oEx, 1011, this,
					"OMcloseConnector"));
		}
	}

	/**
	 * The field is cleared only after a successful close, so repeated calls do nothing and a
	 * failed close leaves it set.
	 */
	public void OMcloseRawConnector() throws OMException {
		if (PRO_oConnector != null) {
			try {
				PRO_oConnector.close();
				PRO_oConnector = null;
			} catch (IOException l_oEx) {
				throw (OMErrors.OMcreate(1001, this,
						"OMcloseRawConnector"));
			}
		}
	}

	public OMConnectorMeters OMgetMeters() { // no EX
		return PRO_oMeters;
	}

	protected void initConnector(String in_sName, int in_iPort)
			throws OMException {
		InetAddress l_oBindInfo = null;
		String l_sHostname = null;
		String l_sAddress = null;
		int l_iPort = 0;

		PRO_iCounter = 0;
		PRO_sName = in_sName;
		PRO_oMeters = new OMConnectorMeters();
		PRO_bCloseFlag = false;

		try {
			PRO_oResolver = new OMResolver();
		} catch (OMException l_oEx) {
			throw (OMErrors.OMappend(l_oEx, 1004, this,
					"initConnector"));
		}

		try {
			// Port 0, passed by the one-argument constructor, lets the system pick a free port;
			// the actual port is read back below for registration.
			PRO_oConnector = new ServerSocket(in_iPort);
		} catch (IOException l_oEx) {
			throw (OMErrors.OMcreate(1001, this,
					"initConnector"));
		}

		// get host address/port and register with the
		// resolver
		try {
			PRO_oInetAddr = PRO_oConnector.getInetAddress();
			l_oBindInfo = PRO_oInetAddr;
			// The local host replaces the socket's own address, which for a socket created with
			// only a port is the wildcard address. Its name and address, with the bound port, go
			// into the meters and the resolver.
			PRO_oInetAddr = InetAddress.getLocalHost();

			l_sHostname = PRO_oInetAddr.getHostName();
			l_sAddress = PRO_oInetAddr.getHostAddress();
			l_iPort = PRO_oConnector.getLocalPort();

			PRO_oMeters.OMsetLocalAddress(new OMAddress(l_sHostname,
					l_sAddress, l_iPort, PRO_oInetAddr));
		} catch (UnknownHostException l_oEx) {
			// Each failure after the socket exists closes it before throwing, which releases the
			// port.
			OMcloseRawConnector();
			throw (OMErrors.OMcreate(1011, this,
					"initConnector"));
		} catch (OMException l_oEx) {
			OMcloseRawConnector();
			throw (OMErrors.OMcreate(1011, this,
					"initConnector"));
		}

		// call the resolver
		try {
			PRO_oResolver.OMupdateMLB(PRO_sName, l_sAddress, l_iPort);
		} catch (OMException l_oEx) {
			OMcloseRawConnector();
			throw (OMErrors.OMappend(l_oEx, 1011, this,
					"initConnector"));
		}

		PRO_oResolver = null;
	}

	protected void trigger() {
		// create a background thread to clear away
		// the OMConnector thread

		Thread l_oBackground = null;

		// The thread gets the server socket now, before OMcloseRawConnector closes it and nulls
		// the field.
		l_oBackground = new Thread(new gotterdammerung(PRO_oConnector));

		l_oBackground.start();

		return;

	}

	protected void finalize() throws Throwable {
		// give the GC a hint regarding this
		// object

		// but close the socket first
		OMcloseRawConnector();

		super.finalize();
	}

}
