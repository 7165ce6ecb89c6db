package com.cyvitia.omne.om;

// listeners of OMConnectionEvents implement this
// interface
public interface OMConnectionListener {
	
	// method called to notify of a Connection
	// change of status
	public void statusChange(OMConnectionEvent in_oEvent);
	
}
