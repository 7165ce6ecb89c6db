package com.cyvitia.omne.om;

/**
 * Base class for any OMne device.
 * <p>
 * A device is a thread providing a service which can be controlled and monitored.
 * As long as the device is not closed the execution of the 
 * device OMrun method is perpetual.
 * The method is executed and then the default implementation of this calls the 
 * OMrun method again and so on...
 * The OMrun method is the actual user's implementation of the service. 
 * Note that this method runs inside a try/catch so there are no OMException that punt 
 * up through this run method to the user.
 */
public abstract class OMDevice extends OMPrimal implements Runnable {
	/**
	* Actual thread associated with this device.
	*/
	protected	Thread		PRO_oThread;

	/**
	* The name of this OMDevice object.
	*/
	protected	String		PRO_sDeviceName;

	/**
	* A reference to the OMCallback interface.
	*/
	protected	OMCallback	PRO_oCallback;

	/**
	* User-defined value that is passed to some OMne callback objects and is 
	* retrieve by callbacks using the getContext method
	*/
	protected	Object		PRO_oContext;

	/**
	* Tracks the states of the object within a workspace
	*/
	protected	OMStatus	PRO_oStatus;

	/**
	* Statistics associated with the device
	*/
	protected	OMDeviceMeters	PRO_oMeters;

	/**
	* Reference to the notifier used to post messages
	*/
	protected	OMNotifier	PRO_oController;

	/**
	* Package/Cell OMDeviceInfo object
	*/
	protected	OMDeviceInfo	PRO_oDeviceInfo;

	/**
	* Flag indicating whether or not this device should continue into the OMrun method forever 
	* during the Device.run method.
	* This flag is used internally.
	*/
	protected	boolean		PRO_bOkToRun;

	/**
	* Flag indicating whether or not this device is enabled.
	* This is used internally by the OMDevice class.
	*/
	protected	boolean		PRO_bEnabled;

	/**
	* Flag indicating whether or not this device's close action should be locked.
	*/
	protected	boolean		PRO_bLockClose;

	/**
	* Synchonizer that controls enabling and disabling devices
	*/
	protected	OMRendezvous	PRO_oEnabler;

	/**
	* Synchonizer that controls thread hand shakes
	*/
	protected	OMRendezvous	PRO_oLock;

	/**
	* Synchronizer used by the device to let its close know that 
	* it has exited the device run method.
	*/
	protected	OMRendezvous	PRO_oCoupDeGrace;

	/**
	* Exception object that stores most recent thrown exception from 
	* OMrun for examination by derived class as needed.
	*/
	protected	OMException	PRO_oEx;

	/**
	* Constructor needed by derived classes
	*/
	protected OMDevice() throws OMException {
		// This constructor leaves the name, controller, device info and PRO_oLock unset, and locks
		// close by default, so OMclose waits for the run method to exit.
		super();

		// Each device gets its own enabler and close synchronizer; only PRO_oLock can be shared,
		// and only through the restricted constructors.
		PRO_oEnabler = new OMRendezvous();
		PRO_oCoupDeGrace = new OMRendezvous();
		PRO_oStatus = new OMStatus();
		PRO_oMeters = new OMDeviceMeters();

		PRO_bOkToRun = false;
		PRO_bEnabled = false;
		PRO_bLockClose = true;
	}

