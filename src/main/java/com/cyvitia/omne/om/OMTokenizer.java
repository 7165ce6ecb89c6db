package com.cyvitia.omne.om;

/**
 * A OMTokenizer class breaks up string/char[] streams into individual subtokens
 * based on whitespace delimiters. Tokens are delimited by whitespace, unless
 * they are enclosed in tick marks (') in which cases whitespace can be included
 * inside tokens.
 * 
 */
public class OMTokenizer extends OMPrimal {

	/**
	 * Can be changed per instance by OMsetQuote. A quote inside an unquoted token ends that token,
	 * so ab'c d' yields ab, then c d.
	 */
	public static final char DEF_TOKEN_MARKER = '\''; /*
														 * this character
														 * delimitates quoted
														 * tokens
														 */

	public static final String DEF_WHITE_SPACE = " \t\n\r"; /*
															 * default
															 * whitespace
															 * chars that are
															 * ignored when not
															 * in quoted mode
															 */

	/*
	 * tokenizer states
	 */
	protected static final int STATE_NONE = 0;

	protected static final int STATE_START = 1;

	protected static final int STATE_IN_WHITE_SPACE = 2;

	protected static final int STATE_IN_TOKEN = 3;

	protected static final int STATE_START_QUOTED_TOKEN = 4;

	protected static final int STATE_IN_QUOTED_TOKEN = 5;

	protected static final int STATE_END_QUOTED_TOKEN = 6;

	/**
	 * Set once the whole stream is consumed. Only OMsetStream moves out of it.
	 */
	protected static final int STATE_END = 7;

	protected char[] PRO_acStream; /* the current stream */

	protected char[] PRO_acWhiteSpace;

	protected int PRO_iCurPtr; /* index into the current stream */

	protected int PRO_iTokenStart; /* index to start of current token */

	protected int PRO_iTokenEnd; /* index to end of current token */

	protected int PRO_iState; /* tokenizer state */

	protected long PRO_lNumTokens; /* num of tokens parsed from stream */

	protected char PRO_cTknMarker; /* quote character marker */

	protected String PRO_sNextToken; /* current found token */

	protected boolean PRO_bGotToken; /* is there a token loaded */

	/**
	 * True when OMhasMoreTokens has parsed a token that is not yet returned. OMgetNextToken clears
	 * it and OMpeekNextToken leaves it, so repeated peeks return the same token.
	 */
	protected boolean PRO_bCurToken; /* should we return current token */

	/**
	 * Constructs a OMTokenizer object.
	 * 
	 * @exception OMException
	 *                an OM error condition has been detected.
	 */
	public OMTokenizer() throws OMException {
		initOMTokenizer();
	}

	/**
	 * Extended Constructor : Constructs a OMTokenizer object and associates the
	 * stream that it views.
	 * 
	 * @param acStream
	 *            char[] that contains the stream to parse
	 * @exception OMException
	 *                an OM error condition has been detected.
	 */
	public OMTokenizer(char[] acStream) throws OMException {
		initOMTokenizer();
		this.OMsetStream(acStream);
	}

	/**
	 * Extended Constructor : Constructs a OMTokenizer object and associates the
	 * stream that it views.
	 * 
	 * @param qsStream
	 *            String that contains the stream to parse
	 * @exception OMException
	 *                an OM error condition has been detected.
	 */
	public OMTokenizer(String qsStream) throws OMException {
		initOMTokenizer();
		this.OMsetStream(qsStream);
	}

	/**
	 * Set a char[] stream to view and parse
	 * 
	 * @param acStream
	 *            the new string to view and parse
	 * @exception OMException
	 *                an OM error condition has been detected.
	 */
	public void OMsetStream(char[] acStream) throws OMException {

		if (acStream==null) {
			throw OMErrors
					.OMcreate(11, this, "OMsetStream");
		}
		// The array is kept by reference, not copied, so later changes to it show up in parsing.
		PRO_acStream = acStream;
		PRO_iState = STATE_NONE;
		PRO_bCurToken = false;
		PRO_iCurPtr = 0;
		PRO_lNumTokens = 0;

	}

	/**
	 * Set a String stream to view and parse
	 * 
	 * @param qsStream
	 *            the new string to view and parse
	 * @exception OMException
	 *                an OM error condition has been detected.
	 */
	public void OMsetStream(String qsStream) throws OMException {

		if (qsStream==null) {
			throw OMErrors
					.OMcreate(11, this, "OMsetStream");
		}

		PRO_acStream = qsStream.toCharArray();
		PRO_iState = STATE_NONE;
		PRO_bCurToken = false;
		PRO_iCurPtr = 0;
		PRO_lNumTokens = 0;

	}

