/*
 * Parses discard_authToken; all the work is in the publish base, which refuses uploadRegister and
 * requires an authInfo.
 */
package com.sysanor.uddi.request.publish;

import com.sysanor.uddi.UDDIException;

import org.w3c.dom.Element;

/**
 * discard_authToken: ends the session of the authInfo's token. The request holds only its authInfo.
 */
public class DiscardAuthTokenRequest extends UDDIPublishRequest
{
    public DiscardAuthTokenRequest(Element element) throws UDDIException
    {
        super(element);
    }
}
