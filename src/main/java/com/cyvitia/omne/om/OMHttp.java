/*
 * Builds and parses the text headers of an HTTP-style tunnel. Each header is a request or status
 * line, then "Key: value" lines, then a blank line, with every line ended by CRLF. Outgoing
 * headers are built from PRO_oRqTokens, PRO_oRpTokens and the method, URI, version and code
 * fields, and are cached as strings until a setter marks them for rebuilding. Incoming bytes go
 * through OMparseRq or OMparseRp, which walk the buffer with getLine and getWord and fill
 * PRO_oParsedTokens; the OMcheck methods then compare the parsed values with the constants. Parse
 * state and build state share fields, so a parse overwrites the method, URI, version or code that
 * later builds use.
 */
package com.cyvitia.omne.om;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** ************************************************************ **/
class OMHttp extends OMPrimal 
{
    public static final String METHOD = "POST";
    public static final String PROXY_METHOD = "CONNECT";
    public static final String VERSION = "HTTP/1.1";
    public static final String VERSION_OLD = "HTTP/1.0";
    public static final String URI = "/OMNE_TUNNEL/";
    public static final String URI_TYPE = "http://";
    public static final String RP_CODE = "200";
    public static final String RP_PHRASE = "all is well";
    public static final String EOL = "\r\n";
    public static final String CONTENT_LENGTH_HDR = "Content-Length:";
    public static final String CACHE_CONTROL_HDR = "Cache-Control:";
    public static final String CONTENT_TYPE_HDR = "Content-Type:";
    public static final String ACCEPT_HDR = "Accept:";
    public static final String CONNECTION_HDR = "Connection:";
    public static final String HOST_HDR = "Host:";
    public static final String NO_CACHE = "no-cache";
    public static final String OMNE_CONTENT_TYPE = "binary/omne-tunnel";
    public static final String KEEP_ALIVE = "Keep-Alive";

    /**
     * Cached built headers; the Strings are what the getters return while the matching
     * PRO_bNeedToBuild flag is false, and the StringBuffers are rebuilt from scratch each time.
     */
    protected StringBuffer PRO_oRpHdr ;
    protected StringBuffer PRO_oRqHdr;
    protected String PRO_sRqHdr ;
    protected String PRO_sRpHdr ;

    /**
     * Parse cursor over PRO_ayHdrToParse: PRO_iLineBeg and PRO_iLineEnd bound the current line
     * without its CRLF (LineEnd is the index of the CR), PRO_iEolEnd is where the next getLine
     * search starts, and PRO_iWordEnd is where the next getWord search starts.
     */
    protected byte[] PRO_ayHdrToParse;
    protected String PRO_sMethod, PRO_sVersion, PRO_sUri, PRO_sPeer;
    protected String PRO_sCode ;
    protected HashMap PRO_oRqTokens;
    protected HashMap PRO_oRpTokens;
    protected HashMap PRO_oParsedTokens;
    /**
     * PRO_bNeedToBuildRq and PRO_bNeedToBuildRp are dirty flags set by the token setters and by
     * each parse; PRO_bGotEnd records that parseTokens met the blank line.
     */
    protected boolean PRO_bNeedToBuildRp, PRO_bNeedToBuildRq, PRO_bGotEnd;
    protected int PRO_iLineBeg, PRO_iLineEnd ;
    protected int PRO_iWordBeg, PRO_iWordEnd ;
    protected int PRO_iEolEnd ;

    /* *********************************************************** */
    public OMHttp() throws OMException 
    {
	initHttp();
    }

    /**
     * The peer becomes the Host request token, replacing the one initHttp added.
     */
    public OMHttp(String peer) throws OMException 
    {
	initHttp();
	OMsetPeer(peer);
    }

