package com.cyvitia.omne.om;

import java.util.GregorianCalendar;

/**
 * This class to stores information about a thread's performance at the high level.
 * 
 * This class will track only particular aspects of each thread associated with a device.
 * The following information for a device will be stored :
 * <ul>
 *	<li> Creation date/time (set when this object is created)
 *	<li> Reset date/time (reset when this object is reset)
 *	<li> Total service count
 *	<li> Total unserviced count
 * </ul>
 * With this information, the user should be able to see that the device has the following:
 * <ul>
 *	<li> Age : (current date/time) - (creation date/time)
 *	<li> Service count
 *	<li> Unservice count
 *	<li> Total requests received : (unserviced count) + (service count)
 * </ul>
 */
public class OMDeviceMeters extends OMMeters {
	/**
	* Total number of times the device has been serviced before any unserviced action has been taken.
	*/
	protected long				PRO_lSrvcCount;

	/**
	* Total number of times that the device has become unserviced.
	*/
	protected long				PRO_lUnsrvcCount;

	/**
	* This is the minimal constructor for a device statistics object.
	*
	* <i>All statistics are initialized</i>
	*
	* @throws OMException signifies an OMne error condition.
	*/
	public OMDeviceMeters() throws OMException {
		super();

		// Both counts start at zero; the creation and reset times are whatever the OMMeters
		// constructor sets.
		initOMDeviceMeters();
	} 

	/**
	* This is the constructor that copies in the values of another OMDeviceMeters object. 
	* 
	* <i>The times and counts are copied from the OMDeviceMeters parameter</i>
	*
	* @param oMeters the OMDeviceMeters object to be copied.
	*
	* @throws OMException signifies an OMne error condition.
	*/
	public OMDeviceMeters(OMDeviceMeters oMeters) throws OMException {
		super();

		// New calendars are built so the copy shares no calendar object with the source, and the
		// times set by super() are overwritten. A null argument throws NullPointerException.
		GregorianCalendar aCreationCal = new GregorianCalendar();
		aCreationCal.setTime(oMeters.OMgetCreationTime().getTime());
		PRO_oCreationTime = aCreationCal;
		GregorianCalendar aResetCal = new GregorianCalendar();
		aResetCal.setTime(oMeters.OMgetResetTime().getTime());
		PRO_oResetTime = aResetCal;

		// A later reset of the source does not change these copied counts.
		PRO_lSrvcCount = oMeters.OMgetSrvcCount();
		PRO_lUnsrvcCount = oMeters.OMgetUnsrvcCount();
		PRO_lResetCount = oMeters.OMgetResetCount();

	}  // OMDeviceMeters copying

	/**
	* Retrieves the total count of service control has been given to the device since 
	* start time of the session.
	*
	* @return service count.
	*/
	public long OMgetSrvcCount() {
		return PRO_lSrvcCount;
	}  //  OMgetSrvcCount

	/**
	* Increments the total count of service control has been given to the device since 
	* start time of the session.
	*/
	public void OMincSrvcCount() {
		// Not synchronized; OMDevice.run calls this once per completed pass while the run flag is
		// still set.
		PRO_lSrvcCount++;
	}  //  OMincSrvcCount

	/**
	* Retrieves the total count of the device was not given service control since 
	* start time of the session.
	*
	* @return service denial count.
	*/
	public long OMgetUnsrvcCount() {
		return PRO_lUnsrvcCount;
	}  //  OMgetUnsrvcCount

	/**
	* Increments the total count of the device was not given service control since 
	* start time of the session.
	*/
	public void OMincUnsrvcCount() {
		PRO_lUnsrvcCount++;
	}  //  OMincUnsrvcCount

	/**
	* Resets the device statistics to the start time count of this session.
	*/
	public void OMreset() {
		// Only the two counters are cleared here; the rest of the reset is left to
		// OMMeters.OMreset.
		PRO_lSrvcCount = 0;
		PRO_lUnsrvcCount = 0;
		super.OMreset();
	}  //  OMreset

	/*
	* Initializes all relevant portions of this class.  This is called 
	* when the object is constructed.
	*/
	protected void initOMDeviceMeters() {
		PRO_lSrvcCount = 0;
		PRO_lUnsrvcCount = 0;
	}  //  initOMDeviceMeters
}
