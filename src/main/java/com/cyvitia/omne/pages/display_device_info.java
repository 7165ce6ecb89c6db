/*
 * Produces a detailed text description of devices and returns it in the page's reply. The
 * description covers name, AKA, type, state, encyclopaedia, related and physical device, recover
 * frequency, category and group. OMrunPage selects at most one filter from the optional
 * parameters, walks the OMNEVerse device list, and passes each matching device to
 * dumpSpecifiedDeviceInfo, which appends to one shared StringBuffer. The device's type code
 * decides both the Type label and which subclass the device is cast to for its extra fields. When
 * the walk ends, the buffer is stored in a new OMNM under key 20008 and written onto the caller's
 * message. Only the "english" language gets a reply.
 */
package com.cyvitia.omne.pages;

import com.cyvitia.omne.callbacks.OMStdCB;
import com.cyvitia.omne.callbacks.OMStdCnnctrCB;
import com.cyvitia.omne.om.OMConnectorInfo;
import com.cyvitia.omne.om.OMDeviceInfo;
import com.cyvitia.omne.om.OMErrors;
import com.cyvitia.omne.om.OMException;
import com.cyvitia.omne.om.OMIODeviceInfo;
import com.cyvitia.omne.om.OMMessage;
import com.cyvitia.omne.om.OMMisc;
import com.cyvitia.omne.om.OMNEVerse;
import com.cyvitia.omne.om.OMNM;
import com.cyvitia.omne.om.OMPage;
import com.cyvitia.omne.om.OMPageEnc;
import com.cyvitia.omne.om.OMQueueDeviceInfo;
import com.cyvitia.omne.om.OMTimerDeviceInfo;

import java.util.Iterator;

