package com.cyvitia.omne.om;

/**
  * OpenCloseCallback.<br>
  * Called around closing or opening.
  *
  */
public interface OMOpenCloseCallback extends OMCallback {

  /**
   * Implementations may throw OMException to report failure to the caller.
   */
  public void OMcall(String className, Object usrData) throws OMException;
}
