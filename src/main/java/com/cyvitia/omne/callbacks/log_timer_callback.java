/*
 * A timer callback that, each time it fires, writes a series of numbered-field log messages
 * describing the running process and every device it holds. OMcall runs eleven passes in a fixed
 * order. The first pass writes one process message. Each later pass reads the device list from the
 * inherited PRO_oVerse and hands every device to a matching logSpecified method. Each of those
 * methods picks its devices by numeric type (the switches label 1 timer, 2 io, 3 connector, 4
 * queue, 5 external) and sometimes by state 5, fills a fresh OMNM and sends it with
 * OMMisc.OMlogNet.
 */
package com.cyvitia.omne.callbacks;

import com.cyvitia.omne.om.OMAddress;
import com.cyvitia.omne.om.OMByteBuffer;
import com.cyvitia.omne.om.OMConnectorInfo;
import com.cyvitia.omne.om.OMConnectorMeters;
import com.cyvitia.omne.om.OMDeviceInfo;
import com.cyvitia.omne.om.OMDeviceMeters;
import com.cyvitia.omne.om.OMException;
import com.cyvitia.omne.om.OMExtDeviceInfo;
import com.cyvitia.omne.om.OMIODeviceInfo;
import com.cyvitia.omne.om.OMMisc;
import com.cyvitia.omne.om.OMNM;
import com.cyvitia.omne.om.OMPageEnc;
import com.cyvitia.omne.om.OMQueueDeviceInfo;
import com.cyvitia.omne.om.OMQueueMeters;
import com.cyvitia.omne.om.OMStatus;
import com.cyvitia.omne.om.OMStreamMeters;
import com.cyvitia.omne.om.OMTimerDeviceInfo;

import java.util.Iterator;
import java.util.List;

/**
 * Holds no fields of its own; the process and its devices are reached only through PRO_oVerse,
 * which this class uses without declaring, so it comes from the OMStdTimerCB side.
 */
public class log_timer_callback extends OMStdTimerCB 
{
    public log_timer_callback()
	       throws OMException
    {
        super();
    }

    /**
     * Both parameters are ignored. The order of calls fixes the order of the log: every info
     * message for all devices is written before any meter message. No step catches OMException, so
     * an exception in one pass stops all later passes for this firing.
     */
    public void OMcall(String PRM_sName, Object PRM_oUserData)
            throws OMException
    {
        logProcInfo();
        logDeviceInfo();
        logBufferInfo();
        logTimerInfo();
        logIOInfo();
        logQueueInfo();
        logExtInfo();
        logDvMeters();
        logIOMeters();
        logQueueMeters();
        logTimerMeters();
        return;
    }

    /**
     * Writes exactly one message for the process itself, with no per-device fields. 30003 and
     * 10123 open this message and every device message in this class, so all lines can be grouped
     * by process.
     */
    protected void logProcInfo()
              throws OMException
    {
        /*** Log process information ***/
        OMNM                    oLogNM;

        oLogNM = new OMNM();
        oLogNM.OMaddData(30003, PRO_oVerse.OMgetUniqueName());
        oLogNM.OMaddData(10123, OMMisc.OMgetProcCategory());
        oLogNM.OMaddData(31201, Integer.toString(PRO_oVerse.OMgetDeviceCount()));
        oLogNM.OMaddData(31202, Integer.toString(PRO_oVerse.OMgetEncCount()));
        // The same start time is written twice, through format selectors 3 and 1, into two
        // separate fields.
        oLogNM.OMaddData(31204, OMMisc.OMgetFmtTime(PRO_oVerse.OMgetStartTime(), 3));
        oLogNM.OMaddData(31203, OMMisc.OMgetFmtTime(PRO_oVerse.OMgetStartTime(), 1));
        // 31802 and 31200 carry constant literals rather than values read from the process.
        oLogNM.OMaddData(31802, "15.0.0.0");
        oLogNM.OMaddData(31200, "-1");

        OMMisc.OMlogNet(oLogNM);
    }

    protected void logDeviceInfo()
			throws OMException
    {
        List<OMDeviceInfo>       oDeviceList;
        Iterator<OMDeviceInfo>   oIter;
        OMDeviceInfo             oDeviceInfo;

        oIter = null;
        oDeviceInfo = null;

        // Each pass calls OMgetDeviceList itself; no list is kept between passes. An empty list
        // writes nothing in that pass.
        oDeviceList = PRO_oVerse.OMgetDeviceList();

        oIter = oDeviceList.iterator();
        while (oIter.hasNext())
        {
            oDeviceInfo = oIter.next();

            // Every device gets a message here, whatever its type or state, so this pass writes
            // one line per listed device.
            logSpecifiedDeviceInfo(oDeviceInfo);
        }
        return;
    }