	/**
	 * Set the characters treated as whitespace
	 * 
	 * @param qsWSChars
	 *            characters to search for whitespace
	 * @exception OMException
	 *                an OM error condition has been detected.
	 */
	public void OMsetWhiteSpace(String qsWSChars) throws OMException {

		if (qsWSChars==null) {
			throw OMErrors
					.OMcreate(11, this, "OMsetWhiteSpace");
		}

		// An empty string means no whitespace at all: every char except the quote marker joins a
		// token.
		PRO_acWhiteSpace = qsWSChars.toCharArray();

	}
	
	/**
	 * Set the char that will serve as a quote for the tokenizer
	 * 
	 * @param cQuote char
	 */
	public void OMsetQuote(char cQuote) {
		// getNextToken tests for whitespace before the marker, so a quote char that is also in the
		// whitespace set acts as whitespace.
		PRO_cTknMarker = cQuote;
	}

	/**
	 * Get Token count. This count counts only tokens actually returned. not
	 * tokens peeked at
	 * 
	 * @return the token count
	 */
	public long OMgetTokenCount() {
		return PRO_lNumTokens;
	}

	/**
	 * Check to see if there are any more tokens to be read. This method should
	 * be called before calling OMgetNextToken()
	 * 
	 * @return boolean determines whether there are more tokens to be called.
	 * @exception OMException
	 *                an OM error condition has been detected.
	 */
	public boolean OMhasMoreTokens() throws OMException {

		// Can return false even with chars left, when only whitespace or a lone trailing quote
		// remains.
		if (PRO_bCurToken) {
			/* currently have token ready, dont move ptr */
			return true;
		}

		/* currently don't have a token, look for it */
		if (this.moreToParse()) {
			/* get next token */
			this.getNextToken();

			if (PRO_bGotToken) {

				PRO_bCurToken = true;
				return true;

			} else {
				return false;
			}

		} else {
			return false;
		}
	}

	/**
	 * Get the next encountered token in the stream
	 * 
	 * @return String representing the token
	 * @exception OMException
	 *                an OM error condition has been detected.
	 */
	public String OMgetNextToken() throws OMException {

		/* determine if there is a current token */
		if (PRO_bCurToken) {
			/* return the current token */
			PRO_bCurToken = false;
		}

		else if (this.OMhasMoreTokens()) {
			PRO_bCurToken = false;

		} else {
			throw OMErrors.OMcreate(7, this,
					"OMgetNextToken");
		}

		// Only returned tokens are counted, not peeks.
		PRO_lNumTokens++;
		return PRO_sNextToken;
	}

	/*
	 * Get the next encountered token in the stream but dont incr num tokens
	 * @return String representing the token
	 * @exception OMException an OM error condition has been detected.
	 */
	public String OMpeekNextToken() throws OMException {

		String sNext = null;

		/* determine if there is a current token */
		if (PRO_bCurToken) {
			/* return the current token */
			sNext = PRO_sNextToken;
		}

		else if (this.OMhasMoreTokens()) {
			sNext = PRO_sNextToken;
		} else {
			// No token left gives error 7, as in OMgetNextToken.
			throw OMErrors.OMcreate(7, this,
					"OMgetNextToken");
		}

		return sNext;
	}