	/**
	* Resticted Constructor for use internally by derived classes
	*
	* @param sDeviceName OMne name of the device.
	* @param oStatus Object used to keep track of Device's conditions and resources.
	* @param oController object used to post Device's state changes.
	* @param oDeviceInfo Table entry for physical name.
	* @param oLock Object used to serialize critical areas between a Device's open 
	*	method and run method.
	* @param bLockClose Flag indicating if the Device's close waits for the run 
	*	method to exit.
	* @throws OMException to indicate an OMne error condition.
	*/
	protected OMDevice(	String		sDeviceName,
				OMStatus		oStatus,
				OMNotifier		oController,
				OMDeviceInfo		oDeviceInfo,
				OMRendezvous		oLock,
				boolean			bLockClose) throws OMException {
		// The setters reject a null name or status with error 11; no callback is stored, so
		// PRO_oCallback stays null.
		super();

		setDeviceName(sDeviceName);
		setStatus(oStatus);
		setController(oController);
		setDeviceInfo(oDeviceInfo);

		PRO_oEnabler = new OMRendezvous();
		PRO_oCoupDeGrace = new OMRendezvous();
		PRO_oLock = oLock;
		PRO_oMeters = new OMDeviceMeters();

		PRO_bOkToRun = false;
		PRO_bEnabled = false;
		PRO_bLockClose = bLockClose;
	}

	/**
	* Resticted Constructor for use internally by derived classes
	*
	* @param sDeviceName OMne name of the device.
	* @param oCallback Application-defined object for use by post processing methods.
	* @param oContext Application-defined object for use by post processing methods.
	* @param oController Object used to post Device's state changes.
	* @param oDeviceInfo Table entry for physical name.
	* @param oLock Object used to serialize critical areas between a Device's open 
	*	method and run method.
	* @param bLockClose Flag indicating if the Device's close waits for the run 
	*	method to exit.
	* @throws OMException to indicate an OMne error condition.
	*/
	protected OMDevice(	String			sDeviceName,
				OMCallback		oCallback,
				Object			oContext,
				OMNotifier		oController,
				OMDeviceInfo		oDeviceInfo,
				OMRendezvous		oLock,
				boolean			bLockClose) throws OMException {
		// PRO_oStatus is not assigned by this constructor; setStatus must be called before run,
		// OMclose, OMenable or OMdisable, which all dereference it. setCallback rejects a null
		// callback.
		super();

		setDeviceName(sDeviceName);
		setCallback(oCallback);
		setContext(oContext);
		setController(oController);
		setDeviceInfo(oDeviceInfo);

		PRO_oEnabler = new OMRendezvous();
		PRO_oCoupDeGrace = new OMRendezvous();
		PRO_oLock = oLock;
		PRO_oMeters = new OMDeviceMeters();

		PRO_bOkToRun = false;
		PRO_bEnabled = false;
		PRO_bLockClose = bLockClose;
	}

	/**
	* Resticted Constructor for use internally by derived classes
	*
	* @param sDeviceName OMne name of the device.
	* @param oCallback Application-defined object for use by post processing methods.
	* @param oContext Application-defined object for use by post processing methods.
	* @param oStatus Object used to keep track of Device's conditions and resources.
	* @param oController Object used to post Device's state changes.
	* @param oDeviceInfo Table entry for physical name.
	* @param oLock Object used to serialize critical areas between a Device's open 
	*	method and run method.
	* @param bLockClose Flag indicating if the Device's close waits for the run 
	*	method to exit.
	* @throws OMException to indicate an OMne error condition.
	*/
	protected OMDevice(	String			sDeviceName,
				OMCallback		oCallback,
				Object			oContext,
				OMStatus		oStatus,
				OMNotifier		oController,
				OMDeviceInfo		oDeviceInfo,
				OMRendezvous		oLock,
				boolean			bLockClose) throws OMException {
		// This is the only constructor that requires both a callback and a status; null for either
		// throws error 11.
		super();

		setDeviceName(sDeviceName);
		setCallback(oCallback);
		setContext(oContext);
		setStatus(oStatus);
		setController(oController);
		setDeviceInfo(oDeviceInfo);

		PRO_oEnabler = new OMRendezvous();
		PRO_oCoupDeGrace = new OMRendezvous();
		PRO_oLock = oLock;
		PRO_oMeters = new OMDeviceMeters();

		PRO_bOkToRun = false;
		PRO_bEnabled = false;
		PRO_bLockClose = bLockClose;
	}

