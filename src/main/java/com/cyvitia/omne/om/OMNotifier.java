package com.cyvitia.omne.om;

/**
  * Notification Interface<P>
  */
public interface OMNotifier {
  /** Precedes the actual notification
    */
  void OMpreNotify(String strName);

  /** Follows the notify
    */
  void OMpostNotify(String strName);
}
