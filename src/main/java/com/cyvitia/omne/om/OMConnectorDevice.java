/*
 * Runs a connector as a device. The constructor checks the protocol, opens an OMConnector on a
 * system-chosen port and starts a daemon thread in the process group with this device as its
 * target. OMrun waits for one connection, hands the server stream to the connector callback and
 * then drops its reference. doOpen and doClose run the open and close callbacks and keep the
 * device info's state, counts, meters, status and device link in step.
 */
package com.cyvitia.omne.om;

public class OMConnectorDevice extends OMDevice {
	// fields
	protected OMConnector PRO_oConnector;
	protected OMServerStream PRO_oServer;
	protected int PRO_iProtocol; // C/S or Tnl

	protected OMConnectorDevice(String in_sDeviceName, String in_sConnectorName,
			OMConnectorCallback in_oCallback, Object in_oUserContext,
			OMNotifier in_oNotifier, OMConnectorInfo in_oInfo,
			OMRendezvous in_oOpenSyncCloseSyncRv, int in_iProtocol)
			throws OMException {
		super(in_sDeviceName, in_oCallback,
				in_oUserContext, in_oNotifier,
				in_oInfo, in_oOpenSyncCloseSyncRv,
				true);

		// raw socket server or tunnel server
		switch (in_iProtocol) {
		case OMTags.OS_PROTOCOL:
		case OMTags.HTTP_TNL_PROTOCOL:
			break;
		default:
			throw (OMErrors.OMcreate(6, this,
					"OMConnectorDevice"));
		}

		PRO_iProtocol = in_iProtocol;

		// The one-argument constructor means port 0, so the system picks the port and the
		// connector registers it with the resolver.
		PRO_oConnector = new OMConnector(in_sConnectorName);
		PRO_oThread = new Thread(OMMisc.OMgetProcGroup(), this, in_sDeviceName);
		setStatus(new OMStatus());
		setDeviceMeters(PRO_oConnector.OMgetMeters());

		PRO_oThread.setDaemon(true);
		PRO_oThread.setPriority(Thread.MAX_PRIORITY);
		PRO_oThread.start();
	}

	protected void doOpen() throws OMException {
		String l_sDeviceName;
		OMConnectorInfo l_oInfo = (OMConnectorInfo) OMgetDeviceInfo();
		OMOpenCloseCallback l_oCallback;
		OMConnectorInfo l_oIter;

		l_oIter = (OMConnectorInfo) OMgetDeviceInfo();

		if (l_oIter != null) {
			l_oIter.OMsetState(3);

			l_sDeviceName = l_oIter.OMgetDeviceName();

			l_oCallback = l_oIter.OMgetFinishOpen();

			// Whenever a callback error is recorded, the finally block sets state 2, signals the
			// lock and throws 1004 in place of the original error.
			PRO_oEx = null;
			if (l_oCallback != null) {
				try {
					l_oCallback.OMcall(l_sDeviceName, l_oIter.OMgetContext());
				} catch (OMException l_oException) {
					PRO_oEx = l_oException;
				} catch (Exception l_oException) {
					PRO_oEx = OMErrors.OMcreate(1009, this,
							"Exception : " + l_oException);
				} finally {
					if (PRO_oEx != null) {
						l_oIter.OMsetState(2);
						doSignal();

						throw (OMErrors.OMcreate(1004, this,
								"doOpen"));
					}
				}
			}

			l_oIter.OMsetDeviceMeters(OMgetDeviceMeters());
			l_oIter.OMsetStatus(OMgetStatus());
			l_oIter.OMsetDevice(this);
			l_oIter.OMincOpenCount();

			l_oIter.OMsetState(5);
		}
	}