    /**
     * Accepts a request only if it parses and has method POST, URI /OMNE_TUNNEL/, version HTTP/1.1
     * or HTTP/1.0, and an Accept header whose first word is exactly binary/omne-tunnel; header
     * names are compared case-sensitively with the colon included.
     */
    public boolean OMcheckRq(String rq) 
    {
	int found;

	found = 0 ;
	if( false == OMparseRq(rq) )
	    return false;

	if( OMgetMethod().compareTo(OMHttp.METHOD) != 0 )
	    return false;

	if( OMgetUri().compareTo(OMHttp.URI) != 0 )
	    return false;

	if( false == checkVersion() )
	    return false;

	// The key and value iterators of the same map are advanced together and paired by position.
	Iterator oIterKey = PRO_oParsedTokens.keySet().iterator() ;
	Iterator oIterVal = PRO_oParsedTokens.values().iterator() ;
	while( oIterKey.hasNext() )
	{
	    String sKey = (String) oIterKey.next() ;
	    String sVal = (String) oIterVal.next() ;
	    if( sKey.compareTo(OMHttp.ACCEPT_HDR) == 0 &&
		sVal.compareTo(OMHttp.OMNE_CONTENT_TYPE) == 0 )
	    {
		found = 1 ;
		break ;
	    }
	}

	if( 0 == found )
	    return false ;

	return true;
    }

    /**
     * Accepts a reply only if it parses, has an accepted version and code 200, and carries both
     * Cache-Control: no-cache and Content-Type: binary/omne-tunnel; the reason phrase is not
     * checked.
     */
    public boolean OMcheckRp(String rp) 
    {
	int got_cache, got_content ;
	
	got_cache = got_content = 0 ;

	if( false == OMparseRp(rp) )
	    return false;

	if( false == checkVersion() ||
	    OMgetCode().compareTo(OMHttp.RP_CODE) != 0 )
	    return false;

	Iterator oIterKey = PRO_oParsedTokens.keySet().iterator() ;
	Iterator oIterVal = PRO_oParsedTokens.values().iterator() ;
	while( oIterKey.hasNext() )
	{
	    String sKey = (String) oIterKey.next() ;
	    String sVal = (String) oIterVal.next() ;

	    if(    0 == got_cache
		&& sKey.compareTo(OMHttp.CACHE_CONTROL_HDR) == 0 )
	    {
		if( sVal.compareTo(OMHttp.NO_CACHE) == 0 )
		    got_cache = 1 ;
		continue ;
	    }

	    if(    0 == got_content
		&& sKey.compareTo(OMHttp.CONTENT_TYPE_HDR) == 0 
		&& sVal.compareTo(OMHttp.OMNE_CONTENT_TYPE) == 0 )
		got_content = 1 ;
	}

	if( 0 == got_cache || 0 == got_content )
	    return false ;

	return true;
    }

    public boolean OMcheckProxyRp(String rp) 
    {

	// If parsing stops before a code is read, OMgetCode then returns null rather than an earlier
	// reply's code. Only the status line and the presence of a blank line matter here; the headers
	// are parsed but not checked.
	OMsetCode(null);

	if( false == OMparseRp(rp) )
	    return false;

	if( false == checkVersion() ||
	    OMgetCode().compareTo(OMHttp.RP_CODE) != 0 )
	    return false;

	return true;
    }
    /* *********************************************************** */

    public boolean OMparseRq(String rq) 
    {
	// Converts with the platform default charset before the byte-level parse.
	return OMparseRq(rq.getBytes());
    }

    public boolean OMparseRp(String rp) 
    {
	return OMparseRp(rp.getBytes());
    }

    /* *********************************************************** */

    public boolean OMparseRq(byte[] ay) 
    {

	// Resetting every cursor to 0 and clearing the parsed map makes each call independent of an
	// earlier parse; the array is kept by reference for getLine and getWord.
	PRO_ayHdrToParse = ay;

	PRO_iLineBeg =
	PRO_iLineEnd =
	PRO_iWordBeg =
	PRO_iWordEnd =
	PRO_iEolEnd = 0 ;

	clearParsedTokens() ;
	// Succeeds only if the first line yields three words and a blank line follows; on failure,
	// fields already parsed stay overwritten.
	if( false == parseRq() ||
	    false == parseTokens(PRO_oParsedTokens))
	    return false;

	return true;
    }

