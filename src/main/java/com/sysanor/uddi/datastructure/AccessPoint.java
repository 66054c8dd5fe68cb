/*
 * Holds a binding template's access point, built either from its two parts or from a DOM element,
 * and writes it back as an accessPoint XML element.
 */
package com.sysanor.uddi.datastructure;

import org.w3c.dom.Element;

/**
 * The address a binding template's service is called at, with its URL type (as "http").
 */
public class AccessPoint extends UDDIElement
{
    private String m_urlType = null;
    private String m_url = null;

    public AccessPoint(String urlType, String url)
    {
        m_urlType = urlType;
        m_url = url;
    }

    public AccessPoint(Element element)
    {
        // The URL type is read from the URLType attribute and the URL from the element's text.
        this(attribute(element, "URLType"), text(element));
    }

    public String getUrlType()
    {
        return m_urlType;
    }

    public String getURL()
    {
        return m_url;
    }

    public String toXML()
    {
        StringBuffer sb = new StringBuffer("<accessPoint");
        appendAttribute(sb, "URLType", m_urlType);
        // The URL is escaped before it goes between the tags, so characters special in XML stay
        // text.
        sb.append('>').append(escape(m_url)).append("</accessPoint>");
        return sb.toString();
    }
}
