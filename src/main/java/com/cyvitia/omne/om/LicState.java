/*
 * Pairs a shared License with one server's attempt state, starting at 1.
 */
package com.cyvitia.omne.om;

class LicState {
	Integer oState;
	License oLic;

	LicState(License oLic) {
		oState = new Integer(1);
		this.oLic = oLic;
	}
}
