/*
 * Parses a businessService element into its keys, names, descriptions, binding templates and
 * category bag, and toXML writes them back in that order. The projection flag is never read from
 * or written to XML. It exists only in memory: setIsProjection sets it and the copy constructor
 * carries it. addBindingTemplate creates the templates list on first use, so templates can be
 * added to a service built empty.
 */
package com.sysanor.uddi.datastructure;

import java.util.List;

import org.w3c.dom.Element;

/**
 * A businessService: a service a business offers, with its binding templates. A service a
 * business only projects (shows, while another business owns it) is marked as a projection.
 */
public class BusinessService extends UDDIListObject
{
    private ServiceKey m_serviceKey = null;
    private BusinessKey m_businessKey = null;
    private Names m_names = null;
    private Descriptions m_descriptions = null;
    private BindingTemplates m_bindingTemplates = null;
    private CategoryBag m_categoryBag = null;
    private boolean m_isProjection = false;

    public BusinessService()
    {
    }

    /**
     * Shallow copy that shares the keys, lists and bag with bs, so changing a shared list through
     * the copy also changes the original. The date is carried over through setDate.
     */
    public BusinessService(BusinessService bs)
    {
        m_serviceKey = bs.m_serviceKey;
        m_businessKey = bs.m_businessKey;
        m_names = bs.m_names;
        m_descriptions = bs.m_descriptions;
        m_bindingTemplates = bs.m_bindingTemplates;
        m_categoryBag = bs.m_categoryBag;
        m_isProjection = bs.m_isProjection;
        setDate(bs.getDate());
    }

    /**
     * Absent or empty key attributes leave the keys null. Names and descriptions gather across
     * repeated children, while a second bindingTemplates or categoryBag element replaces the
     * first. Each binding template child is parsed in full, including its own descriptions and
     * tModel infos.
     */
    public BusinessService(Element element)
    {
        String key = attribute(element, "serviceKey");
        if (key != null && key.length() > 0)
        {
            m_serviceKey = new ServiceKey(key);
        }
        key = attribute(element, "businessKey");
        if (key != null && key.length() > 0)
        {
            m_businessKey = new BusinessKey(key);
        }
        List list = children(element);
        for (int i = 0; i < list.size(); i++)
        {
            Element child = (Element)list.get(i);
            String name = nameOf(child);
            if (name.equals("name"))
            {
                m_names = (Names)UDDIList.addTo(m_names, new Names(), new Name(child));
            }
            else if (name.equals("description"))
            {
                m_descriptions = (Descriptions)UDDIList.addTo(m_descriptions,
                    new Descriptions(), new Description(child));
            }
            else if (name.equals("bindingTemplates"))
            {
                m_bindingTemplates = new BindingTemplates();
                List bindings = children(child);
                for (int j = 0; j < bindings.size(); j++)
                {
                    m_bindingTemplates.add(new BindingTemplate((Element)bindings.get(j)));
                }
            }
            else if (name.equals("categoryBag"))
            {
                // The bag is created first and passed to KRBag.read, whose return value is not
                // used here, unlike in BusinessEntity.
                m_categoryBag = new CategoryBag();
                KRBag.read(m_categoryBag, child);
            }
        }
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

    public Names getNames()
    {
        return m_names;
    }

    public void setNames(Names names)
    {
        m_names = names;
    }

    public Descriptions getDescriptions()
    {
        return m_descriptions;
    }

    public void setDescriptions(Descriptions descriptions)
    {
        m_descriptions = descriptions;
    }

    public BindingTemplates getBindingTemplates()
    {
        return m_bindingTemplates;
    }

    public void setBindingTemplates(BindingTemplates bindingTemplates)
    {
        m_bindingTemplates = bindingTemplates;
    }

    public void addBindingTemplate(BindingTemplate bt)
    {
        if (m_bindingTemplates == null)
        {
            m_bindingTemplates = new BindingTemplates();
        }
        m_bindingTemplates.add(bt);
    }

    public CategoryBag getCategoryBag()
    {
        return m_categoryBag;
    }

    public void setCategoryBag(CategoryBag categoryBag)
    {
        m_categoryBag = categoryBag;
    }

    public boolean isProjection()
    {
        return m_isProjection;
    }

    public void setIsProjection(boolean isProjection)
    {
        m_isProjection = isProjection;
    }

    public String toXML()
    {
        StringBuffer sb = new StringBuffer("<businessService");
        // serviceKey falls back to an empty string, while a missing businessKey is passed as null.
        appendAttribute(sb, "serviceKey", (m_serviceKey == null) ? "" : m_serviceKey.getKey());
        appendAttribute(sb, "businessKey", (m_businessKey == null) ? null : m_businessKey.getKey());
        sb.append('>');
        appendXML(sb, m_names);
        appendXML(sb, m_descriptions);
        appendXML(sb, m_bindingTemplates);
        appendXML(sb, m_categoryBag);
        sb.append("</businessService>");
        return sb.toString();
    }
}
