package com.cyvitia.omne.om;

/**
* <p>
* 	The OMDeviceInfo class describes the entity used to link a logical device (object) 
*	within a Package to a physical device (hardware or software resource on the local 
*	system) which is available to the Package.
* <p>
* State and Correct Way to Use the states :
* <ul>
* <li>CS_INACTIVE	:	
*				This is the starting state for devices and the state toward 
*				which all devices try to work.
*<li>CS_OPEN_PENDING	:
*				When a device is in the middle of opening, it should be in 
*				this state.
*<li>CS_ENABLED		:
*				When a device is ready for action, it should be in this state.
*<li>CS_CLOSE_PENDING	:
*				When a device is in the middle of closing, it should be in 
*				this state.
*<li>CS_GO_INACTIVE	:
*				When a close operation runs into a device's OMOpenCloseCallback 
*				object, it should lock it open through the use of this state.
*				This state is used to prevent a cell from closing another cell 
*				group who just started an open device and is running in a 
*				OMOpenCloseCallback method.
*<li>CS_GOING_INACTIVE	:
*				Devices should already know that they are supposed to die, so 
*				this should never be used with device objects (like timers, 
*				connodes, etc). The cells themselves are the only ones that 
*				should use this while doing their highest level shutdown. 
*</ul>
*/
public class OMDeviceInfo extends OMPrimal {
	/**
	* Device flavor: define a timer flavor device.
	*/
	public static final int	TIMER_DEVICE			= 1;

	/**
	* Device flavor: define a IO flavor device.
	*/
	public static final int	IO_DEVICE			= 2;

	/**
	* Device flavor: define a CONNECTOR flavor device.
	*/
	public static final int	CONNECTOR_DEVICE		= 3;

	/**
	* Device flavor: define a QUEUE flavor device.
	*/
	public static final int	QUEUE_DEVICE			= 4;

	/**
	* Device flavor: define a EXTERNAL flavor device.
	*/
	public static final int	EXT_DEVICE			= 5;

	/**
	* Device flavor: any device.
	*/
	public static final int	ANY_DEVICE			= 6;

	/**
	* Device flavor
	*/
	protected int		PRO_iType;

	/**
	* The OMne name of the device/object. 
	* Note that this is the name that is used to associate with the Cell OMNotifier object.
	*/
	protected String	PRO_sDeviceName;

	/**
	* Name assigned to this device for use with the high-level open/close operations of 
	* the Cell Group class.  Note : each Cell should not have the same group name.
	*/
	protected String	PRO_sGroupName;

	/**
	* Name associated with physical devices when they are used.
	*/
	protected String	PRO_sPhysicalName;

	/**
	* Also Known As (AKA): the name of the message streams tied to this custom style input/output device.
	*/
	protected String	PRO_sAka;

	/**
	* Category assigned to this device for use with the high-level open/close operations of 
	* the Cell Group class.  Each Cell should try to have the same category.
	*/
	protected String	PRO_sCategory;

	/**
	* Optional pointer (by reference) to a device that is related to this device.  
	* A typical option for using this would be for cases when an enclosing device could be started 
	* and this single device name would be used for recovery purposes.  For example, suppose a 
	* group of timers is enclosed inside a cell, but the cell can be started.  When the 
	* recovery agent encounters the need to recover these timers, it uses this device 
	* name as the the name of the cell to start.
	*/
	protected String	PRO_sRelatedDevice;

	/**
	* OMCallback to user implemented object.
	*/
	protected OMCallback			PRO_oCallback;

	/**
	* OpenCloseCallback to user implemented object.
	*/
	protected OMOpenCloseCallback	PRO_oFinishOpen;

	/**
	* OpenCloseCallback to user implemented object.
	*/
	protected OMOpenCloseCallback	PRO_oStartClose;

	/**
	* Name of OMSalvager object given to deviceInfoObject for its device.
	*/
	protected String	PRO_sSalvager;

	/**
	* Allow the user to register an OMEndNotifier object to give to the package that this 
	* device info object belongs to.  When the device is shutdown, the Cell will make a 
	* callback to this EndNotifier object.  This is very handy for cases when the user 
	* wants one shot of a callback out of the device to alert someone to a device failing.
	*/
	protected OMOpenCloseCallback	PRO_oEndNotifier;

