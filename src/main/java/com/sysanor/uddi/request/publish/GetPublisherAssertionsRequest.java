/*
 * Parses get_publisherAssertions; the publish base does all the work, refusing uploadRegister and
 * requiring an authInfo.
 */
package com.sysanor.uddi.request.publish;

import com.sysanor.uddi.UDDIException;

import org.w3c.dom.Element;

/**
 * get_publisherAssertions: the caller's publisher assertions. The request holds only its authInfo.
 */
public class GetPublisherAssertionsRequest extends UDDIPublishRequest
{
    public GetPublisherAssertionsRequest(Element element) throws UDDIException
    {
        super(element);
    }
}
