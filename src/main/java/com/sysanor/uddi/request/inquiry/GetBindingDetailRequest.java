/*
 * Reads the bindingKey children of get_bindingDetail into BindingKey objects through readKeys,
 * which fails with a missing-element error when there are none.
 */
package com.sysanor.uddi.request.inquiry;

import com.sysanor.uddi.UDDIException;
import com.sysanor.uddi.request.UDDIRequest;

import java.util.List;

import org.w3c.dom.Element;

/**
 * get_bindingDetail: the binding templates of the given keys (at least one).
 */
public class GetBindingDetailRequest extends UDDIRequest
{
    public GetBindingDetailRequest(Element element) throws UDDIException
    {
        super(element);
        readKeys(element, "bindingKey");
    }

    /**
     * The BindingKey objects asked for.
     */
    public List getBindingKeys()
    {
        // Returns the request's own list, not a copy, so changes to it show up in toXML.
        return getKeys();
    }
}
