/*
 * Holds the key of a tModel that a binding template implements, with its descriptions and instance
 * details. The DOM constructor reads the key attribute and picks the other two from child elements
 * by name. toXML writes them back as a tModelInstanceInfo element.
 */
package com.sysanor.uddi.datastructure;

import java.util.List;

import org.w3c.dom.Element;

/**
 * A tModel a binding template implements, with descriptions and instance details.
 */
public class TModelInstanceInfo extends UDDIElement
{
    private TModelKey m_tModelKey = null;
    private Descriptions m_descriptions = null;
    private InstanceDetails m_instanceDetails = null;

    /**
     * The descriptions and instance details stay null until their setters are called.
     */
    public TModelInstanceInfo(TModelKey tModelKey)
    {
        m_tModelKey = tModelKey;
    }

    public TModelInstanceInfo(Element element)
    {
        String key = attribute(element, "tModelKey");
        // A null or empty tModelKey attribute leaves the key null. toXML then passes null for the
        // attribute, unlike TModel, which writes an empty string.
        if (key != null && key.length() > 0)
        {
            m_tModelKey = new TModelKey(key);
        }
        List list = children(element);
        // Other children are ignored. A repeated instanceDetails keeps the last one, and each
        // description goes to UDDIList.addTo together with the list held so far.
        for (int i = 0; i < list.size(); i++)
        {
            Element child = (Element)list.get(i);
            if (nameOf(child).equals("description"))
            {
                m_descriptions = (Descriptions)UDDIList.addTo(m_descriptions,
                    new Descriptions(), new Description(child));
            }
            else if (nameOf(child).equals("instanceDetails"))
            {
                m_instanceDetails = new InstanceDetails(child);
            }
        }
    }

    public TModelKey getTModelKey()
    {
        return m_tModelKey;
    }

    public Descriptions getDescriptions()
    {
        return m_descriptions;
    }

    public void setDescriptions(Descriptions descriptions)
    {
        m_descriptions = descriptions;
    }

    public InstanceDetails getInstanceDetails()
    {
        return m_instanceDetails;
    }

    public void setInstanceDetails(InstanceDetails instanceDetails)
    {
        m_instanceDetails = instanceDetails;
    }

    public String toXML()
    {
        StringBuffer sb = new StringBuffer("<tModelInstanceInfo");
        appendAttribute(sb, "tModelKey", (m_tModelKey == null) ? null : m_tModelKey.getKey());
        sb.append('>');
        // Descriptions always come before instance details in the output, whatever order they were
        // read in.
        appendXML(sb, m_descriptions);
        appendXML(sb, m_instanceDetails);
        sb.append("</tModelInstanceInfo>");
        return sb.toString();
    }
}