	/**
	* Allow the user to give a notifier that should be associated with this device or 
	* this is the actual notifier that the device itself is using.
	*/
	protected OMNotifier	PRO_oController;


	/**
	* Tracks the states of the object within a workspace
	*/
	protected OMStatus	PRO_oStatus;

	/**
	* Statistics associated with the device
	*/
	protected OMDeviceMeters	PRO_oDeviceMeters;

	/**
	* User-defined value that is passed to some OMne callback objects and is 
	* retrieve by callbacks using the getContext method
	*/
	protected Object	PRO_oContext;

	/**
	* Flag to track if the device needs recovery or not.
	*/
	protected boolean	PRO_bRecoveryFlag;

	/**
	* Flag to track if the device can be recovered or not.
	*/
	protected boolean	PRO_bEnableRecoveryFlag;

	/**
	* Number of times this device has been opened.
	*/
	protected long		PRO_lOpenCount;

	/**
	* Number of timers this device has been closed.
	*/
	protected long		PRO_lCloseCount;

	/**
	* Hash code of the thread that is the current owner of the device.
	*/
	protected int	PRO_iHandler;

	/**
	* Synchonizer that controls thread hand shakes
	*/
	protected OMRendezvous	PRO_oSyncer;

	/**
	* Flag to track if the device is to be recovered on failure.
	*/
	protected boolean	PRO_bRecovery;

	/**
	* This class is the "table of contents" entry point into a device/object.
	*
	* @param sDeviceName the internal (OMne) name of the device.
	* @param sGroupName the OMne group name used for a collection of similar devices.
	* @param sRelatedDevice name of internal object that relates to this device.
	* 	For example, the enclosing class if this device is contained in an enclosing 
	*	class that is able to be paniced.
	* @param sCategory name of category this device belongs to.
	* @param iType device flavor.
	* @param oCallback user-defined object to be called for custom i/o device 
	*	post-processing operations.
	* @param oFinishOpen object to be invoked after all cells have successfully finished opening.
	* @param oStartClose object to be invoked before starting to close all device's OpenCloseCallback objects.
	* @param oContext context object passed to device used for the runtime configuration of the device.
	* @param oController the interface used for posting device status messages.
	*
	* @exception OMException if the device name is null.
	*/
	protected OMDeviceInfo(
			String				sDeviceName,
			String				sGroupName,
			String				sRelatedDevice,
			String				sCategory,
			int				iType,
			OMCallback			oCallback,
			OMOpenCloseCallback		oFinishOpen,
			OMOpenCloseCallback		oStartClose,
			Object				oContext,
			OMNotifier			oController
			) throws OMException {
		// Only the device name is mandatory; the group, related device and category may be null.
		super();
		if (sDeviceName == null)
			throw OMErrors.OMcreate(11, this, "OMDeviceInfo");

		PRO_iType = iType;
		PRO_sDeviceName = sDeviceName;
		PRO_sGroupName = sGroupName;
		PRO_sCategory = sCategory;
		PRO_sRelatedDevice = sRelatedDevice;
		// The AKA starts as an empty string, while the physical name, salvager and end notifier
		// start as null.
		PRO_sAka = "";
		PRO_oStatus = new OMStatus();
		PRO_bRecoveryFlag = false;
		// New entries are eligible for recovery but are not marked as needing it.
		PRO_bEnableRecoveryFlag = true;
		// OMgetDeviceMeters returns null until OMsetDeviceMeters is called.
		PRO_oDeviceMeters = null;
		// Stays 0 until a device's run method records its thread through OMsetHandler.
		PRO_iHandler = 0;
		// This synchronizer backs OMlockState and OMunlockState only; it is separate from the
		// monitor taken by the synchronized methods.
		PRO_oSyncer = new OMRendezvous(1);
		PRO_bRecovery = false;

		// The callbacks, context and controller are stored as given; null is accepted for each.
		OMsetCallback(oCallback);
		OMsetFinishOpen(oFinishOpen);
		OMsetStartClose(oStartClose);
		OMsetContext(oContext);
		OMsetController(oController);
	}  // OMDeviceInfo