    public boolean OMparseRp(byte[] ay) 
    {

	PRO_ayHdrToParse = ay;

	PRO_iLineBeg =
	PRO_iLineEnd =
	PRO_iWordBeg =
	PRO_iWordEnd =
	PRO_iEolEnd = 0 ;

	clearParsedTokens() ;
	if( false == parseRp() ||
	    false == parseTokens(PRO_oParsedTokens))
	    return false;

	return true;
    }

    /**
     * Content-Length is replaced on every call, and because removing and adding a token both set
     * PRO_bNeedToBuildRq, the header is rebuilt each time. With defaults and length 5 the top line
     * is "POST /OMNE_TUNNEL/ HTTP/1.1\r\n", followed by the Host, Connection, Accept and
     * Content-Length lines and a blank line.
     */
    public String OMgetRqHdr(int content_length) 
    {
	OMremoveRqToken(OMHttp.CONTENT_LENGTH_HDR);
	OMaddRqToken(OMHttp.CONTENT_LENGTH_HDR,
		     Integer.toString(content_length));

	if( PRO_bNeedToBuildRq )
	{
	    PRO_oRqHdr = new StringBuffer() ;

	    /* build top line */
	    PRO_oRqHdr.append(
		    new StringBuffer().append(PRO_sMethod).append(" ")
				      .append(PRO_sUri).append(" ")
				      .append(PRO_sVersion).append(OMHttp.EOL)
				      .toString()
	    );

	    /* build the tokens we know now */
	    Iterator oIterKey = PRO_oRqTokens.keySet().iterator() ;
	    // Lines follow the HashMap's iteration order, not the order tokens were added; each is
	    // key, one space, value, CRLF.
	    Iterator oIterVal = PRO_oRqTokens.values().iterator() ;
	    while( oIterKey.hasNext() )
	    {
		PRO_oRqHdr.append(
		    new StringBuffer().append((String)oIterKey.next()).append(" ")
				      .append((String)oIterVal.next()).append(OMHttp.EOL)
				      .toString()
		) ;
	    }

	    // The extra CRLF is the blank line that ends the block; parseTokens needs it to report
	    // success.
	    PRO_oRqHdr.append(OMHttp.EOL) ;

	    PRO_sRqHdr = PRO_oRqHdr.toString();

	    PRO_bNeedToBuildRq = false;
	}

	return PRO_sRqHdr;
    }

    /**
     * With defaults this yields "HTTP/1.1 200 all is well\r\n", the Cache-Control and Content-Type
     * lines and a blank line; the string is reused until a setter or parse marks the reply dirty.
     */
    public String OMgetRpHdr() 
    {

	if( PRO_bNeedToBuildRp )
	{
	    PRO_oRpHdr = new StringBuffer() ;

	    /* build top line */
	    PRO_oRpHdr.append(
		    new StringBuffer().append(PRO_sVersion).append(" ")
				      .append(PRO_sCode).append(" ")
				      .append(OMHttp.RP_PHRASE).append(OMHttp.EOL)
				      .toString()
	    );

	    /* build the tokens we know now */
	    Iterator oIterKey = PRO_oRpTokens.keySet().iterator() ;
	    Iterator oIterVal = PRO_oRpTokens.values().iterator() ;
	    while( oIterKey.hasNext() )
	    {
		PRO_oRpHdr.append(
		    new StringBuffer().append((String)oIterKey.next()).append(" ")
				      .append((String)oIterVal.next()).append(OMHttp.EOL)
				      .toString()
		) ;
	    }

	    PRO_oRpHdr.append(OMHttp.EOL) ;

	    PRO_sRpHdr = PRO_oRpHdr.toString();

	    PRO_bNeedToBuildRp = false;
	}

	return PRO_sRpHdr;
    }

