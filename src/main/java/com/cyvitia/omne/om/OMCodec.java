/*
 * Encodes and decodes messages with a rolling key that starts from the pass phrase and changes
 * with the coded bytes. OMencode writes an 8-byte header of magic, algorithm and reserved bytes,
 * then adds one key byte to each clear byte. OMdecode checks that header with readHeader and
 * subtracts the same key bytes. Both directions reset the pointers, mutation count and key before
 * their loop and call mutateKey once per byte, so they rebuild an identical key sequence.
 * Pointers, key and buffers are instance fields, so calls on one instance must not overlap.
 */
package com.cyvitia.omne.om;

public class OMCodec extends OMPrimal {
	// constants
	public static final int CODEC_MIN_PASSPHRASE_LEN = 8;

	protected static final int CODEC_ALGORITHM_FIRST = 1;
	protected static final int CODEC_ALGORITHM_LAST = 1;
	protected static final int CODEC_ALGORITHM_DEFAULT = 1;

	protected static final int CODEC_DIRECTION_NONE = 0;
	protected static final int CODEC_DIRECTION_ENCODE = 1;
	protected static final int CODEC_DIRECTION_DECODE = 2;

	/**
	 * Added to the key sum when that sum is a multiple of 64, so the adjusted sum never is one;
	 * for example 0 becomes 7 and 128 becomes 135.
	 */
	protected static final int CODEC_EVOLUTE_MAGIC_1 = 7;
	// magic (4) + algorithm (2) + reserved (2)
	protected static final int CODEC_HEADER_SIZE = 8;

	protected static final byte[] CODEC_MAGIC = { (byte) 0xC0, (byte) 0xDE,
			(byte) 0xED, (byte) 0x0C };

	// attributes
	protected String PRO_sPassPhrase;
	protected int PRO_iAlgorithm;
	protected int PRO_iDirection;
	protected int PRO_iCodePtr; // where in coded data currently
	protected int PRO_iClearPtr; // where in cleartext currently
	protected int PRO_iMutation; // round/byte currently
	protected int PRO_iKeyIndex; // index in key to use
	protected OMMessage PRO_oInMsg;
	protected OMByteBuffer PRO_oBuildBuffer;
	/**
	 * Built by startKey from two copies of the pass phrase bytes and rewritten in place by
	 * mutateKey; coding reads only its first pass-phrase-length bytes.
	 */
	protected OMByteBuffer PRO_oCodePhrase;

	public OMCodec(String in_sPassPhrase) throws OMException {
		super();

		if (in_sPassPhrase == null)
			throw (OMErrors.OMcreate(11, this,
					"OMCodec"));

		if (in_sPassPhrase.length() < CODEC_MIN_PASSPHRASE_LEN)
			throw (OMErrors.OMcreate(6, this,
					"OMCodec"));

		PRO_iDirection = CODEC_DIRECTION_NONE;
		PRO_sPassPhrase = in_sPassPhrase;

		startKey();
	}

	// each message starts the key afresh from the pass phrase
	protected void startKey() throws OMException {
		// Index 0 makes the next mutateKey call run a full mutation.
		PRO_iKeyIndex = 0;
		PRO_oCodePhrase = new OMByteBuffer((2 * PRO_sPassPhrase.length()));
		PRO_oCodePhrase.OMappend(PRO_sPassPhrase.getBytes());
		PRO_oCodePhrase.OMappend(PRO_sPassPhrase.getBytes());
	}

	public OMMessage OMdecode(OMMessage in_oMsg) throws OMException {
		if (in_oMsg == null)
			throw (OMErrors.OMcreate(11, this,
					"OMdecode"));

		// The message must hold the 8 header bytes plus at least one coded byte, so 8 bytes or
		// fewer fail with error 7.
		if (in_oMsg.OMgetMsgLen() <= CODEC_HEADER_SIZE)
			throw (OMErrors.OMcreate(7, this, "OMdecode"));

		PRO_iDirection = CODEC_DIRECTION_DECODE;
		PRO_oInMsg = in_oMsg;
		PRO_iMutation = 0;
		startKey();
		PRO_iCodePtr = 0;
		PRO_iClearPtr = 0;
		PRO_oBuildBuffer = new OMByteBuffer(in_oMsg.OMgetMsgLen()
				- CODEC_HEADER_SIZE);

		byte[] l_aInBuf = PRO_oInMsg.OMgetData();
		byte[] l_aOutBuf = PRO_oBuildBuffer.OMgetData();
		byte[] l_aCodePhrase = PRO_oCodePhrase.OMgetData();

		readHeader();

		int l_iDataLen = PRO_oInMsg.OMgetMsgLen();

		while (PRO_iCodePtr < l_iDataLen) {
			// mutateKey advances PRO_iKeyIndex before the subtraction reads it, so with an
			// 8-character phrase the bytes use key indices 1 to 7 and then 0, and a full mutation
			// precedes offsets 8, 16, 24 and so on.
			mutateKey();
			// Byte arithmetic wraps modulo 256, which undoes the addition OMencode made with the
			// same key byte.
			l_aOutBuf[PRO_iClearPtr] = (byte) (l_aInBuf[PRO_iCodePtr] - l_aCodePhrase[PRO_iKeyIndex]);
			PRO_iCodePtr++;
			PRO_iClearPtr++;

		}

		PRO_oBuildBuffer.OMsetCurLen(PRO_iClearPtr);

		return new OMMessage(PRO_oBuildBuffer);
	}

