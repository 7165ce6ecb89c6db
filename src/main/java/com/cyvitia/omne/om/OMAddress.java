package com.cyvitia.omne.om;

import java.net.InetAddress;

/**
* Represents the address of an endpoint for communication.
* <P>
* An OMAddress holds a name, host, domain, address string, port, address
* type and INET address.  The type is one of NO_ADDR_TYPE, OS_ADDR_TYPE,
* HOST_ADDR_TYPE, MLB_ADDR_TYPE or DMN_ADDR_TYPE.
*/
public class OMAddress extends OMPrimal {
	// Members
	public static final int NO_ADDR_TYPE = 1;
	public static final int OS_ADDR_TYPE = 2;
	public static final int HOST_ADDR_TYPE = 3;
	public static final int MLB_ADDR_TYPE = 4;
	public static final int DMN_ADDR_TYPE = 5;
	private String PRI_sName, PRI_sHost, PRI_sDomain, PRI_sAddress;
	private int PRI_iPort, PRI_iType;
	private InetAddress PRI_oInetAddr;

	/*
	* Constructors
	*/
	/**
	* Creates an empty address.
	*/
	public OMAddress() throws OMException {
		// Set the type
		OMsetType(NO_ADDR_TYPE);
	}

	/**
	* Creates an address from a host and port.
	*/
	public OMAddress(String sHost, int iPort) throws OMException {
		OMsetHost(sHost);
		OMsetPort(iPort);

		// Set the type
		OMsetType(NO_ADDR_TYPE);
	}

	/**
	* Creates an address from a host, address string, port and INET address.
	*/
	public OMAddress(String sHost, String sAddress, int iPort, InetAddress oInetAddr) throws OMException {
		OMsetHost(sHost);
		OMsetAddress(sAddress);
		OMsetPort(iPort);

		// Set the type
		OMsetType(NO_ADDR_TYPE);

		OMsetInetAddr(oInetAddr);
	}

	/**
	* Copy constructor.
	*/
	public OMAddress(OMAddress oAddr) throws OMException {
		if (oAddr == null) throw OMErrors.OMcreate(11,this,"OMAddress");

		if (oAddr.OMgetName() != null)
			OMsetName(oAddr.OMgetName());

		if (oAddr.OMgetHost() != null)
			OMsetHost(oAddr.OMgetHost());

		if (oAddr.OMgetDomain() != null)
			OMsetDomain(oAddr.OMgetDomain());

		if (oAddr.OMgetAddress() != null)
			OMsetAddress(oAddr.OMgetAddress());

		if (oAddr.OMgetInetAddr() != null)
			OMsetInetAddr(oAddr.OMgetInetAddr());
		
		OMsetPort(oAddr.OMgetPort());

		// Set the type
		OMsetType(oAddr.OMgetType());
	}

	/*
	* Public Interface
	*/
	// Setters
	public void OMsetName(String sName) throws OMException {
		if (sName == null)
			throw OMErrors.OMcreate(11,this,"OMsetName");
		PRI_sName = sName;
	}

	public void OMsetHost(String sHost) throws OMException {
		if (sHost == null)
			throw OMErrors.OMcreate(11,this,"OMsetHost");
		PRI_sHost = sHost;
	}

	public void OMsetDomain(String sDomain) throws OMException {
		if (sDomain == null)
			throw OMErrors.OMcreate(11,this,"OMsetDomain");
		PRI_sDomain = sDomain;
	}

	public void OMsetAddress(String sAddr) throws OMException {
		if (sAddr == null)
			throw OMErrors.OMcreate(11,this,"OMsetAddress");
		PRI_sAddress = sAddr;
	}

	public void OMsetInetAddr(InetAddress oAddr) throws OMException {
		if (oAddr == null)
			throw OMErrors.OMcreate(11,this,"OMsetInetAddr");
		PRI_oInetAddr = oAddr;
	}

	public void OMsetPort(int iPort) throws OMException {
		if (iPort < 0 || iPort > 65535)
			throw OMErrors.OMcreate(6,this,"OMsetPort");
		PRI_iPort = iPort;
	}

	public void OMsetType(int iType) throws OMException {
		// Validate type
		switch (iType) {
			case NO_ADDR_TYPE:
			case OS_ADDR_TYPE:
			case HOST_ADDR_TYPE:
			case MLB_ADDR_TYPE:
			case DMN_ADDR_TYPE:
				break;

			default:
			throw OMErrors.OMcreate(6,this,"OMsetType");
		}

		PRI_iType = iType;
	}

		// Getters
	public String OMgetName() {
		return PRI_sName;
	}

	public String OMgetHost() {
		return PRI_sHost;
	}

	public String OMgetDomain() {
		return PRI_sDomain;
	}

	public String OMgetAddress() {
		return PRI_sAddress;
	}

	public int OMgetPort() {
		return PRI_iPort;
	}

	public int OMgetType() {
		return PRI_iType;
	}

	public InetAddress OMgetInetAddr() {
		return PRI_oInetAddr;
	}
}
