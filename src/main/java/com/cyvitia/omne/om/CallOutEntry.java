/*
 * Read-only record of one scheduled callout: its wake time, the object and context later passed to
 * OMCallOut.handle, and an async flag.
 */
package com.cyvitia.omne.om;

class CallOutEntry {
	private long PRI_lWakeTime;
	private Object PRI_oObj, PRI_oContext;
	private boolean PRI_bHandleAsync;
	CallOutEntry(long l, Object obj, Object context, boolean wait) {
		PRI_lWakeTime = l;
		PRI_oObj = obj;
		PRI_oContext = context;
		// The wait argument is stored unchanged as the handleAsync flag.
		PRI_bHandleAsync = wait;
	}
	long getWakeTime() {return PRI_lWakeTime;}
	Object getObject() {return PRI_oObj;}
	Object getContext() {return PRI_oContext;}
	boolean handleAsync() {return PRI_bHandleAsync;}
}
