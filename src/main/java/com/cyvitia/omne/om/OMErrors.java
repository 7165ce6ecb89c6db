/*
 * Builds OMException objects that carry a numeric error code and appended text, and maps codes to
 * short descriptions. OMcreate starts a new exception with its first and last code set to the same
 * value. OMappend adds another frame to an existing exception, updating only the last code and
 * adding the raising object, the method and the code's description to its text. Descriptions come
 * from two tables: one indexed directly by codes 0 to 31, and one for codes 1001 to 1011.
 */
package com.cyvitia.omne.om;

/**
 * <code>OMErrors</code>: provides general facilities for manipulating error descriptions.
 */


public class OMErrors {
    public static final int NO_ERROR = 0;
    public static final int OS_ERROR = 1;
    public static final int TBL_ERROR = 2;
    public static final int MNM_ERROR = 3;
    public static final int MISC_ERROR = 4;
    public static final int BAD_INPUT_ERROR = 6;
    public static final int NO_DATA_ERROR = 7;
    public static final int ALREADY_EXISTS_ERROR = 8;
    public static final int IN_USE_ERROR = 9;
    public static final int IN_PROGRESS_ERROR = 10;
    public static final int NO_HANDLE_ERROR = 11;
    public static final int OUTPUT_INHIBITED = 12;
    public static final int PERMISSION_ERROR = 13;
    public static final int UNKNOWN_REQUEST = 14;
    public static final int IGNORED = 17;

    public static final int MINOR_ERROR = 23;
    public static final int ENVIRONMENT_ERROR = 24;

    public static final int STATE_ERROR = 31;

    public static final int IO_ERROR = 1001;
    public static final int AUTHENTICATION_ERROR = 1002;
    public static final int SECURITY_ERROR = 1003;
    public static final int CREATE_ERROR = 1004;
    public static final int MSG_TOO_BIG_ERROR = 1005;
    public static final int ADDR_PARSE_ERROR = 1006;
    public static final int BAD_RESPONSE_ERROR = 1007;
    public static final int SYNCH_ERROR = 1008;
    public static final int RUNTIME_ERROR = 1009;
    public static final int INTERNAL_ERROR = 1010;
    public static final int UNSPECIFIED_ERROR = 1011;

    // keep these up to date with the description tables below
    public static final int INT_ERROR_OFFSET = 1000;
    /**
     * This is the length of PRI_asApiErrors; codes from 0 up to, but not including, this value
     * index that table directly.
     */
    public static final int NUM_API_ERRORS = 32;
    /**
     * This is the length of PRI_asIntErrors, which holds codes INT_ERROR_OFFSET+1 through
     * INT_ERROR_OFFSET+11.
     */
    public static final int NUM_INT_ERRORS = 11;


    /**
     * The index equals the code, so codes in the range that have no name keep placeholder entries
     * to keep later entries aligned.
     */
    private static final String[] PRI_asApiErrors =
            {
                    "no error",
                    "os error",
                    "tbl error",
                    "mnm error",
                    "misc error",
                    "<>",
                    "bad input",
                    "no data",
                    "already exists",
                    "in use",
                    "in progress",
                    "no handle",
                    "output inhibited",
                    "permission error",
                    "unknown request",
                    "<>",
                    "<>",
                    "ignored",
                    "<>",
                    "<>",
                    "<>",
                    "<>",
                    "<>",
                    "minor error",
                    "environment error",
                    "<>",
                    "<>",
                    "<>",
                    "<>",
                    "<>",
                    "<>",
                    "state error"
            };

    /**
     * The index is the code minus INT_ERROR_OFFSET minus one: IO_ERROR 1001 is index 0, and
     * UNSPECIFIED_ERROR 1011 is index 10.
     */
    private static final String[] PRI_asIntErrors =
            {
                    "io error",
                    "authentication error",
                    "security error",
                    "create error",
                    "message too big",
                    "address parse error",
                    "bad response error",
                    "synchronization error",
                    "runtime error",
                    "internal error",
                    "unspecified error"
            };


    public static final OMException OMcreate(int lCode, Object lObj, String lMethod) {
        OMException lERR = new OMException();

        lERR.OMsetFirstError(lCode);

        return (OMappend(lERR, lCode, lObj, lMethod));
    }

    /**
     * lObj is written through its toString. Each call adds three lines, so repeated appends build
     * a trail that starts at the original raise and grows with each outer frame.
     */
    public static final OMException OMappend(OMException lException,
                                             int lCode, Object lObj, String lMethod) {
        lException.OMsetLastError(lCode);
        lException.OMaddErrorText("\nRaised in : " + lObj);
        lException.OMaddErrorText("\nMethod    : " + lMethod);
        lException.OMaddErrorText("\nError     : " + OMgetErrorDesc(lCode));

        return lException;
    }

    /**
     * Codes below zero, codes from 32 to 1000 and codes above 1011 all fall back to "unspecified
     * error". For example, 7 gives "no data", and 1004 gives index 3, "create error".
     */
    public static String OMgetErrorDesc(int lError) {

        if (lError < 0) {
            return PRI_asIntErrors[UNSPECIFIED_ERROR - INT_ERROR_OFFSET - 1];
        }

        if (lError < NUM_API_ERRORS) {
            return PRI_asApiErrors[lError];
        } else if (lError > INT_ERROR_OFFSET && lError <= (INT_ERROR_OFFSET + NUM_INT_ERRORS)) {
            return PRI_asIntErrors[lError - INT_ERROR_OFFSET - 1];
        }

        return PRI_asIntErrors[UNSPECIFIED_ERROR - INT_ERROR_OFFSET - 1];
    }


}  // end of class OMErrors
