/*
 * Holds one server entry: a label, the machine and port, and the proxy host and port used when the
 * proxy is non-null.
 */
package com.cyvitia.omne.om;

class LicInfo {
	String sSrvr, sMachine, sProxy;
	int iPort, iProxyPort;

	LicInfo(String sSrvr, String sMachine, String sProxy, int iPort, int iProxyPort) {
		this.sSrvr = sSrvr;
		this.sMachine = sMachine;
		this.sProxy = sProxy;
		this.iPort = iPort;
		this.iProxyPort = iProxyPort;
	}
}