	/**
	 * Attempts to get next token, the char array is parsed to find a whitespace
	 * lead in and lead out token this method ignores leading and trailing
	 * whitespace and can handle character string where the token(s) are "'
	 * delimited
	 * 
	 * @exception OMException
	 *                an OM error condition has been detected.
	 */
	protected void getNextToken() throws OMException {

		/* load up current txt and get a tokenized pointer back */
		char cCurrentChar;
		boolean bWSChar;

		/* clear current token */
		PRO_sNextToken = null;

		PRO_bGotToken = false;

		if (PRO_acStream==null) {
			throw OMErrors
					.OMcreate(11, this, "OMgetNextToken");
		}

		// In this class STATE_NONE only follows construction or OMsetStream. Later calls resume at
		// PRO_iCurPtr.
		if (PRO_iState == STATE_NONE) {
			/* haven't parsed anything reset pointers */
			PRO_iCurPtr = 0;
			PRO_iTokenStart = 0;
			PRO_iTokenEnd = 0;
			PRO_iState = STATE_START;
		}

		/*
		 * Start parsing from the current point in the stream until a token is
		 * found or the end of the stream is reached.
		 */

		while (PRO_iCurPtr < PRO_acStream.length) {

			/* look at the character */
			cCurrentChar = PRO_acStream[PRO_iCurPtr];

			/* determine if we are this character is a whitespace char */
			bWSChar = this.isWhiteSpace(cCurrentChar);

			/*
			 * Process Start state
			 */

			if (bWSChar) {

				/* we have a ws character */
				switch (PRO_iState) {
				case STATE_START:
					PRO_iState = STATE_IN_WHITE_SPACE;
					break;

				case STATE_IN_TOKEN:
					/* found end of token, process current token */
					PRO_iTokenEnd = PRO_iCurPtr - 1;
					PRO_bGotToken = true;
					PRO_iState = STATE_IN_WHITE_SPACE;

					/* get the token out */
					PRO_sNextToken = new String(PRO_acStream,
							PRO_iTokenStart, (PRO_iTokenEnd - PRO_iTokenStart)
									+ 1);
					break;

				case STATE_START_QUOTED_TOKEN:
					/*
					 * found the beginning of a quoted whitespace token. store
					 * this character and continue
					 */
					PRO_iTokenStart = PRO_iCurPtr;
					PRO_iState = STATE_IN_QUOTED_TOKEN;
					break;

				case STATE_IN_QUOTED_TOKEN:
					/*
					 * go to quoted token, which is allowed to have a ws char
					 * inside it
					 */
					break;

				case STATE_END_QUOTED_TOKEN:
					PRO_iTokenEnd = PRO_iCurPtr - 2; /* token should be done */
					PRO_bGotToken = true; /* got token */
					PRO_iState = STATE_IN_WHITE_SPACE;

					/* get the token out */
					PRO_sNextToken = new String(PRO_acStream,
							PRO_iTokenStart, (PRO_iTokenEnd - PRO_iTokenStart)
									+ 1);
					break;

				};

				/* check whether we got a token */
				if (PRO_bGotToken) {
					break;
				}

			}

			else if (PRO_acStream[PRO_iCurPtr] == PRO_cTknMarker) {
				/*
				 * we have a quote marker, which starts or ends a quoted token
				 */

				switch (PRO_iState) {
				case STATE_START:
				case STATE_IN_WHITE_SPACE:
					/*
					 * found beginning of quoted token, change state and
					 * continue;
					 */
					PRO_iState = STATE_START_QUOTED_TOKEN;
					break;

				case STATE_IN_TOKEN:
					/* found end of token, process current token */
					PRO_iTokenEnd = PRO_iCurPtr - 1;
					PRO_bGotToken = true;
					PRO_iState = STATE_START_QUOTED_TOKEN;

					/* get the token out */
					PRO_sNextToken = new String(PRO_acStream,
							PRO_iTokenStart, (PRO_iTokenEnd - PRO_iTokenStart)
									+ 1);
					break;

				case STATE_START_QUOTED_TOKEN:
					/* found quoted character by itself, should process token */
					PRO_iTokenStart = PRO_iCurPtr;
					PRO_bGotToken = true;
					PRO_iState = STATE_END_QUOTED_TOKEN;

					break;

				case STATE_IN_QUOTED_TOKEN:
					// Provisional: after PRO_iCurPtr steps past the quote, the wrap-up recomputes
					// the end as PRO_iCurPtr - 2 and rebuilds the token. For 'a b' the quote at 4
					// leaves PRO_iCurPtr at 5, so the end is 3 and the token a b spans 1..3.
					PRO_iTokenEnd = PRO_iCurPtr - 2; /* token should be done */
					PRO_bGotToken = true; /* got token */
					PRO_iState = STATE_END_QUOTED_TOKEN;

					/* get the token out */
					PRO_sNextToken = new String(PRO_acStream,
							PRO_iTokenStart, (PRO_iTokenEnd - PRO_iTokenStart)
									+ 1);
					break;

				case STATE_END_QUOTED_TOKEN:
					/*
					 * found another beginning marker or found another ending
					 * marker
					 */
					PRO_iState = STATE_START_QUOTED_TOKEN;
					break;

				};

			}

			else {

				/*
				 * we have a regular character, if we are in start state,
				 * continue if end of token, then that this is the start of a
				 * new token
				 */
				switch (PRO_iState) {
				case STATE_START:
				case STATE_IN_WHITE_SPACE:
					/*
					 * found beginning of new token, load start index and
					 * continue
					 */
					PRO_iTokenStart = PRO_iCurPtr;
					PRO_iState = STATE_IN_TOKEN;
					break;

				case STATE_START_QUOTED_TOKEN:
					/*
					 * found beginning of new token, load start index and
					 * continue
					 */
					PRO_iTokenStart = PRO_iCurPtr;
					PRO_iState = STATE_IN_QUOTED_TOKEN;
					break;

				case STATE_IN_TOKEN:
					/* do nothing */
					break;

				case STATE_IN_QUOTED_TOKEN:
					/*
					 * go to quoted token, which is allowed to have a ws char
					 * inside it
					 */
					break;

				case STATE_END_QUOTED_TOKEN:
					/*
					 * found a regular character after a ending token
					 * character process token and exit.
					 */
					PRO_iTokenEnd = PRO_iCurPtr - 2; /* token should be done */
					PRO_bGotToken = true; /* got token */
					/* this char becomes the start of the next token */
					PRO_iTokenStart = PRO_iCurPtr;
					PRO_iState = STATE_IN_TOKEN;

					/* get the token out */
					PRO_sNextToken = new String(PRO_acStream,
							PRO_iTokenStart, (PRO_iTokenEnd - PRO_iTokenStart)
									+ 1);
					break;

				};

			}

			/* go to next character */
			PRO_iCurPtr++;

			/* determine if we found a token */
			if (PRO_bGotToken) {
				break;
			}

		}

		/*
		 * wrap up according to the state the loop ended in; a token may
		 * still be pending at this point
		 */

		switch (PRO_iState) {
		// The stream ran out inside a plain token, so the end is the last char. In "x ab" the
		// second call gives 2..3, which is "ab".
		case STATE_IN_TOKEN:
			/* found end of token*/
			PRO_iTokenEnd = PRO_iCurPtr - 1;
			PRO_bGotToken = true;
			PRO_iState = STATE_START;

			PRO_sNextToken = new String(PRO_acStream, PRO_iTokenStart,
					(PRO_iTokenEnd - PRO_iTokenStart) + 1);
			break;

		// A quote with nothing after it yields no token.
		case STATE_START_QUOTED_TOKEN:

			break;

		// The stream ended inside an open quote, as in 'ab, which gives error 6.
		case STATE_IN_QUOTED_TOKEN:
			throw OMErrors.OMcreate(6, this,
					"OMgetNextToken");

		// PRO_iCurPtr is one past the closing quote, so minus 2 is the last char inside the
		// quotes.
		case STATE_END_QUOTED_TOKEN:
			PRO_iTokenEnd = PRO_iCurPtr - 2; /*
											 * this should be a finished token
											 */
			PRO_iState = STATE_START;

			PRO_sNextToken = new String(PRO_acStream, PRO_iTokenStart,
					(PRO_iTokenEnd - PRO_iTokenStart) + 1);
			break;

		};

		/* determine if we are at the end of the stream */
		if (PRO_iCurPtr >= PRO_acStream.length) {

			PRO_iState = STATE_END;
		}

	}

