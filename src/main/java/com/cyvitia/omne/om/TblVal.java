/*
 * Holds an OMByteBuffer value and a flag telling whether it is defined; both are set only in the
 * constructor.
 */
package com.cyvitia.omne.om;

class TblVal {
    private OMByteBuffer PRI_oVal;
    private boolean PRI_yisDefined;

    public TblVal(OMByteBuffer oVal, boolean yisDefined) {
        PRI_oVal = oVal;
        PRI_yisDefined = yisDefined;
    }

    public OMByteBuffer getVal() {
        return PRI_oVal;
    }

    public boolean isDefined() {
        return PRI_yisDefined;
    }
}
