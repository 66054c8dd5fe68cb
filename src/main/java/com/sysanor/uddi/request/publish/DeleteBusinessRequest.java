/*
 * Parses delete_business: after the publish base reads and checks the authInfo, readKeys gathers
 * the businessKey children, and getBusinessKeys returns that list from getKeys.
 */
package com.sysanor.uddi.request.publish;

import com.sysanor.uddi.UDDIException;

import java.util.List;

import org.w3c.dom.Element;

/**
 * delete_business: deletes the businesses of the given keys (at least one).
 */
public class DeleteBusinessRequest extends UDDIPublishRequest
{
    public DeleteBusinessRequest(Element element) throws UDDIException
    {
        super(element);
        readKeys(element, "businessKey");
    }

    /**
     * The BusinessKey objects to delete.
     */
    public List getBusinessKeys()
    {
        return getKeys();
    }
}