    /**
     * Changes this object's lasting state: Host, Connection and Accept leave the request tokens,
     * Cache-Control and Content-Type leave the reply tokens, the method becomes CONNECT, and Host
     * becomes peer:port, so later OMgetRqHdr and OMgetRpHdr calls see this until OMclear. For peer
     * "gw", port 8080 and no other tokens it returns "CONNECT gw:8080 HTTP/1.1\r\nHost:
     * gw:8080\r\n\r\n"; a Content-Length token left by OMgetRqHdr would also appear.
     */
    public String OMgetProxyRqHdr(String peer, int port) 
    {
	OMremoveRqToken(OMHttp.HOST_HDR);
	OMremoveRqToken(OMHttp.CONNECTION_HDR);
	OMremoveRqToken(OMHttp.ACCEPT_HDR);

	OMremoveRpToken(OMHttp.CACHE_CONTROL_HDR);
	OMremoveRpToken(OMHttp.CONTENT_TYPE_HDR);

	OMsetMethod(OMHttp.PROXY_METHOD);
	OMaddRqToken(OMHttp.HOST_HDR, 
		     new StringBuffer().append(peer)
				.append(":").append(port).toString());

	/* do not override the class PRO_sRqHdr */
	StringBuffer oRqHdr ;
	oRqHdr = new StringBuffer() ;

	/* build top line */
	oRqHdr.append(
		new StringBuffer().append(PRO_sMethod).append(" ")
				  .append(peer).append(":").append(port).append(" ")
				  .append(PRO_sVersion).append(OMHttp.EOL)
				  .toString()
	);

	/* build the tokens we know now */
	Iterator oIterKey = PRO_oRqTokens.keySet().iterator() ;
	Iterator oIterVal = PRO_oRqTokens.values().iterator() ;
	while( oIterKey.hasNext() )
	{
	    oRqHdr.append(
		new StringBuffer().append((String)oIterKey.next()).append(" ")
				  .append((String)oIterVal.next()).append(OMHttp.EOL)
				  .toString()
	    ) ;
	}

	oRqHdr.append(OMHttp.EOL) ;

	return oRqHdr.toString();
    }

    /**
     * Rebuilds all defaults and token maps; PRO_sPeer is kept, so Host comes back with the last
     * peer.
     */
    public void OMclear() 
    {
	initHttp();
    }

    /* *********************************************************** */

    /* setting the peer replaces the host token */
    public void OMsetPeer(String peer) 
    {
	PRO_sPeer = peer;
	OMremoveRqToken(OMHttp.HOST_HDR);
	OMaddRqToken(OMHttp.HOST_HDR, PRO_sPeer) ;
    }

    public void OMsetMethod(String method) 
    {
	PRO_sMethod = method;
	PRO_bNeedToBuildRq = true;
    }

    public void OMsetCode(String code) 
    {
	PRO_sCode = code;
	PRO_bNeedToBuildRp = true;
    }

    public void OMsetUri(String uri) 
    {
	PRO_sUri = uri;
	PRO_bNeedToBuildRp = true;
    }

    public void OMaddRqToken(String token, String val) 
    {
	PRO_oRqTokens.put(token, val);
	PRO_bNeedToBuildRq = true;
    }

    public void OMremoveRqToken(String token) 
    {
	PRO_oRqTokens.remove(token);
	PRO_bNeedToBuildRq = true;
    }

    public void OMaddRpToken(String token, String val) 
    {
	PRO_oRpTokens.put(token, val);
	PRO_bNeedToBuildRp = true;
    }

    public void OMremoveRpToken(String token) 
    {
	PRO_oRpTokens.remove(token);
	PRO_bNeedToBuildRp = true;
    }