	/**
	 * The open and close counters start at 0 and, unlike the state, handler and recovery
	 * accessors, are not synchronized, so concurrent callers must serialize their increments.
	 */
	public void OMincOpenCount() {
		PRO_lOpenCount++;
	}

	public void OMincCloseCount() {
		PRO_lCloseCount++;
	}

	public long OMgetOpenCount() {
		return PRO_lOpenCount;
	}

	public long OMgetCloseCount() {
		return PRO_lCloseCount;
	}

	/**
	* Interface used to read the entry's device flavor.
	*
	* @return the device flavor.
	*/
	public int OMgetType() {
		return PRO_iType;
	}  // OMgetType

	/**
	* Interface used to obtain the internal (OMne) name given to a device when it was 
	* added to the DeviceInfoTable object.  This is the name that all devices contained 
	* in a 'Package' must be referred to by the server.
	*
	* @return the object's internal (OMne) name used by the server.
	*/
	public String OMgetDeviceName() {
		return PRO_sDeviceName;
	}  // OMgetDeviceName

	/**
	* Interface used to obtain a user-defined name given to a device associated with 
	* this entry when it was added to the DeviceInfoTable object.  This is a name that 
	* can be optionally used to refer to a device that belongs to a 'Package'.
	*
	* @return the object's user-defined name.
	*/
	public String OMgetRelatedDevice() {
		return PRO_sRelatedDevice;
	}  // OMgetRelatedDevice

	/**
	* Every device can belong to a local group.  Any device that fits into the group name 
	* will be acted upon during the group level open/close operations of the Cell object.
	*
	* @return the group name for the device.
	*/
	public String OMgetGroupName() {
		return PRO_sGroupName;
	}  // OMgetGroupName

	/**
	* This will retrieve the OMne category given or the device when it was added to the 
	* DeviceInfoTable object.  It is optional to use at creation time.  This name will 
	* be used by OMCellGroup during the high-level open/close operations to handle devices 
	* in categorical fashion.
	*
	* @return the category of the device.
	*/
	public String OMgetCategory() {
		return PRO_sCategory;
	}  // OMgetCategory

	/**
	* Interface used to retrieve the application-defined OMCallback object associated 
	* with this device when it was added to the DeviceInfoTable object.  This object is 
	* only necessary to use if the application creates its own custom device (i.e. the
	* OMDevice class is used as the base class for its device) and wants to perform some 
	* action outside the context of the device's thread of control (run method).
	*
	* @return the OMCallback object associated with this entry.
	*/
	public OMCallback OMgetCallback() {
		return PRO_oCallback;
	}  // OMgetCallback

	/**
	* Interface used to retrieve the application-defined OMOpenCloseCallback object to 
	* be notified when the device finish opening process.
	*
	* @return the OMOpenCloseCallback object associated with this entry.
	*/
	public OMOpenCloseCallback OMgetFinishOpen() {
		return PRO_oFinishOpen;
	}  // OMgetFinishOpen

	/**
	* Interface used to retrieve the application-defined OMOpenCloseCallback object to 
	* be notified when the device is about to start closing process.
	*
	* @return the OMOpenCloseCallback object associated with this entry.
	*/
	public OMOpenCloseCallback OMgetStartClose() {
		return PRO_oStartClose;
	}  // OMgetStartClose

	/**
	* Retrieves the name of the salvager object to be used if the device belongs to a 
	* Environment and the device is recoverable.
	*
	* @return the name of the salvager object.
	*/
	public String OMgetSalvager() {
		return PRO_sSalvager;
	}  // OMgetSalvager

	/**
	* Retrieves the application-defined methods to be notified when the device is closed.
	*
	* @return the OMOpenCloseCallback object associated with this entry.
	*/
	public OMOpenCloseCallback OMgetEndNotifier() {
		return PRO_oEndNotifier;
	}  // OMgetEndNotifier