	public OMMessage OMencode(OMMessage in_oMsg) throws OMException {
		if (in_oMsg == null)
			throw (OMErrors.OMcreate(11, this,
					"OMencode"));

		if (in_oMsg.OMgetMsgLen() <= 0)
			throw (OMErrors.OMcreate(7, this, "OMencode"));

		PRO_iDirection = CODEC_DIRECTION_ENCODE;

		// default algorithm
		PRO_iAlgorithm = CODEC_ALGORITHM_DEFAULT;
		PRO_oInMsg = in_oMsg;
		PRO_iMutation = 0;
		startKey();
		PRO_iCodePtr = 0;
		PRO_iClearPtr = 0;
		PRO_oBuildBuffer = new OMByteBuffer(in_oMsg.OMgetMsgLen()
				+ CODEC_HEADER_SIZE);

		byte[] l_aInBuf = PRO_oInMsg.OMgetData();
		byte[] l_aOutBuf = PRO_oBuildBuffer.OMgetData();
		byte[] l_aCodePhrase = PRO_oCodePhrase.OMgetData();

		// write our header
		writeHeader();

		// keep encoding until we're
		// through
		int l_iDataLen = PRO_oInMsg.OMgetMsgLen();

		// writeHeader left PRO_iCodePtr at 8, so coded bytes follow the header while PRO_iClearPtr
		// walks the message from 0.
		while (PRO_iClearPtr < l_iDataLen) {
			mutateKey();
			l_aOutBuf[PRO_iCodePtr] = (byte) (l_aInBuf[PRO_iClearPtr] + l_aCodePhrase[PRO_iKeyIndex]);
			PRO_iCodePtr++;
			PRO_iClearPtr++;

		}

		PRO_oBuildBuffer.OMsetCurLen(PRO_iCodePtr);

		return new OMMessage(PRO_oBuildBuffer);
	}