public class display_device_info
	extends OMPage
{
     public display_device_info()
          throws OMException
     {
          // Lists the four optional filter parameters in the order OMrunPage tries them.
          OMsetHelp ("[MNM_DEVICE_NAME 1 data] "+
                     "[MNM_DEVICE_AKA 1 data] "+
                     "[MNM_GROUP_NAME 1 data] "+
                     "[MNM_DEVICE_CATEGORY 1 data]");
     }
     public void OMrunPage (OMNEVerse omnev, String
							pgname, OMNM params, OMMessage msg, String lang)
          throws OMException
     {
          OMDeviceInfo   omdi;
          // One buffer collects the blocks for all shown devices.
          StringBuffer   output = new StringBuffer (8192);
          OMNM           rply = new OMNM ();

          String         name_val = "";
          String         cat_val = null;
          // Stays -1 when no filter parameter is given, and the key switch below is then skipped.
          int            key_val = -1;

          boolean        selective = false;
          boolean        found = false;
          boolean        key_done = false;
          boolean        temp = false;

          /* check language */
          if (lang.compareTo ("english") != 0) {
               // A non-english language returns before any reply is added to msg.
               return;
          }

          /* get parms: devcie_name, device_aka, group_name, device_category */
          if (found == false) {
               // The first non-empty parameter decides the filter, tried as name, AKA, group, then
               // category. Later parameters are ignored once one is found.
               name_val = getOptParam (params, 10000);
               if (name_val.length () != 0) {
                    found = true;
                    // Only a device-name filter is selective, meaning the walk stops at its first
                    // match.
                    selective = true;
                    key_val = 10000;
               }
          }
          if (found == false) {
               name_val = getOptParam (params, 10002);
               if (name_val.length () != 0) {
                    found = true;
                    selective = false;
                    key_val = 10002;
               }
          }
          if (found == false) {
               name_val = getOptParam (params, 10609);
               if (name_val.length () != 0) {
                    found = true;
                    selective = false;
                    key_val = 10609;
               }
          }
          if (found == false) {
               name_val = getOptParam (params, 10122);
               if (name_val.length () != 0) {
                    found = true;
                    selective = false;
                    key_val = 10122;
               }
          }

          /* Get iterator for all of the devices*/

          Iterator dev_iter = omnev.OMgetDeviceList().iterator();

          /* for each device .. if all or if selected */
          while (key_done == false && dev_iter.hasNext ()) {
               // With no filter every device is described. Otherwise the field chosen by key_val
               // is compared with the parameter value.
               omdi = (OMDeviceInfo)dev_iter.next();
               if (found == true) {
                    /*
                       Compare data from parm to the device data.
                       Show only those device(s) whose data
                       matches specfied condition.
                    */
                    switch (key_val) {
                       case 10000:
                            cat_val = omdi.OMgetDeviceName ();
                            break;
                       case 10002:
                            cat_val = omdi.OMgetAka ();
                            break;
                       case 10122:
                            cat_val = omdi.OMgetCategory ();
                            break;
                       case 10609:
                            cat_val = omdi.OMgetGroupName ();
                            break;
                       default:
                            throw OMErrors.OMcreate (
                               7, this,
                               "display_device_info");
                    }
                    // The comparison is exact and case-sensitive. A null field never matches.
                    if (cat_val != null && name_val.compareTo (cat_val) == 0) {
                         temp = true;
                    } else {
                         temp = false;
                    }
               } else {
                    temp = true;
               }
               /* show all or  the specified device */
               if (temp == true) {
                    dumpSpecifiedDeviceInfo (omdi, output);
                    /* stop at first configuration */
                    if (selective == true) {
                         // Ends the loop after the first match for a name filter. AKA, group and
                         // category filters keep going and describe every match.
                         key_done = true;
                    }
               }
          }
          // The report is sent as one data item, empty when nothing matched.
          rply.OMaddData (20008, output.toString ());
          msg.OMappendMsg (rply.OMwriteMsg ());
     }

     protected void dumpSpecifiedDeviceInfo (OMDeviceInfo omdi,
                                             StringBuffer peb)
          throws OMException
     {
          OMTimerDeviceInfo   to = null;
          OMIODeviceInfo      io = null;
          OMQueueDeviceInfo   qo = null;
          OMConnectorInfo     co = null;
          OMStdCnnctrCB       sc = null;
          OMStdCB             std_cb = null;
          OMPageEnc           pe = null;
          long                recover = 0;
          int                 type = 0;
          String              aka_val = null;
          String              enc_val = "";
          String              phys_val = "";
          String              dev_val = "";
          String              grp_val = "";
          String              cat_val = "";
          String              value = "";
          String              value_state = "";
          String              value_type = "";

          // Unlike the name-line form of the other listings, here the AKA gets its own line and is
          // always printed, blank when null.
          peb.append (new StringBuffer(256).append(
                      " Device name : ").append(
                      omdi.OMgetDeviceName ()).append("\n").toString());
          if ((aka_val = omdi.OMgetAka ()) == null) {
               aka_val = "";
          }
          peb.append (new StringBuffer(256).append(
                      "                   Aka : ").append(
                      aka_val).append("\n").toString());
          // Null text fields become empty strings up front, so each label below prints even when
          // it has no value.
          if ((dev_val = omdi.OMgetRelatedDevice ()) == null) {
               dev_val = "";
          }
          if ((phys_val = omdi.OMgetPhysicalName ()) == null) {
               phys_val = "";
          }
          if ((grp_val = omdi.OMgetGroupName ()) == null) {
               grp_val = "";
          }
          if ((cat_val = omdi.OMgetCategory ()) == null) {
               cat_val = "";
          }
          /* device types: 1 timer, 2 io, 3 connector, 4 queue, 5 external */
          switch ((type = omdi.OMgetType ())) {
             case 5:
                  value_type = "external";
                  peb.append (new StringBuffer(256).append(
                              "                  Type : ").append(
                              value_type).append("\n").toString());
                  break;
             case 1:
                  value_type = "timer";
                  peb.append (new StringBuffer(256).append(
                              "                  Type : ").append(
                              value_type).append("\n").toString());
                  break;
             case 4:
                  value_type = "queue";
                  peb.append (new StringBuffer(256).append(
                              "                  Type : ").append(
                              value_type).append("\n").toString());
                  break;
             // Codes 2 and 3 both print as io, but the later switch still tells them apart.
             case 2:
             case 3:
                  value_type = "io";
                  peb.append (new StringBuffer(256).append(
                              "                  Type : ").append(
                              value_type).append("\n").toString());
                  break;
          }
          // Six state codes map to four labels: 6 and 7 share "close pending", and 3 and 4 share
          // "open pending". Any other state, such as 1, prints no State line.
          switch (omdi.OMgetState ()) {
             case 2:
                  value_state = "closed";
                  peb.append (new StringBuffer(256).append(
                              "                 State : ").append(
                              value_state).append("\n").toString());
                  break;
             case 6:
             case 7:
                  value_state = "close pending";
                  peb.append (new StringBuffer(256).append(
                              "                 State : ").append(
                              value_state).append("\n").toString());
                  break;
             case 5:
                  value_state = "open";
                  peb.append (new StringBuffer(256).append(
                              "                 State : ").append(
                              value_state).append("\n").toString());
                  break;
             case 3:
             case 4:
                  value_state = "open pending";
                  peb.append (new StringBuffer(256).append(
                              "                 State : ").append(
                              value_state).append("\n").toString());
                  break;
          }
          // Each case casts the device to the subclass matching its type code before reading extra
          // fields. An unknown type adds nothing here, and only category and group follow.
          switch (type) {
             case 5:
                  peb.append (new StringBuffer(256).append(
                              "        Related Device : ").append(
                              dev_val).append("\n").toString());
                  peb.append (new StringBuffer(256).append(
                              "       Physical Device : ").append(
                              phys_val).append("\n").toString());
                  break;
             case 1:
                  to = (OMTimerDeviceInfo)omdi;
                  // The Encyclopaedia line appears only when a callback is set. Its value is the
                  // name of the callback's page encyclopaedia, or blank when that is null.
                  std_cb = (OMStdCB)to.OMgetCallback ();
                  if (std_cb != null) {
                       pe = std_cb.OMgetPageEnc ();
                       if (pe != null) {
                            enc_val = pe.OMgetName ();
                       } else {
                            enc_val = "";
                       }
                       peb.append (new StringBuffer(256).append(
                                   "         Encyclopaedia : ").append(
                                   enc_val).append("\n").toString());
                  }
                  peb.append (new StringBuffer(256).append(
                              "        Related Device : ").append(
                              dev_val).append("\n").toString());
                  peb.append (new StringBuffer(256).append(
                              "       Physical Device : ").append(
                              phys_val).append("\n").toString());
                  // Timer devices print a fixed recover frequency rather than one read from the
                  // device.
                  peb.append ("     Recover Frequency : 0.000000\n");
                  break;
             case 2:
                  io = (OMIODeviceInfo)omdi;
                  std_cb = (OMStdCB)io.OMgetCallback ();
                  // The recover frequency is read before the callback check, so its line prints
                  // whether or not a callback is set.
                  recover = io.OMgetRecoverFrequency ();
                  if (std_cb != null) {
                       pe = std_cb.OMgetPageEnc ();
                       if (pe != null) {
                            enc_val = pe.OMgetName ();
                       } else {
                            enc_val = "";
                       }
                       peb.append (new StringBuffer(256).append(
                                   "         Encyclopaedia : ").append(
                                   enc_val).append("\n").toString());
                  }
                  peb.append (new StringBuffer(256).append(
                              "        Related Device : ").append(
		                      dev_val).append("\n").toString());
                  peb.append (new StringBuffer(256).append(
                              "       Physical Device : ").append(
                              phys_val).append("\n").toString());
                  // The stored frequency is divided by 1000.0 and formatted with 6 passed to
                  // OMfmtDbl. For example, a stored 2500 becomes 2.5 before formatting.
                  value = OMMisc.OMfmtDbl (
                                    (double)((double)recover/1000.0),
                           6);
                  peb.append (new StringBuffer(256).append(
                              "     Recover Frequency : ").append(
                              value).append("\n").toString());
                  break;
             case 3:
                  // Connectors read their encyclopaedia from the connector callback's stream
                  // encyclopaedia name instead of a page encyclopaedia. They print the line even
                  // when that name is null, showing it blank.
                  co = (OMConnectorInfo)omdi;
                  sc = (OMStdCnnctrCB)co.OMgetCallback ();
                  if ((enc_val = sc.OMgetStreamEnc ()) == null) {
                       enc_val = "";
                  }
                  peb.append (new StringBuffer(256).append(
                              "         Encyclopaedia : ").append(
                              enc_val).append("\n").toString());
                  peb.append (new StringBuffer(256).append(
                              "        Related Device : ").append(
                              dev_val).append("\n").toString());
                  peb.append (new StringBuffer(256).append(
                              "       Physical Device : ").append(
                              phys_val).append("\n").toString());
                  // Connector devices also print a fixed recover frequency.
                  peb.append ("     Recover Frequency : 0.000000\n");
                  break;
             case 4:
                  // Queue devices print encyclopaedia, related and physical device lines but no
                  // recover frequency line.
                  qo = (OMQueueDeviceInfo)omdi;
                  std_cb = (OMStdCB)qo.OMgetCallback ();
                  if (std_cb != null) {
                       pe = std_cb.OMgetPageEnc ();
                       if (pe != null) {
                            enc_val = pe.OMgetName ();
                       } else {
                            enc_val = "";
                       }
                       peb.append (new StringBuffer(256).append(
                                   "         Encyclopaedia : ").append(
                                   enc_val).append("\n").toString());
                  }
                  peb.append (new StringBuffer(256).append(
                              "        Related Device : ").append(
                              dev_val).append("\n").toString());
                  peb.append (new StringBuffer(256).append(
                              "       Physical Device : ").append(
                              phys_val).append("\n").toString());
                  break;
          }
          // Category and group are printed for every device, whatever its type.
          peb.append (new StringBuffer(256).append(
                      "              Category : ").append(
                      cat_val).append("\n").toString());
          peb.append (new StringBuffer(256).append(
                      "            Group Name : ").append(
                      grp_val).append("\n").toString());
          // A blank line ends each device's block.
          peb.append ("\n");
     }
}