	/**
	 * Runs the start-close callback, then detaches meters and device from the info and closes the
	 * connector. A callback error takes precedence: it is thrown even when closing succeeds, and
	 * it replaces any closing error.
	 */
	protected void doClose() throws OMException {
		String l_sDeviceName;
		OMConnectorInfo l_oIter;

		boolean l_bError = false;
		OMOpenCloseCallback l_oCallback;
		OMException l_oEx = null;

		l_oIter = (OMConnectorInfo) OMgetDeviceInfo();

		if (l_oIter != null) {
			l_oIter.OMsetState(7);

			l_sDeviceName = l_oIter.OMgetDeviceName();

			l_oCallback = l_oIter.OMgetStartClose();

			if (l_oCallback != null) {
				try {
					l_oCallback.OMcall(l_sDeviceName, l_oIter
							.OMgetContext());
				} catch (OMException l_oException1) {
					l_bError = true;
					l_oEx = l_oException1;
				} catch (Exception l_oException2) {
					l_bError = true;
					l_oEx = OMErrors.OMcreate(1009, this,
							"Exception : " + l_oException2);
				}
			}

			l_oIter.OMincCloseCount();
			l_oIter.OMsetDevice(null);
			l_oIter.OMsetDeviceMeters(null);

			l_oIter.OMsetState(2);
		}

		try {
			/*
			 * If device is blocked it must be enabled in order to be closed
			 */
			if (!PRO_oStatus.OMisEnabled())
				enable();

			PRO_oConnector.OMcloseConnector();

		} catch (OMException l_oException3) {
			if (l_bError) {
				throw l_oEx;
			} else
				throw l_oException3;
		} finally {
			if (l_bError) {
				throw l_oEx;
			}
		}
	}

	protected void doSignal() throws OMException {
		if (PRO_oLock != null)
			PRO_oLock.OMsignal(0, 1, true);
	}

	/**
	 * Handles one connection per call. An OMException is logged unless its first error is 1002,
	 * and the cycle is then skipped.
	 */
	public void OMrun() throws OMException { // called by thread
		// block until a connection occurs, then
		// deliver the server connection to the
		// callback and reset.

		try {
			// Blocks in accept; once OMcloseConnector has set the close flag, a failed accept
			// returns null here.
			PRO_oServer = getServer();

			// When running must stop, both the accepted stream and the listening socket are
			// closed.
			if (!PRO_bOkToRun) {
				close();
				return;
			}

			if (!PRO_bEnabled) { // terminated - close entities
				if (PRO_oServer != null)
					PRO_oServer.OMcloseStream();
				return;
			}

			// callback
			((OMConnectorCallback) OMgetCallback()).OMcall(OMgetDeviceName(),
					PRO_oServer, OMgetContext());
		} catch (OMException l_oEx) {
			// log the error unless the first one is 1002

			if (l_oEx.OMgetFirstError() != 1002)
				OMMisc.OMlog("" + this + " " + l_oEx);

			// skip our current cycle
			return;

		} catch (RuntimeException l_oEx) {
			// The listening socket is closed before the runtime error is rethrown.
			PRO_oConnector.OMcloseRawConnector();

			// pass up the runtime .. kill the thread
			throw (l_oEx);
		} finally {
			// allow server socket
			// to get GC'd
			PRO_oServer = null;
		}
	}

	/**
	 * Logs each failure instead of throwing, so the connector close runs even if the stream close
	 * fails.
	 */
	protected void close() {
		try {
			if (PRO_oServer != null)
				PRO_oServer.OMcloseStream();
		} catch (OMException l_oEx) {
			OMMisc
					.OMlog("" + this + "failed to close " + PRO_oServer + " : "
							+ l_oEx);
		}

		try {
			PRO_oConnector.OMcloseRawConnector();
		} catch (OMException l_oEx) {
			OMMisc.OMlog("" + this + "failed to close " + PRO_oConnector
					+ " : " + l_oEx);
		}
	}

	/**
	 * Both protocols accept clients authenticated by name or address. A protocol matching neither
	 * returns null, which the constructor's check rules out.
	 */
	protected OMServerStream getServer() throws OMException {
		OMServerStream l_oNewServer = null;

		if (PRO_iProtocol == OMTags.OS_PROTOCOL)
			l_oNewServer = PRO_oConnector.OMgetServer(OMTags.AUTHENTICATE_BY_NAME_OR_ADDR);
		else if (PRO_iProtocol == OMTags.HTTP_TNL_PROTOCOL)
			l_oNewServer = PRO_oConnector
					.OMgetTnlServer(OMTags.AUTHENTICATE_BY_NAME_OR_ADDR);

		return l_oNewServer;
	}
}
