/*
 * Common writer for all responses: subclasses pass an element name and an optional list, then
 * override appendAttributes, appendContent or appendItem to shape the output. toXML writes the
 * fixed attributes, asks the subclass for its own, writes the content and closes the element. The
 * truncated flag is the only state set after construction.
 */
package com.sysanor.uddi.response;

import com.sysanor.uddi.datastructure.UDDIElement;
import com.sysanor.uddi.datastructure.UDDIList;
import com.sysanor.uddi.request.UDDIRequest;
import com.sysanor.util.PropertyManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The base of the UDDI v2 responses. toXML() writes the response element with generic="2.0",
 * the site operator ("auddi.siteoperator", left out when unset), the urn:uddi-org:api_v2
 * namespace and truncated="true" when a find result was cut; by default its content is each
 * element of the response's list.
 */
public abstract class UDDIResponse extends UDDIElement
{
    private String m_elementName = null;
    /**
     * May be null, as in responses that write their own content; appendItems then writes nothing.
     */
    private UDDIList m_items = null;
    private boolean m_truncated = false;

    /**
     * @param elementName the response element, as "businessDetail"
     * @param items the elements the response holds, or null
     */
    protected UDDIResponse(String elementName, UDDIList items)
    {
        m_elementName = elementName;
        m_items = items;
    }

    protected UDDIList getItems()
    {
        return m_items;
    }

    public boolean isTruncated()
    {
        return m_truncated;
    }

    public void setTruncated(boolean truncated)
    {
        m_truncated = truncated;
    }

    /**
     * Appends the response's attributes other than generic, operator, xmlns and truncated.
     */
    protected void appendAttributes(StringBuffer sb)
    {
    }

    /**
     * Appends the response's child elements: by default each element of its list.
     */
    protected void appendContent(StringBuffer sb)
    {
        appendItems(sb, m_items);
    }

    /**
     * Appends each element of a list (none for a null list) with appendItem(). The list's
     * cursor is not moved.
     */
    protected void appendItems(StringBuffer sb, UDDIList list)
    {
        // Example: a response built with a null list that still reaches this default gives an
        // empty loop rather than an error.
        List items = (list == null) ? new ArrayList() : list.toList();
        for (int i = 0; i < items.size(); i++)
        {
            appendItem(sb, (UDDIElement)items.get(i));
        }
    }

    /**
     * Appends one element of the response's list: by default its XML; the list responses write
     * a short view of it.
     */
    protected void appendItem(StringBuffer sb, UDDIElement item)
    {
        appendXML(sb, item);
    }

    public String toXML()
    {
        StringBuffer sb = new StringBuffer("<" + m_elementName);
        appendAttribute(sb, "generic", UDDIRequest.GENERIC);
        // An unset property leaves the operator attribute out.
        appendAttribute(sb, "operator", PropertyManager.getRuntimeProperty("auddi.siteoperator"));
        // Subclass attributes fall between operator and xmlns.
        appendAttributes(sb);
        appendAttribute(sb, "xmlns", UDDIRequest.NAMESPACE);
        // A null value leaves truncated out, so it appears only after setTruncated(true).
        appendAttribute(sb, "truncated", m_truncated ? "true" : null);
        sb.append('>');
        appendContent(sb);
        sb.append("</").append(m_elementName).append('>');
        return sb.toString();
    }
}