	/**
	* Interface used to associate an OMCallback object with any application-defined device.  
	* Every device can have such a callback associated with it to perform asynchronous 
	* post processing operations while the OMrun routine runs inside the context of the 
	* device's thread of control.
	*
	* @param oCallback the new reference to the OMCallback object.
	*/
	public void OMsetCallback(OMCallback oCallback) {
		PRO_oCallback = oCallback;
	} // OMsetCallback

	/**
	* Interface used to associate an OMOpenCloseCallback object with a device.  Every 
	* device can have such a callback associated with it to be notified after the 
	* server finished opening all devices.
	*
	* @param oFinishOpen the new reference to the OMOpenCloseCallback object.
	*/
	public void OMsetFinishOpen(OMOpenCloseCallback oFinishOpen) {
		PRO_oFinishOpen = oFinishOpen;
	}  // OMsetFinishOpen

	/**
	* Interface used to associate an OMOpenCloseCallback object with a device.  Every 
	* device can have such a callback associated with it to be notified before the 
	* device starts closing.
	*
	* @param oStartClose the new reference to the OMOpenCloseCallback object.
	*/
	public void OMsetStartClose(OMOpenCloseCallback oStartClose) {
		PRO_oStartClose = oStartClose;
	}  // OMsetStartClose

	/**
	* Interface used to associate the name of an OMSalvager object to use to recover 
	* a device that is associated with a Environment object.
	*
	* @param sSalvager the new name of the OMSalvager object.
	*/
	public void OMsetSalvager(String sSalvager) {
		PRO_sSalvager = sSalvager;
	}  // OMsetSalvager

	/**
	* Sets the application-defined methods to be notified when the device is closed.
	*
	* @param oEndNotifier as the OMOpenCloseCallback object associated with this entry.
	*/
	public void OMsetEndNotifier(OMOpenCloseCallback oEndNotifier) {
		PRO_oEndNotifier = oEndNotifier;
	}  // OMsetEndNotifier

	/**
	* Sets/resets a reference to the key device.  The key device can be optionally 
	* used as an agreed upon contact point to start an object or cell.
	*
	* @param sRelatedDevice as the name to use.
	*/
	public void OMsetRelatedDevice(String sRelatedDevice) {
		PRO_sRelatedDevice = sRelatedDevice;
	}  // OMsetRelatedDevice

	/**
	* Sets/resets the local group for this device
	*
	* @param sGroupName as the new group to use.
	*/
	public void OMsetGroupName(String sGroupName) {
		PRO_sGroupName = sGroupName;
	}  // OMsetGroupName

	/**
	* This API allows the application to assign a category name to a device to be used 
	* at open/close operations.
	*
	* @param sCategory as the new category to use.
	*/
	public void OMsetCategory(String sCategory) {
		PRO_sCategory = sCategory;
	}  // OMsetCategory

	/**
	* Retrieve the context object
	*/
	public Object OMgetContext() {
		return PRO_oContext;
	} // OMgetContext

	/**
	* This associates a user-defined object with this device object. 
	* This control the configuration of the device beyond what a user-defined OMCallback 
	* routine can do.
	*
	* @param oContext the new user-defined object to associate with this OMDeviceInfo entity.
	*/
	public void OMsetContext(Object oContext) {
		PRO_oContext = oContext;
	}  // OMsetContext

	/**
	* Get the notifier controlling this device.
	*/
	public OMNotifier OMgetController() {
		return PRO_oController;
	}  // OMgetController

	/**
	* Associate the controlling notifier for the device.
	*
	* @param oController the new OMNotifier object to associate with this OMDeviceInfo entity.
	*/
	public void OMsetController(OMNotifier oController) {
		PRO_oController = oController;
	}  // OMsetController

	/**
	* Intended to be used only during the initialization of the devices contained in 
	* a Environment.  This will mark the device as one that is eligible for recovery.  
	* This does not mean that the salvager will take a specific action to salvage it, 
	* just that it could if directed.
	*/
	public void OMsetEnableRecovery() {
		PRO_bEnableRecoveryFlag = true;
	}  // OMsetEnableRecovery

	/**
	* Intended to be used only during the initialization of the devices contained in a 
	* Environment.  This will mark the device as one that is not eligible for recovery.
	*/
	public void OMclearEnableRecovery() {
		PRO_bEnableRecoveryFlag = false;
	}  // OMclearEnableRecovery

