/*
 * Holds the descriptions and URL of an overview document. The DOM constructor picks them from
 * child elements by name, and toXML writes the descriptions first, then overviewURL.
 */
package com.sysanor.uddi.datastructure;

import java.util.List;

import org.w3c.dom.Element;

/**
 * The overview document of a tModel or tModel instance: descriptions and a URL.
 */
public class OverviewDoc extends UDDIElement
{
    private Descriptions m_descriptions = null;
    private String m_overviewURL = null;

    /**
     * The descriptions stay null until setDescriptions is called.
     */
    public OverviewDoc(String overviewURL)
    {
        m_overviewURL = overviewURL;
    }

    public OverviewDoc(Element element)
    {
        // Other children are ignored. A repeated overviewURL keeps the last text, and each
        // description goes to UDDIList.addTo together with the list held so far.
        List list = children(element);
        for (int i = 0; i < list.size(); i++)
        {
            Element child = (Element)list.get(i);
            if (nameOf(child).equals("description"))
            {
                m_descriptions = (Descriptions)UDDIList.addTo(m_descriptions,
                    new Descriptions(), new Description(child));
            }
            else if (nameOf(child).equals("overviewURL"))
            {
                m_overviewURL = text(child);
            }
        }
    }

    public Descriptions getDescriptions()
    {
        return m_descriptions;
    }

    public void setDescriptions(Descriptions descriptions)
    {
        m_descriptions = descriptions;
    }

    public String getOverviewURL()
    {
        return m_overviewURL;
    }

    public String toXML()
    {
        StringBuffer sb = new StringBuffer("<overviewDoc>");
        appendXML(sb, m_descriptions);
        appendElement(sb, "overviewURL", m_overviewURL);
        sb.append("</overviewDoc>");
        return sb.toString();
    }
}
