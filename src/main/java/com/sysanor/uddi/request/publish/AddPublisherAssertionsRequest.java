/*
 * Parses add_publisherAssertions: the publish base reads the authInfo, then the publisherAssertion
 * children are read, with at least one required.
 */
package com.sysanor.uddi.request.publish;

import com.sysanor.uddi.UDDIException;

import org.w3c.dom.Element;

/**
 * add_publisherAssertions: adds the given assertions (at least one).
 */
public class AddPublisherAssertionsRequest extends UDDIPublishRequest
{
    public AddPublisherAssertionsRequest(Element element) throws UDDIException
    {
        super(element);
        readPublisherAssertions(element, true);
    }
}
