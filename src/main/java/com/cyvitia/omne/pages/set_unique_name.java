package com.cyvitia.omne.pages;

import com.cyvitia.omne.om.OMException;
import com.cyvitia.omne.om.OMMessage;
import com.cyvitia.omne.om.OMNEVerse;
import com.cyvitia.omne.om.OMNM;
import com.cyvitia.omne.om.OMPage;

/**
 * This command sets the name for this "OMNE Verse".
 */
public class set_unique_name extends OMPage {

    public set_unique_name() throws OMException {
        OMsetHelp("MNM_UNIQUE_NAME 1 data\n");
    }

    /**
     * This page runs for any language and returns no reply text.
     */
    public void OMrunPage(OMNEVerse me,
                          String source,
                          OMNM msg,
                          OMMessage reply_msg,
                          String language) throws OMException {
        String inst = "";
        // parse message for needed parameters
        // input parameters:
        inst = getParam(msg, 30003);
        // The value from the message is passed on without any check here.
        me.OMsetUniqueName(inst);
    }
}