    protected void logBufferInfo()
              throws OMException
    {
        List<OMDeviceInfo>       oDeviceList;
        Iterator<OMDeviceInfo>   oIter;
        OMDeviceInfo             oDeviceInfo;

        oIter = null;
        oDeviceInfo = null;

        // Only open io devices of io type 1 or 2 produce output in this pass;
        // logSpecifiedBufferInfo returns early for all others.
        oDeviceList = PRO_oVerse.OMgetDeviceList();

        oIter = oDeviceList.iterator();
        while (oIter.hasNext())
        {
            oDeviceInfo = oIter.next();

            logSpecifiedBufferInfo(oDeviceInfo);
        }

        return;
    }

    protected void logTimerInfo()
              throws OMException
    {
        List<OMDeviceInfo>       oDeviceList;
        Iterator<OMDeviceInfo>   oIter;
        OMDeviceInfo             oDeviceInfo;

        oIter = null;
        oDeviceInfo = null;

        // Only type 1 devices produce output; their state is not checked.
        oDeviceList = PRO_oVerse.OMgetDeviceList();

        oIter = oDeviceList.iterator();
        while (oIter.hasNext())
        {
            oDeviceInfo = oIter.next();

            logSpecifiedTimerInfo(oDeviceInfo);
        }
        return;
    }
    
    protected void logIOInfo()
              throws OMException
    {
        List<OMDeviceInfo>       oDeviceList;
        Iterator<OMDeviceInfo>   oIter;
        OMDeviceInfo             oDeviceInfo;

        oIter = null;
        oDeviceInfo = null;

        // Type 2 and type 3 devices produce output; others are skipped inside logSpecifiedIOInfo.
        oDeviceList = PRO_oVerse.OMgetDeviceList();

        oIter = oDeviceList.iterator();
        while (oIter.hasNext())
        {
            oDeviceInfo = oIter.next();

            logSpecifiedIOInfo(oDeviceInfo);
        }
        return;
    }

    protected void logQueueInfo()
              throws OMException
    {
        List<OMDeviceInfo>       oDeviceList;
        Iterator<OMDeviceInfo>   oIter;
        OMDeviceInfo             oDeviceInfo;

        oIter = null;
        oDeviceInfo = null;

        // Only type 4 devices produce output, in any state.
        oDeviceList = PRO_oVerse.OMgetDeviceList();

        oIter = oDeviceList.iterator();
        while (oIter.hasNext())
        {
            oDeviceInfo = oIter.next();

            logSpecifiedQueueInfo(oDeviceInfo);
        }
        return;
    }

    protected void logExtInfo()
              throws OMException
    {
        List<OMDeviceInfo>       oDeviceList;
        Iterator<OMDeviceInfo>   oIter;
        OMDeviceInfo             oDeviceInfo;

        oIter = null;
        oDeviceInfo = null;

        // Only type 5 devices produce output, in any state.
        oDeviceList = PRO_oVerse.OMgetDeviceList();

        oIter = oDeviceList.iterator();
        while (oIter.hasNext())
        {
            oDeviceInfo = oIter.next();

            logSpecifiedExtInfo(oDeviceInfo);
        }
        return;
    }

    protected void logDvMeters()
              throws OMException
    {
        List<OMDeviceInfo>       oDeviceList;
        Iterator<OMDeviceInfo>   oIter;
        OMDeviceInfo             oDeviceInfo;

        oIter = null;
        oDeviceInfo = null;
        // Like the device info pass, this one writes a message for every device regardless of type
        // or state.
        oDeviceList = PRO_oVerse.OMgetDeviceList();

        oIter = oDeviceList.iterator();
        while (oIter.hasNext())
        {
            oDeviceInfo = oIter.next();

            logSpecifiedDvMeters(oDeviceInfo);
        }
        return;
    }

    protected void logIOMeters()
              throws OMException
    {
        List<OMDeviceInfo>     oDeviceList;
        Iterator<OMDeviceInfo> oIter;
        OMDeviceInfo           oDeviceInfo;

        oIter = null;
        oDeviceInfo = null;
        // Only devices of type 2 in state 5 with io type 1 to 4 produce output.
        oDeviceList = PRO_oVerse.OMgetDeviceList();

        oIter = oDeviceList.iterator();
        while (oIter.hasNext())
        {
            oDeviceInfo = oIter.next();

            logSpecifiedIOMeters(oDeviceInfo);
        }
        return;
    }

