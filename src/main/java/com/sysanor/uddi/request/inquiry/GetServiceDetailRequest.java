/*
 * Reads the serviceKey children of get_serviceDetail into ServiceKey objects through readKeys,
 * which fails with a missing-element error when there are none.
 */
package com.sysanor.uddi.request.inquiry;

import com.sysanor.uddi.UDDIException;
import com.sysanor.uddi.request.UDDIRequest;

import java.util.List;

import org.w3c.dom.Element;

/**
 * get_serviceDetail: the services of the given keys (at least one).
 */
public class GetServiceDetailRequest extends UDDIRequest
{
    public GetServiceDetailRequest(Element element) throws UDDIException
    {
        super(element);
        readKeys(element, "serviceKey");
    }

    /**
     * The ServiceKey objects asked for.
     */
    public List getServiceKeys()
    {
        // Returns the request's own list, not a copy, so changes to it show up in toXML.
        return getKeys();
    }
}
