/*
 * Builds a text report of the callbacks attached to devices and returns it in the page's reply
 * message. OMrunPage picks at most one filter from the optional parameters and walks the OMNEVerse
 * device list. It hands each device that passes to dumpSpecifiedDeviceInfo, which appends a block
 * of lines to one shared StringBuffer. After the walk, the whole buffer is added to a new OMNM
 * under key 20008 and written onto the caller's message. A reply is produced only when the
 * language is "english".
 */
package com.cyvitia.omne.pages;

import com.cyvitia.omne.om.OMCallback;
import com.cyvitia.omne.om.OMDeviceInfo;
import com.cyvitia.omne.om.OMErrors;
import com.cyvitia.omne.om.OMException;
import com.cyvitia.omne.om.OMMessage;
import com.cyvitia.omne.om.OMNEVerse;
import com.cyvitia.omne.om.OMNM;
import com.cyvitia.omne.om.OMOpenCloseCallback;
import com.cyvitia.omne.om.OMPage;

import java.util.Iterator;

public class display_device_callbacks
	extends OMPage
{
     public display_device_callbacks()
          throws OMException
     {
          // The help text names the four optional filter parameters. OMrunPage checks them in the
          // same order: device name, AKA, group name, category.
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
          // Collects every device's block. 8192 is only the initial capacity, and the buffer grows
          // as text is appended.
          StringBuffer   output = new StringBuffer (8192);
          OMNM           rply = new OMNM ();

          String         name_val = "";
          String         cat_val = null;
          // Holds the key of the parameter that filters. It stays -1 when no filter is given, and
          // then the key switch below is never entered.
          int            key_val = -1;

          // selective ends the walk after the first match, found means a filter was given,
          // key_done stops the loop, and temp marks whether the current device is shown.
          boolean        selective = false;
          boolean        found = false;
          boolean        key_done = false;
          boolean        temp = false;

          /* check language */
          if (lang.compareTo ("english") != 0) {
               // Any other language returns without appending anything to msg.
               return;
          }

          /* get parms: devcie_name, device_aka, group_name, device_category */
          if (found == false) {
               // Keys are tried in a fixed order and the first non-empty value wins. For example,
               // a request giving both a name and a category filters on the name alone. Only the
               // name key sets selective.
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
          while (key_done == false && dev_iter.hasNext ()) {
               // With no filter every device is shown. With a filter, the device field chosen by
               // key_val must equal name_val exactly, since compareTo is case-sensitive.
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
                               "display_device_callbacks");
                    }
                    // A device whose chosen field is null never matches, so an AKA filter skips
                    // devices that have no AKA.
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
                    // Devices are appended in the order the device list yields them.
                    dumpSpecifiedDeviceInfo (omdi, output);
                    /* stop at first configuration */
                    if (selective == true) {
                         // A name filter stops at the first match, so two devices with the same
                         // name yield one block. AKA, group and category filters list every match.
                         key_done = true;
                    }
               }
          }
          // The whole report travels as one data item. It is empty when no device matched.
          rply.OMaddData (20008, output.toString ());
          msg.OMappendMsg (rply.OMwriteMsg ());
     }

     protected void dumpSpecifiedDeviceInfo (OMDeviceInfo omdi,
                                             StringBuffer peb)
          throws OMException
     {
          OMCallback           svc_cb = null;
          OMOpenCloseCallback  cb = null;
          String               aka_val = null;
          String               salv = "";
          String               start_val = "";
          String               open_val = "";
          String               svc_val = "";
          String               end_val = "";

          // The name line ends with the AKA in parentheses. When the AKA is null or empty it ends
          // with just a newline.
          peb.append (new StringBuffer(256).append(
                      " Device name : ").append(
                      omdi.OMgetDeviceName ()).toString());
          if ((aka_val = omdi.OMgetAka ()) == null || aka_val.length () == 0) {
               peb.append ("\n");
          } else {
               peb.append (new StringBuffer(256).append(" (").append(
                           aka_val).append(")\n").toString());
          }
          // Each callback slot is reported as the class name of the object it holds. An unset slot
          // leaves its field blank.
          if ((svc_cb = omdi.OMgetCallback ()) != null) {
               svc_val = svc_cb.getClass ().getName ();
          }
          if ((cb = omdi.OMgetStartClose ()) != null) {
               start_val = cb.getClass ().getName ();
          }
          if ((cb = omdi.OMgetFinishOpen ()) != null) {
               open_val = cb.getClass ().getName ();
          }
          if ((cb = omdi.OMgetEndNotifier ()) != null) {
               end_val = cb.getClass ().getName ();
          }
          // The salvager is already a string and is printed as it is, with null shown as blank.
          if ((salv = omdi.OMgetSalvager ()) == null) {
               salv = "";
          }
          // The labels are left-padded so that every colon lines up in one column.
          peb.append (new StringBuffer(256).append(
                      "             Service Callback : ").append(
                      svc_val).append("\n").toString());
          peb.append (new StringBuffer(256).append(
                      "         Start Close Callback : ").append(
                      start_val).append("\n").toString());
          peb.append (new StringBuffer(256).append(
                      "         Finish Open Callback : ").append(
                      open_val).append("\n").toString());
          peb.append (new StringBuffer(256).append(
                      "            Salvager Callback : ").append(
                      salv).append("\n").toString());
          peb.append (new StringBuffer(256).append(
                      "        End Notifier Callback : ").append(
                      end_val).append("\n").toString());
          // A blank line separates one device's block from the next.
          peb.append ("\n");
     }
}