    protected void logQueueMeters()
              throws OMException
    {
        List<OMDeviceInfo>     oDeviceList;
        Iterator<OMDeviceInfo> oIter;
        OMDeviceInfo           oDeviceInfo;

        oIter = null;
        oDeviceInfo = null;
        // Only type 4 devices in state 5 produce output.
        oDeviceList = PRO_oVerse.OMgetDeviceList();

        oIter = oDeviceList.iterator();
        while (oIter.hasNext())
        {
            oDeviceInfo = oIter.next();

            logSpecifiedQueueMeters(oDeviceInfo);
        }
        return;
    }

    protected void logTimerMeters()
              throws OMException
    {
        List<OMDeviceInfo>       oDeviceList;
        Iterator<OMDeviceInfo>   oIter;
        OMDeviceInfo             oDeviceInfo;

        oIter = null;
        oDeviceInfo = null;
        // Only type 1 devices in state 5 produce output.
        oDeviceList = PRO_oVerse.OMgetDeviceList();

        oIter = oDeviceList.iterator();
        while (oIter.hasNext())
        {
            oDeviceInfo = oIter.next();

            logSpecifiedTimerMeters(oDeviceInfo);
        }
        return;
    }

    /**
     * Builds the general description line for one device. Each optional value adds either its data
     * or a valueless field under the same number, so the message always holds the same fields in
     * the same order, whatever is null.
     */
    protected void logSpecifiedDeviceInfo(OMDeviceInfo PRM_oDeviceInfo)
              throws OMException
    {
        OMNM                    oLogNM;
        OMStdCB                 oCallback;
        OMPageEnc               oPageEnc;
        String                  sCallbackName;
        String                  sTypeName;
        String                  sStateName;
        String                  sRecoverFrequency;
        long                    lRecoverFrequency;
        oLogNM = new OMNM();
        oCallback = null;
        oPageEnc = null;
        sCallbackName = null;
        sTypeName = null;
        sStateName = null;
        lRecoverFrequency = 0;

        oLogNM.OMaddData(30003, PRO_oVerse.OMgetUniqueName());
        oLogNM.OMaddData(10123, OMMisc.OMgetProcCategory());
        oLogNM.OMaddData(10000, PRM_oDeviceInfo.OMgetDeviceName());

        switch (PRM_oDeviceInfo.OMgetType())
        {
          case 1:   // timer
            sTypeName = "timer";
            break;

	  case 2:   // io
            sTypeName       = "io";
            // The cast relies on every type 2 device being an OMIODeviceInfo; any other class
            // would throw ClassCastException. Only io devices read a recovery frequency, so all
            // other types keep 0.
            lRecoverFrequency  = ((OMIODeviceInfo)PRM_oDeviceInfo).OMgetRecoverFrequency();
            break;

          // Type 3 is written as io in this message, while logSpecifiedDvMeters writes it as
          // connector.
          case 3:   // connector
            sTypeName = "io";
            break;

          case 4:   // queue
            sTypeName = "queue";
            break;

          case 5:   // external
            sTypeName = "external";
            break;

	  default:  // unknown
            sTypeName = "unknown";
            break;
        }
        oLogNM.OMaddData(10001, sTypeName);

        // Only state codes 2, 3, 5 and 7 have names; any other code, including one added later, is
        // logged as unknown.
        switch (PRM_oDeviceInfo.OMgetState())
        {
          case 2:
            sStateName = "closed";
            break;

          case 3:
            sStateName = "open pending";
            break;

          case 5:
            sStateName = "open";
            break;

          case 7:
            sStateName = "close pending";
            break;

          default:
            sStateName = "unknown";
            break;
        }
        oLogNM.OMaddData(31301, sStateName);

        // The callback is cast to OMStdCB before use. If the callback, its page encapsulation or
        // the page name is null, 10013 is added through OMaddField with no value.
        oCallback = (OMStdCB)PRM_oDeviceInfo.OMgetCallback();
        if (oCallback != null)
            oPageEnc = oCallback.OMgetPageEnc();
        if (oPageEnc != null)
        {
            // the page encapsulation of this device's callback gives the page name
            if ((sCallbackName = oPageEnc.OMgetName()) != null)
                oLogNM.OMaddData(10013, sCallbackName);
            else
                oLogNM.OMaddField(10013);
        }
        else
            oLogNM.OMaddField(10013);

        // Each optional getter is called twice, once to test and once to read. The three fields
        // follow the same data-or-empty rule as 10013.
        if (PRM_oDeviceInfo.OMgetRelatedDevice() != null)
            oLogNM.OMaddData(10003, PRM_oDeviceInfo.OMgetRelatedDevice());
        else
            oLogNM.OMaddField(10003);
        if (PRM_oDeviceInfo.OMgetPhysicalName() != null)
            oLogNM.OMaddData(10039, PRM_oDeviceInfo.OMgetPhysicalName());
        else
            oLogNM.OMaddField(10039);

        if (PRM_oDeviceInfo.OMgetAka() != null)
            oLogNM.OMaddData(10002, PRM_oDeviceInfo.OMgetAka());
        else
            oLogNM.OMaddField(10002);

        // Double division keeps the fraction; for example, 2500 becomes 2.5 before OMfmtDbl
        // formats it with argument 6. Non-io devices pass 0 here.
        sRecoverFrequency = OMMisc.OMfmtDbl((double)lRecoverFrequency/1000, 6);
        oLogNM.OMaddData(10004, sRecoverFrequency);
        // These three fields are always added without a value.
        oLogNM.OMaddField(10122);
        oLogNM.OMaddField(31500);
        oLogNM.OMaddField(31501);

        OMMisc.OMlogNet(oLogNM);
    }

