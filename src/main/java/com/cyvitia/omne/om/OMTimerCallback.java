package com.cyvitia.omne.om;

/**
 * Interface for timer callback objects.
 */
public interface OMTimerCallback extends OMCallback
{
	public void OMcall(String cName, Object oArg) throws OMException;
}
