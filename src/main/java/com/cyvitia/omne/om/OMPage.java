package com.cyvitia.omne.om;

/**
 * Provides way for user to define pages.
 */
public abstract class OMPage extends OMPrimal {

    /**
     * Help text for this page.
     * 
     * @see #OMsetHelp
     * @see #OMgetHelp
     */
    protected String PRO_sHelpFmt;

    /**
     * Constructor for generic page.
     * 
     * @exception   OMException   on internal error
     */
    public OMPage() 
	throws OMException {

        // PRO_sHelpFmt is per page. Constructing a page sets its own help text to this
        // default, and a later OMsetHelp on that page changes it for that page only.
        PRO_sHelpFmt = "No help specified.\n";

    } // end OMPage()

    /**
     * Calls the page specified.
     *
     * <p>
     * Runs <code>OMrunPage()</code> and then updates the metrics kept by the
     * encapsulator under the given meter key: the failure meters if
     * <code>OMrunPage()</code> threw an <code>OMException</code>, the success
     * meters otherwise.
     *
     * @param   P_oController   local OmneVerse controller
     * @param   P_oEnc          reference to encapsulating object
     * @param   P_sMeterKey     key under which metrics are kept
     * @param   P_sPage         name passed on to <code>OMrunPage()</code>
     * @param   P_oOMNM         NM passed in by client
     * @param   P_oOMMessage    MSG from the OMEncapsulator
     * @param   P_sLanguage     language in client message
     *
     * @exception   OMException   thrown by <code>OMrunPage()</code>
     *
     * @see #OMrunPage
     */
    public void OMcallPage( OMNEVerse P_oController,
	OMPageEnc P_oEnc, String P_sMeterKey, String P_sPage,
	OMNM P_oOMNM, OMMessage P_oOMMessage, String P_sLanguage ) 
	throws OMException {

	// are we reporting internal success?
        boolean bSuccess = true;	

        // The meter choice is made in the finally block, so exactly one of the two meter updates
        // runs for each call.
        try{

            // hand off this request to OM
            OMrunPage( P_oController, P_sPage, P_oOMNM, P_oOMMessage, P_sLanguage );

        } // end try

        catch ( OMException oException ) {

            // bSuccess must be cleared before rethrowing, because the finally block reads it after
            // the throw.
            bSuccess = false;
            throw oException;

        } // end catch

        finally {

	    // if this server met our expectations
	    if ( bSuccess ) {

 		// update success metrics for this page
    		P_oEnc.OMincSuccessMeters( P_sMeterKey );

	    } // end if

	    else {

		// update failure metrics for this page
    		P_oEnc.OMincFailureMeters( P_sMeterKey );

	    } // end else

        } // end finally

    } // end OMcallPage()

    /**
     * Set help text.
     * 
     * @param   P_sHelp     String containing help text
     */
    public void OMsetHelp( String P_sHelp ) 
	throws OMException {

        // A null value is rejected, so this setter never replaces the help text with null.
        if ( P_sHelp == null ) {

	    throw OMErrors.OMcreate( 11, this, 
		"OMsetHelp" );

        } // end if

        PRO_sHelpFmt = P_sHelp;

    } // end OMsetHelp()

    /**
     * Obtain help text.
     * 
     * @return  String containing help text
     */
    public String OMgetHelp() {

        return( PRO_sHelpFmt );

    } // end OMgetHelp()

    /**
     * Callback that will handle dispatched NM message.
     * 
     * @param   P_oController	local creator of objects concurrent with
     *						this execution of the program
     * @param   P_sPage        name of the user-defined page class
     * @param   P_oReqOMNM      NM passed in by client
     * @param   P_oOMMsg        MSG from the OMEncapsulator
     * @param   P_sLanguage		language in client message
     * 
     * @exception   OMException       with message that indicates
     *                      the cause.
     */
     public abstract void OMrunPage( OMNEVerse P_oController,
        String P_sPage, OMNM P_oReqOMNM, OMMessage P_oOMMsg, String P_sLanguage )
        throws OMException;

    /**
     * Obtain first occurrence of tag value via <code>getParam(oNM,iTag,0)</code>.
     * 
     * @param   P_oNM		            NM contain value
     * @param   P_iTag	    message tag to search for
     *
     * @return  tag value
     * @exception  OMException if the tag is missing or empty
     *
     * @see #getParam(OMNM, int, int)
     */
    protected String getParam( OMNM P_oNM, int P_iTag ) 
	throws OMException {

	return( getParam( P_oNM, P_iTag, 0 ) );

    } // end getParam()

    /**
     * Obtain first occurrence of tag value via 
     * <code>getOptParam(oNM,iTag,0)</code>.
     * 
     * @param   P_oNM		            NM contain value
     * @param   P_iTag	    message tag to search for
     *
     * @return  tag value, or an empty string if the tag is missing
     * @exception  OMException if the tag is present but empty
     *
     * @see #getOptParam(OMNM, int, int)
     */
    protected String getOptParam( OMNM P_oNM, int P_iTag ) 
	throws OMException {

	return( getOptParam( P_oNM, P_iTag, 0 ) );

    } // end getOptParam()

    /**
     * Obtain N'th occurrence of tag value.
     *
     * @param   P_oNM            NM contain value
     * @param   P_iTag    message tag to search for
     * @param   P_iNTH    which occurrence of (multiple tag) is desired
     *
     * @return  tag value
     * @exception  OMException if the occurrence is missing or empty
     */
    protected String getParam( OMNM P_oNM, int P_iTag, int P_iNTH ) 
	throws OMException {

	// Occurrences count from 0. With two fields for the tag, P_iNTH 0 and 1 succeed and 2 throws.
	// A missing occurrence and an empty value raise the same error 7.
	String sParam = null;

        // if the specified occurrence of the tag was found
        if ( P_oNM.OMgetFieldCount( P_iTag ) > P_iNTH ) {

	    // extract individual param
	    sParam = P_oNM.OMgetDataString( P_iTag, P_iNTH );

            // if parameter is zero-length
            if ( sParam.length() == 0 ) {

	        throw OMErrors.OMcreate( 7,
	    	    this, "getParam" );

            } // end if

        } // end if

        else {

     	    // throw an exception for incomplete message
     	    throw OMErrors.OMcreate( 7,
		this, "getParam" );

        }

        return( sParam );

    } // end getParam()

    /**
     * Obtain N'th occurrence of tag value.
     *
     * @param   P_oNM            NM contain value
     * @param   P_iTag    message tag to search for
     * @param   P_iNTH    which occurrence of (multiple tag) is desired
     *
     * @return  tag value, or an empty string if the occurrence is missing
     * @exception  OMException if the occurrence is present but empty
     */
    protected String getOptParam( OMNM P_oNM, int P_iTag, int P_iNTH ) 
	throws OMException {
            
	// Unlike getParam, a missing occurrence returns this empty string. An occurrence that is
	// present but empty still throws, so an empty result always means the occurrence was absent.
	String sParam = "";

        // if the specified occurrence of the tag was found
        if ( P_oNM.OMgetFieldCount( P_iTag ) > P_iNTH ) {

	    // extract individual param
	    sParam = P_oNM.OMgetDataString( P_iTag, P_iNTH );

            // throw an exception for zero-length param
            if ( sParam.length() == 0 ) {

     	        // throw an exception for incomplete message
     	        throw OMErrors.OMcreate( 7,
                    this, "getOptParam" );

            } // end if

        } // end if

        return( sParam );

    } // end getOptParam()

} // end OMPage()