    /**
     * Writes buffer lengths only for devices that are io (type 2), in state 5, and of io type 1 or
     * 2. Each filter returns before anything is built.
     */
    protected void logSpecifiedBufferInfo(OMDeviceInfo PRM_oDeviceInfo)
              throws OMException
    {
        OMNM                   oLogNM;
        OMByteBuffer           oInputBuf;
        OMByteBuffer           oOutputBuf;
        OMIODeviceInfo         oIODeviceInfo;

        oLogNM = new OMNM();
        oInputBuf = null;
        oOutputBuf = null;
        oIODeviceInfo = null;

        if (PRM_oDeviceInfo.OMgetType() != 2)
        {
            return;
        }
        if (PRM_oDeviceInfo.OMgetState() != 5)
        {
            return;
        }
        oIODeviceInfo = (OMIODeviceInfo)PRM_oDeviceInfo;
        if (oIODeviceInfo.OMgetIOType() != 1 &&
            oIODeviceInfo.OMgetIOType() != 2)
        {
            return;
        }
        // An OMException from either buffer lookup is swallowed and the device is skipped. The
        // remaining devices in logBufferInfo still get their turn. If only the output lookup
        // fails, nothing is logged for the device.
        try
            {
                oInputBuf = oIODeviceInfo.OMgetIODevice().OMgetInputBuffer();
                oOutputBuf = oIODeviceInfo.OMgetIODevice().OMgetOutputBuffer();
            }
        catch (OMException oExcept)
            {
                return;
            }

        oLogNM.OMaddData(30003, PRO_oVerse.OMgetUniqueName());
        oLogNM.OMaddData(10123, OMMisc.OMgetProcCategory());
        oLogNM.OMaddData(10000, PRM_oDeviceInfo.OMgetDeviceName());
        oLogNM.OMaddData(10001, "io");
        // Input lengths go to 31210 and 31212 and output lengths to 31211 and 31213, so the field
        // numbers are not added in numeric order.
        oLogNM.OMaddData(31210, Integer.toString(oInputBuf.OMgetCurLen()));
        oLogNM.OMaddData(31212, Integer.toString(oInputBuf.OMgetPhysLen()));
        oLogNM.OMaddData(31211, Integer.toString(oOutputBuf.OMgetCurLen()));
        oLogNM.OMaddData(31213, Integer.toString(oOutputBuf.OMgetPhysLen()));
        OMMisc.OMlogNet(oLogNM);
    }

    /**
     * Logs every type 1 device, open or not, with its enabled flag and frequency.
     */
    protected void logSpecifiedTimerInfo(OMDeviceInfo PRM_oDeviceInfo)
              throws OMException
    {
        OMTimerDeviceInfo       oTimer;
        OMStatus                oStatus;
        long                    lFreq;
        String                  sFreq;
        OMNM                    oLogNM;

        oTimer = null;
        oStatus = null;
        lFreq = 0;
        sFreq = null;
        oLogNM = new OMNM();

        if (PRM_oDeviceInfo.OMgetType() != 1)
            return;
        oTimer = (OMTimerDeviceInfo)PRM_oDeviceInfo;
        oStatus = oTimer.OMgetStatus();
        lFreq = oTimer.OMgetFrequency();
        oLogNM.OMaddData(30003, PRO_oVerse.OMgetUniqueName());
        oLogNM.OMaddData(10123, OMMisc.OMgetProcCategory());
        oLogNM.OMaddData(10000, PRM_oDeviceInfo.OMgetDeviceName());
        oLogNM.OMaddData(10001, "timer");
        // A missing status is written as disabled, the same as a status that reports not enabled.
        if (oStatus != null)
        {
            if (oStatus.OMisEnabled())
                oLogNM.OMaddData(31300, "enabled");
            else
                oLogNM.OMaddData(31300, "disabled");
        }
        else
            oLogNM.OMaddData(31300, "disabled");
        // Same scaling as the recovery frequency: a frequency of 60000 becomes 60.0 before
        // formatting.
        sFreq = OMMisc.OMfmtDbl((double)lFreq/1000, 6);
        oLogNM.OMaddData(10012, sFreq);
        OMMisc.OMlogNet(oLogNM);
    }

