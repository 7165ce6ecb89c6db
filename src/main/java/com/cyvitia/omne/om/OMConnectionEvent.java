/*
 * Carries a connection status change from a source object to listeners. The type-taking
 * constructor accepts only opened, closed or broken through setType; the no-type value is set only
 * by the source-only constructor.
 */
package com.cyvitia.omne.om;

import java.util.EventObject;

// used to notify receivers of a change in a connection's
// status

public class OMConnectionEvent extends EventObject {

	// connection event types
	public static final int OM_CONNECTION_NO_TYPE = 1;
	public static final int OM_CONNECTION_OPENED = 2;
	public static final int OM_CONNECTION_CLOSED = 3;
	public static final int OM_CONNECTION_BROKEN = 4;

	// attributes
	protected int PRO_iType;

	public OMConnectionEvent(Object in_source, int in_iType)
			throws OMException {
		super(in_source);

		setType(in_iType);
	}

	public OMConnectionEvent(Object in_source) {
		super(in_source);

		PRO_iType = OM_CONNECTION_NO_TYPE;
	}

	// type methods
	public void setType(int in_iType) throws OMException {
		// Any other value, including the no-type constant, throws and leaves the stored type
		// unchanged.
		switch (in_iType) {
		case OM_CONNECTION_OPENED:
		case OM_CONNECTION_CLOSED:
		case OM_CONNECTION_BROKEN:
			PRO_iType = in_iType;
			break;
		default:
			throw (OMErrors.OMcreate(6, this,
					"OMConnectionEvent"));
		}
	}

	public int getType() {
		return PRO_iType;
	}

}
