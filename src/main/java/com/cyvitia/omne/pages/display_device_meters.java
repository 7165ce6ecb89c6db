/*
 * Reports each device's service and unservice routine counts from its device meters and returns
 * the text in the page's reply. OMrunPage chooses at most one filter from the optional parameters
 * and walks the OMNEVerse device list. It passes each match to dumpSpecifiedDeviceInfo, which
 * appends to one shared StringBuffer. The buffer is then stored in a new OMNM under key 20008 and
 * written onto the caller's message. Only the "english" language gets any reply.
 */
package com.cyvitia.omne.pages;

import com.cyvitia.omne.om.OMDeviceInfo;
import com.cyvitia.omne.om.OMDeviceMeters;
import com.cyvitia.omne.om.OMErrors;
import com.cyvitia.omne.om.OMException;
import com.cyvitia.omne.om.OMMessage;
import com.cyvitia.omne.om.OMNEVerse;
import com.cyvitia.omne.om.OMNM;
import com.cyvitia.omne.om.OMPage;

import java.util.Iterator;

public class display_device_meters
	extends OMPage
{
     public display_device_meters()
          throws OMException
     {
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
          // All device blocks go into this buffer. 8192 is only its starting capacity.
          StringBuffer   output = new StringBuffer (8192);
          OMNM           rply = new OMNM ();

          String         name_val = "";
          String         cat_val = null;
          int            key_val = -1;

          boolean        selective = false;
          boolean        found = false;
          boolean        key_done = false;
          boolean        temp = false;

          /* check language */
          if (lang.compareTo ("english") != 0) {
               // Returns with msg unchanged for any other language.
               return;
          }

          /* get parms: devcie_name, device_aka, group_name, device_category */
          if (found == false) {
               // Parameters are checked as name, AKA, group, then category, and the first
               // non-empty one is the filter. Only the name filter stops after one device.
               name_val = getOptParam (params, 10000);
               if (name_val.length () != 0) {
                    found = true;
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
          while(key_done == false && dev_iter.hasNext()) {
               // Without a filter every device is listed.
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
                               "display_device_meters");
                    }
                    // The match is exact and case-sensitive. A device whose field is null is
                    // skipped.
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
                         // Stops after the first match for a name filter. Other filters list all
                         // matching devices.
                         key_done = true;
                    }
               }
          }
          // One data item carries the full report, empty when no device matched.
          rply.OMaddData (20008, output.toString ());
          msg.OMappendMsg (rply.OMwriteMsg ());
     }
     protected void dumpSpecifiedDeviceInfo (OMDeviceInfo omdi,
                                             StringBuffer peb)
          throws OMException
     {
          OMDeviceMeters        dm = null;
          String                aka_val = null;
	  int                   srvc = 0;
	  int                   unsrvc = 0;

          // A device without meters still gets a block, with both counts printed as 0.
          dm = omdi.OMgetDeviceMeters ();
          if (dm != null) {
               srvc = (int)dm.OMgetSrvcCount ();
               unsrvc = (int)dm.OMgetUnsrvcCount ();
          }

          peb.append (new StringBuffer(256).append(
                      " Device name : ").append(
                      omdi.OMgetDeviceName ()).toString());
          // The AKA goes in parentheses on the name line only when it is non-null and non-empty.
          // Either branch ends the line.
          if ((aka_val = omdi.OMgetAka ()) != null && aka_val.length () != 0) {
               peb.append (new StringBuffer(256).append(" (").append(
                           aka_val).append(")").append("\n").toString());
          } else {
               peb.append ("\n");
          }
          // Both counts are printed as plain integers with no padding. The labels are left-padded
          // so their colons line up.
          peb.append (new StringBuffer(256).append(
                      "                Service Routine : ").append(
                      srvc).append("\n").toString());
          peb.append (new StringBuffer(256).append(
                      "              Unservice Routine : ").append(
                      unsrvc).append("\n").toString());
          // A blank line separates devices.
          peb.append ("\n");
     }
}
