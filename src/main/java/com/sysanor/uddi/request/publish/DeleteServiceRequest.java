/*
 * Parses delete_service: after the publish base reads and checks the authInfo, readKeys gathers
 * the serviceKey children, and getServiceKeys returns that list from getKeys.
 */
package com.sysanor.uddi.request.publish;

import com.sysanor.uddi.UDDIException;

import java.util.List;

import org.w3c.dom.Element;

/**
 * delete_service: deletes the services of the given keys (at least one).
 */
public class DeleteServiceRequest extends UDDIPublishRequest
{
    public DeleteServiceRequest(Element element) throws UDDIException
    {
        super(element);
        readKeys(element, "serviceKey");
    }

    /**
     * The ServiceKey objects to delete.
     */
    public List getServiceKeys()
    {
        return getKeys();
    }
}
