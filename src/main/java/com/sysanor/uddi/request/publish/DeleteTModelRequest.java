/*
 * Parses delete_tModel: after the publish base reads and checks the authInfo, readKeys gathers the
 * tModelKey children, and getTModelKeys returns that list from getKeys.
 */
package com.sysanor.uddi.request.publish;

import com.sysanor.uddi.UDDIException;

import java.util.List;

import org.w3c.dom.Element;

/**
 * delete_tModel: deletes the tModels (a deleted tModel is hidden) of the given keys (at least one).
 */
public class DeleteTModelRequest extends UDDIPublishRequest
{
    public DeleteTModelRequest(Element element) throws UDDIException
    {
        super(element);
        readKeys(element, "tModelKey");
    }

    /**
     * The TModelKey objects to delete.
     */
    public List getTModelKeys()
    {
        return getKeys();
    }
}
