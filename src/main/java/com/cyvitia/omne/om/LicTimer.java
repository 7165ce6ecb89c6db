package com.cyvitia.omne.om;

import java.util.ArrayList;
import java.util.List;

class LicTimer implements Runnable {
	// Members
	List PRI_oSrvrList, PRI_oSrvrState;
	License PRI_oLicense;
	int PRI_iCurSrvr;
	int PRI_iCnnctCycles;
	long PRI_lReadTimeOut, PRI_lCycleDelay;
	StringBuffer PRI_oBuf;

	// Constructors
	LicTimer(List oSrvrList, License oLic, int iCnnctCycles, long lReadTimeOut, long lCycleDelay) {
		int i;
		LicInfo oInfo;

		PRI_oLicense = oLic;
	PRI_oSrvrList = oSrvrList;
	PRI_oSrvrState = new ArrayList();
		PRI_oBuf = new StringBuffer();
		PRI_iCurSrvr = 0;
		PRI_iCnnctCycles = iCnnctCycles;
		PRI_lReadTimeOut = lReadTimeOut;
		PRI_lCycleDelay = lCycleDelay;

		for (i = 0; i < oSrvrList.size(); i++) {
			PRI_oSrvrState.add(new LicState(PRI_oLicense));
			oInfo = (LicInfo)PRI_oSrvrList.get(i);
			PRI_oBuf.append(oInfo.sSrvr);
			if (i < (oSrvrList.size()-1))
				PRI_oBuf.append("~");
		}
	}

	
	// Server states: 1 = ready, 2 = attempt in progress, 3 = success
	public void run() {
		LicState oState;
		LicInfo oInfo;
		boolean bConnected, bSleep;	
		int i, j;
		boolean yWarned;
		String sSrvrs;
	
		// Initialization
		j = 0;
		yWarned = false;
		sSrvrs = PRI_oBuf.toString();
	
		if (PRI_iCnnctCycles == 0) {
			// INFINITE attempts
			// Keep cycling until the license is done OR until we get a connection
			bConnected = false;
			while (true) {
				// Try each server, in sequence
				for (i = 0; i < PRI_oSrvrList.size(); i++) {
					bSleep = false;
					oState = (LicState)PRI_oSrvrState.get(i);
					oInfo = (LicInfo)PRI_oSrvrList.get(i);
					bConnected = engageSrvr(oState, oInfo);
	
					// Check ONCE for contact success
					OMMisc.OMpause(100);
					switch (getState(oState)) {
						case 3:
						bConnected = true;
						break;
	
						case 2:
						bSleep = true;
						break;
					}
	
					// Next, check to see if the license has completed
					if (madeContact(bConnected, PRI_oLicense))
						break;
	
					// Attempt still in progress: wait for the read timeout
					if (bSleep) {
						// Sleep, and then check again for success
						OMMisc.OMpause(PRI_lReadTimeOut);
						if (getState(oState) == 3)
							bConnected = true;
						if (madeContact(bConnected, PRI_oLicense))
							break;
					}
				} // next server in list
	
				// If done -> break
				if (madeContact(bConnected, PRI_oLicense))
					break;
	
				// Print warning
				if (!yWarned) {
					System.err.println("Failed to contact any " + "license server in the list " + sSrvrs + ".\n" + "Attempts to contact a " + "license server in " + "this list shall " + "continue.");
					yWarned = true;
				}
	
				synchronized (PRI_oLicense) {
					PRI_oLicense.iPass++;
				}
	
				OMMisc.OMpause(PRI_lCycleDelay);
			}
		} else {
			// Attempt to reach a license server iCnnctCycles number of times
			// Keep cycling until the license is done, or you get a connection
			bConnected = false;
			for (i = 0; i < PRI_iCnnctCycles; i++) {
				// Try each server, in sequence
				for (j = 0; j < PRI_oSrvrList.size(); j++) {
					bSleep = false;
					oState = (LicState)PRI_oSrvrState.get(j);
					oInfo = (LicInfo)PRI_oSrvrList.get(j);
					bConnected = engageSrvr(oState, oInfo);
	
					// Check ONCE for contact success
					OMMisc.OMpause(100);
					switch (getState(oState)) {
						case 3:
						bConnected = true;
						break;
	
						case 2:
						bSleep = true;
						break;
					}
	
					// Next, check to see if the license has completed
					if (madeContact(bConnected, PRI_oLicense))
						break;
	
					// Attempt still in progress: wait for the read timeout
					if (bSleep) {
						// Sleep, and then check again for success
						OMMisc.OMpause(PRI_lReadTimeOut);
						if (getState(oState) == 3)
							bConnected = true;
						if (madeContact(bConnected, PRI_oLicense))
							break;
					}
				} // next server in list
	
				// If done -> break
				if (madeContact(bConnected, PRI_oLicense))
					break;
	
				// Print warning
				if (!yWarned && PRI_iCnnctCycles == 1) {
					System.err.println("Failed to contact any " + "license server in the list " + sSrvrs + ".\n" + "As configured, no more " + "attempts to contact a " + "license server in " + "this list shall " + "be made.");
					yWarned = true;
				}
				if (!yWarned && PRI_iCnnctCycles > 1) {
					System.err.println("Failed to contact any " + "license server in the list " + sSrvrs + ".\n" + "As configured, " + (PRI_iCnnctCycles - 1) + " further attempt(s) to " + "contact a license " + "server in this list " + "shall be made.");
					yWarned = true;
				}
	
				synchronized (PRI_oLicense) {
					PRI_oLicense.iPass++;
				}
	
				OMMisc.OMpause(PRI_lCycleDelay);
			}
		}
	
		boolean bFailed = false;
		if (!bConnected) {
			synchronized (PRI_oLicense) {
				if (!PRI_oLicense.bDone) {
					bFailed = true;
				}
				PRI_oLicense.notifyAll();
			}
		}
	
		if (bFailed && PRI_iCnnctCycles > 1) {
			System.err.println("Failed to contact any " + "license server in the list " + sSrvrs + " after " + PRI_iCnnctCycles + " attempts.\n" + "As configured, " + "no more attempts to " + "contact a license " + "server in this list " + "shall be made.");
			yWarned = true;
		}
	}

	boolean engageSrvr(LicState oState, LicInfo oInfo) {
		synchronized (oState) {
			switch (oState.oState) {
				case 3:
				return true;

				case 1:
				engageLicSrvr(oInfo.sSrvr, oInfo.sMachine, oInfo.sProxy, oInfo.iPort, oInfo.iProxyPort, oState);

				default:
				return false;
			}
		}
	}

	int getState(LicState oState) {
		synchronized (oState) {
			return oState.oState;
		}
	}

	boolean madeContact(boolean bConnected, License oLic) {
		if (bConnected)
			return true;

		synchronized (PRI_oLicense) {
			if (PRI_oLicense.bDone)
				return true;
		}
		return false;
	}

	protected static void engageLicSrvr(String sSrvr, String sMachine, String sProxy, int iPort, int iProxyPort, LicState oState) {
		// Start the server contact in its own thread
		LicSrvr oSrvr = new LicSrvr(sSrvr, sMachine, sProxy, iPort, iProxyPort, oState);
		Thread oThread = new Thread(oSrvr, "license_server");

		oState.oState = new Integer(2);
		oThread.setDaemon(true);
		oThread.start();
	}
}