	/**
	* Perpetually executed method designed to be overridden by the user implementing the 
	* service being performed by this device.
	*
	* @throws OMException to indicate an OMne error condition.
	*/
	public abstract void OMrun() throws OMException;

	/**
	* Derived objects should implement this method.  
	* It is in this method that a device should acquire the resources that permit it 
	* to run during the lifetime of its 'run' method.
	*
	* @throws OMException to indicate an OMne error condition.
	*/
	protected void doOpen() throws OMException {
	}

	/**
	* Derived objects should implement this method.  
	* It is in this method that a device should do whatever it must to get the 
	* interruptable device out of the interruptable condition.  Examples:  timers,
	* queues, asynchronous i/o, etc.
	*
	* @throws OMException to indicate an OMne error condition.
	*/
	protected void doClose() throws OMException {
	}

	/**
	* This method gets invoked by the base class after a successful return 
	* from the doOpen method of a derived class.
	*
	* @throws OMException to indicate an OMne error condition.
	*/
	protected void doSignal() throws OMException {
	}

	/**
	* Thread-Runnable implementation required by the java Thread class.
	*/
	public void run()
	{
		int	iStat;

		// If the status lock cannot be taken, the thread leaves at once without touching the
		// state, the handler or the notifier.
		if (!PRO_oStatus.OMlock())
			return;
		iStat = PRO_oStatus.OMgetState();
		PRO_bOkToRun = true;
		// Device is already opening, open or closing
		if ((iStat == 3) ||
		    (iStat == 4) ||
		    (iStat == 6) ||
		    (iStat == 7) ||
		    (iStat == 5)) {
			// A second run on a device in one of these states leaves without changing its state.
			PRO_oStatus.OMunlock();
			return;
		}

		// Recording this thread as handler lets the exit path below act on the device info only if
		// no later run thread has claimed it since.
		OMDeviceInfo oInfo = OMgetDeviceInfo();
		// Only devices that are started through the cell should be verified.
		if (oInfo != null) {
			setHandler(oInfo);
		}

		try {
			try {
				// The status lock stays held while state 3 is set and doOpen runs, so OMclose,
				// OMenable and OMdisable cannot take it during the open.
				PRO_oStatus.OMsetState(3);

				// Give the inheritor a chance to open up the device
				doOpen();

				// Device now ready for action
				PRO_oStatus.OMsetState(5);
				// Every return in this block and the next leaves run before the exit handling
				// below, so a failed open posts no notification, sets no recovery flag and sends
				// no close signal.
				if (!PRO_oStatus.OMunlock()) {
					PRO_oStatus.OMsetState(2);

					return;
				}
			} catch (OMException ex) {
				PRO_oStatus.OMsetState(2);
				PRO_oStatus.OMunlock();

				return;
			}

			// doSignal runs after the status lock has been released, so its failure sets state 2
			// without unlocking.
			try {
				// Allow the device to do something after opening up
				doSignal();
			} catch (OMException ex) {
				PRO_oStatus.OMsetState(2);

				return;
			}

			// OMclose clears PRO_bOkToRun, but the flag is only checked between OMrun calls, so
			// doClose has to make a blocked OMrun return.
			while (PRO_bOkToRun) {
				// While disabled, each pass goes through PRO_oEnabler, which enable() and
				// enable_internal() signal; disable() only clears the flag, so an OMrun already in
				// progress runs to its end.
				if (!PRO_bEnabled)
					PRO_oEnabler.OMsignalAndReset(1,false);
				// Let the inheritor do his thing
				OMrun();
				// A pass that ends after close cleared the flag is not counted as serviced.
				if (PRO_bOkToRun)
					PRO_oMeters.OMincSrvcCount();
			}
		} catch (OMException e) {
		} catch (RuntimeException e) {
			// An OMException from OMrun ends the loop silently, while runtime exceptions and
			// errors are logged; in every case the exit handling below still runs.
			OMMisc.OMlog(this + "(" + Thread.currentThread() + ")" + " RuntimeException : " + e);
		} catch (Error e) {
			OMMisc.OMlog(this + "(" + Thread.currentThread() + ")" + " Error : " + e);
		}

		// Without device info there is no handler to check, so neither notification is posted.
		OMDeviceInfo oDeviceInfo = OMgetDeviceInfo();
		OMNotifier oController = getController();
		boolean bHandler = true;
		if (oDeviceInfo == null)
			bHandler = false;
		else
			bHandler = checkHandler(oDeviceInfo);

		if ((oController != null) && bHandler)
			oController.OMpreNotify(OMgetDeviceName());

		/*
		 * Mark the device inactive in the deviceInfo object
		 * if this thread is its handler.
		 */
		if ((oDeviceInfo != null) && bHandler) {
			try {
				// Failures here are swallowed so that the close synchronizer below is still
				// signalled.
				oDeviceInfo.OMsetState(2);
				PRO_oStatus.OMsetDisable();
			} catch (OMException oEx) {
			}
		}
			
		/*
		 * Let a waiting close know that the run method has exited.
		 */
		if (PRO_bLockClose)
			PRO_oCoupDeGrace.OMsignal(0,1,true);

		/*
		 * The run loop ended without a close: count it as unserviced.
		 */
		if (PRO_bOkToRun) {
			// Recovery is flagged only when the device info allows it, and the post-notification
			// is sent only on this path, never after an OMclose.
			PRO_oMeters.OMincUnsrvcCount();
			if ((oDeviceInfo != null) && bHandler)
				if (oDeviceInfo.OMgetEnableRecovery())
					oDeviceInfo.OMsetRecoveryFlag();
			if ((oController != null) && bHandler)
				oController.OMpostNotify(OMgetDeviceName());
		}
	}

