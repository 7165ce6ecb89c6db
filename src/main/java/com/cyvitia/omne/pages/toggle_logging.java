/*
 * Flips the verse's logging between enabled and disabled, with no parameters and no reply text.
 */
package com.cyvitia.omne.pages;

import com.cyvitia.omne.om.OMException;
import com.cyvitia.omne.om.OMMessage;
import com.cyvitia.omne.om.OMNEVerse;
import com.cyvitia.omne.om.OMNM;
import com.cyvitia.omne.om.OMPage;

/**
 * This command toggles logging on or off.
 */
public class toggle_logging extends OMPage {

    public toggle_logging() throws OMException {
    }
    public void OMrunPage(OMNEVerse me,
                          String source,
                          OMNM msg,
                          OMMessage reply_msg,
                          String language) throws OMException {
        // Each call inverts the current state, so two calls in a row leave logging as it was.
        if (me.OMloggingEnabled() == true)
            {
            me.OMdisableLogging();
            }
        else {
            me.OMenableLogging();
            }
    }
}
