/*
 * Parses a bindingTemplate element into its keys, descriptions, an access point or hosting
 * redirector, and tModel instance infos; toXML writes these back in a fixed order. The copy
 * constructor and the setters let callers build a template field by field. The businessKey can
 * only be set that way, because neither the element constructor nor toXML touches it. The
 * tModelInstanceDetails field starts as an empty list, so the element constructor can add infos to
 * it directly.
 */
package com.sysanor.uddi.datastructure;

import java.util.List;

import org.w3c.dom.Element;

/**
 * A bindingTemplate: how to call a service, either at an access point or through another
 * binding template (hosting redirector), and the tModels it implements. The key of the owning
 * business is kept for the store's use and is not part of the XML.
 */
public class BindingTemplate extends UDDIListObject
{
    private BindingKey m_bindingKey = null;
    private ServiceKey m_serviceKey = null;
    private BusinessKey m_businessKey = null;
    private Descriptions m_descriptions = null;
    private AccessPoint m_accessPoint = null;
    private HostingRedirector m_hostingRedirector = null;
    /**
     * Starts non-null so that parsing can call add without a null check; setTModelInstanceDetails
     * can still set it to null, a case toXML handles.
     */
    private TModelInstanceDetails m_tModelInstanceDetails = new TModelInstanceDetails();

    public BindingTemplate()
    {
    }

    /**
     * Shallow copy: the keys, descriptions, access point, redirector and details list are shared
     * with bt, so adding an info through either template changes both. The date is carried over
     * through setDate.
     */
    public BindingTemplate(BindingTemplate bt)
    {
        m_bindingKey = bt.m_bindingKey;
        m_serviceKey = bt.m_serviceKey;
        m_businessKey = bt.m_businessKey;
        m_descriptions = bt.m_descriptions;
        m_accessPoint = bt.m_accessPoint;
        m_hostingRedirector = bt.m_hostingRedirector;
        m_tModelInstanceDetails = bt.m_tModelInstanceDetails;
        setDate(bt.getDate());
    }

    /**
     * Absent or empty key attributes leave the keys null. Children are matched by name, and
     * unknown names are skipped. Descriptions accumulate, while a repeated accessPoint or
     * hostingRedirector keeps only the last one. Infos from every tModelInstanceDetails child go
     * into the same list, so two such children give one merged list.
     */
    public BindingTemplate(Element element)
    {
        String key = attribute(element, "bindingKey");
        if (key != null && key.length() > 0)
        {
            m_bindingKey = new BindingKey(key);
        }
        key = attribute(element, "serviceKey");
        if (key != null && key.length() > 0)
        {
            m_serviceKey = new ServiceKey(key);
        }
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
            else if (name.equals("accessPoint"))
            {
                m_accessPoint = new AccessPoint(child);
            }
            else if (name.equals("hostingRedirector"))
            {
                m_hostingRedirector = new HostingRedirector(child);
            }
            else if (name.equals("tModelInstanceDetails"))
            {
                List infos = children(child);
                for (int j = 0; j < infos.size(); j++)
                {
                    m_tModelInstanceDetails.add(new TModelInstanceInfo((Element)infos.get(j)));
                }
            }
        }
    }

    public BindingKey getBindingKey()
    {
        return m_bindingKey;
    }

    public void setBindingKey(BindingKey bindingKey)
    {
        m_bindingKey = bindingKey;
    }

    public ServiceKey getServiceKey()
    {
        return m_serviceKey;
    }

    public void setServiceKey(ServiceKey serviceKey)
    {
        m_serviceKey = serviceKey;
    }

    public BusinessKey getBusinessKey()
    {
        return m_businessKey;
    }

    public void setBusinessKey(BusinessKey businessKey)
    {
        m_businessKey = businessKey;
    }

    public Descriptions getDescriptions()
    {
        return m_descriptions;
    }

    public void setDescriptions(Descriptions descriptions)
    {
        m_descriptions = descriptions;
    }

    public AccessPoint getAccessPoint()
    {
        return m_accessPoint;
    }

    public void setAccessPoint(AccessPoint accessPoint)
    {
        m_accessPoint = accessPoint;
    }

    public HostingRedirector getHostingRedirector()
    {
        return m_hostingRedirector;
    }

    public void setHostingRedirector(HostingRedirector hostingRedirector)
    {
        m_hostingRedirector = hostingRedirector;
    }

    public TModelInstanceDetails getTModelInstanceDetails()
    {
        return m_tModelInstanceDetails;
    }

    public void setTModelInstanceDetails(TModelInstanceDetails details)
    {
        m_tModelInstanceDetails = details;
    }

    public String toXML()
    {
        StringBuffer sb = new StringBuffer("<bindingTemplate");
        // bindingKey is given an empty string when there is no key, while a missing serviceKey is
        // passed as null.
        appendAttribute(sb, "bindingKey", (m_bindingKey == null) ? "" : m_bindingKey.getKey());
        appendAttribute(sb, "serviceKey", (m_serviceKey == null) ? null : m_serviceKey.getKey());
        sb.append('>');
        appendXML(sb, m_descriptions);
        appendXML(sb, m_accessPoint);
        appendXML(sb, m_hostingRedirector);
        // When the details field has been set to null, an empty tModelInstanceDetails element is
        // written here so the template still carries one.
        if (m_tModelInstanceDetails == null)
        {
            sb.append("<tModelInstanceDetails></tModelInstanceDetails>");
        }
        appendXML(sb, m_tModelInstanceDetails);
        sb.append("</bindingTemplate>");
        return sb.toString();
    }
}
