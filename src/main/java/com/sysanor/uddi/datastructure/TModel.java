/*
 * Holds a tModel's key, operator, owner, single name, descriptions, overview document and two
 * keyed-reference bags. The DOM constructor reads the key, operator and owner from attributes and
 * the rest from child elements by name. toXML writes them back with the children in a fixed order.
 * Every field has a setter, and TModelExt layers registry state on top.
 */
package com.sysanor.uddi.datastructure;

import java.util.List;

import org.w3c.dom.Element;

/**
 * A tModel: a technical model (specification, taxonomy or identifier system) with one name
 * that has no language.
 */
public class TModel extends UDDIListObject
{
    private TModelKey m_tModelKey = null;
    private Operator m_operator = null;
    private AuthorizedName m_authorizedName = null;
    private Name m_name = null;
    private Descriptions m_descriptions = null;
    private OverviewDoc m_overviewDoc = null;
    private IdentifierBag m_identifierBag = null;
    private CategoryBag m_categoryBag = null;

    /**
     * Leaves every field null, for callers to fill through the setters.
     */
    public TModel()
    {
    }

    public TModel(TModelKey tModelKey)
    {
        m_tModelKey = tModelKey;
    }

    /**
     * Reads a tModel element, or the tModelExt element of the file store.
     */
    public TModel(Element element)
    {
        String key = attribute(element, "tModelKey");
        // A null or empty key leaves the tModel without a key, which toXML writes as an empty
        // tModelKey attribute.
        if (key != null && key.length() > 0)
        {
            m_tModelKey = new TModelKey(key);
        }
        String operator = attribute(element, "operator");
        // Only null is skipped here. An empty operator or authorizedName value still creates an
        // object holding an empty string.
        if (operator != null)
        {
            m_operator = new Operator(operator);
        }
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
            // A repeated name child keeps the last one, since a tModel holds a single Name.
            // Unknown children, such as isHidden, are skipped here.
            if (name.equals("name"))
            {
                m_name = new Name(child);
            }
            else if (name.equals("description"))
            {
                m_descriptions = (Descriptions)UDDIList.addTo(m_descriptions,
                    new Descriptions(), new Description(child));
            }
            else if (name.equals("overviewDoc"))
            {
                m_overviewDoc = new OverviewDoc(child);
            }
            else if (name.equals("identifierBag"))
            {
                // KRBag.read returns the bag it was given, so the cast back to IdentifierBag or
                // CategoryBag holds. A repeated bag element replaces the earlier bag rather than
                // merging with it.
                m_identifierBag = (IdentifierBag)KRBag.read(new IdentifierBag(), child);
            }
            else if (name.equals("categoryBag"))
            {
                m_categoryBag = (CategoryBag)KRBag.read(new CategoryBag(), child);
            }
        }
    }

    public TModelKey getTModelKey()
    {
        return m_tModelKey;
    }

    public void setTModelKey(TModelKey tModelKey)
    {
        m_tModelKey = tModelKey;
    }

    public Operator getOperator()
    {
        return m_operator;
    }

    public void setOperator(Operator operator)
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

    public Name getName()
    {
        return m_name;
    }

    public void setName(Name name)
    {
        m_name = name;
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

    public String toXML()
    {
        StringBuffer sb = new StringBuffer("<tModel");
        // A missing key becomes an empty attribute, while a missing operator or authorizedName is
        // passed as null.
        appendAttribute(sb, "tModelKey", (m_tModelKey == null) ? "" : m_tModelKey.getKey());
        appendAttribute(sb, "operator", (m_operator == null) ? null : m_operator.toString());
        appendAttribute(sb, "authorizedName",
            (m_authorizedName == null) ? null : m_authorizedName.getName());
        sb.append('>');
        // The children always go out as name, descriptions, overviewDoc, identifierBag, then
        // categoryBag, whatever order the input had.
        appendXML(sb, m_name);
        appendXML(sb, m_descriptions);
        appendXML(sb, m_overviewDoc);
        appendXML(sb, m_identifierBag);
        appendXML(sb, m_categoryBag);
        sb.append("</tModel>");
        return sb.toString();
    }
}