	/**
	 * Runs before each coded byte and steps the key index cyclically over the pass phrase length.
	 * When the index is 0 it rebuilds the key: it welds in the last pass-phrase-length coded bytes
	 * on all but the first call, adds a derived sum to every byte, and swaps bytes by key-derived
	 * positions. Encode reads coded bytes from the build buffer and decode reads them from the
	 * input, so both sides weld the same bytes.
	 */
	protected void mutateKey() throws OMException {
		int l_iSum = 0;
		int l_iCount = 0;
		byte[] l_aData = null;
		byte l_aTemp = 0;
		byte[] l_aCodePhrase = PRO_oCodePhrase.OMgetData();
		int l_iCpLen = PRO_oCodePhrase.OMgetCurLen();
		int l_iPwLen = PRO_sPassPhrase.length();

		// first time shift every odd byte of the key by 128
		if (PRO_iMutation == 0) {
			// Adding 128 to a byte from -128 to 127 gives 0 to 255, so the % 256 changes nothing
			// and the cast only flips the top bit.
			for (int i = 0; i < l_iCpLen; i++) {
				if ((i % 2) != 0)
					l_aCodePhrase[i] = (byte) ((l_aCodePhrase[i] + 128) % 256);
			}
		}

		switch (PRO_iDirection) {
		case CODEC_DIRECTION_ENCODE:
			l_aData = PRO_oBuildBuffer.OMgetData();
			break;
		case CODEC_DIRECTION_DECODE:
			l_aData = PRO_oInMsg.OMgetData();
			break;
		default:
			break;
		}

		// mutate the key
		if (PRO_iKeyIndex == 0) {
			// if mutation is greater than 0, weld the appropriate amount of
			// encoded data
			// into the key
			if (PRO_iMutation > 0) {
				// With an 8-character phrase the second mutation runs at PRO_iCodePtr 16 on both
				// sides, copying coded bytes 8 to 15 into key positions 0 to 7.
				for (int i = 0; i < l_iPwLen; i++) {
					l_aCodePhrase[i] = l_aData[PRO_iCodePtr - l_iPwLen + i];
				}
			}

			// create a value based on .. the key itself
			for (int i = 0; i < l_iCpLen; i++) {
				// Adding 256 keeps the running sum in 0 to 255 for negative bytes: -1 then 2 gives
				// 255, then 1.
				l_iSum = (l_iSum + l_aCodePhrase[i] + 256) % 256;
			}

			if ((l_iSum % 64) == 0) {
				l_iSum += CODEC_EVOLUTE_MAGIC_1;
				l_iSum %= 256;
			}

			// modify key w/value
			for (int i = 0; i < l_iCpLen; i++) {
				l_aCodePhrase[i] += l_iSum;
				l_aCodePhrase[i] %= 256;
			}

			// Later swaps can move bytes already placed. For example, byte -3 in a 16-byte key
			// gives index 253 % 16 = 13.
			for (int i = 0; i < l_iCpLen; i++) {
				// bound the key-derived index
				l_iCount = (l_aCodePhrase[i] + 256) % l_iCpLen;

				// swap i'th byte w/the byte at that index
				l_aTemp = l_aCodePhrase[l_iCount];
				l_aCodePhrase[l_iCount] = l_aCodePhrase[i];
				l_aCodePhrase[i] = l_aTemp;
			}
		}

		PRO_iMutation++;
		PRO_iKeyIndex++;

		PRO_iKeyIndex %= l_iPwLen;
	}

	/**
	 * Reads 4 magic bytes and a 2-byte algorithm at PRO_iCodePtr and skips the 2 reserved bytes
	 * unread, leaving the pointer 8 bytes on. A magic mismatch or any algorithm but the default
	 * fails with error 6.
	 */
	protected void readHeader() throws OMException {
		byte[] l_aAlgorithm = new byte[2];
		int l_iAlgorithm = 0;
		boolean l_bMagicOk = true;

		// is it ok?
		for (int i = PRO_iCodePtr; i < (PRO_iCodePtr + 4); i++) {
			if (PRO_oInMsg.OMgetData()[i] != CODEC_MAGIC[i - PRO_iCodePtr])
				l_bMagicOk = false;
		}

		if (!l_bMagicOk)
			throw (OMErrors.OMcreate(6, this,
					"readHeader"));

		// skip magic
		PRO_iCodePtr += 4;

		// get algorithm
		for (int i = PRO_iCodePtr; i < (PRO_iCodePtr + 2); i++)
			l_aAlgorithm[(i - PRO_iCodePtr)] = PRO_oInMsg.OMgetData()[i];

		l_iAlgorithm = OMMisc.OMconvertBytesToUShort(l_aAlgorithm);

		switch (l_iAlgorithm) {
		case CODEC_ALGORITHM_DEFAULT:
			break;
		default:
			throw (OMErrors.OMcreate(6, this,
					"readHeader"));
		}

		// set stuff
		PRO_iAlgorithm = l_iAlgorithm;

		// skip algorithm
		PRO_iCodePtr += 2;
		// skip reserved
		PRO_iCodePtr += 2;
	}

	/**
	 * Mirrors readHeader: writes magic and algorithm, skips the reserved bytes without writing
	 * them, and sets the buffer length to the pointer, 8 when starting from 0.
	 */
	protected void writeHeader() throws OMException {
		// write magic
		for (int i = PRO_iCodePtr; i < (PRO_iCodePtr + 4); i++) {
			PRO_oBuildBuffer.OMgetData()[i] = CODEC_MAGIC[i - PRO_iCodePtr];
		}

		PRO_iCodePtr += 4;

		byte[] l_aAlgorithm = OMMisc.OMconvertUShortToBytes(PRO_iAlgorithm);

		for (int i = PRO_iCodePtr; i < (PRO_iCodePtr + 2); i++) {
			PRO_oBuildBuffer.OMgetData()[i] = l_aAlgorithm[i - PRO_iCodePtr];
		}

		PRO_iCodePtr += 2;

		// reserved
		PRO_iCodePtr += 2;

		// set current buffer position
		PRO_oBuildBuffer.OMsetCurLen(PRO_iCodePtr);
	}
}
