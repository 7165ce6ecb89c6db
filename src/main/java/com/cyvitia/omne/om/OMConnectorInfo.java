/*
 * Describes one connector device instance: physical name, description, callbacks, broadcast flag,
 * protocol and, while open, the owning OMConnectorDevice. The three constructors differ only in
 * whether the protocol is given (otherwise 17) and whether a notifier is passed (the shortest
 * passes null). OMConnectorDevice.doOpen links itself here, and doClose and OMclear unlink it.
 */
package com.cyvitia.omne.om;

public class OMConnectorInfo extends OMDeviceInfo {
	protected OMConnectorDevice PRO_oDevice; // owner
	protected boolean PRO_bBroadcast; // resolver broadcast/register flag
	protected int PRO_iProtocol; // C/S || Tnl

	protected OMConnectorInfo(String in_sInstanceName,
			String in_sPhysicalDeviceName, String in_sDescription,
			boolean in_bBroadcastFlag, OMConnectorCallback in_oCallback,
			OMOpenCloseCallback in_oFinishOpenCallback,
			OMOpenCloseCallback in_oStartCloseCallback, Object in_oUserContext,
			OMNotifier in_oNotifier, int in_iProtocol) throws OMException {
		// The physical name goes to the base class as null and is set just after through
		// OMsetPhysicalName.
		super(in_sInstanceName, null, in_sDescription, null,
				3, (OMCallback) in_oCallback,
				in_oFinishOpenCallback, in_oStartCloseCallback, in_oUserContext,
				in_oNotifier);

		OMsetPhysicalName(in_sPhysicalDeviceName);

		PRO_bBroadcast = in_bBroadcastFlag;

		PRO_iProtocol = in_iProtocol;
	}

	protected OMConnectorInfo(String in_sInstanceName,
			String in_sPhysicalDeviceName, String in_sDescription,
			boolean in_bBroadcastFlag, OMConnectorCallback in_oCallback,
			OMOpenCloseCallback in_oFinishOpenCallback,
			OMOpenCloseCallback in_oStartCloseCallback, Object in_oUserContext,
			OMNotifier in_oNotifier) throws OMException {
		super(in_sInstanceName, null, in_sDescription, null,
				3, (OMCallback) in_oCallback,
				in_oFinishOpenCallback, in_oStartCloseCallback, in_oUserContext,
				in_oNotifier);

		OMsetPhysicalName(in_sPhysicalDeviceName);

		PRO_bBroadcast = in_bBroadcastFlag;

		// default to raw socket/raw server
		PRO_iProtocol = 17;
	}

	protected OMConnectorInfo(String in_sInstanceName,
			String in_sPhysicalDeviceName, String in_sDescription,
			boolean in_bBroadcastFlag, OMConnectorCallback in_oCallback,
			OMOpenCloseCallback in_oFinishOpenCallback,
			OMOpenCloseCallback in_oStartCloseCallback, Object in_oUserContext)
			throws OMException {
		super(in_sInstanceName, null, in_sDescription, null,
				3, (OMCallback) in_oCallback,
				in_oFinishOpenCallback, in_oStartCloseCallback, in_oUserContext,
				null);

		OMsetPhysicalName(in_sPhysicalDeviceName);

		PRO_bBroadcast = in_bBroadcastFlag;

		// default to raw socket/raw server
		PRO_iProtocol = 17;
	}

	public void OMsetBroadcastFlag() { // no-EX
		PRO_bBroadcast = true;
	}

	public void OMclearBroadcastFlag() { // no-EX
		PRO_bBroadcast = false;
	}

	public boolean OMgetBroadcastFlag() { // no-EX
		return PRO_bBroadcast;
	}

	public void OMsetDevice(OMConnectorDevice in_oDevice) {
		PRO_oDevice = in_oDevice;
	}

	/**
	 * Returned as the base device type; null until doOpen links a device and again after doClose
	 * or OMclear.
	 */
	public OMDevice OMgetDevice() {
		return PRO_oDevice;
	}

	public int OMgetProtocol() {
		return PRO_iProtocol;
	}

	/**
	 * The device link is dropped before the base class clears the remaining state.
	 */
	public void OMclear() throws OMException {
		OMsetDevice(null);
		super.OMclear();
	}
}
