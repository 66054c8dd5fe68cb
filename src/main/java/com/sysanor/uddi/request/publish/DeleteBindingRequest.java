/*
 * Parses delete_binding: after the publish base reads and checks the authInfo, readKeys gathers
 * the bindingKey children, and getBindingKeys returns that list from getKeys.
 */
package com.sysanor.uddi.request.publish;

import com.sysanor.uddi.UDDIException;

import java.util.List;

import org.w3c.dom.Element;

/**
 * delete_binding: deletes the binding templates of the given keys (at least one).
 */
public class DeleteBindingRequest extends UDDIPublishRequest
{
    public DeleteBindingRequest(Element element) throws UDDIException
    {
        super(element);
        readKeys(element, "bindingKey");
    }

    /**
     * The BindingKey objects to delete.
     */
    public List getBindingKeys()
    {
        return getKeys();
    }
}
