/*
 * Reads the businessKey children of get_businessDetail into BusinessKey objects through readKeys,
 * which fails with a missing-element error when there are none.
 */
package com.sysanor.uddi.request.inquiry;

import com.sysanor.uddi.UDDIException;
import com.sysanor.uddi.request.UDDIRequest;

import java.util.List;

import org.w3c.dom.Element;

/**
 * get_businessDetail: the businesses of the given keys (at least one).
 */
public class GetBusinessDetailRequest extends UDDIRequest
{
    public GetBusinessDetailRequest(Element element) throws UDDIException
    {
        super(element);
        readKeys(element, "businessKey");
    }

    /**
     * The BusinessKey objects asked for.
     */
    public List getBusinessKeys()
    {
        // Returns the request's own list, not a copy, so changes to it show up in toXML.
        return getKeys();
    }
}
