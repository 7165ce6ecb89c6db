/*
 * Holds one tagged data field: an id from 0 to 65535 and a slice of bytes given by an array,
 * offset and length, plus an optional cached String form. Data can be set from a byte array, a
 * String or an OMByteBuffer. It can be read back as a new buffer or as text, or appended to a
 * buffer. Fields compare by id and byte content.
 */
package com.cyvitia.omne.om;

public class OMField extends OMPrimal {

    /**
     * The byte-array setter stores this by reference, so later changes to the caller's array show
     * through this field.
     */
    protected byte[] PRO_ayData = null;
    protected int PRO_iFieldId = 0;
    protected int PRO_iOffSet = 0;
    protected int PRO_iLen = 0;
    /**
     * Holds the text form, cached by OMgetDataString or set by the String setter; each data setter
     * resets or replaces it.
     */
    protected String PRO_sData = null;

    /**
     * Class constructor.
     */
    public OMField(int lFieldId)
            throws OMException {
        OMsetFieldId(lFieldId);
    }

    public OMField(int lFieldId, byte[] lData)
            throws OMException {
        OMsetFieldId(lFieldId);
        OMsetData(lData);
    }

    public OMField(int lFieldId, String lData)
            throws OMException {
        OMsetFieldId(lFieldId);
        OMsetData(lData);
    }

    public OMField(int lFieldId, OMByteBuffer lData)
            throws OMException {
        OMsetFieldId(lFieldId);
        OMsetData(lData);
    }

    /**
     * Takes the array, length and offset as given, with none of the range or id checks the public
     * setters apply.
     */
    protected OMField(int lFieldId, byte[] lData, int lLen, int lOffSet)
            throws OMException {

        PRO_iFieldId = lFieldId;
        PRO_ayData = lData;
        PRO_iLen = lLen;
        PRO_iOffSet = lOffSet;
        PRO_sData = null;
    }

    public void OMsetFieldId(int lFieldId)
            throws OMException {
        if (lFieldId < 0 || lFieldId > 65535) {
            throw OMErrors.OMcreate(OMErrors.BAD_INPUT_ERROR, this,
                    "OMsetFieldId");
        }

        PRO_iFieldId = lFieldId;
    }

    /**
     * A null buffer raises NO_HANDLE_ERROR, while the array and String setters raise NO_DATA_ERROR
     * for null.
     */
    public void OMsetData(OMByteBuffer lData)
            throws OMException {
        if (lData == null) {
            throw (OMErrors.OMcreate(OMErrors.NO_HANDLE_ERROR, this,
                    "OMsetData"));
        }

        PRO_ayData = lData.OMgetData();
        PRO_iLen = lData.OMgetCurLen();
        PRO_iOffSet = 0;
        PRO_sData = null;
    }

    public void OMsetData(byte[] lData)
            throws OMException {
        if (lData == null) {
            throw OMErrors.OMcreate(OMErrors.NO_DATA_ERROR, this,
                    "OMsetData");
        }

        PRO_ayData = lData;
        PRO_iLen = lData.length;
        PRO_iOffSet = 0;
        PRO_sData = null;
    }

    public void OMsetData(String lData)
            throws OMException {
        if (lData == null) {
            throw OMErrors.OMcreate(OMErrors.NO_DATA_ERROR, this,
                    "OMsetData");
        }

        // getBytes uses the platform default charset, so the length counts encoded bytes, not
        // characters.
        PRO_ayData = lData.getBytes();
        PRO_iLen = PRO_ayData.length;
        PRO_iOffSet = 0;
        PRO_sData = lData;
    }

    public int OMgetFieldId() {
        return PRO_iFieldId;
    }

    public int OMgetCurLen() {
        return PRO_iLen;
    }

    /**
     * An empty field appends nothing.
     */
    public void OMappend(OMByteBuffer lBuffer) throws OMException {
        if (PRO_iLen > 0) {
            lBuffer.OMappend(PRO_ayData, PRO_iLen, PRO_iOffSet);
        }
    }

    public OMByteBuffer OMgetData()
            throws OMException {
        if (PRO_iLen == 0) {
            return new OMByteBuffer();
        }

        return new OMByteBuffer(PRO_ayData, PRO_iOffSet, PRO_iLen);
    }

    /**
     * Decodes the slice with the platform default charset on the first call and reuses the result
     * afterwards; an empty field gives the empty string.
     */
    public String OMgetDataString() {
        if (PRO_sData != null) {
            return (PRO_sData);
        }

        if (PRO_iLen == 0) {
            PRO_sData = "";
        } else {
            PRO_sData = new String(PRO_ayData, PRO_iOffSet, PRO_iLen);
        }

        return PRO_sData;
    }

    /**
     * Starts from the field id and folds in each signed byte. For example, id 1 with the single
     * byte 2 gives 1*31+2 = 33. This matches equals, which compares the same id and bytes.
     */
    public int hashCode() {
        int i = 0;
        int iHash = PRO_iFieldId;
        for (i = 0; i < PRO_iLen; i++) {
            // fold the field id and each data byte in with the prime multiplier 31
            iHash = iHash * 31 + PRO_ayData[PRO_iOffSet + i];
        }
        return iHash;
    }

    public boolean equals(Object lObject) {
        // A null argument fails this test, and so does an object of a wider class; an argument
        // whose class is this class or one of its subclasses passes.
        if (!getClass().isInstance(lObject)) {
            return false;
        }

        OMField lCmp = (OMField) lObject;
        int i = 0;

        if (PRO_iFieldId != lCmp.PRO_iFieldId) {
            return false;
        }

        if (PRO_iLen != lCmp.PRO_iLen) {
            return false;
        }

        for (i = 0; i < PRO_iLen; i++) {
            if (PRO_ayData[PRO_iOffSet + i] !=
                    lCmp.PRO_ayData[lCmp.PRO_iOffSet + i]) {
                return false;
            }
        }

        // All the tests match, so return true
        return true;
    }

} // end of class OMField
