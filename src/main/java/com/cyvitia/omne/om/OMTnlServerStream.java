package com.cyvitia.omne.om;

import java.net.Socket;

/**
 * OMTnlServerStream is used to receive raw asychronous OMMessages from an http
 * tunneling proxy and pass them into the OM message processing mechanism.
 * 
 * 
 * 
 */
public class OMTnlServerStream extends OMServerStream {
	protected static final int HTTP_TUNNEL_HEADER_MAX_LEN = 4096;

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

	/**
	 * Extended constructor for the OMTnlServerStream class Constructs an
	 * OMTnlServerStream object and associates it with the input, output, async
	 * input and async output streams passed.
	 * 
	 * @param sSet
	 *            a input/output socket set from a connection.
	 * @param sName
	 *            name for the OMTnlServerStream object.
	 */
	public OMTnlServerStream(Socket sSet, String sName) throws OMException {
		super(sSet, sName);
	}

	public OMTnlServerStream(Socket sSet, String[] asPass, String sName,
			int iAuthMode) throws OMException {
		super(sSet, asPass, sName, iAuthMode);
	}

	protected OMByteBuffer wrapMessage(OMMessage oMessage) throws OMException {
		OMByteBuffer oMsg = null;
		OMByteBuffer oNewMsg = null;
		String rpHdr = "";
		// Only the first outgoing message gets the HTTP response header. Later ones get an empty
		// prefix and no extra bytes.
		if (PRO_bFirst) {
			rpHdr = PRO_oHttpHdr.OMgetRpHdr();
			PRO_bFirst = false;
		}
		oMsg = super.wrapMessage(oMessage);
		oNewMsg = new OMByteBuffer();
		oNewMsg.OMappend(rpHdr.getBytes());
		oNewMsg.OMappend(oMsg);

		return oNewMsg;
	}

	protected OMByteBuffer unwrapMessage() throws OMException {
		boolean bFound = false;

		PRO_oBuffer.OMreset();
		/*
		 * consume bytes one at a time until the http request header has
		 * been seen, then let the super's unwrapMessage() read the message.
		 */

		for (int i = 1; i < PRO_ayHeader.length; i++) {
			// A failed read returns null and drops the header bytes read so far.
			if (!OMreadBuffered(PRO_ayHeader, 1))
				return null;
			PRO_oBuffer.OMappend(PRO_ayHeader, 1);
			if (PRO_oHttpHdr.OMcheckRq(PRO_oBuffer.OMgetDataString())) {
				bFound = true;
				break;
			}
		}

		if (bFound) {
			return super.unwrapMessage();
		}

		// No header within the limit gives error 6.
		throw OMErrors.OMcreate(6, this, "unwrapMessage");
	}

	/**
	 * Header state is ready before super.initServerStream() runs.
	 */
	protected void initServerStream(Socket sSet, String[] asPass,
			String sName, int iAuthMode) throws OMException {
		/* Construct the tunneling header */
		PRO_ayHeader = new byte[HTTP_TUNNEL_HEADER_MAX_LEN];
		PRO_oBuffer = new OMByteBuffer(HTTP_TUNNEL_HEADER_MAX_LEN);
		PRO_bFirst = true;
		PRO_oHttpHdr = new OMHttp();

		super.initServerStream(sSet, asPass, sName, iAuthMode);
	}
}
