/*
 * A URL and its useType, read from a discoveryURL element's text and attribute or given directly,
 * and written back with the URL escaped as element text.
 */
package com.sysanor.uddi.datastructure;

import org.w3c.dom.Element;

/**
 * A URL where a business can be discovered, with its use (as "businessEntity").
 */
public class DiscoveryURL extends UDDIElement
{
    private String m_useType = null;
    private String m_text = null;

    public DiscoveryURL(String useType, String text)
    {
        m_useType = useType;
        m_text = text;
    }

    /**
     * Reads both values as they are, with no check for an absent or empty attribute.
     */
    public DiscoveryURL(Element element)
    {
        m_useType = attribute(element, "useType");
        m_text = text(element);
    }

    public String getUseType()
    {
        return m_useType;
    }

    public String getUrl()
    {
        return m_text;
    }

    public String toXML()
    {
        StringBuffer sb = new StringBuffer("<discoveryURL");
        appendAttribute(sb, "useType", m_useType);
        sb.append('>').append(escape(m_text)).append("</discoveryURL>");
        return sb.toString();
    }
}