    public String OMgetMethod() 
    {
	return PRO_sMethod;
    }

    public String OMgetVersion() 
    {
	return PRO_sVersion;
    }

    public String OMgetUri() 
    {
	return PRO_sUri;
    }

    public String OMgetCode() 
    {
	return PRO_sCode;
    }

    /**
     * Returns the map itself; changes made through it do not set PRO_bNeedToBuildRq, so a cached
     * header keeps its old text until a setter runs.
     */
    public Map OMgetRqTokens() 
    {
	return PRO_oRqTokens;
    }

    public Map OMgetRpTokens() 
    {
	return PRO_oRpTokens;
    }

    public Map OMgetParsedTokens() 
    {
	return PRO_oParsedTokens;
    }

    /* *********************************************************** */

    protected boolean parseRq() 
    {
	// Both headers are marked dirty because the method, URI and version they are built from may be
	// overwritten below. Words past the third on the first line are ignored; fewer than three make
	// the parse fail.
	PRO_bNeedToBuildRq = true;
	PRO_bNeedToBuildRp = true;

	if( false == getLine() )
	    return false ;

	if( null == (PRO_sMethod = getWord()) )
	    return false ;

	if( null == (PRO_sUri = getWord()) )
	    return false ;

	if( null == (PRO_sVersion = getWord()) )
	    return false ;

	return true ;
    }

    protected void clearParsedTokens() 
    {
	PRO_oParsedTokens.clear();
	PRO_bGotEnd = false ;
    }

    protected boolean parseRp() 
    {
	// The status line needs only two words; the reason phrase is left unread.
	PRO_bNeedToBuildRq = true;
	PRO_bNeedToBuildRp = true;

	if( false == getLine() )
	    return false ;

	if( null == (PRO_sVersion = getWord()) )
	    return false ;

	if( null == (PRO_sCode = getWord()) )
	    return false ;

	return true ;
    }

    /**
     * Every remaining CRLF-terminated line is read; a blank line sets PRO_bGotEnd but does not
     * stop the loop, and a line with a key but no second word fails the whole parse. A value keeps
     * only its first word, so "Cache-Control: no-cache, private" stores "no-cache,", and
     * "Accept:x" with no space is a one-word line and fails. Bytes after the last CRLF are never
     * read.
     */
    protected boolean parseTokens(Map oMap) 
    {
	while(getLine())
	{
	    if( PRO_iLineBeg == PRO_iLineEnd )
	    {
		PRO_bGotEnd = true ;
	    }

	    String sKey, sValue ;
	    sKey = getWord() ;

	    if( null != sKey )
	    {
		if( null == (sValue = getWord()) )
		    return false ;
		oMap.put(sKey, sValue);
	    }
	}

	if( PRO_bGotEnd )
	    return true ;

	return false ;
    }
    
    /**
     * Searches from PRO_iEolEnd for a CR followed directly by LF; the bound test before reading
     * i+1 keeps a CR in the last byte from indexing past the array. If no CRLF is found the
     * cursors stay as they were and false is returned.
     */
    protected boolean getLine() 
    {
	final int LEN = 2 ;

	int beg, end ;
	beg = end = PRO_iEolEnd ;

	boolean bFound = false ;
	byte[] ayEol = OMHttp.EOL.getBytes() ;
    
	for(int i=beg ; i<PRO_ayHdrToParse.length ; i++)
	{
	    if(    ayEol[0] == PRO_ayHdrToParse[i] 
		&& i < PRO_ayHdrToParse.length - (LEN - 1) 
		&& ayEol[1] == PRO_ayHdrToParse[i + 1] )
	    {
		bFound = true ;
		end = i ;
		break ;
	    }
	}

	if( bFound )
	{
	    PRO_iLineBeg = beg ;
	    PRO_iLineEnd = end ;
	    PRO_iEolEnd = end + LEN ;

	    PRO_iWordBeg =
	    PRO_iWordEnd = beg ;

	    return true ;
	}

	return false ;
    }
    
