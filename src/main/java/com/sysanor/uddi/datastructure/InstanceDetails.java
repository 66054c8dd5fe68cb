/*
 * Holds the descriptions, overview document and parameter string of one tModel instance. The DOM
 * constructor fills them from child elements by name, and toXML writes them back in a fixed order
 * inside instanceDetails.
 */
package com.sysanor.uddi.datastructure;

import java.util.List;

import org.w3c.dom.Element;

/**
 * How a binding template uses a tModel: descriptions, an overview document and parameters.
 */
public class InstanceDetails extends UDDIElement
{
    private Descriptions m_descriptions = null;
    private OverviewDoc m_overviewDoc = null;
    private String m_instanceParms = null;

    /**
     * The descriptions and overview document stay null until their setters are called.
     */
    public InstanceDetails(String instanceParms)
    {
        m_instanceParms = instanceParms;
    }

    public InstanceDetails(Element element)
    {
        // Child elements with other names are skipped. A repeated overviewDoc or instanceParms
        // keeps the last one, while each description goes to UDDIList.addTo together with the list
        // held so far.
        List list = children(element);
        for (int i = 0; i < list.size(); i++)
        {
            Element child = (Element)list.get(i);
            String name = nameOf(child);
            if (name.equals("description"))
            {
                m_descriptions = (Descriptions)UDDIList.addTo(m_descriptions,
                    new Descriptions(), new Description(child));
            }
            else if (name.equals("overviewDoc"))
            {
                m_overviewDoc = new OverviewDoc(child);
            }
            else if (name.equals("instanceParms"))
            {
                m_instanceParms = text(child);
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

    public OverviewDoc getOverviewDoc()
    {
        return m_overviewDoc;
    }

    public void setOverviewDoc(OverviewDoc overviewDoc)
    {
        m_overviewDoc = overviewDoc;
    }

    public String getInstanceParms()
    {
        return m_instanceParms;
    }

    /**
     * The output order is always descriptions, overviewDoc, then instanceParms. For example,
     * instanceParms read before a description still comes out last.
     */
    public String toXML()
    {
        StringBuffer sb = new StringBuffer("<instanceDetails>");
        appendXML(sb, m_descriptions);
        appendXML(sb, m_overviewDoc);
        appendElement(sb, "instanceParms", m_instanceParms);
        sb.append("</instanceDetails>");
        return sb.toString();
    }
}