    /**
     * Describes the io side of io (type 2) and connector (type 3) devices. The recovery flags come
     * from different getters per type, while both types share the same output fields.
     */
    protected void logSpecifiedIOInfo(OMDeviceInfo PRM_oDeviceInfo)
              throws OMException
    {
        int                    iDevType;
        int                    iDevState;
        OMIODeviceInfo         oIO;
        OMConnectorInfo        oConnector;
        OMAddress              oLocal;
        OMAddress              oPeer;
        OMStatus               oInputStatus;
        OMStatus               oOutputStatus;
        String                 sInputRcvry;
        String                 sOutputRcvry;
        String                 sLocal;
        String                 sPeer;
        String                 sInputStat;
        String                 sOutputStat;
        String                 sDesc;
        OMNM                   oLogNM;

        oIO            = null;
        oConnector     = null;
        oLocal         = null;
        oPeer          = null;
        oInputStatus   = null;
        oOutputStatus  = null;
        sInputRcvry    = null;
        sOutputRcvry   = null;
        sLocal         = null;
        sPeer          = null;
        sInputStat     = null;
        sOutputStat    = null;
        sDesc          = null;
        oLogNM         = new OMNM();
        iDevType  = PRM_oDeviceInfo.OMgetType();
        iDevState = PRM_oDeviceInfo.OMgetState();
        if (iDevType == 2)
        {
            // oIO is set only in this branch, and the type 2 block below reads it only under the
            // same type test, so it is never dereferenced while null.
            oIO = (OMIODeviceInfo)PRM_oDeviceInfo;
            if (oIO.OMgetInputRcvry())
                sInputRcvry = "enabled";
            else
                sInputRcvry = "disabled";
            if (oIO.OMgetOutputRcvry())
                sOutputRcvry = "enabled";
            else
                sOutputRcvry = "disabled";
        }
        else if (iDevType == 3)
        {
            oConnector = (OMConnectorInfo)PRM_oDeviceInfo;
            if (oConnector.OMgetEnableStateRcvry())
                sInputRcvry = "enabled";
            else
                sInputRcvry = "disabled";
            // A connector has only one recovery flag, so output recovery is fixed at disabled.
            sOutputRcvry = "disabled";
        }
        else
            return;         // not supported device type for this function
        oLogNM.OMaddData(30003, PRO_oVerse.OMgetUniqueName());
        oLogNM.OMaddData(10123, OMMisc.OMgetProcCategory());
        oLogNM.OMaddData(10000, PRM_oDeviceInfo.OMgetDeviceName());
        oLogNM.OMaddData(10001, "io");
        if (iDevType == 2)
        {
            // An io device that is not in state 5 reads neither addresses nor statuses. It ends up
            // with an empty description, empty addresses and both statuses disabled.
            if (iDevState != 5)
                sDesc = "";
            else
            {
                // Socket types read both addresses and both statuses, while files read only the
                // status of their one direction. An unknown io type logs an empty description and
                // reads nothing.
                switch(oIO.OMgetIOType())
                {
                  case 1:
                    sDesc = "socket client";
                    oLocal = oIO.OMgetStreamMeters().OMgetLocalAddress();
                    oPeer = oIO.OMgetStreamMeters().OMgetPeerAddress();
                    oInputStatus = oIO.OMgetInputStatus();
                    oOutputStatus = oIO.OMgetOutputStatus();
                    break;

		  case 2:
                    sDesc = "socket server";
                    oLocal       = oIO.OMgetStreamMeters().OMgetLocalAddress();
                    oPeer        = oIO.OMgetStreamMeters().OMgetPeerAddress();
                    oInputStatus = oIO.OMgetInputStatus();
                    oOutputStatus= oIO.OMgetOutputStatus();
                    break;

		  case 3:
                    sDesc = "input file";
                    oInputStatus = oIO.OMgetInputStatus();
                    break;

		  case 4:
                    sDesc = "output file";
                    oOutputStatus = oIO.OMgetOutputStatus();
                    break;

		  default:
                    sDesc = "";
                    break;
                }
            }
        }
        else if (iDevType == 3)
        {
            if (iDevState != 5)
                sDesc = "";
            else
                sDesc = "socket connector";
            // Unlike io devices, a connector's local address (none without meters) and status are
            // read whatever its state. A peer is never read, so 31405 is empty.
            if (oConnector.OMgetDeviceMeters() != null)
                oLocal = ((OMConnectorMeters)oConnector.OMgetDeviceMeters()).OMgetLocalAddress();
            oInputStatus = oConnector.OMgetStatus();
        }
        if (oLocal != null)
            sLocal = oLocal.OMgetHost() + "(" + oLocal.OMgetAddress() +
                ")" + ":" + oLocal.OMgetPort();
        else
            sLocal = "";
        if (oPeer != null)
            sPeer = oPeer.OMgetHost() + "(" + oPeer.OMgetAddress() + ")" +
                ":" + oPeer.OMgetPort();
        else
            sPeer = "";
        // As in the other status fields, a null status and a not-enabled status are both written
        // as disabled.
        if (oInputStatus != null)
        {
            if (oInputStatus.OMisEnabled())
                sInputStat = "enabled";
            else
                sInputStat = "disabled";

        }
        else
            sInputStat = "disabled";
        if (oOutputStatus != null)
        {
            if (oOutputStatus.OMisEnabled())
                sOutputStat = "enabled";
            else
                sOutputStat = "disabled";
        }
        else
            sOutputStat = "disabled";
        // Every field is present for both device types. 10044 and 10009 are always valueless, and
        // local 31406 is added before peer 31405.
        oLogNM.OMaddData(31400, sDesc);
        oLogNM.OMaddData(31401, sInputStat);
        oLogNM.OMaddData(31402, sOutputStat);
        oLogNM.OMaddData(31403, sInputRcvry);
        oLogNM.OMaddData(31404, sOutputRcvry);
        oLogNM.OMaddField(10044);
        oLogNM.OMaddField(10009);
        oLogNM.OMaddData(31406, sLocal);
        oLogNM.OMaddData(31405, sPeer);
        OMMisc.OMlogNet(oLogNM);
    }
    