	/**
	* Stops the execution of the <code>run</code> method and lets the derived class 
	* release its resources in the <code>doClose</code> method.
	* <p>
	* If the device has locked its close, this waits until the <code>run</code> 
	* method has exited, unless it is called from the device's own thread.
	*
	* @throws OMException to indicate an OMne error condition.
	*/
	public void OMclose() throws OMException
	{
		OMException oEx = null;
		// Fallback that the catch restores if the state cannot be read before oldState is
		// assigned.
		int  oldState = 8;

		if (!PRO_oStatus.OMlock())
			throw OMErrors.OMcreate(1008, this, "OMclose");

		try {
			// Close is accepted only from states other than 2, 3, 4, 6 and 7; state 2 reports
			// error 8, the others error 10.
			oldState = PRO_oStatus.OMgetState();
			// second close will throw an exception.
			if (oldState == 2) {
				throw OMErrors.OMcreate(8, this, "OMclose");
			} else if (	(oldState == 7)	||
					(oldState == 3)	||
					(oldState == 4)	||
					(oldState == 6) ) {
				throw OMErrors.OMcreate(10, this, "OMclose");
			}

			// State 7 and the cleared run flag must be in place before doClose, so a run loop
			// woken by doClose sees the flag false and exits instead of calling OMrun again.
			PRO_oStatus.OMsetState(7);

			PRO_bOkToRun = false;

			doClose();

			// think device is inactive...
			PRO_oStatus.OMsetState(2);

			/*
			 * If the run() thread caused the close (i.e. the callback
			 * was executed in the context of the run thread),
			 * then we do not need to block on the close lock...
			 */
			if (PRO_bLockClose && !Thread.currentThread().equals(PRO_oThread)) {
				/*
					wait for the coup de grace
				*/
				if(!PRO_oCoupDeGrace.OMsignalTimed(1, -1, false, OMMisc.OMgetSynchTimeOut())) {
					// A wait that exceeds OMMisc.OMgetSynchTimeOut() is reported as error 1008,
					// and the catch then rolls the state back.
					throw OMErrors.OMcreate(1008, this, "OMclose");
				}
			}

			PRO_oStatus.OMsetDisable();
		} catch (OMException oError) {
			// Only the state is rolled back; PRO_bOkToRun stays false and whatever doClose did
			// remains. Error 1011 is appended to the original error.
			PRO_oStatus.OMsetState(oldState);
			throw OMErrors.OMappend(oError, 1011, this, "OMclose");
		} finally {
			// The status lock is held through the wait for run to exit; the exit path of run never
			// calls OMlock, so it can still finish.
			PRO_oStatus.OMunlock();
		}
	}

