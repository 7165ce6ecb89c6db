/*
 * Shared between threads, which lock it before reading or setting bDone, ayRp or iPass.
 */
package com.cyvitia.omne.om;

class License {
	String sSrvr;
	boolean bDone;
	int iPass;
	byte[] ayRq, ayRp;
	License() {
		sSrvr = null; bDone = false; iPass = 0;}
}