    /**
     * Logs each type 4 device, in any state, with only its enabled flag in 31302.
     */
    protected void logSpecifiedQueueInfo(OMDeviceInfo PRM_oDeviceInfo)
              throws OMException
    {
        OMQueueDeviceInfo       oQueue;
        OMStatus                oStatus;
        OMNM                    oLogNM;

        oQueue = null;
        oStatus = null;
        oLogNM = new OMNM();

        if (PRM_oDeviceInfo.OMgetType() != 4)
            return;
        // The cast relies on type 4 devices being OMQueueDeviceInfo instances.
        oQueue = (OMQueueDeviceInfo)PRM_oDeviceInfo;
        oStatus = oQueue.OMgetStatus();
        oLogNM.OMaddData(30003, PRO_oVerse.OMgetUniqueName());
        oLogNM.OMaddData(10123, OMMisc.OMgetProcCategory());
        oLogNM.OMaddData(10000, PRM_oDeviceInfo.OMgetDeviceName());
        oLogNM.OMaddData(10001, "queue");

        if (oStatus != null)
        {
            if (oStatus.OMisEnabled())
                oLogNM.OMaddData(31302, "enabled");
            else
                oLogNM.OMaddData(31302, "disabled");
        }
        else
            oLogNM.OMaddData(31302, "disabled");
        OMMisc.OMlogNet(oLogNM);
    }

    /**
     * Logs each type 5 device, in any state, with its enabled flag in 31303. The null status rule
     * matches the timer and queue methods.
     */
    protected void logSpecifiedExtInfo(OMDeviceInfo PRM_oDeviceInfo)
              throws OMException
    {
        OMExtDeviceInfo         oExt;
        OMStatus                oStatus;
        OMNM                    oLogNM;

        oExt = null;
        oStatus = null;
        oLogNM = new OMNM();

        if (PRM_oDeviceInfo.OMgetType() != 5)
            return;
        oExt = (OMExtDeviceInfo)PRM_oDeviceInfo;
        oStatus = oExt.OMgetStatus();
        oLogNM.OMaddData(30003, PRO_oVerse.OMgetUniqueName());
        oLogNM.OMaddData(10123, OMMisc.OMgetProcCategory());
        oLogNM.OMaddData(10000, PRM_oDeviceInfo.OMgetDeviceName());
        oLogNM.OMaddData(10001, "external");
        if (oStatus != null)
        {
            if (oStatus.OMisEnabled())
                oLogNM.OMaddData(31303, "enabled");
            else
                oLogNM.OMaddData(31303, "disabled");
        }
        else
            oLogNM.OMaddData(31303, "disabled");
        OMMisc.OMlogNet(oLogNM);
    }

