/*
 * Parses a businessEntity element into its key, operator, owner and child groups, and toXML writes
 * them back. Parsing accepts the children in any order, each recognized by name. toXML always
 * writes them as discoveryURLs, names, descriptions, contacts, services, identifierBag,
 * categoryBag. Names and descriptions come as repeated direct children and are gathered into
 * lists; the other groups sit inside a wrapper element whose children are read. Each service is
 * parsed in full with its binding templates, so one constructor call reads the whole tree.
 */
package com.sysanor.uddi.datastructure;

import java.util.List;

import org.w3c.dom.Element;

/**
 * A businessEntity: a business with its names, descriptions, contacts, discovery URLs, bags and
 * services. The owning publisher is written as the authorizedName attribute, which the file
 * store searches for.
 */
public class BusinessEntity extends UDDIListObject
{
    private BusinessKey m_businessKey = null;
    private String m_operator = null;
    private AuthorizedName m_authorizedName = null;
    private DiscoveryURLs m_discoveryURLs = null;
    private Names m_names = null;
    private Descriptions m_descriptions = null;
    private Contacts m_contacts = null;
    private BusinessServices m_businessServices = null;
    private IdentifierBag m_identifierBag = null;
    private CategoryBag m_categoryBag = null;

    public BusinessEntity()
    {
    }

    /**
     * An empty businessKey attribute leaves the key null, but an empty authorizedName becomes an
     * AuthorizedName of "", because only null is checked for the owner. Unknown child names are
     * ignored.
     */
    public BusinessEntity(Element element)
    {
        String key = attribute(element, "businessKey");
        if (key != null && key.length() > 0)
        {
            m_businessKey = new BusinessKey(key);
        }
        m_operator = attribute(element, "operator");
        String owner = attribute(element, "authorizedName");
        if (owner != null)
        {
            m_authorizedName = new AuthorizedName(owner);
        }
        List list = children(element);
        for (int i = 0; i < list.size(); i++)
        {
            Element child = (Element)list.get(i);
            String name = nameOf(child);
            // The grandchildren are fetched for every child, although only the wrapper groups use
            // them.
            List items = children(child);
            if (name.equals("discoveryURLs"))
            {
                // A fresh list is made each time this wrapper is seen, so a second discoveryURLs
                // element replaces the first instead of adding to it. The contacts and
                // businessServices branches behave the same way.
                m_discoveryURLs = new DiscoveryURLs();
                for (int j = 0; j < items.size(); j++)
                {
                    m_discoveryURLs.add(new DiscoveryURL((Element)items.get(j)));
                }
            }
            else if (name.equals("name"))
            {
                m_names = (Names)UDDIList.addTo(m_names, new Names(), new Name(child));
            }
            else if (name.equals("description"))
            {
                m_descriptions = (Descriptions)UDDIList.addTo(m_descriptions,
                    new Descriptions(), new Description(child));
            }
            else if (name.equals("contacts"))
            {
                m_contacts = new Contacts();
                for (int j = 0; j < items.size(); j++)
                {
                    m_contacts.add(new Contact((Element)items.get(j)));
                }
            }
            else if (name.equals("businessServices"))
            {
                m_businessServices = new BusinessServices();
                for (int j = 0; j < items.size(); j++)
                {
                    m_businessServices.add(new BusinessService((Element)items.get(j)));
                }
            }
            else if (name.equals("identifierBag"))
            {
                // KRBag.read is handed a new bag and the child, and its result is cast back to the
                // bag type; the categoryBag branch works the same way.
                m_identifierBag = (IdentifierBag)KRBag.read(new IdentifierBag(), child);
            }
            else if (name.equals("categoryBag"))
            {
                m_categoryBag = (CategoryBag)KRBag.read(new CategoryBag(), child);
            }
        }
    }

    public BusinessKey getBusinessKey()
    {
        return m_businessKey;
    }

    public void setBusinessKey(BusinessKey businessKey)
    {
        m_businessKey = businessKey;
    }

    public String getOperator()
    {
        return m_operator;
    }

    public void setOperator(String operator)
    {
        m_operator = operator;
    }

    public AuthorizedName getAuthorizedName()
    {
        return m_authorizedName;
    }

    public void setAuthorizedName(AuthorizedName authorizedName)
    {
        m_authorizedName = authorizedName;
    }

    public DiscoveryURLs getDiscoveryURLs()
    {
        return m_discoveryURLs;
    }

    public void setDiscoveryURLs(DiscoveryURLs discoveryURLs)
    {
        m_discoveryURLs = discoveryURLs;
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

    public Contacts getContacts()
    {
        return m_contacts;
    }

    public void setContacts(Contacts contacts)
    {
        m_contacts = contacts;
    }

    public BusinessServices getBusinessServices()
    {
        return m_businessServices;
    }

    public void setBusinessServices(BusinessServices businessServices)
    {
        m_businessServices = businessServices;
    }

    /**
     * Creates the services list on first use, so services can be added to an entity that has none.
     */
    public void addBusinessService(BusinessService bs)
    {
        if (m_businessServices == null)
        {
            m_businessServices = new BusinessServices();
        }
        m_businessServices.add(bs);
    }

    public IdentifierBag getIdentifierBag()
    {
        return m_identifierBag;
    }

    public void setIdentifierBag(IdentifierBag identifierBag)
    {
        m_identifierBag = identifierBag;
    }

    public CategoryBag getCategoryBag()
    {
        return m_categoryBag;
    }

    public void setCategoryBag(CategoryBag categoryBag)
    {
        m_categoryBag = categoryBag;
    }

    /**
     * businessKey falls back to an empty string when absent, while a missing operator or
     * authorizedName is passed as null.
     */
    public String toXML()
    {
        StringBuffer sb = new StringBuffer("<businessEntity");
        appendAttribute(sb, "businessKey", (m_businessKey == null) ? "" : m_businessKey.getKey());
        appendAttribute(sb, "operator", m_operator);
        appendAttribute(sb, "authorizedName",
            (m_authorizedName == null) ? null : m_authorizedName.getName());
        sb.append('>');
        appendXML(sb, m_discoveryURLs);
        appendXML(sb, m_names);
        appendXML(sb, m_descriptions);
        appendXML(sb, m_contacts);
        appendXML(sb, m_businessServices);
        appendXML(sb, m_identifierBag);
        appendXML(sb, m_categoryBag);
        sb.append("</businessEntity>");
        return sb.toString();
    }
}
