package com.cyvitia.omne.pages;

import com.cyvitia.omne.om.OMException;
import com.cyvitia.omne.om.OMMessage;
import com.cyvitia.omne.om.OMMisc;
import com.cyvitia.omne.om.OMNEVerse;
import com.cyvitia.omne.om.OMNM;
import com.cyvitia.omne.om.OMPage;

/**
 * This command removes an environment variable of the OMS.
 */
public class unset_env extends OMPage {

    public unset_env() throws OMException {
        OMsetHelp("MNM_ENVIRONMENT_VARIABLE 1 data\n");
    }

    public void OMrunPage(OMNEVerse me,
                          String source,
                          OMNM msg,
                          OMMessage reply_msg,
                          String language) throws OMException {
        String varName = "";

        // parse message for needed parameters
        // input parameters:
        varName = getParam(msg, 31100);
        OMMisc.OMunsetEnv(varName);
    }
}
