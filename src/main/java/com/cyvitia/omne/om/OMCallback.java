package com.cyvitia.omne.om;

/**
 * This interface is a placeholder for callback code handling.
 * <p>
 * The callback codes passed to a user connector are defined
 * in this interface.
 */

public interface OMCallback {
  // user callback function code definitions
  /**
   * CONNECTOR_CALLBACK : this integral constant describes a regular
   * callback.
   */
  public static final int CONNECTOR_CALLBACK = 1;

  /**
   * TIMER_CALLBACK : this integral constant describes a timer callback.
   */
  public static final int TIMER_CALLBACK = 2;

  /**
   * STREAM_CALLBACK : this integral constant describes a stream event
   * callback.
   */
  public static final int STREAM_CALLBACK = 3;

  /**
   * NM_CALLBACK : this integral constant describes a network monitor
   * callback.
   */
  public static final int NM_CALLBACK = 4;

  /**
   * OPEN_CLOSE_CALLBACK : this integral constant describes an
   * open/close callback.
   */
  public static final int OPEN_CLOSE_CALLBACK = 5;
}
