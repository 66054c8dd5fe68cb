/*
 * Reads find_service: the businessKey attribute first, then the shared criteria. It writes
 * businessKey back through the appendAttributes hook.
 */
package com.sysanor.uddi.request.inquiry;

import com.sysanor.uddi.UDDIException;
import com.sysanor.uddi.datastructure.BusinessKey;
import com.sysanor.uddi.request.UDDIRequest;

import org.w3c.dom.Element;

/**
 * find_service: the services matching names, a categoryBag and a tModelBag (criteria read and
 * kept by UDDIRequest), within one business when the request gives its businessKey.
 */
public class FindServiceRequest extends UDDIRequest
{
    private BusinessKey m_businessKey = null;

    public FindServiceRequest(Element element) throws UDDIException
    {
        super(element);
        String key = attribute(element, "businessKey");
        // An empty businessKey attribute counts as absent, so the search covers the whole
        // registry.
        if (key != null && key.length() > 0)
        {
            m_businessKey = new BusinessKey(key);
        }
        readFindCriteria(element);
    }

    /**
     * The business to search in, or null for the whole registry.
     */
    public BusinessKey getBusinessKey()
    {
        return m_businessKey;
    }

    protected void appendAttributes(StringBuffer sb)
    {
        // null when there is no key, just as toXML passes null for an unset maxRows.
        appendAttribute(sb, "businessKey", (m_businessKey == null) ? null : m_businessKey.getKey());
    }
}
