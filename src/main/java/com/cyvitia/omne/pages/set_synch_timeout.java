package com.cyvitia.omne.pages;

import com.cyvitia.omne.om.OMErrors;
import com.cyvitia.omne.om.OMException;
import com.cyvitia.omne.om.OMMessage;
import com.cyvitia.omne.om.OMMisc;
import com.cyvitia.omne.om.OMNEVerse;
import com.cyvitia.omne.om.OMNM;
import com.cyvitia.omne.om.OMPage;

/**
 * Sets the synch timeout value.
 */
public class set_synch_timeout extends OMPage {

    public set_synch_timeout() throws OMException {
        OMsetHelp("MNM_TIME 1 data\n");
    }

    public void OMrunPage(OMNEVerse me,
                          String source,
                          OMNM msg,
                          OMMessage reply_msg,
                          String language) throws OMException {
        String inst = "";
        long synchOut = 0;

        // parse message for needed parameters
        // input parameters:
        inst = getParam(msg, 10616);
        // Non-numeric text gives error 6.
        // Zero passes the check below, while "-5" gives error 6.
        try {
            synchOut = Long.parseLong(inst);
        } catch (NumberFormatException e) {
            throw OMErrors.OMcreate(6, this, "set_synch_timeout");
        }

        // make sure the timeout value is not negative
        if (synchOut < 0)
            throw OMErrors.OMcreate(6, this, "set_synch_timeout");

        // No reply text is produced.
        OMMisc.OMsetSynchTimeOut(synchOut);
    }
}
