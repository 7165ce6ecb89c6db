package com.cyvitia.omne.om;

/**
 * Encapsulator for user-defined "pages".
 * 
 * <p>
 * A page handles a logical entity that can be referenced by name and object
 * type.  It has a help field.  If the referenced page is unknown, an
 * exception is thrown without trying to call the page.
 * 
 * @see         OMPage
 */
public class OMPageEnc extends OMEnc {

    /**
     * Reference to Broker object.
     * 
     * @see OMPageEnc OMPageEnc
     */
    protected OMNEVerse	PRO_oController;

    /**
     * Constructor for a page encapsulator.
     * 
     * @param   P_oController	parent OmneVerse broker
     * @param   P_sName			descriptive name
     * 
     * @exception       OMException     on internal error
     */
    public OMPageEnc( OMNEVerse P_oController, String P_sName ) 
	throws OMException {
        
	super( P_sName, PAGE_TYPE );

	// The controller is passed on to every page through OMcallPage.
	PRO_oController = P_oController;

    } // end OMPageEnc()

    /**
     * Internal function to handle requests originating from an 
     * <code>OMPage</code> encapsulator.
     *
     * <p>
     * If the request asks for page information, the page's help text is
     * appended to the message when the language is English.  Otherwise the
     * actual <code>OMPage</code> object is looked up and control is passed
     * on to it.
     *
     * @param   P_sMeterKey     reserved
     * @param   P_sPage    name of the <code>OMPage</code> object
     * @param   P_oRequest      <code>OMNM</code> passed in from client
     * @param	P_oMessage		<code>OMMessage</code> from the <code>OMEncapsulator</code>
     * @param   P_sLanguage		language of request message
     * 
     * @exception       OMException on internal error
     */
    public void OMrunPage( String P_sMeterKey, String P_sPage, 
	OMNM P_oRequest, OMMessage P_oMessage, String P_sLanguage ) 
	throws OMException {

        OMPage	oPage = null;

        // if the user has not specified a page name and an OMNM
        if ( P_sPage == null || P_oRequest == null) {

	    // throw an exception since page can't handle this pokey request
	    throw OMErrors.OMcreate( 11, this, "OMrunPage" );

        } // end if

        // if the user-invoked page probe flag is set so that the client knows
        // all pages available
        if ( P_oRequest.OMgetFieldCount( 20000 ) > 0 ) {

            // Any field tagged 20000 makes this a probe: help for the page is returned and the
            // page itself is not run, so no page meters change.
            OMLexRefEntry oOMLexRefEntry = OMgetPageRef( P_sPage );

            // add help description to the response
            OMNM oPageHelpNM = new OMNM();
            // Help is appended only when the language is exactly "english". For any other language
            // nothing is appended and no error is raised.
            if ( P_sLanguage.compareTo( "english" ) == 0 ) {

                oPageHelpNM.OMaddData( 20008, oOMLexRefEntry.OMgetHelp() );

                // add contents of help to Message already belonging to this function
                P_oMessage.OMappendMsg( oPageHelpNM.OMwriteMsg() );

            } // end if

        } // end if

	// else this is a regular old page
	else {

	    try {

	    	// this way we won't return help for this page
	    	oPage = (OMPage) OMgetObject( P_sPage );

	    } // end try

	    catch ( OMException oException ) {
    
        	// An unknown page is counted under the fixed key "no_known_object", not under the
        	// page's meter key, and the lookup exception is replaced by error 14.
        	OMincFailureMeters( OMTags.NO_KNOWN_OBJECT );
        
		// throw exception on unknown page
		throw OMErrors.OMcreate( 14, this, 
            		"OMRunPage" );

	    } // end catch

    	    // pass this page on to the Encapsulator to work on (FOR REAL)
    	    oPage.OMcallPage( PRO_oController,
		this, P_sPage, P_sMeterKey, P_oRequest, P_oMessage, P_sLanguage );

        } // end else

    } // end OMrunPage()

    /**
	 * Internal function to handle no-reply requests originating from an
	 * <code>OMPage</code> encapsulator.  This function does not honor requests from
	 * clients wishing to know the specifics of the page to be called.
     *
	 * <p>
	 * It looks for the actual <code>OMPage</code> object and passes on
	 * control to it.
     *
	 * @param   P_sMeterKey	 reserved
	 * @param   P_sPage    name of the <code>OMPage</code> object
	 * @param   P_oRequest  NM passed in from client    
	 * @param  	P_oMessage	<code>OMMessage</code> from the <code>OMEncapsulator</code>
	 * @param   P_sLanguage	language of request message
     *
	 * @exception   OMException on internal error
	 */
    public void OMrunHelpLessPage( String P_sMeterKey, String P_sPage,
	    OMNM P_oRequest, OMMessage P_oMessage, String P_sLanguage )
	    throws OMException {

	OMPage	oPage;

	// if the user has not specified a page name and an OMNM
	if ( P_sPage == null || P_oRequest == null ) {
	    // throw an exception since page can't handle this pokey request
	    throw OMErrors.OMcreate( 11, this, "OMrunPage" );
	}

	// This is the same lookup as in OMrunPage but without the tag 20000 check, so a probe request
	// sent here runs the page.
	try {

	    // this way we won't return help for this page
	    oPage = (OMPage) OMgetObject( P_sPage );

	} catch ( OMException oException ) {
    
        	OMincFailureMeters( OMTags.NO_KNOWN_OBJECT );
        
		// throw exception on unknown page
		throw OMErrors.OMcreate( 14, this, "OMRunPage" );
	}

	// pass this page on to the Encapsulator to work on (FOR REAL)
	oPage.OMcallPage( PRO_oController, this, P_sPage,
			  P_sMeterKey, P_oRequest, P_oMessage, P_sLanguage );
    }

    /**
     * Obtain page reference info.
     *
     * <p>
     * Returns information about a specified page.
     *
     * @param   P_sPage    name of the <code>OMPage</code> object
     * @return  Page reference entry
     *
     * @exception       OMException on internal error
     */
    public OMLexRefEntry OMgetPageRef( String P_sPage ) 
	throws OMException {

	OMLexRefEntry		oLexRefEntry = null;
        OMPage			oPage = null;

	// Lookup failures propagate from OMgetObject as they are, without the "no_known_object" meter
	// that the run methods record.
	oPage = (OMPage) OMgetObject( P_sPage );

	// The help text in the entry is the page's own help text.
	oLexRefEntry = new OMLexRefEntry(
	    P_sPage, oPage.getClass().getName(), 
	    oPage.OMgetHelp(), 0, false );

	return( oLexRefEntry );

    } // end OMgetPageRef()

} // end OMpageEnc()