    /**
     * Writes service counts for every device. Devices without meters get valueless 31600 and 31601
     * fields instead of being skipped.
     */
    protected void logSpecifiedDvMeters(OMDeviceInfo PRM_oDeviceInfo)
              throws OMException
    {
        OMNM                    oLogNM;
        int                     iRelatedDevice;
        String                  sTypeName;
        OMDeviceMeters          oDeviceMeters;

        oLogNM = new OMNM();
        iRelatedDevice = 0;
        oDeviceMeters = null;
        oLogNM.OMaddData(30003, PRO_oVerse.OMgetUniqueName());
        oLogNM.OMaddData(10123, OMMisc.OMgetProcCategory());
        oLogNM.OMaddData(10000, PRM_oDeviceInfo.OMgetDeviceName());

        // sTypeName has no initial value, so every branch, including default, must assign it for
        // the code to compile. iRelatedDevice is set only for io and connector.
        switch (PRM_oDeviceInfo.OMgetType())
        {
          case 1:   // timer
            sTypeName = "timer";
            break;

	  case 2:   // io
            sTypeName   = "io";
            iRelatedDevice = 1;
            break;

	  case 3:   // connector
            sTypeName   = "connector";
            iRelatedDevice = 1;
            break;

	  case 4:   // queue
            sTypeName = "queue";
            break;

	  case 5:   // external
            sTypeName = "external";
            break;

	  default:  // unknown
            sTypeName = "unknown";
            break;
        }
        oLogNM.OMaddData(10001, sTypeName);

        // The meters object is fetched once and reused for both counts.
        if ((oDeviceMeters = PRM_oDeviceInfo.OMgetDeviceMeters()) != null)
        {
            oLogNM.OMaddData(31600, Long.toString(oDeviceMeters.OMgetSrvcCount()));
            oLogNM.OMaddData(31601, Long.toString(oDeviceMeters.OMgetUnsrvcCount()));
        }
        else
        {
            oLogNM.OMaddField(31600);
            oLogNM.OMaddField(31601);
        }
        // io and connector devices carry two more, empty fields
        if (iRelatedDevice != 0)
        {
            oLogNM.OMaddField(31602);
            oLogNM.OMaddField(31603);
        }
        OMMisc.OMlogNet(oLogNM);
    }
    
    /**
     * Writes stream counters for open io devices only. Sockets (io types 1 and 2) get one extra
     * field, and files (3 and 4) do not.
     */
    protected void logSpecifiedIOMeters(OMDeviceInfo PRM_oDeviceInfo)
              throws OMException
    {
        OMIODeviceInfo          oIODevInfo;
        OMNM                    oLogNM;
        OMStreamMeters          oStreamMeters;
        boolean                 bGotStreamMeter;
        int                     iDevType,
            iIOType;

        oIODevInfo      = null;
        oStreamMeters   = null;
        oLogNM          = new OMNM();
        bGotStreamMeter = false;
        iDevType        = PRM_oDeviceInfo.OMgetType();

        if (PRM_oDeviceInfo.OMgetState() != 5)
            return;

        // iIOType is assigned only in this branch; the else returns. That is what lets the
        // compiler accept its use in the switch below.
        if (iDevType == 2)
        {
            oIODevInfo = (OMIODeviceInfo)PRM_oDeviceInfo;
            iIOType = oIODevInfo.OMgetIOType();
        }
        else
            return;
        switch (iIOType)
        {
          case 1:
          case 2:
            bGotStreamMeter = true;
            oStreamMeters = oIODevInfo.OMgetStreamMeters();
            break;

          case 3:
          case 4:
            oStreamMeters = oIODevInfo.OMgetStreamMeters();
            break;

          // An unknown io type returns before any header field is added, so no partial message is
          // sent.
          default:
            return;
        }

        oLogNM.OMaddData(30003, PRO_oVerse.OMgetUniqueName());
        oLogNM.OMaddData(10123, OMMisc.OMgetProcCategory());
        oLogNM.OMaddData(10000, PRM_oDeviceInfo.OMgetDeviceName());
        oLogNM.OMaddData(10001, "io");

        // 31700 is present only for socket types and always carries 0.
        if (bGotStreamMeter)
        {
            oLogNM.OMaddData(31700, Long.toString(0));
        }

        oLogNM.OMaddData(31701, Long.toString(oStreamMeters.OMgetBytesRecv()));
        oLogNM.OMaddData(31702, Long.toString(oStreamMeters.OMgetLogicalReads()));
        oLogNM.OMaddData(31703, Long.toString(oStreamMeters.OMgetPhysicalReads()));
        oLogNM.OMaddData(31704, Long.toString(oStreamMeters.OMgetBytesSent()));
        // 31707 is written as a constant 0 for every io type, placed between bytes sent and
        // logical writes.
        oLogNM.OMaddData(31707, Long.toString(0));
        oLogNM.OMaddData(31705, Long.toString(oStreamMeters.OMgetLogicalWrites()));
        oLogNM.OMaddData(31706, Long.toString(oStreamMeters.OMgetPhysicalWrites()));
        // One reset time is written three times, through format selectors 7, 6 and 5, into 31222,
        // 31224 and 31223. The queue and timer meter messages repeat this same trio.
        oLogNM.OMaddData(31222, OMMisc.OMgetFmtTime(oStreamMeters.OMgetResetTime(),7));
        oLogNM.OMaddData(31224, OMMisc.OMgetFmtTime(oStreamMeters.OMgetResetTime(),6));
        oLogNM.OMaddData(31223, OMMisc.OMgetFmtTime(oStreamMeters.OMgetResetTime(),5));
        OMMisc.OMlogNet(oLogNM);
    }

