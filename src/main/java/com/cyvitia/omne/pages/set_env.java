/*
 * Handles a command that sets an environment variable: OMrunPage takes the name from message field
 * 31100 and the value from field 31101 and hands both to OMMisc.OMsetEnv. Nothing is appended to
 * reply_msg.
 */
package com.cyvitia.omne.pages;

import com.cyvitia.omne.om.OMException;
import com.cyvitia.omne.om.OMMessage;
import com.cyvitia.omne.om.OMMisc;
import com.cyvitia.omne.om.OMNEVerse;
import com.cyvitia.omne.om.OMNM;
import com.cyvitia.omne.om.OMPage;

/**
 * This command sets an environment variable of the OMS.
 */
public class set_env extends OMPage {

    public set_env() throws OMException {
        OMsetHelp("MNM_ENVIRONMENT_VARIABLE 1 data MNM_ENVIRONMENT_VALUE 1 data\n");
    }

    public void OMrunPage(OMNEVerse me,
                          String source,
                          OMNM msg,
                          OMMessage reply_msg,
                          String language) throws OMException {
        String varName = "";
        String varValue = "";

        // parse message for needed parameters
        // input parameters:
        varName = getParam(msg, 31100);
        varValue = getParam(msg, 31101);

        // Any OMException raised here propagates to the caller unchanged.
        OMMisc.OMsetEnv(varName, varValue);
    }
}
