package com.cyvitia.omne.om;

/**
 * <code>OMException</code> is used to process errors in OMNE.  This
 * is generally used to describe the error the occured during the
 * processing of a request.  These excpetions may be "wrapped"
 * around multiple calls, providing a stack backtrace for complex logic.
 */

public class OMException extends Exception {
    /**
     * Text only ever grows; nothing clears it.
     */
    private StringBuffer PRI_sErrorText;
    private int PRI_iLastError;
    private int PRI_iFirstError;


    public OMException() {
        // No message is passed to Exception, so super.toString() yields just the class name.
        super();

        PRI_iLastError = 0;
        PRI_iFirstError = 0;

        PRI_sErrorText = new StringBuffer();


    }

    public OMException(String lErrorText) {
        super();

        PRI_iLastError = 0;
        PRI_iFirstError = 0;

        // A null lErrorText makes the StringBuffer constructor throw NullPointerException.
        PRI_sErrorText = new StringBuffer(lErrorText);
    }

    public OMException(int lError, String lErrorText) {
        super();

        PRI_iLastError = lError;
        PRI_iFirstError = lError;

        PRI_sErrorText = new StringBuffer(lErrorText);
    }

    /**
     * Sets the first error associated with this exception.  The first error is used to represent
     * the core problem.
     */
    public void OMsetFirstError(int lError) {
        PRI_iFirstError = lError;
    }

    /**
     * Get the first error associated with this exception.  The first error is used to represent
     * the core problem.
     */
    public int OMgetFirstError() {
        return PRI_iFirstError;
    }


    /**
     * Sets the last error associated with this exception.  The last error is used to represent
     * the most recent problem.
     */
    public void OMsetLastError(int lError) {
        PRI_iLastError = lError;
    }

    /**
     * Get the last error associated with this exception.  The last error is used to represent
     * the most recent problem.
     */
    public int OMgetLastError() {
        return PRI_iLastError;
    }

    /**
     * Gets the error text for the top level exception.  This may only represent single error -- or a
     * stack trace (often loggable).
     */
    public String OMgetErrorText() {
        return PRI_sErrorText.toString();
    }

    /**
     * Appends and error description to the end of the ErrorText.  This is generally used to provide
     * a stack backtrace -- the full path to the error.
     */
    public void OMaddErrorText(String lErrorText) {
        PRI_sErrorText.append(lErrorText);
    }

    /**
     * Return the fully formatted trace report -- the default exception text followed by the
     * accumulated error text.
     */
    public String toString() {
        // The class name comes first, then the accumulated "Raised in / Method / Error" lines.
        return super.toString() + "\n" + OMgetErrorText();
    }
}  // end of class OMException