	/**
	* Discover whether or not the device is recoverable.
	*
	* @return true if the device is recoverable, otherwise return false.
	*/
	public boolean OMgetEnableRecovery() {
		// OMDevice.run checks this before it calls OMsetRecoveryFlag after its loop ends without a
		// close.
		return PRO_bEnableRecoveryFlag;
	}  // OMgetEnableRecovery

	/**
	* Interface used to associate a physical name to a device.
	*
	* @param sPhysicalName the new name to associate with this device.
	*/
	public void OMsetPhysicalName(String sPhysicalName) {
		PRO_sPhysicalName = sPhysicalName;
	}  // OMsetPhysicalName

	/**
	* Interface used to obtain the physical (local system, hardware, software, etc) 
	* name given to a device when it was added to the DeviceInfoTable object.
	*
	* @return the object's physical name.
	*/
	public String OMgetPhysicalName() {
		return PRO_sPhysicalName;
	}  // OMgetPhysicalName

	/**
	* The AKA of a device is what is used like a socket or message stream port name.
	* 
	* @param sAka is the new AKA.
	*/
	public void OMsetAka(String sAka) {
		PRO_sAka = sAka;
	}

	/**
	* The AKA of a device is what is used like a socket or message stream port name.
	* 
	* @return the AKA.
	*/
	public String OMgetAka() {
		return PRO_sAka;
	}

	/**
	* Returns the statistics associated with the device.
	*/
	public OMDeviceMeters OMgetDeviceMeters() {
		return PRO_oDeviceMeters;
	}

	/**
	* Sets the statistics associated with the device.
	*/
	public void OMsetDeviceMeters(OMDeviceMeters oMeasureItem) {
		PRO_oDeviceMeters = oMeasureItem;
	}

	/**
	* Sets the new state for the device.
	*
	* @param iState status to be set.
	*
	* @throws OMException if there is no status object.
	*/
	public synchronized void OMsetState(int iState) throws OMException {
		// A status removed through OMsetStatus(null) makes this throw error 11.
		if (PRO_oStatus == null)
			throw OMErrors.OMcreate(11, this, "OMsetState");
		// This changes the entry's own status object, not the status of the device returned by
		// OMgetDevice.
		PRO_oStatus.OMsetState(iState);
	} // OMsetState

	/**
	* Obtains the current state for the device.
	*
	* @return the current state of the device.
	*/
	public synchronized int OMgetState() throws OMException {
		if (PRO_oStatus == null)
			throw OMErrors.OMcreate(11, this, "OMgetState");
		return PRO_oStatus.OMgetState();
	} // OMgetState

	/**
	* Obtains the recovery state for the device.
	*
	* @return <code>true</code> if the device is to be recovered on failure; otherwise <code>false</code>.
	*/
	public synchronized boolean OMgetEnableStateRcvry() {
		// This flag is independent of PRO_bRecoveryFlag and PRO_bEnableRecoveryFlag; OMDevice.run
		// reads only the eligibility flag and sets only the recovery flag.
		return PRO_bRecovery;
	} // OMgetEnableStateRcvry

	/**
	* Set the recovery flag for the device.
	*
	* @param bRecovery <code>true</code> device object is to be recreated upon failure; otherwise <code>false</code>.
	*/
	public synchronized void OMsetEnableStateRcvry(boolean bRecovery) {
		if (bRecovery)
			PRO_bRecovery = true;
		else
			PRO_bRecovery = false;
	} // OMsetEnableStateRcvry

	public synchronized void OMsetRecoveryFlag() {
		// Only OMclearRecoveryFlag resets this; setting it again has no further effect.
		PRO_bRecoveryFlag = true;
	}

	public synchronized void OMclearRecoveryFlag() {
		PRO_bRecoveryFlag = false;
	}

	public synchronized boolean OMgetRecoveryFlag() {
		return PRO_bRecoveryFlag;
	}