	/**
	* Sets the object used to control the Device's physical hook to the outside world.
	*
	* @param oDeviceInfo OMDeviceInfo of the device.
	*/
	protected void setDeviceInfo(OMDeviceInfo oDeviceInfo) {
		PRO_oDeviceInfo = oDeviceInfo;
	}

	/**
	* Returns a reference to the Package/Cell OMDeviceInfo object .
	*
	* @return Package/Cell OMDeviceInfo object .
	*/
	public OMDeviceInfo OMgetDeviceInfo() {
		return PRO_oDeviceInfo;
	}

	/**
	* Sets the OMne Notifier object that is used to post messages regarding the 
	* Device's state changes.
	*
	* @param oController the Notifier.
	*/
	protected void setController(OMNotifier oController) {
		PRO_oController = oController;
	}

	/**
	* Gets a reference to the Notifier.
	*
	* @return the Notifier.
	*/
	protected OMNotifier getController() {
		return PRO_oController;
	}

	/**
	* Sets the object used to keep track of the Device's conditions and resources.
	*
	* @param oStatus Device's status.
	*/
	protected void setStatus(OMStatus oStatus) throws OMException {
		if (oStatus == null)
			throw OMErrors.OMcreate(11, this, "setStatus");

		PRO_oStatus = oStatus;
	}

	/**
	* Returns a reference to the object used to keep track of the Device's conditions and resources.
	*
	* @return OMStatus object.
	*/
	public OMStatus OMgetStatus() {
		return PRO_oStatus;
	}

	/**
	* Sets the name of the Device.
	*
	* @param sName OMne name of the device.
	*/
	protected void setDeviceName(String sName) throws OMException {
		if (sName == null)
			throw OMErrors.OMcreate(11, this, "setDeviceName");

		PRO_sDeviceName = sName;
	}

	/**
	* Returns the name of the Device.
	*
	* @return String name of the device.
	*/
	public String OMgetDeviceName() {
		return PRO_sDeviceName;
	}

	/**
	* Sets the reference to an object that implements the OMCallback interface.
	*
	* @param oCallback Callback for the device.
	*/
	protected void setCallback(OMCallback oCallback) throws OMException {
		if (oCallback == null)
			throw OMErrors.OMcreate(11, this, "setCallback");

		PRO_oCallback = oCallback;
	}

	/**
	* Returns a reference to a current object that implements the OMCallback interface.
	*
	* @return Callback for the device.
	*/
	public OMCallback OMgetCallback() {
		return PRO_oCallback;
	}

	/**
	* Sets the application context object associated with this device.
	*
	* @param oContext User-defined context.
	*/
	protected void setContext(Object oContext) {
		PRO_oContext = oContext;
	}

	/**
	* Returns a reference to the current user-defined Context object.
	*
	* @return User-defined context.
	*/
	public Object OMgetContext() {
		return PRO_oContext;
	}

