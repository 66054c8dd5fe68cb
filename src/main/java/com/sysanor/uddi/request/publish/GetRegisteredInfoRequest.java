/*
 * Parses get_registeredInfo; the publish base does all the work, refusing uploadRegister and
 * requiring an authInfo.
 */
package com.sysanor.uddi.request.publish;

import com.sysanor.uddi.UDDIException;

import org.w3c.dom.Element;

/**
 * get_registeredInfo: the businesses and tModels the caller owns. The request holds only
 * its authInfo.
 */
public class GetRegisteredInfoRequest extends UDDIPublishRequest
{
    public GetRegisteredInfoRequest(Element element) throws UDDIException
    {
        super(element);
    }
}
