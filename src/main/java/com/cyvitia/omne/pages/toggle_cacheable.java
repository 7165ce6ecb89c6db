package com.cyvitia.omne.pages;

import com.cyvitia.omne.om.OMEnc;
import com.cyvitia.omne.om.OMException;
import com.cyvitia.omne.om.OMMessage;
import com.cyvitia.omne.om.OMNEVerse;
import com.cyvitia.omne.om.OMNM;
import com.cyvitia.omne.om.OMPage;

/**
 * Toggles whether an encyclopaedia is cacheable.
 */
public class toggle_cacheable extends OMPage {

    public toggle_cacheable() throws OMException {

    }


    /**
     * Each call flips the flag, so two calls restore the original state. No reply text is
     * produced.
     */
    public void OMrunPage(OMNEVerse me,
                          String source,
                          OMNM msg,
                          OMMessage reply_msg,
                          String language) throws OMException {
        OMEnc enc = null;
        String fileName = "";

        // identify the file we're going to modify.
        fileName = getParam(msg, 10013);
        // get a pointer to the encyclopaedia
        enc = me.OMgetEnc(fileName);
        // The flag is read once, and the opposite value is written.
        if (enc.OMgetCacheable()==true) {
            enc.OMclearCacheable();
        }
        else {
            enc.OMsetCacheable();
        }
    }
}