    /**
     * Writes queue counters for type 4 devices in state 5. Both filters run before the cast, so
     * only queue devices are cast.
     */
    protected void logSpecifiedQueueMeters(OMDeviceInfo PRM_oDeviceInfo)
              throws OMException
    {
        OMQueueDeviceInfo       oQueueDeviceInfo;
        OMQueueMeters           oQueueMeters;
        OMNM                    oLogNM;

        oQueueDeviceInfo = null;
        oQueueMeters = null;
        oLogNM = new OMNM();

        if (PRM_oDeviceInfo.OMgetType() != 4)
            return;

        if (PRM_oDeviceInfo.OMgetState() != 5)
            return;
        oQueueDeviceInfo = (OMQueueDeviceInfo)PRM_oDeviceInfo;
        oQueueMeters = oQueueDeviceInfo.OMgetQueueMeters();
        oLogNM.OMaddData(30003, PRO_oVerse.OMgetUniqueName());
        oLogNM.OMaddData(10123, OMMisc.OMgetProcCategory());
        oLogNM.OMaddData(10000, PRM_oDeviceInfo.OMgetDeviceName());
        oLogNM.OMaddData(10001, "queue");
        oLogNM.OMaddData(60120, Long.toString(oQueueMeters.OMgetConsumed()));
        oLogNM.OMaddData(60121, Long.toString(oQueueMeters.OMgetBytesConsumed()));
        oLogNM.OMaddData(60100, Long.toString(oQueueMeters.OMgetQueued()));
        // Bytes queued reuse field 31701, the number the io meter message uses for bytes received.
        // A reader must use 10001 to tell the two apart.
        oLogNM.OMaddData(31701, Long.toString(oQueueMeters.OMgetBytesQueued()));
        oLogNM.OMaddData(31222, OMMisc.OMgetFmtTime(oQueueMeters.OMgetResetTime(),7));
        oLogNM.OMaddData(31224, OMMisc.OMgetFmtTime(oQueueMeters.OMgetResetTime(),6));
        oLogNM.OMaddData(31223, OMMisc.OMgetFmtTime(oQueueMeters.OMgetResetTime(),5));
        OMMisc.OMlogNet(oLogNM);
    }

    /**
     * Writes the service count and reset times for timers (type 1) in state 5. The count goes to
     * 31604, not 31600 as in the general meter message.
     */
    protected void logSpecifiedTimerMeters(OMDeviceInfo PRM_oDeviceInfo)
              throws OMException
    {
        OMNM                    oLogNM;
        OMTimerDeviceInfo       oTimerDeviceInfo;
        OMDeviceMeters          oDeviceMeters;

        oLogNM = new OMNM();
        oTimerDeviceInfo = null;
        oDeviceMeters = null;

        if (PRM_oDeviceInfo.OMgetType() != 1)
            return;
        if (PRM_oDeviceInfo.OMgetState() != 5)
            return;
        oTimerDeviceInfo = (OMTimerDeviceInfo)PRM_oDeviceInfo;
        oDeviceMeters = oTimerDeviceInfo.OMgetDeviceMeters();
        oLogNM.OMaddData(30003, PRO_oVerse.OMgetUniqueName());
        oLogNM.OMaddData(10123, OMMisc.OMgetProcCategory());
        oLogNM.OMaddData(10000, PRM_oDeviceInfo.OMgetDeviceName());
        oLogNM.OMaddData(10001, "timer");
        oLogNM.OMaddData(31604, Long.toString(oDeviceMeters.OMgetSrvcCount()));
        oLogNM.OMaddData(31222, OMMisc.OMgetFmtTime(oDeviceMeters.OMgetResetTime(),7));
        oLogNM.OMaddData(31224, OMMisc.OMgetFmtTime(oDeviceMeters.OMgetResetTime(),6));
        oLogNM.OMaddData(31223, OMMisc.OMgetFmtTime(oDeviceMeters.OMgetResetTime(),5));
        OMMisc.OMlogNet(oLogNM);
    }
}
