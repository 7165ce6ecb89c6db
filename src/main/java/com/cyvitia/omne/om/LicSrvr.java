package com.cyvitia.omne.om;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Arrays;

class LicSrvr implements Runnable {
	String sSrvr, sMachine, sProxy, sYear, sMonth, sDate, sCont;
	int iPort, iProxyPort;
	LicState oState;
	byte ayCmd;

	// Constructor
	LicSrvr(String sSrvr, String sMachine, String sProxy, int iPort, int iProxyPort, LicState oState) {
		this.sSrvr = sSrvr;
		this.sMachine = sMachine;
		this.sProxy = sProxy;
		this.iPort = iPort;
		this.iProxyPort = iProxyPort;
		this.oState = oState;
		sYear = null;
		sMonth = null;
		sDate = null;
		sCont = null;
	}


	/*
	* Functionality
	*/
	// RUN
	public void run() {
		if (getRsp())
			signal(true);
		else
			signal(false);
	}

	protected boolean connectViaProxy(InputStream in, OutputStream out) throws Exception {
		PrivHttp oRT;
		int iRp, i, iTotLen, lenErrBuf = 512;
		byte[] aiErrBuf = new byte[512];
		byte[] aiNewBuf;
		String sRp;
		String sRqHdr;
		String code;

		// Build the proxy request header
		oRT = new PrivHttp();
		sRqHdr = oRT.OMgetProxyRqHdr(sMachine, iPort);

		// Send proxy request
		iTotLen = 0;
		writeRaw(out, sRqHdr.getBytes());

		// Read the reply until the proxy accepts; keep reading while there is no code yet or the code is 200
		while (true) {
			if (iTotLen==lenErrBuf) {
				aiNewBuf = new byte[aiErrBuf.length+512];
				for (i=0; i<iTotLen; i++) aiNewBuf[i] = aiErrBuf[i];
				aiErrBuf = aiNewBuf;
				lenErrBuf += 512;
			}

			iRp = in.read(aiErrBuf,iTotLen,lenErrBuf - iTotLen);
			if (iRp==-1)
				throw new IOException();

			iTotLen += iRp;
			sRp = new String(aiErrBuf,0,iTotLen);
			if (oRT.OMcheckProxyRp(sRp))
				return true;

			code = oRT.OMgetCode();
			if (code == null || code.compareTo("200")==0)
				continue;
			break;
		}

		throw new IOException();
	}

	/*
	* Method:	authenticate
	* Description:	This method performs the client side of the greeting
	*		exchange with the server: it sends the client message
	*		and user name and checks the server's reply.
	*/
	protected boolean authenticate(InputStream in, OutputStream out) throws Exception {
		byte[] aiClientMsg, aiServerMsg, aiUser, aiTemp;
		int i, iSize, iPos, iOff;
		String sUser = "license_checker";
		String sClientMsg = "RU";
		String sServerMsg = "IM";

		iSize = sClientMsg.length() + 2 + sUser.length();
		aiClientMsg = new byte[iSize];

		// Create client's greeting
		iOff = 0;
		aiTemp = sClientMsg.getBytes();
		iPos = append(aiClientMsg,aiTemp,iOff,aiTemp.length);
		iOff = iPos;
		aiTemp = OMMisc.OMconvertShortToBytes((short)sUser.length());
		iPos = append(aiClientMsg,aiTemp,iOff,aiTemp.length);
		iOff = iPos;
		aiTemp = sUser.getBytes();
		iPos = append(aiClientMsg,aiTemp,iOff,aiTemp.length);

		// Send client's greeting to server
		write(out,aiClientMsg);

		// Receive server message
		aiServerMsg = read(in);
		if (aiServerMsg == null || aiServerMsg.length != 2) {
			return false;
		}

		// Check server message and return status
		aiTemp = sServerMsg.getBytes();
		iPos = 0;
		for (i = 0, iPos = 0; i < aiServerMsg.length; i++) {
			if (aiServerMsg[i] != aiTemp[i]) {
				return false;
			}
		}
		return true;
	}

	protected int append(byte[] aiDest, byte[] aiSrc, int iOff, int iSize) {
		int i;

		for (i = 0; i < iSize; i++)
		aiDest[iOff+i] = aiSrc[i];
		return iOff + iSize;
	}

	protected void write(OutputStream out, byte[] aiData) throws Exception {
		byte[] aiMsg;
		int iOff;
		byte[] aiLen = OMMisc.OMconvertIntToBytes(aiData.length);

		// Send message length followed by the data
		aiMsg  = new byte[aiData.length + 4];
		iOff = 0;
		iOff = append(aiMsg,aiLen,iOff,aiLen.length);
		iOff = append(aiMsg,aiData,iOff,aiData.length);
		out.write(aiMsg);
	}

	protected void writeRaw(OutputStream out, byte[] aiData) throws Exception {
		out.write(aiData);
	}

	protected byte[] read(InputStream in) throws Exception {
		byte[] aiMsgLen, aiMsg;
		int i, iRp, iMsgLen;

		aiMsgLen = new byte[4];
		i = 0;
		while (i < 4) {
			iRp = in.read(aiMsgLen,i,4-i);
			if (iRp==-1)
				return null;
			i += iRp;
		}

		iMsgLen = OMMisc.OMconvertBytesToInt(aiMsgLen);
		if (iMsgLen <= 0)
			throw new OMException();

		// Grow the buffer as data arrives rather than trusting the announced length up front
		aiMsg = new byte[Math.min(iMsgLen, 8192)];
		i = 0;
		while (i < iMsgLen) {
			if (i == aiMsg.length)
				aiMsg = Arrays.copyOf(aiMsg, (int)Math.min((long)iMsgLen, (long)aiMsg.length * 2));
			iRp = in.read(aiMsg,i,aiMsg.length-i);
			if (iRp == -1)
				return null;
			i += iRp;
		}
		return aiMsg;
	}

	protected boolean getRsp() {
		Socket oSoc = null;
		InputStream in;
		OutputStream out;
		byte[] ayRp;

		try {
			// Set up to talk
			if (sProxy != null)
			oSoc = new Socket(sProxy,iProxyPort);
			else
			oSoc = new Socket(sMachine,iPort);
			in = oSoc.getInputStream();
			out = oSoc.getOutputStream();
			// If going through proxy, send the proxy request first
			if (sProxy != null)
			if (!connectViaProxy(in,out)) return false;

			// Authenticate (the result does not stop the request)
			authenticate(in,out);

			// Write request
			write(out,oState.oLic.ayRq);

			// Read response
			ayRp = read(in);
			if (!(ayRp == null)) {
				synchronized (oState.oLic) {
					oState.oLic.ayRp = ayRp;
					return true;}}
			else
				return false;
		} catch (Throwable t) {
			return false;
		} finally {
			if (oSoc != null)
				try{oSoc.close();}catch (Throwable t1) {}
		}
	}

	protected void signal(boolean fFinished) {
		if (fFinished) {
			oState.oState = new Integer(3);
			synchronized (oState.oLic) {
				oState.oLic.bDone = fFinished;
				oState.oLic.sSrvr = new String(sSrvr);
				oState.oLic.notifyAll();}}
		else
			oState.oState = new Integer(1);
	}
}