	/**
	 * Attempts to determine if this string has more parsing
	 */
	protected boolean moreToParse() {

		// True only while unread chars remain. That alone does not mean a token remains.
		if (PRO_iCurPtr < PRO_acStream.length) {

			return true;
		} else {

			return false;
		}
	}

	/**
	 * Initializer to be called from every constructor to ensure that
	 * all members are initialized
	 */
	protected void initOMTokenizer() {

		/* set up default members */
		PRO_acStream = null;
		PRO_iCurPtr = 0;
		PRO_iTokenStart = 0;
		PRO_iTokenEnd = 0;
		PRO_iState = STATE_NONE;
		PRO_lNumTokens = 0;
		PRO_cTknMarker = DEF_TOKEN_MARKER;
		PRO_acWhiteSpace = DEF_WHITE_SPACE.toCharArray();
		PRO_sNextToken = null;
		PRO_bGotToken = false;
		PRO_bCurToken = false;
	}

	/**
	 * Attempts to determine if character is a whitespace char or not
	 * 
	 * @param cChar
	 *            the character you want to determine whitespace on
	 * @return boolean determining whether the char is a white space or not
	 */
	protected boolean isWhiteSpace(char cChar) {

		boolean bWS = false;

		// A linear scan is enough, since the set is short: four chars by default.
		for (int iCt = 0; iCt < PRO_acWhiteSpace.length; iCt++) {

			if (cChar == PRO_acWhiteSpace[iCt]) {
				/* found ws character */
				bWS = true;
				break;
			}

		}

		return bWS;
	}
}
