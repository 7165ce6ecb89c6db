package com.cyvitia.omne.pages;

import com.cyvitia.omne.om.OMErrors;
import com.cyvitia.omne.om.OMException;
import com.cyvitia.omne.om.OMMessage;
import com.cyvitia.omne.om.OMMisc;
import com.cyvitia.omne.om.OMNEVerse;
import com.cyvitia.omne.om.OMNM;
import com.cyvitia.omne.om.OMPage;

import java.util.Map;
import java.util.Set;

/**
 * Displays the requested environment variable's value, or all of them
 * when none is requested.
 */
public class display_env extends OMPage
{
  /**
     * Constructor for display_env class
  */
public display_env() throws OMException
{
  // The help text names the one optional request field, the variable name.
  OMsetHelp("[MNM_ENVIRONMENT_VARIABLE 1 data]\n");
}
  /**
   * @param  verse      - OMNEVerse pointer
   * @param  request    - chars passed in m
   * @param  nm         - incoming OMNM
   * @param  outmsg     - Next message to send
   * @param  language   - Language of the object
   **/
public void OMrunPage(OMNEVerse verse, String request, OMNM nm, OMMessage outmsg, String language) throws OMException
{

  StringBuffer   buf    = new StringBuffer(8192);
  OMNM           next   = new OMNM();
  String         envVar = "";


  // Only English output is produced. Any other language returns without appending a message.
  if (language.compareTo("english") != 0)
  return;

  // field 31100: environment variable name
  if (nm.OMgetFieldCount(31100) <= 0)
  {
    String envvar;
    // Without field 31100 every variable is listed as name=value, one per line.
    for (Map.Entry entry : (Set<Map.Entry>) OMMisc.OMgetEnvSet().entrySet()) {
      envvar = (String) entry.getKey();
      String envval = (String) entry.getValue();
      buf.append(envvar + "=" +  envval + "\n");
    }
  }
  else
    {
    envVar = getParam(nm, 31100);

    String envValue =  OMMisc.OMgetEnv(envVar);
    // An unset variable raises error 7 instead of printing an empty value.
    if (envValue == null)
      throw OMErrors.OMcreate(7, this, "display_env");
    // A single variable is printed as name, a space, then value, not with "=".
    buf.append(envVar + " " + envValue + "\n");
  }


  // field 20008: plain text output
  next.OMaddData(20008, buf.toString());
  outmsg.OMappendMsg(next.OMwriteMsg());

}

}
