/*
 * Holds one scheduled callout, with its values set once in the constructor: a wake time, an object
 * and context that EventHandler passes to OMCallOut.handle, and an async flag.
 */
package com.cyvitia.omne.om;

class CallOutEntry {
	private long PRI_lWakeTime;
	private Object PRI_oObj, PRI_oContext;
	private boolean PRI_bHandleAsync;
	CallOutEntry(long wakeTime, Object obj, Object context, boolean async) {
		PRI_lWakeTime = wakeTime;
		PRI_oObj = obj;
		PRI_oContext = context;
		PRI_bHandleAsync = async;
	}
	long getWakeTime() {return PRI_lWakeTime;}
	Object getObject() {return PRI_oObj;}
	Object getContext() {return PRI_oContext;}
	boolean handleAsync() {return PRI_bHandleAsync;}
}
