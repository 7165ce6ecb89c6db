package com.cyvitia.omne.om;

/*
* Runnable that delivers a single callout entry to its OMCallOut handler.
*/
class EventHandler implements Runnable {
	// Attributes
	private OMCallOut PRI_oCallOut;
	private CallOutEntry PRI_oEntry;

	// RUN
	public void run() {
		PRI_oCallOut.handle(PRI_oEntry.getObject(), PRI_oEntry.getContext());
	}

	// Constructor
	EventHandler(OMCallOut callOut, CallOutEntry entry) {
		PRI_oCallOut = callOut;
		PRI_oEntry = entry;
	}
}
