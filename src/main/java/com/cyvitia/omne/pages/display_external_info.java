/*
 * Reports the state, external object and parameter of external devices (type 5). A device can be
 * selected by one of four optional fields, checked in a fixed order: device name 10000, aka 10002,
 * group name 10609, then category 10122. The first non-empty field is used and the rest are
 * ignored; if none is set, every device is considered. OMrunPage walks the verse's device list,
 * compares the chosen attribute, and passes matches to dumpSpecifiedDeviceInfo, which appends to
 * one shared buffer sent as field 20008.
 */
package com.cyvitia.omne.pages;

import com.cyvitia.omne.om.OMDeviceInfo;
import com.cyvitia.omne.om.OMErrors;
import com.cyvitia.omne.om.OMException;
import com.cyvitia.omne.om.OMExtDeviceInfo;
import com.cyvitia.omne.om.OMMessage;
import com.cyvitia.omne.om.OMNEVerse;
import com.cyvitia.omne.om.OMNM;
import com.cyvitia.omne.om.OMPage;
import com.cyvitia.omne.om.OMStatus;

import java.util.Iterator;

/**
 * Displays information about external devices, optionally selected by
 * device name, aka, group name or category.
 */

public class display_external_info extends OMPage
{

 /**
   * Constructor for display_external_info class
  */
  public display_external_info() throws OMException
  {
    // The help string names the four selectors in the same priority order as the checks in
    // OMrunPage.
    OMsetHelp("[MNM_DEVICE_NAME 1 data] [MNM_DEVICE_AKA 1 data] [MNM_GROUP_NAME 1 data] [MNM_DEVICE_CATEGORY 1 data]");
  }


  /**
   * Fetch either generic or specific external device info.
   *
   * @param  verse      - OMNEVerse pointer
   * @param  request    - chars passed in m
   * @param  nm         - incoming OMNM
   * @param  outmsg     - Next message to send
   * @param  language   - Language of the object
   **/
  public void OMrunPage(OMNEVerse verse,
			String          request,
			OMNM            nm,
			OMMessage       outmsg,
			String          language) throws
	  OMException
	  {

    OMDeviceInfo    di = null;
    int             id = -1;
    String          identString = "";
    StringBuffer    buf = new StringBuffer(8192);
    OMNM            next = new OMNM();
    boolean         identifiedDevice = false;
    boolean         oneDevice = false;
    boolean         breakOut  = false;

    if (language.compareTo("english") != 0)
    return;

    // Check ident (field 10000: device name)
    if (!identifiedDevice)
    {
      // A selector counts as given only when its value is non-empty; an empty value lets the next
      // field be tried.
      identString = getOptParam(nm, 10000);
      if (identString.length() != 0)
      {
        identifiedDevice = true;
        // Only a name selection sets oneDevice, which ends the scan at the first match; aka, group
        // and category list every matching device.
        oneDevice = true;
        id = 10000;
      }
    }

    // Check ident (field 10002: device aka)
    if (!identifiedDevice)
    {
      identString = getOptParam(nm, 10002);
      if (identString.length() != 0)
      {
        identifiedDevice = true;
        oneDevice = false;
        id = 10002;
      }
    }

    // field 10609: group name
    if (!identifiedDevice)
    {
      identString = getOptParam(nm, 10609);
      if (identString.length() != 0)
      {
        identifiedDevice = true;
        oneDevice = false;
        id = 10609;
      }
    }

    // field 10122: device category
    if (!identifiedDevice)
    {
      identString = getOptParam(nm, 10122);
      if (identString.length() != 0)
      {
        identifiedDevice = true;
        oneDevice = false;
        id = 10122;
      }
    }

    // breakOut is tested before hasNext, so the loop stops right after the first matched device
    // when oneDevice is set.
    for (Iterator iter = verse.OMgetDeviceList().iterator(); ! breakOut && iter.hasNext();)
    {
      di = (OMDeviceInfo)iter.next();
      boolean displayDevice = false;
      if (identifiedDevice)
      {
        String s = null;
        switch (id)
        {
          case 10000:
            s = di.OMgetDeviceName();
            break;
          case 10002:
            s = di.OMgetAka();
            break;
          case 10122:
            s = di.OMgetCategory();
            break;
          case 10609:
            s = di.OMgetGroupName();
            break;
          default:
            throw OMErrors.OMcreate(7,
                                    this, "display_external_info");
        }
        // A null attribute never matches. The match is exact and case-sensitive against it.
        if (s != null && identString.compareTo(s) == 0)
          displayDevice = true;
      }
      else
        displayDevice = true;

      if (displayDevice)
      {
        // type 5: external device
        if (di.OMgetType() == 5)
	{
          dumpSpecifiedDeviceInfo(di, buf);
	}
        // This runs for any matched device, so a name search stops at the first name match even
        // when that device is not type 5 and printed nothing.
        if (oneDevice)
	{
	  breakOut = true;
	}
      }
    }

    // field 20008: plain text output
    next.OMaddData(20008, buf.toString());
    outmsg.OMappendMsg(next.OMwriteMsg());
  }


  protected void dumpSpecifiedDeviceInfo(OMDeviceInfo od,
                  StringBuffer buf) throws OMException
  {
    String   extobject = null;
    String   extparam = null;

    buf.append(" Device name : " + od.OMgetDeviceName() + "\n");

    // The cast relies on OMrunPage passing only devices whose type is 5.
    OMExtDeviceInfo extDevice = (OMExtDeviceInfo) od;
    OMStatus extStat = extDevice.OMgetStatus();

    buf.append("\n");

    // A missing status prints as disabled, the same as a status that reports not enabled.
    if (extStat!=null)
    {
      if (extStat.OMisEnabled())
        buf.append("                   State : enabled\n");
      else
        buf.append("                   State : disabled\n");
    }
    else
      buf.append("                   State : disabled\n");

    extobject = extDevice.OMgetExtObject();
    extparam = extDevice.OMgetExtParam();
    // A null object or parameter still prints its label with an empty value, so every device block
    // has the same lines.
    if (extobject != null)
      buf.append("         External Device : " + extobject + "\n");
    else
      buf.append("         External Device :\n");
    if (extparam != null)
      buf.append("        Device Parameter : " + extparam + "\n");
    else
      buf.append("        Device Parameter :\n");
    buf.append("\n");
  }
}
