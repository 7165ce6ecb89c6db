package com.cyvitia.omne.om;

/**
* <strong>Interface to support Asynchronous Network Broadcasting.</strong>
* <br>Implementations receive the messages delivered from an OMStream.
*/

public interface OMStreamCallback extends OMCallback
{
  /**
  * This method is invoked when data is available in 'msg' buffer.
  *
  * @param msgType type of OMMessage
  * @param msg message
  * @param data any additional object passed along with the message
  */
  public void OMcall(String msgType, OMMessage msg, Object data)
                     throws OMException;
}