	/**
	* Publically enables a Device.
	*
	* @throws OMException to signify an OMne error condition.
	*/
	public void OMenable() throws OMException {
		if (!PRO_oStatus.OMlock()) {
			throw OMErrors.OMcreate(1008, this, "OMenable");
		}

		try {
			enable();
		}
		catch (OMException ex) {
			throw ex;
		}
		finally {
			// An exception thrown from this finally block replaces any exception thrown by
			// enable().
			if (!PRO_oStatus.OMunlock())
				throw OMErrors.OMcreate(1008, this, "OMenable");
		}

		return;
	}

	/**
	* Publically disable a Device.
	*
	* @throws OMException to signify an OMne error condition.
	*/
	public void OMdisable() throws OMException {
		if (!PRO_oStatus.OMlock()) {
			throw OMErrors.OMcreate(1008, this, "OMdisable");
		}

		try {
			disable();
		}
		catch (OMException ex) {
			throw ex;
		}
		finally {
			if (!PRO_oStatus.OMunlock())
				throw OMErrors.OMcreate(1008, this, "OMdisable");
		}

		return;
	}

	/**
	* Returns a reference to the device's OMDeviceMeters object.
	*
	* @return OMDeviceMeters object.
	*/
	public OMDeviceMeters OMgetDeviceMeters() {
		return PRO_oMeters;
	}

	/**
	* Sets the device's statistics.  
	* The OMDevice class creates the statistics object so this would only be used if the user 
	* required some function beyond the minimal supplied statistics of the OMDeviceMeters object.
	*/
	protected void setDeviceMeters(OMDeviceMeters oMeters) {
		PRO_oMeters = oMeters;
	}

	/**
	* Resets the device statistics to the start time count of this session.
	*/
	public void OMresetDeviceMeters() {
		PRO_oMeters.OMreset();
	}

	/**
	* Indicates that this device should be enabled for normal processing.
	*
	* @throws OMException to signify an OMne error condition.
	*/
	protected void enable() throws OMException {
		// A second enable without a disable in between fails with error 8 and does not signal the
		// enabler.
		if (PRO_oStatus.OMisEnabled())
			throw OMErrors.OMcreate(8, this, "enable");

		PRO_oStatus.OMsetEnable();
		PRO_bEnabled = true;

		/*
			Wake up the thread
		*/
		PRO_oEnabler.OMsignal(0,1, true);

		return ;
	}

	/**
	* Indicates that this device should be enabled for normal processing.
	*
	* @throws OMException to signify an OMne error condition.
	*/
	protected void enable_internal() throws OMException {
		// Unlike enable(), this skips the status check and the status update, so it wakes the run
		// loop without changing what PRO_oStatus reports.
		PRO_bEnabled = true;

		/*
			Wake up the thread
		*/
		PRO_oEnabler.OMsignal(0,1, true);

		return ;
	}

	/**
	* Indicates that this device should be disabled for normal processing and 
	* should be put in the sleep state.
	*
	* @throws OMException to signify an OMne error condition.
	*/
	protected void disable() throws OMException {
		// A second disable without an enable in between fails with error 8.
		if (!PRO_oStatus.OMisEnabled())
			throw OMErrors.OMcreate(8, this, "disable");

		PRO_oStatus.OMsetDisable();
		PRO_bEnabled = false;

		return ;
	}

	/**
	* Sets this thread as the owner.
	*
	* @param oInfo is the entry point into the package object.
	*/
	protected void setHandler(OMDeviceInfo oInfo) {
		// Ownership is recorded as the calling thread's hash code, so this has to be called from
		// the device's own run thread, as run() does.
		oInfo.OMsetHandler(Thread.currentThread().hashCode());
	}

	/**
	* Check the owner of the device.
	* If this thread is the owner, then true is returned; otherwise false.
	*
	* @param oInfo is the entry point into the package object.
	* @return <code>true</code> if this thread is the owner of the device, 
	* 	otherwise <code>false</code>.
	*/
	protected boolean checkHandler(OMDeviceInfo oInfo) {
		/*
		 * Make sure "this" thread is the one handling the device.
		 */
		return (oInfo.OMisHandler());
	}
}
