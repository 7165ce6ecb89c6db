package com.cyvitia.omne.om;

import java.net.Socket;

/**
 * OMTnlClientStream is used to receive raw asychronous OMMessages from an http
 * tunneling proxy and pass them into the OM message processing mechanism.
 * 
 * 
 * 
 */
public class OMTnlClientStream extends OMClientStream {

	/**
	 * Size of the header scratch array. unwrapMessage reads at most one byte less than this, 4095
	 * bytes, while looking for the HTTP header.
	 */
	protected static final int HTTP_TUNNEL_HEADER_MAX_LEN = 4096;

	protected static final int HTTP_TUNNEL_HEADER_MIN_LEN = 18;

	protected static final int HTTP_TYPE_SERVER = 1;

	protected static final int HTTP_TYPE_CLIENT = 2;

	protected OMHttp PRO_oHttpHdr; /*
									 * http header for tunneling in this
									 * protection domain
									 */

	protected OMByteBuffer PRO_oBuffer; /*
										 * message in question for processing
										 * for checkRequest and Response methods
										 */

	protected byte[] PRO_ayHttpTnlHeader; /*
											 * http header buffer for reading in
											 * buffers of bytes from connection
											 */

	protected boolean PRO_bFirst; /*
								 false => received or sent first message
								 */

	/*
	 * HTTP_TYPE_SERVER is a http request for server
	 * 
	 * HTTP_TYPE_CLIENT is a http response for client
	 */

	/**
	 * Constructs an OMTnlClientStream object and associates it with the input,
	 * output, async input and async output streams passed.
	 * 
	 * @param sSet
	 *            a input/output socket set from a connection.
	 * @param sName
	 *            name for the server stream.
	 * @exception OMException
	 *                an OM error condition has been detected.
	 */

	public OMTnlClientStream(Socket sSet, String sName) throws OMException {

		super(sSet, sName);
	}

	/**
	 * Extended constructor for the OMTnlClientStream class. Constructs an
	 * OMTnlClientStream object and associates it with the input, output, async
	 * input and async output streams passed.
	 * 
	 * @param sSet
	 *            a input/output socket set from a connection.
	 * @param sName
	 *            name for the server stream.
	 * @param sMsg
	 *            the handshake message, or null for no handshake.
	 * @param iType
	 *            the handshake type of the stream.
	 * @exception OMException
	 *                an OM error condition has been detected.
	 */
	public OMTnlClientStream(Socket sSet, String sName, String sMsg, int iType)
			throws OMException {

		super(sSet, sName, sMsg, iType);
	}

	/**
	 * Constructs an OMTnlClientStream object for the given host and port of
	 * the corresponding OM server.
	 * 
	 * @param sHost
	 *            the host name of the OM server.
	 * @param iPort
	 *            the port number of the OM server.
	 * @param sName
	 *            name for the Stream object.
	 * @exception OMException
	 *                an OM error condition has been detected.
	 */
	public OMTnlClientStream(String sHost, int iPort, String sName)
			throws OMException {
		super(sHost, iPort, sName);
	}

	/* Handshake constructor */
	public OMTnlClientStream(String sHost, int iPort, String sName,
			String sMsg, int iType)
			throws OMException {

		super(sHost, iPort, null, 0, sName, sMsg,
				iType);
	}

	protected OMByteBuffer wrapMessage(OMMessage oMessage) throws OMException {

		OMByteBuffer oMsg = null;
		OMByteBuffer oNewMsg = null;
		String rqHdr = "";
		// PRO_bFirst is cleared only by unwrapMessage, so the peer "address:port" is set on every
		// send until the first reply is read.
		if (PRO_bFirst) {
			PRO_oHttpHdr.OMsetPeer(PRO_oMeters.OMgetPeerAddress().OMgetAddress()
					+ ":" + PRO_oMeters.OMgetPeerAddress().OMgetPort());
		}
		oMsg = super.wrapMessage(oMessage);
		// The body is wrapped first because the request header is built from its length. A body
		// with OMgetCurLen() of 120 gets a header built for 120.
		rqHdr = PRO_oHttpHdr.OMgetRqHdr(oMsg.OMgetCurLen());
		oNewMsg = new OMByteBuffer();
		// getBytes() uses the platform default charset.
		oNewMsg.OMappend(rqHdr.getBytes());
		oNewMsg.OMappend(oMsg);

		return oNewMsg;
	}

	protected OMByteBuffer unwrapMessage() throws OMException {
		boolean bFound = false;

		// The scan buffer starts empty on every call.
		PRO_oBuffer.OMreset();
		/*
		 * on the first read, consume bytes one at a time until the http
		 * response header has been seen. afterwards the super's
		 * unwrapMessage() is called directly.
		 */
		if (PRO_bFirst == true) {
			// Bytes are read one at a time so that no bytes past the header are consumed.
			// OMcheckRp is tested against all bytes gathered so far.
			for (int i = 1; i < PRO_ayHeader.length; i++) {
				// A failed read returns null. Header bytes already read are lost, and PRO_bFirst
				// stays true.
				if (!OMreadBuffered(PRO_ayHeader, 1))
					return null;
				PRO_oBuffer.OMappend(PRO_ayHeader, 1);
				if (PRO_oHttpHdr.OMcheckRp(PRO_oBuffer.OMgetDataString())) {
					bFound = true;
					break; // break out of for
				}
			}
			// Cleared even when no header was found, so the next call skips the scan.
			PRO_bFirst = false;
		} else {
			bFound = true;
		}

		if (bFound) {
			return super.unwrapMessage();
		}

		throw OMErrors.OMcreate(6, this, "unwrapMessage");
	}

	/**
	 * The header buffers and OMHttp are set up before super.initClientStream() runs.
	 */
	protected void initClientStream(Socket sSet, String sName, String sMsg, int iType)
			throws OMException {
		/* Construct the tunneling header */
		PRO_ayHeader = new byte[HTTP_TUNNEL_HEADER_MAX_LEN];
		PRO_oBuffer = new OMByteBuffer(HTTP_TUNNEL_HEADER_MAX_LEN);
		PRO_oHttpHdr = new OMHttp();
		PRO_bFirst = true;

		super.initClientStream(sSet, sName, sMsg, iType);
	}

}
