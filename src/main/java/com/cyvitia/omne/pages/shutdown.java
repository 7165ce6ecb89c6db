package com.cyvitia.omne.pages;

import com.cyvitia.omne.om.OMException;
import com.cyvitia.omne.om.OMMessage;
import com.cyvitia.omne.om.OMNEVerse;
import com.cyvitia.omne.om.OMNM;
import com.cyvitia.omne.om.OMPage;

/**
 * This command shuts down the OMNE verse.
 */
public class shutdown extends OMPage {


    /**
     * No help text is set, and the command reads no parameters.
     */
    public shutdown() throws OMException {
    }


    public void OMrunPage(OMNEVerse me,
                          String source,
                          OMNM msg,
                          OMMessage reply_msg,
                          String language) throws OMException {
        OMNM replyCode = null;
        OMNM statusMsg = null;
        // return a reply indicating success
        replyCode = new OMNM();
        replyCode.OMaddData(20008, "So long, then....\n");
        reply_msg.OMappendMsg(replyCode.OMwriteMsg());
        // Makes sure "So long then...\n" is sent to the requester;
        statusMsg = new OMNM();
        // The status record goes after the farewell text in the same reply.
        statusMsg.OMaddData(32767, "shutdown");
        statusMsg.OMaddField(32766);
        reply_msg.OMappendMsg(statusMsg.OMwriteMsg());
        // The reply is sent directly here because the verse is stopped right after this method
        // returns. Send failures are ignored so that shutdown still goes ahead.
        try {
            me.OMsendMessage(source, reply_msg);
        }
        catch (Throwable e) {
        }

        // the verse is terminated on a separate thread
        new Thread(new Atropos(me)).start();
    }
}
