/*
 * Pairs an int array with a caller-supplied context object, both stored as given in public fields.
 */
package com.cyvitia.omne.om;

class Subscription {
    public int [] aiNum;
    public Object oContext;

    Subscription(
        int [] aiNumIn,
        Object oContextIn) {
        aiNum = aiNumIn;
        oContext = oContextIn;
    }
}
