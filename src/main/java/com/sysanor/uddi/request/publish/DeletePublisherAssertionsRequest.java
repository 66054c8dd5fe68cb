/*
 * Parses delete_publisherAssertions: the authInfo is read first through the publish base, then the
 * publisherAssertion children, of which at least one must be present.
 */
package com.sysanor.uddi.request.publish;

import com.sysanor.uddi.UDDIException;

import org.w3c.dom.Element;

/**
 * delete_publisherAssertions: deletes the given assertions (at least one).
 */
public class DeletePublisherAssertionsRequest extends UDDIPublishRequest
{
    public DeletePublisherAssertionsRequest(Element element) throws UDDIException
    {
        super(element);
        readPublisherAssertions(element, true);
    }
}
