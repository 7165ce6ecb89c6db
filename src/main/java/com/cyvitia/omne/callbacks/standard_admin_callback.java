/*
 * Request/response callback that runs an administrative request through a page engine and sends
 * the collected output back to the requesting device. OMhandleRequest reads the optional language
 * field, adds a text banner for English and times the service call. finishResponse then stamps
 * each output message with the request name and copied request fields and appends a final status
 * message, and sendResponse queues everything. Service errors become a status code in the reply
 * instead of propagating. Responses go to the engine's help-less page runner with a fresh output
 * buffer.
 */
package com.cyvitia.omne.callbacks;

import com.cyvitia.omne.om.OMErrors;
import com.cyvitia.omne.om.OMException;
import com.cyvitia.omne.om.OMMessage;
import com.cyvitia.omne.om.OMMisc;
import com.cyvitia.omne.om.OMNM;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class standard_admin_callback
    extends OMStdRqRpCB
{

    /*
    * ***************************************************************************
    * Public Constructors
    * ***************************************************************************
    */


    public standard_admin_callback()
        throws OMException
    {
    }


    /*
    * ***************************************************************************
    * Public Methods
    * ***************************************************************************
    */


    public void OMhandleRequest
    (
        String                  device_name_P,
        String                  request_P,
        OMNM                    msg_P,
        Object                  context_P
    )
        throws OMException
    {
        OMMessage                   start_t = null;
        OMMessage                   end_t = null;
        int                         i_error_t = 0;
        String                      language_t = "no_known_language";
        double                      elapsed_time_t = 0;
        long                        start_time_t, end_time_t;

        // Language defaults to the placeholder no_known_language when field 32765 is absent, so
        // only an explicit english value gets the banner.
        if (msg_P.OMgetFieldCount(32765) > 0) {
            language_t = msg_P.OMgetDataString(32765, 0);
        }

        // start_t gathers the banner and the page output; end_t becomes the finished reply built
        // from it.
        start_t = new OMMessage();
        end_t = new OMMessage();

        // Add the header and footer only to the english language response
        if (language_t.compareTo("english") == 0) {
            // The request name, not the device name, is what addTextHeader centres in the banner.
            addTextHeader(request_P, msg_P, start_t, language_t);
        }
        
        start_time_t = System.currentTimeMillis();
        // Only the first error code of a failure is kept and the exception is not rethrown, so a
        // failed page still yields a reply carrying that code.
        try {
            srvcRequest(device_name_P, request_P, msg_P, start_t, language_t);
        } catch (OMException oe_P) {
            i_error_t = oe_P.OMgetFirstError();
        }
        end_time_t = System.currentTimeMillis();

        // Add the footer only if no error has occured
        if (language_t.compareTo("english") == 0) {
            if (i_error_t == 0) {
                addTextFooter(request_P, msg_P, start_t, language_t);
            }
        }

        // Milliseconds become seconds as a double, e.g. 1250 ms gives 1.25.
        elapsed_time_t = ((double) (end_time_t - start_time_t)) / 1000;

        // Runs even after an error, so a failed request still gets the trailing status message.
        finishResponse(request_P, msg_P, start_t, end_t, elapsed_time_t, i_error_t);

        sendResponse(device_name_P, end_t);
    }
    


    public void OMhandleResponse
    (
        String                  device_name_P,
        String                  request_P,
        OMNM                    msg_P,
        Object                  context_P
    )
        throws OMException
    {
        OMMessage               end_t = null;
        String                  language_t = null;

        end_t = new OMMessage();

        // Language stays null when field 32765 is absent; unlike requests, no default is applied.
        if (msg_P.OMgetFieldCount(32765) > 0) {
            language_t = msg_P.OMgetDataString(32765, 0);
        }

        // end_t is not queued by this method after the call returns.
        srvcResponse(device_name_P, request_P, msg_P, end_t, language_t);
    }


    public void OMhandleElse
    (
        String                  device_name_P,
        OMNM                    msg_P,
        Object                  context_P
    )
        throws OMException
    {
    }


    /*
    * ***************************************************************************
    * Protected Static Methods
    * ***************************************************************************
    */
        

    protected static void finishResponseMsg(String request_P, OMNM request_msg_P, OMNM out_msg_copy_P)
        throws OMException 
    {
        // Tags a reply message in place: field 32767 gets the request name, and the language and
        // fields 32761 and 32760 are copied over only when the request has them.
        out_msg_copy_P.OMaddData(32767, request_P);

        if (request_msg_P.OMgetFieldCount(32765) > 0) {
            out_msg_copy_P.OMaddData(32765, request_msg_P.OMgetDataString(32765, 0));
        }

        if (request_msg_P.OMgetFieldCount(32761) > 0) {
            request_msg_P.OMcopyField(out_msg_copy_P, 32761);
        }

        if (request_msg_P.OMgetFieldCount(32760) > 0) {
            request_msg_P.OMcopyField(out_msg_copy_P, 32760);
        }
    }


    protected static void finishResponse
    (
        String                  request_P, 
        OMNM                    request_msg_P, 
        OMMessage               command_output_P, 
        OMMessage               client_output_P,
        double                  elapsed_time_P,
        int                     i_error_P
    )
        throws OMException
    {
        {
            try {
                // The page output is reparsed as a sequence of messages, and empty ones are
                // skipped so they do not reach the client as bare tagged stubs.
                OMNM out_msg_t = new OMNM(command_output_P);

                for (boolean b_ok_t = out_msg_t.OMfirst(); b_ok_t; b_ok_t = out_msg_t.OMnext()) {
                    if (out_msg_t.OMgetNumberOfFields() > 0) {
                        finishResponseMsg(request_P, request_msg_P, out_msg_t);
                        client_output_P.OMappendMsg(out_msg_t.OMwriteMsg());
                    }
                }
            } catch (OMException oe_P) {
                // Error 7 from parsing or stepping through the output ends this block quietly and
                // keeps any messages already appended; other errors propagate.
                if (oe_P.OMgetLastError() != 7) {
                    throw oe_P;
                }
            }
        }


        {
            // The trailing status message is built even when the page produced nothing, so a page
            // with no output still yields one status message.
            OMNM out_msg_t = new OMNM();

            finishResponseMsg(request_P, request_msg_P, out_msg_t);

            // When the request carries field 32753, field 32752 is copied across and 32753 is
            // filled with the elapsed seconds, e.g. 1.25.
            if (request_msg_P.OMgetFieldCount(32753) > 0) {
                request_msg_P.OMcopyField(out_msg_t, 32752);
                out_msg_t.OMaddData(32753, java.lang.Double.toString(elapsed_time_P));
            }

            // Success is signalled by an empty field 32766; failure puts the code and then its
            // description into that field as two values.
            if (i_error_P == 0) {
                out_msg_t.OMaddField(32766);
            } else {
                out_msg_t.OMaddData(32766, java.lang.Integer.toString(i_error_P));
                out_msg_t.OMaddData(32766, OMErrors.OMgetErrorDesc(i_error_P));
            }

            client_output_P.OMappendMsg(out_msg_t.OMwriteMsg());
        }
    }


    protected void sendResponse
    (
        String                  device_name_P,
        OMMessage               end_P
    )
        throws OMException
    {
        PRO_oVerse.OMgetDeviceInState(device_name_P, 
                                      5, 
                                      2, 
                                      false);

        // The reply is queued to the same device the request came from.
        PRO_oVerse.OMqueueMessage(device_name_P, end_P);
    }


    protected void addTextHeader(String device_name_P, OMNM nm_P, OMMessage out_P, String language_P)
        throws OMException
    {
        OMNM                    nm_t = new OMNM();
        Calendar                cal_t = new GregorianCalendar();
        StringBuffer            time_t = new StringBuffer();
        StringBuffer            date_t = new StringBuffer();
        StringBuffer            temp_t = new StringBuffer();
        StringBuffer            string_t = new StringBuffer();
        String                  time_str_t;
        String                  date_str_t;
        String                  admin_t;
        String                  user_t;
        String                  powered_by_t;
        int                     size_x = 0;
        int                     offset_t = 0;
        int                     i = 0;

        // Time is built as HH:MM:SS with a leading zero for single digits, e.g. 9:05:03 becomes
        // 09:05:03.
        if (cal_t.get(Calendar.HOUR_OF_DAY) < 10) {
            time_t.append("0");
        }
        time_t.append(cal_t.get(Calendar.HOUR_OF_DAY));
        time_t.append(":");
        if (cal_t.get(Calendar.MINUTE) < 10) {
            time_t.append("0");
        }
        time_t.append(cal_t.get(Calendar.MINUTE));
        time_t.append(":");
        if (cal_t.get(Calendar.SECOND) < 10) {
            time_t.append("0");
        }
        time_t.append(cal_t.get(Calendar.SECOND));
        time_str_t = time_t.toString();

        date_t.append(cal_t.get(Calendar.YEAR));
        date_t.append("-");
        // Calendar months count from 0, so the zero pad applies below 9 and one is added, e.g.
        // March (2) prints as 03.
        if (cal_t.get(Calendar.MONTH) < 9) {
            date_t.append("0");
        }
        date_t.append(cal_t.get(Calendar.MONTH) + 1);
        date_t.append("-");
        if (cal_t.get(Calendar.DAY_OF_MONTH) < 10) {
            date_t.append("0");
        }
        date_t.append(cal_t.get(Calendar.DAY_OF_MONTH));
        date_str_t = date_t.toString();

        admin_t = PRO_oVerse.OMgetAdminName();

        temp_t.append("(");
        temp_t.append(admin_t);
        temp_t.append("@");
        // The user tag takes the form (admin@domain), with the domain read from the
        // MML_DOMAIN_NAME environment variable.
        temp_t.append(OMMisc.OMgetEnv("MML_DOMAIN_NAME"));
        temp_t.append(")");
        user_t = temp_t.toString();

        powered_by_t = new String("Powered by OMNE(r)");

        // the box is as wide as its widest line
        if (size_x < 5 + admin_t.length() + 1 + user_t.length() + 1 + 3 + 1) {
            // size_x, the inner width, is the largest of three candidates: the title line, the
            // credit line plus one, and time, name and date with spacing. E.g. admin root with tag
            // (root@dom) gives 25, the 18-character credit gives 19, and an 8-character time,
            // 6-character name and 10-character date give 28, so size_x is 28.
            size_x = 5 + admin_t.length() + 1 + user_t.length() + 1 + 3 + 1;
        }

        if (size_x < powered_by_t.length() + 1) {
            size_x = powered_by_t.length() + 1;
        }

        if (size_x < 1 + time_str_t.length() + 1 + device_name_P.length() + 1 + date_str_t.length() + 1) {
            size_x = 1 + time_str_t.length() + 1 + device_name_P.length() + 1 + date_str_t.length() + 1;
        }

        // The top line and each barred line below come to size_x + 2 characters, e.g. 30 for
        // size_x 28, which keeps the box edges aligned.
        string_t.append(" ");

        for (i = 0; i < 3; i++) {
            string_t.append("-");
        }

        string_t.append(" ");
        string_t.append(admin_t);
        string_t.append(" ");
        string_t.append(user_t);
        string_t.append(" ");

        // At least five dashes are appended, because size_x is never below the title width
        // computed above.
        for (i = 0; i < size_x - 1 - admin_t.length() - 1 - user_t.length() - 3 - 1; i++) {
            string_t.append("-");
        }

        string_t.append(" ");
        string_t.append("\n");
        string_t.append("|");
        for (i = 0; i < size_x; i++) {
            string_t.append(" ");
        }
        string_t.append("|");
        string_t.append("\n");
        string_t.append("|");

        // The credit is right-aligned, with one space before the closing bar.
        for (i = 0; i < size_x - powered_by_t.length() - 1; i++) {
            string_t.append(" ");
        }

        string_t.append(powered_by_t);
        string_t.append(" ");
        string_t.append("|");
        string_t.append("\n");
        string_t.append("|");

        for (i = 0; i < size_x; i++) {
            string_t.append(" ");
        }

        string_t.append("|");
        string_t.append("\n");
        string_t.append("|");
        string_t.append(" ");
        string_t.append(time_str_t);
        // Time sits at the left and date at the right, with spaces filling the gap between them.
        for (i = 0; i < size_x - time_str_t.length() - 1 - date_str_t.length() - 1; i++) {
            string_t.append(" ");
        }
        string_t.append(date_str_t);
        string_t.append(" ");
        string_t.append("|");
        string_t.append("\n");
        string_t.append("|");

        // center the device name, but never left of the time column
        offset_t = (size_x - device_name_P.length()) / 2 - 1;
        // E.g. size_x 28 and a 6-character name give (28 - 6) / 2 - 1 = 10, which already clears 1
        // + 8 for the time column; the right pad then fills to the same width.
        if (offset_t < 1 + time_str_t.length()) {
            offset_t = 1 + time_str_t.length();
        }
        for (i = 0; i < offset_t; i++) {
            string_t.append(" ");
        }
        string_t.append(device_name_P);
        for (i = 0; i < size_x - offset_t - device_name_P.length() - 1; i++) {
            string_t.append(" ");
        }
        string_t.append(" ");
        string_t.append("|");
        string_t.append("\n");
        string_t.append(" ");
        // The bottom border has no side bars: a space and size_x dashes, followed by a blank line.
        for (i = 0; i < size_x; i++) {
            string_t.append("-");
        }
        string_t.append("\n");
        string_t.append("\n");

        // The whole banner goes out as a single text field 20008 in its own message, ahead of the
        // page output in the same buffer.
        nm_t.OMaddData(20008, string_t.toString());

        out_P.OMappendMsg(nm_t.OMwriteMsg());
    }


    /**
     * Hook for a closing banner; here it adds nothing, so English replies get a header only unless
     * a subclass overrides it.
     */
    protected void addTextFooter(String device_name_P, OMNM nm_P, OMMessage out_P, String language_P)
        throws OMException
    {
        // do nothing
    }


    protected void srvcResponse(String device_name_P,
                                String request_P,
                                OMNM   nm_P,
                                OMMessage   output_P, 
                                String language_P)
        throws OMException 
    {
        // With no page engine set, no output is produced and the response is ignored.
        if (PRO_oPageEnc != null) {
            PRO_oPageEnc.OMrunHelpLessPage(device_name_P, 
                                           request_P, 
                                           nm_P, 
                                           output_P, 
                                           language_P);
        }
    }


    protected void srvcRequest(String device_name_P,
                               String request_P,
                               OMNM   nm_P,
                               OMMessage   output_P, 
                               String language_P)
        throws OMException 
    {
        // Without a page engine the request produces no page output, yet OMhandleRequest still
        // sends the status message.
        if (PRO_oPageEnc != null) {
            PRO_oPageEnc.OMrunPage(device_name_P, 
                                   request_P, 
                                   nm_P, 
                                   output_P, 
                                   language_P);
        }
    }
}
