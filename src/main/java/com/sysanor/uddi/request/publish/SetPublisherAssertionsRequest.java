/*
 * Parses set_publisherAssertions: the publisherAssertion children are optional, so an element with
 * none gives an empty assertion set rather than an error.
 */
package com.sysanor.uddi.request.publish;

import com.sysanor.uddi.UDDIException;

import org.w3c.dom.Element;

/**
 * set_publisherAssertions: replaces all the caller's assertions with the given ones (none
 * deletes them all).
 */
public class SetPublisherAssertionsRequest extends UDDIPublishRequest
{
    public SetPublisherAssertionsRequest(Element element) throws UDDIException
    {
        super(element);
        readPublisherAssertions(element, false);
    }
}
