/*
 * Reads a find_business element: the shared criteria through readFindCriteria, then its
 * discoveryURLs. It writes the URLs back after the shared children.
 */
package com.sysanor.uddi.request.inquiry;

import com.sysanor.uddi.UDDIException;
import com.sysanor.uddi.datastructure.DiscoveryURL;
import com.sysanor.uddi.datastructure.DiscoveryURLs;
import com.sysanor.uddi.request.UDDIRequest;

import java.util.List;

import org.w3c.dom.Element;

/**
 * find_business: the businesses matching names, bags (criteria read and kept by UDDIRequest)
 * and discovery URLs.
 */
public class FindBusinessRequest extends UDDIRequest
{
    private DiscoveryURLs m_discoveryURLs = null;

    public FindBusinessRequest(Element element) throws UDDIException
    {
        super(element);
        readFindCriteria(element);
        // With no discoveryURLs element the field stays null, while an empty element gives an
        // empty list. Only children named discoveryURL are read.
        Element urls = child(element, "discoveryURLs");
        if (urls != null)
        {
            m_discoveryURLs = new DiscoveryURLs();
            List list = children(urls, "discoveryURL", false);
            for (int i = 0; i < list.size(); i++)
            {
                m_discoveryURLs.add(new DiscoveryURL((Element)list.get(i)));
            }
        }
    }

    /**
     * The discovery URLs searched for, or null.
     */
    public DiscoveryURLs getDiscoveryURLs()
    {
        return m_discoveryURLs;
    }

    protected void appendContent(StringBuffer sb)
    {
        // super runs first, so discoveryURLs follows the find criteria in the output.
        super.appendContent(sb);
        appendXML(sb, m_discoveryURLs);
    }
}
