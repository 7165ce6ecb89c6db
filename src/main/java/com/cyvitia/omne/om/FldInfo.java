/*
 * Tracks a field number and its subscriber count, which starts at one.
 */
package com.cyvitia.omne.om;

class FldInfo {
	// Members
	public int iNum, iSubscribers;

	// Constructors
	FldInfo(int num) {
		iSubscribers = 1;
		iNum = num;
	}
}