    /**
     * Returns the next run of bytes that are neither space nor tab on the current line, or null if
     * none remain. For "POST /OMNE_TUNNEL/ HTTP/1.1\r\n" the line ends at 27: the first call stops
     * at the space at 4 and returns "POST", the second returns "/OMNE_TUNNEL/" ending before the
     * space at 18, and the third reaches the line end with bFoundChar still set, so end 26 + 1
     * gives 27 and "HTTP/1.1".
     */
    protected String getWord() 
    {
	boolean bFoundChar = false ;
	boolean bFoundWord = false ;

	int i, beg, end ;
	beg = end = PRO_iWordEnd ;

	for(i=beg ; i<PRO_iLineEnd ; i++)
	if(    PRO_ayHdrToParse[i] == (byte) ' '
	    || PRO_ayHdrToParse[i] == (byte) '\t' )
	{
	    if( bFoundChar )
	    {
		bFoundChar = false ;
		end = i ;
		break ;
	    }
	}
	else
	{
	    if( !bFoundChar )
	    {
		bFoundWord = true ;
		bFoundChar = true ;
		beg = i ;
		end = i ;
	    }
	    else
	    {
		end = i ;
	    }
	}

	if( bFoundWord )
	{
	    PRO_iWordBeg = beg ;

	    /* in case we ran out of string we should include the last char */
	    if( bFoundChar )
		PRO_iWordEnd = end + 1 ;
	    else
		PRO_iWordEnd = end ;

	    return new String( PRO_ayHdrToParse, 
		    	       PRO_iWordBeg, 
		    	       PRO_iWordEnd - PRO_iWordBeg) ;
	}

	return null ;
    }

    /* ****************************************************************** */

    protected boolean checkVersion() 
    {
	/* either 1.0 or 1.1 we accept */
	if( null == PRO_sVersion )
	    return false ;

	/* version has proto and ver num */
	if(    PRO_sVersion.compareTo(OMHttp.VERSION) == 0) 
	    return true;
	if(    PRO_sVersion.compareTo(OMHttp.VERSION_OLD) == 0) 
	    return true;

	return false;
    }

    /* ****************************************************************** */
    protected void initHttp() 
    {
	// Called by both constructors and OMclear.
	PRO_bNeedToBuildRq = true;
	PRO_bNeedToBuildRp = true;
	PRO_bGotEnd = false ;

	PRO_oRqHdr = null;
	PRO_oRpHdr = null;
	PRO_sRqHdr = null;
	PRO_sRpHdr = null;

	PRO_ayHdrToParse = null;

	/* defaults depending on impl */
	PRO_sMethod = OMHttp.METHOD;
	PRO_sVersion = OMHttp.VERSION;
	PRO_sUri = OMHttp.URI;
	PRO_sCode = OMHttp.RP_CODE;

	// New maps drop every token added earlier, such as Content-Length. Host is then re-added from
	// PRO_sPeer, which is null when the no-argument constructor runs and otherwise holds the last
	// peer.
	PRO_oRqTokens = new HashMap();
	PRO_oRpTokens = new HashMap();
	PRO_oParsedTokens = new HashMap();

	/* mandatory tokens by default */
	OMaddRqToken(OMHttp.HOST_HDR, PRO_sPeer) ;
	OMaddRqToken(OMHttp.CONNECTION_HDR, OMHttp.KEEP_ALIVE) ;
	OMaddRqToken(OMHttp.ACCEPT_HDR, OMHttp.OMNE_CONTENT_TYPE) ;

	OMaddRpToken(OMHttp.CACHE_CONTROL_HDR, OMHttp.NO_CACHE) ;
	OMaddRpToken(OMHttp.CONTENT_TYPE_HDR, OMHttp.OMNE_CONTENT_TYPE) ;
    }
}
/* ************************************************************** */