	/**
	* Block access to this state object.
	*
	* @throws OMException if the lock could not be acquired in time.
	*/
	public void OMlockState() throws OMException {
		// Waits at most OMMisc.OMgetSynchTimeOut(); a timeout throws error 1008. Every successful
		// call must be paired with OMunlockState.
		if (!PRO_oSyncer.OMsignalTimed(1, -1, false,  OMMisc.OMgetSynchTimeOut())) {
			throw OMErrors.OMcreate(1008, this, "OMlockState");
		}
	} // OMlockState

	/**
	* Unblock access to this state object.
	*
	* @throws OMException
	*/
	public void OMunlockState() throws OMException {
		// Call this only after a successful OMlockState.
		PRO_oSyncer.OMsignal(0, 1, true);
	} // OMunlockState

	/**
	* Sets this thread as the owner.
	*
	* @param iHandler hash code of thread.
	*/
	public synchronized void OMsetHandler(int iHandler) {
		// Each new run thread overwrites the previous owner, after which OMisHandler called from
		// the older thread returns false.
		PRO_iHandler = iHandler;
	} // OMsetHandler

	/**
	* Check the owner of the device.
	* If this thread is the owner, then true is returned: otherwise false.
	*
	* @return true if this thread is owned; otherwise flase.
	*/
	public synchronized boolean OMisHandler() {
		// Ownership is compared by hash code only, the same value that OMDevice.setHandler stores.
		if (Thread.currentThread().hashCode() == PRO_iHandler)
			return(true);
		else
			return(false);
	} // OMisHandler

	
	/**
	* Sub classes override this method to return their device; 
	* the default returns null.
	*
	* @return a devive that will be stored in an OMpackage
	*/
	public OMDevice OMgetDevice()
	{
		// With this default, OMisDeviceEnabled returns false, and the close, enable and disable
		// helpers throw error 11.
		return null;
	} // OMgetDevice


	/**
	*  Discovers if this device is enabled.
	*
	* This method gets the device and if it's not null, then it asks it if it is enabled.
	*/
	public boolean OMisDeviceEnabled(){
		OMDevice oDevice = OMgetDevice();

		if (oDevice == null)
			return false;

		// This reads the device's own status, which can differ from this entry's PRO_oStatus.
		if (oDevice.OMgetStatus().OMisEnabled())
				return true;
		else
			return false;
	} // OMisDeviceEnabled

	/**
	* Closes a device.
	*
	* This method gets the device and if it's not null, then it closes it.
	*
	* @throws <code>OMException</code>
	*/
	public void OMcloseDevice() throws OMException {
		OMDevice	oDevice = OMgetDevice();

		if (oDevice == null)
			throw OMErrors.OMcreate(11, this, "OMcloseDevice");

		// Errors from OMclose pass through unchanged, including the one for a device that is
		// already closed.
		oDevice.OMclose();
	}

	/**
	* Enables a device.
	*
	* This method gets the device and then enables it.
	*
	* @throws <code>OMException</code>
	*/
	public void OMenableDevice() throws OMException {
		OMDevice oDevice = OMgetDevice();

		if (oDevice == null)
			throw OMErrors.OMcreate(11, this, "OMenableDevice");

		oDevice.OMenable();
	} // OMenableDevice

	/**
	* Disables a device.
	*
	* This method gets the device and then disables it.
	*
	* @throws <code>OMException</code>
	*/
	public void OMdisableDevice() throws OMException {
		OMDevice oDevice = OMgetDevice();

		if (oDevice == null)
			throw OMErrors.OMcreate(11, this, "OMdisableDevice");

		oDevice.OMdisable();
	} // OMdisableDevice

	/**
	* @return a reference to the object's status.
	*
	*/
	public OMStatus OMgetStatus() {
		return PRO_oStatus;
	}

	/**
	* Set status of object.
	*
	*/
	public void OMsetStatus(OMStatus oStatus) {
		// Null is accepted here; after it, OMsetState and OMgetState throw error 11.
		PRO_oStatus = oStatus;
	}

	/**
	* Initialize this object
	*
	* @throws <code>OMException</code>
	*/
	public void OMclear() throws OMException {
		// The status is replaced, not reset, so references obtained earlier from OMgetStatus keep
		// the old state. Names, counters, flags and the handler are left as they were.
		OMsetDeviceMeters(null);
		OMsetStatus(new OMStatus());
	}
}
