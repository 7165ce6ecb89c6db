/*
 * Builds and recognizes the HTTP-style header blocks that wrap a tunnel. Request, response and
 * proxy CONNECT headers are assembled from the start-line fields plus the request and response
 * token maps, and incoming headers are split into the same start-line fields plus a parsed-token
 * map. Parsing walks one shared byte buffer with cursors: getLine moves to the next
 * CRLF-terminated line, getWord takes the next blank-separated word from it, and parseRq or
 * parseRp then parseTokens drive them in that order. The OMcheck methods parse first and then
 * compare the resulting fields with the constants. Built headers are cached as strings and rebuilt
 * only when a setter raises the matching rebuild flag.
 */
package com.cyvitia.omne.om;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class PrivHttp {
    /**
     * These values form the start lines and header lines written here and are the values the check
     * methods demand; header names carry their trailing colon because parsing keeps the colon as
     * part of the key word.
     */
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
     * Builders and cached results for the request and response headers; the strings are returned
     * unchanged until a rebuild flag is set.
     */
    protected StringBuffer PRO_oRpHdr;
    protected StringBuffer PRO_oRqHdr;
    protected String PRO_sRqHdr;
    protected String PRO_sRpHdr;
    /**
     * Buffer being parsed; the cursor fields below index into it and are reset at the start of
     * each OMparseRq or OMparseRp.
     */
    protected byte[] PRO_ayHdrToParse;
    protected String PRO_sMethod;
    protected String PRO_sVersion;
    protected String PRO_sUri;
    protected String PRO_sPeer;
    protected String PRO_sCode;

    /**
     * Request and response tokens map a header name, colon included, to its value for building;
     * parsed tokens receive the headers of the last parsed block and are cleared before each
     * parse.
     */
    protected HashMap PRO_oRqTokens;
    protected HashMap PRO_oRpTokens;
    protected HashMap PRO_oParsedTokens;

    protected boolean PRO_bNeedToBuildRp;
    protected boolean PRO_bNeedToBuildRq;
    /**
     * Set once parseTokens meets an empty line; a header parse succeeds only if it is set.
     */
    protected boolean PRO_bGotEnd;

    /**
     * The line span is [LineBeg, LineEnd) without the CRLF, EolEnd is the index just past the LF
     * where the next line search starts, and the word span is [WordBeg, WordEnd) inside the
     * current line.
     */
    protected int PRO_iLineBeg;
    protected int PRO_iLineEnd;
    protected int PRO_iWordBeg;
    protected int PRO_iWordEnd;
    protected int PRO_iEolEnd;

    /**
     * The Host token starts with the peer field's current value, null here, until OMsetPeer
     * replaces it.
     */
    public PrivHttp() throws OMException {
        initHttp();
    }

    public PrivHttp(String sPeer) throws OMException {
        initHttp();
        OMsetPeer(sPeer);
    }

    /**
     * Accepts a header only if it parses, its start line is exactly POST with the tunnel URI and
     * HTTP/1.1 or HTTP/1.0, and an Accept header equals the tunnel content type; comparisons are
     * case-sensitive, so "accept:" or a value with parameters fails.
     */
    public boolean OMcheckRq(String sHdr) {
        boolean r_parse;
        boolean found = false;

        r_parse = OMparseRq(sHdr);
        if (r_parse == false) {
            return false;
        }
        if (OMgetMethod().compareTo(METHOD) == 0) {
            if (OMgetUri().compareTo(URI) == 0) {
                if (checkVersion() == true) {
                    // Keys and values are paired by advancing both views of the same map together,
                    // so the map must not change during the loop.
                    Iterator iKeys = PRO_oParsedTokens.keySet().iterator();
                    Iterator iValues = PRO_oParsedTokens.values().iterator();
                    while (iKeys.hasNext()) {
                        String sKey = (String) iKeys.next();
                        String sValue = (String) iValues.next();
                        if (sKey.compareTo(ACCEPT_HDR) == 0) {
                            if (sValue.compareTo(OMNE_CONTENT_TYPE) == 0) {
                                found = true;
                                break;
                            }
                        }
                    }
                    if (found == true) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Accepts only a parsed response with a known version, code 200, Cache-Control no-cache and
     * the tunnel Content-Type; the reason phrase is never read.
     */
    public boolean OMcheckRp(String sHdr) {
        boolean r_parse;
        boolean noCache, omneContent;

	noCache = false;
	omneContent = false;
	r_parse = OMparseRp(sHdr);
        if (r_parse == false) {
            return false;
        }
        if (checkVersion() == true) {
            if (OMgetCode().compareTo(RP_CODE) == 0) {
                Iterator iKeys = PRO_oParsedTokens.keySet().iterator();
                Iterator iValues = PRO_oParsedTokens.values().iterator();
                while (iKeys.hasNext()) {
                    String sKey = (String) iKeys.next();
                    String sValue = (String) iValues.next();
                    if (noCache == false) {
                        if (sKey.compareTo(CACHE_CONTROL_HDR) == 0) {
                            if (sValue.compareTo(NO_CACHE) == 0) {
                                noCache = true;
                            }
                            // A Cache-Control line skips the Content-Type test, since one key
                            // cannot match both.
                            continue;
                        }
                    }
                    if (omneContent == false) {
                        if (sKey.compareTo(CONTENT_TYPE_HDR) == 0) {
                            if (sValue.compareTo(OMNE_CONTENT_TYPE) == 0) {
                                omneContent = true;
                            }
                        }
                    }
                }
                if (noCache == true && omneContent == true) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean OMcheckProxyRp(String sHdr) {
        boolean r_parse;

        // Clearing the code first means a failed parse leaves it null rather than the code from an
        // earlier header.
        OMsetCode(null);
        r_parse = OMparseRp(sHdr);
        if (r_parse == false) {
            return false;
        }
        if (checkVersion() == true) {
            // Only version and code are checked, so any proxy reply such as "HTTP/1.0 200
            // Connection established" passes without the tunnel headers.
            if (OMgetCode().compareTo(RP_CODE) == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * The string is converted with the platform default charset before parsing.
     */
    public boolean OMparseRq(String sHdr) {
        return OMparseRq(sHdr.getBytes());
    }

    public boolean OMparseRp(String sHdr) {
        return OMparseRp(sHdr.getBytes());
    }

    /**
     * Returns true only if the start line yields method, URI and version and the header lines
     * reach an empty line; on false, fields set before the failure keep their new values.
     */
    public boolean OMparseRq(byte[] ayHdr) {
        boolean ret;

        PRO_ayHdrToParse = ayHdr;
        PRO_iLineBeg = 0;
        PRO_iLineEnd = 0;
        PRO_iWordBeg = 0;
        PRO_iWordEnd = 0;
        PRO_iEolEnd = 0;

        clearParsedTokens();

	ret = parseRq();
	if (ret == false) {
	    return false;
	}
        ret = parseTokens(PRO_oParsedTokens);
	if (ret == false) {
	    return false;
	}
	return true;
    }

    public boolean OMparseRp(byte[] ayHdr) {
        boolean ret;

        PRO_ayHdrToParse = ayHdr;
        PRO_iLineBeg = 0;
        PRO_iLineEnd = 0;
        PRO_iWordBeg = 0;
        PRO_iWordEnd = 0;
        PRO_iEolEnd = 0;

        clearParsedTokens();

	ret = parseRp();
	if (ret == false) {
	    return false;
	}
        ret = parseTokens(PRO_oParsedTokens);
	if (ret == false) {
	    return false;
	}
	return true;
    }

    /**
     * Content-Length is replaced with iLength on every call, and that removal raises the rebuild
     * flag, so the request header is rebuilt each time; header lines follow HashMap order, not
     * insertion order. Example: iLength 42 adds the line "Content-Length: 42".
     */
    public String OMgetRqHdr(int iLength) {
        OMremoveRqToken(CONTENT_LENGTH_HDR);
        OMaddRqToken(CONTENT_LENGTH_HDR, Integer.toString(iLength));
        if (PRO_bNeedToBuildRq == true) {
            PRO_oRqHdr = new StringBuffer();
            PRO_oRqHdr.append(PRO_sMethod + " " +
                PRO_sUri + " " + PRO_sVersion + EOL);
            Iterator iKeys = PRO_oRqTokens.keySet().iterator();
            Iterator iValues = PRO_oRqTokens.values().iterator();
            while (iKeys.hasNext()) {
                String sKey = (String) iKeys.next();
                String sValue = (String) iValues.next();
                PRO_oRqHdr.append(sKey + " " + sValue + EOL);
            }
            PRO_oRqHdr.append(EOL);
            PRO_sRqHdr = PRO_oRqHdr.toString();
            PRO_bNeedToBuildRq = false;
        }
        return PRO_sRqHdr;
    }

    /**
     * The start line uses the current version and code with the fixed phrase, e.g. "HTTP/1.1 200
     * all is well"; the result is reused until a response setter or a parse raises the flag.
     */
    public String OMgetRpHdr() {
        if (PRO_bNeedToBuildRp == true) {
            PRO_oRpHdr = new StringBuffer();
            PRO_oRpHdr.append(PRO_sVersion + " " +
                PRO_sCode + " " + RP_PHRASE + EOL);
            Iterator iKeys = PRO_oRpTokens.keySet().iterator();
            Iterator iValues = PRO_oRpTokens.values().iterator();
            while (iKeys.hasNext()) {
                String sKey = (String) iKeys.next();
                String sValue = (String) iValues.next();
                PRO_oRpHdr.append(sKey + " " + sValue + EOL);
            }
            PRO_oRpHdr.append(EOL);
            PRO_sRpHdr = PRO_oRpHdr.toString();
            PRO_bNeedToBuildRp = false;
        }
        return PRO_sRpHdr;
    }

    /**
     * Removes Host, Connection and Accept from the request tokens and Cache-Control and
     * Content-Type from the response tokens, switches the method to CONNECT and sets Host to
     * peer:port; these changes persist into later OMgetRqHdr and OMgetRpHdr output until OMclear.
     * Example: peer h, port 8080 gives "CONNECT h:8080 HTTP/1.1" then "Host: h:8080".
     */
    public String OMgetProxyRqHdr(String sPeer, int iPort) {
        OMremoveRqToken(HOST_HDR);
        OMremoveRqToken(CONNECTION_HDR);
        OMremoveRqToken(ACCEPT_HDR);
        OMremoveRpToken(CACHE_CONTROL_HDR);
        OMremoveRpToken(CONTENT_TYPE_HDR);
        OMsetMethod(PROXY_METHOD);
        OMaddRqToken(HOST_HDR, sPeer + ":" + iPort);
        // Built fresh on each call and not stored in the request cache; a Content-Length left by
        // OMgetRqHdr is still included.
        StringBuffer oRqHdr = new StringBuffer();
        oRqHdr.append(PRO_sMethod + " " + sPeer + ":" + iPort + " " +
            PRO_sVersion + EOL);
        Iterator iKeys = PRO_oRqTokens.keySet().iterator();
        Iterator iValues = PRO_oRqTokens.values().iterator();
        while (iKeys.hasNext()) {
            String sKey = (String) iKeys.next();
            String sValue = (String) iValues.next();
            oRqHdr.append(sKey + " " + sValue + EOL);
        }
        oRqHdr.append(EOL);
        return oRqHdr.toString();
    }

    /**
     * Restores defaults with new token maps; the peer field is kept, so Host takes the last peer
     * set.
     */
    public void OMclear() {
        initHttp();
    }

    /**
     * The Host value is the bare peer, without a port.
     */
    public void OMsetPeer(String sPeer) {
        PRO_sPeer = sPeer;
        OMremoveRqToken(HOST_HDR);
        OMaddRqToken(HOST_HDR, PRO_sPeer);
    }

    public void OMsetMethod(String sMethod) {
        PRO_sMethod = sMethod;
        PRO_bNeedToBuildRq = true;
    }

    public void OMsetCode(String sCode) {
        PRO_sCode = sCode;
        PRO_bNeedToBuildRp = true;
    }

    public void OMsetUri(String sUri) {
        PRO_sUri = sUri;
        PRO_bNeedToBuildRp = true;
    }

    /**
     * Adding an existing key overwrites its value, so each header appears at most once.
     */
    public void OMaddRqToken(String sKey, String sValue) {
        PRO_oRqTokens.put(sKey, sValue);
        PRO_bNeedToBuildRq = true;
    }

    public void OMremoveRqToken(String sKey) {
        PRO_oRqTokens.remove(sKey);
        PRO_bNeedToBuildRq = true;
    }

    public void OMaddRpToken(String sKey, String sValue) {
        PRO_oRpTokens.put(sKey, sValue);
        PRO_bNeedToBuildRp = true;
    }

    public void OMremoveRpToken(String sKey) {
        PRO_oRpTokens.remove(sKey);
        PRO_bNeedToBuildRp = true;
    }

    public String OMgetMethod() {
        return PRO_sMethod;
    }

    public String OMgetVersion() {
        return PRO_sVersion;
    }

    public String OMgetUri() {
        return PRO_sUri;
    }

    public String OMgetCode() {
        return PRO_sCode;
    }

    /**
     * Returns the live map; edits made through it do not raise the rebuild flag, so a cached
     * header may not show them.
     */
    public Map OMgetRqTokens() {
        return PRO_oRqTokens;
    }

    public Map OMgetRpTokens() {
        return PRO_oRpTokens;
    }

    public Map OMgetParsedTokens() {
        return PRO_oParsedTokens;
    }

    /**
     * Reads the start line as three words and ignores any further words; both flags are raised
     * because method, URI and version overwrite the values the built headers use.
     */
    protected boolean parseRq() {
        PRO_bNeedToBuildRq = true;
        PRO_bNeedToBuildRp = true;

        if (getLine() == false) {
            return false;
        }
        PRO_sMethod = getWord();
        if (PRO_sMethod == null) {
            return false;
        }

        PRO_sUri = getWord();
        if (PRO_sUri == null) {
            return false;
        }

        PRO_sVersion = getWord();
        if (PRO_sVersion == null) {
            return false;
        }

        return true;
    }

    protected void clearParsedTokens() {
        PRO_oParsedTokens.clear();
	PRO_bGotEnd = false;
    }

    /**
     * Reads version and code and ignores the reason phrase. Example: "HTTP/1.0 200 OK" gives
     * version HTTP/1.0 and code 200.
     */
    protected boolean parseRp() {
        PRO_bNeedToBuildRq = true;
        PRO_bNeedToBuildRp = true;

        if (getLine() == false) {
            return false;
        }
        PRO_sVersion = getWord();
        if (PRO_sVersion == null) {
            return false;
        }

        PRO_sCode = getWord();
        if (PRO_sCode == null) {
            return false;
        }

        return true;
    }

    /**
     * Reads lines until no CRLF remains, so lines after the empty one are read into the map too
     * when present. Each non-blank line gives its first word as key and its second as value; a
     * line with only a key fails the parse, and a repeated key keeps the last value. Example:
     * "Host: a b" stores Host: with value a.
     */
    protected boolean parseTokens(Map map) {
        String sKey, sValue;

	while (getLine() == true) {
	    // an empty line marks the end of the header
	    if (PRO_iLineBeg == PRO_iLineEnd) {
		PRO_bGotEnd = true;
	    }
	    // On the empty line getWord finds no word and returns null, so no entry is added.
	    sKey = getWord();
	    if (sKey != null) {
		sValue = getWord();
		if (sValue == null) {
		    return false;
		}
		map.put(sKey, sValue);
	    }
	}
	if (PRO_bGotEnd == true) {
	    return true;
	}
        return false;
    }

    /**
     * Scans from EolEnd for a CR immediately followed by LF; bytes after the last CRLF never form
     * a line, and on false the cursors stay unchanged. Example: "POST /OMNE_TUNNEL/ HTTP/1.1\r\n"
     * finds CR at 27, giving the line [0, 27) and next start 29.
     */
    protected boolean getLine() {
        int iLineBeg = PRO_iEolEnd;
        int iLineEnd = PRO_iEolEnd;
        boolean ret = false;
        byte [] ayEol = EOL.getBytes();

        for (int i = iLineBeg;
            i < PRO_ayHdrToParse.length; i++) {
            if (PRO_ayHdrToParse[i] == ayEol[0]) {
                // The bound check keeps the LF lookahead inside the array; a lone CR as the last
                // byte does not end a line.
                if (i < PRO_ayHdrToParse.length - 1) {
                    if (PRO_ayHdrToParse[i + 1] == ayEol[1]) {
                        iLineEnd = i;
                        ret = true;
                        break;
                    }
                }
            }
        }

        if (ret == true) {
            PRO_iLineBeg = iLineBeg;
            PRO_iLineEnd = iLineEnd;
            PRO_iEolEnd = iLineEnd + 2;
            // Word cursors restart at the line start for the following getWord calls.
            PRO_iWordBeg = iLineBeg;
            PRO_iWordEnd = iLineBeg;
            ret = true;
        }

        return ret;
    }

    /**
     * Skips spaces and tabs from the end of the previous word, then takes bytes up to the next
     * blank or the line end; returns null when only blanks remain. Example: in "HTTP/1.1 200 x"
     * the first call returns bytes [0, 8) and the second skips index 8 and returns [9, 12).
     */
    protected String getWord() {
        int iWordBeg = PRO_iWordEnd;
        int iWordEnd = PRO_iWordEnd;
        boolean inWord = false;
        boolean ret = false;

        for (int i = iWordBeg;
            i < PRO_iLineEnd; i++) {
            if (PRO_ayHdrToParse[i] == ' ' ||
                PRO_ayHdrToParse[i] == '\t') {
                if (inWord == true) {
                    inWord = false;
                    iWordEnd = i;
                    break;
                }
            }
	    else {
		if (inWord == false) {
		    inWord = true;
		    iWordBeg = i;
		    iWordEnd = i;
		    ret = true;
		}
		else {
		    iWordEnd = i;
		}
	    }
        }

	if (ret == true) {
	    PRO_iWordBeg = iWordBeg;
	    // When the word ran to the line end, iWordEnd holds its last byte, so one is added to make
	    // the end exclusive; when a blank stopped it, iWordEnd already points at that blank.
	    if (inWord == true) {
		PRO_iWordEnd = iWordEnd + 1;
	    }
	    else {
	        PRO_iWordEnd = iWordEnd;
	    }
	    // Bytes are decoded with the platform default charset.
	    return new String(PRO_ayHdrToParse, PRO_iWordBeg,
		PRO_iWordEnd - PRO_iWordBeg);
        }
        return null;
    }

    /**
     * Accepts exactly HTTP/1.1 or HTTP/1.0; null, as left by a parse that failed on the version
     * word, gives false.
     */
    protected boolean checkVersion() {
        if (PRO_sVersion == null) {
            return false;
        }
        if (PRO_sVersion.compareTo(VERSION) == 0) {
            return true;
        }
        if (PRO_sVersion.compareTo(VERSION_OLD) == 0) {
            return true;
        }
        return false;
    }

    /**
     * Resets the start-line fields to POST, the tunnel URI, HTTP/1.1 and 200, and refills the
     * default tokens; PRO_sPeer is not reset, so Host takes the stored peer, null on first
     * construction, which string concatenation writes as "null".
     */
    protected void initHttp() {
        PRO_bNeedToBuildRp = true;
        PRO_bNeedToBuildRq = true;
        PRO_bGotEnd = false;
        PRO_oRqHdr = null;
        PRO_oRpHdr = null;
        PRO_sRqHdr = null;
        PRO_sRpHdr = null;
        PRO_ayHdrToParse = null;
        PRO_sMethod = METHOD;
        PRO_sVersion = VERSION;
        PRO_sUri = URI;
        PRO_sCode = RP_CODE;

        PRO_oRqTokens = new HashMap();
        PRO_oRpTokens = new HashMap();
        PRO_oParsedTokens = new HashMap();

        // The Accept default is the value OMcheckRq looks for, so a request built from defaults
        // passes that check.
        OMaddRqToken(HOST_HDR, PRO_sPeer);
        OMaddRqToken(CONNECTION_HDR, KEEP_ALIVE);
        OMaddRqToken(ACCEPT_HDR, OMNE_CONTENT_TYPE);

        // These are the two headers OMcheckRp requires, so a response built from defaults passes
        // that check.
        OMaddRpToken(CACHE_CONTROL_HDR, NO_CACHE);
        OMaddRpToken(CONTENT_TYPE_HDR, OMNE_CONTENT_TYPE);
    }
}
