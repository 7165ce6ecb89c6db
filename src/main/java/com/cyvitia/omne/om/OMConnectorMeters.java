/*
 * Device meters extended with the connector's local address, which OMConnector fills in after
 * binding; the address stays null until set.
 */
package com.cyvitia.omne.om;

public class OMConnectorMeters extends OMDeviceMeters {
	// fields
	private OMAddress PRI_oLocalAddress;

	public OMConnectorMeters() throws OMException {
		initOMConnectorMeters();
	}

	public OMConnectorMeters(OMConnectorMeters in_oConnMeters)
			throws OMException {
		super((OMDeviceMeters) in_oConnMeters);

		// Builds a new OMAddress from the source's address instead of sharing the reference.
		PRI_oLocalAddress = new OMAddress(in_oConnMeters.OMgetLocalAddress());
	}

	public void OMsetLocalAddress(OMAddress in_oAddress) { // !EX
		PRI_oLocalAddress = in_oAddress;
	}

	public OMAddress OMgetLocalAddress() { // !EX
		return PRI_oLocalAddress;
	}

	protected void initOMConnectorMeters() {
		PRI_oLocalAddress = null;
	}
}
