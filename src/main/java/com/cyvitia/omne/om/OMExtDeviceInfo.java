/*
 * Describes an external device by adding an external object name, an external parameter string and
 * a typed link to the running OMExtDevice on top of OMDeviceInfo.
 */
package com.cyvitia.omne.om;

public class OMExtDeviceInfo extends OMDeviceInfo {
    protected OMExtDevice PRO_oDevice;
    protected String PRO_sExtObject;
    protected String PRO_sExtParam;


    /**
     * The parent receives the name, class, callbacks, context and notifier, with fixed values for
     * its remaining arguments; the external fields are set after the parent constructor returns.
     */
    protected OMExtDeviceInfo(String lName,
                              String lClass,
                              OMOpenCloseCallback lOpenCallback,
                              OMOpenCloseCallback lCloseCallback,
                              String lExtObject,
                              String lExtParam,
                              Object lContext,
                              OMNotifier lNotifier)
            throws OMException {
        super(lName,
                null,
                lClass,
                null,
                5,
                null,
                lOpenCallback,
                lCloseCallback,
                lContext,
                lNotifier);


        OMsetExtObject(lExtObject);

        OMsetExtParam(lExtParam);
    }

    public void OMsetExtObject(String lParam) {
        PRO_sExtObject = lParam;
    }

    public String OMgetExtObject() {
        return PRO_sExtObject;
    }

    public void OMsetExtParam(String lParam) {
        PRO_sExtParam = lParam;
    }

    public String OMgetExtParam() {
        return PRO_sExtParam;
    }

    public void OMsetDevice(OMExtDevice oDevice) {
        PRO_oDevice = oDevice;
    }

    /**
     * Returns the stored OMExtDevice under the wider OMDevice type, so callers see whatever
     * OMsetDevice last stored, including null.
     */
    public OMDevice OMgetDevice() {
        return PRO_oDevice;
    }

    /**
     * Drops the device link before the parent clear runs.
     */
    public void OMclear()
            throws OMException {
        OMsetDevice(null);

        super.OMclear();
    }


}
