/*
 * Receives each accepted server stream with the device name and user context.
 */
package com.cyvitia.omne.om;

public interface OMConnectorCallback extends OMCallback {
	public void OMcall(String in_sDeviceName, OMServerStream in_oServerStream,
			Object in_oUserContext) throws OMException;
}
