/*
 * Disables the connector named in request field 10000 by passing the name straight to
 * OMNEVerse.OMdisableConnector, with no lookup, no type check and no reply content.
 */
package com.cyvitia.omne.pages;

import com.cyvitia.omne.om.OMException;
import com.cyvitia.omne.om.OMMessage;
import com.cyvitia.omne.om.OMNEVerse;
import com.cyvitia.omne.om.OMNM;
import com.cyvitia.omne.om.OMPage;

public class disable_connector extends OMPage
{

public disable_connector() throws OMException
{
}

public void OMrunPage (OMNEVerse vrs, 
					   String pageName,
					   OMNM request, 
					   OMMessage reply, 
					   String language)
throws OMException
{
	vrs.OMdisableConnector(getParam(request, 10000));
} // OMrunPage

} // disable_connector
