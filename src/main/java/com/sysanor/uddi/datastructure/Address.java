/*
 * Holds a postal address that is read from an address element or written as one. The Element
 * constructor takes useType, sortCode and tModelKey from attributes and turns every child element
 * into an address line. toXML writes the same attributes and lines back, so a parsed address
 * serializes to the same shape. The lines live in one AddressLines list, which the element
 * constructor builds up and setAddressLines may replace.
 */
package com.sysanor.uddi.datastructure;

import java.util.List;

import org.w3c.dom.Element;

/**
 * A postal address of a contact: its lines, its use, a sort code, and the tModel that
 * structures the lines (whose keyName and keyValue then refer to it).
 */
public class Address extends UDDIElement
{
    private String m_useType = null;
    private String m_sortCode = null;
    private TModelKey m_tModelKey = null;
    private AddressLines m_addressLines = null;

    public Address()
    {
    }

    /**
     * Reads the attributes first, then the children. An absent or empty tModelKey attribute leaves
     * the key null rather than making a key of "". Children are not checked by name: each one is
     * parsed as an address line.
     */
    public Address(Element element)
    {
        m_useType = attribute(element, "useType");
        m_sortCode = attribute(element, "sortCode");
        String key = attribute(element, "tModelKey");
        if (key != null && key.length() > 0)
        {
            m_tModelKey = new TModelKey(key);
        }
        List list = children(element);
        for (int i = 0; i < list.size(); i++)
        {
            // The field is reassigned from addTo on every child, and a fresh AddressLines is
            // offered each time, so the first child can start the list while the field is still
            // null.
            m_addressLines = (AddressLines)UDDIList.addTo(m_addressLines,
                new AddressLines(), new AddressLine((Element)list.get(i)));
        }
    }

    public String getUseType()
    {
        return m_useType;
    }

    public void setUseType(String useType)
    {
        m_useType = useType;
    }

    public String getSortCode()
    {
        return m_sortCode;
    }

    public void setSortCode(String sortCode)
    {
        m_sortCode = sortCode;
    }

    public TModelKey getTModelKey()
    {
        return m_tModelKey;
    }

    public void setTModelKey(TModelKey tModelKey)
    {
        m_tModelKey = tModelKey;
    }

    public AddressLines getAddressLines()
    {
        return m_addressLines;
    }

    public void setAddressLines(AddressLines addressLines)
    {
        m_addressLines = addressLines;
    }

    /**
     * Writes the attributes in the order useType, sortCode, tModelKey, passing null when there is
     * no key, and then writes the lines between the tags.
     */
    public String toXML()
    {
        StringBuffer sb = new StringBuffer("<address");
        appendAttribute(sb, "useType", m_useType);
        appendAttribute(sb, "sortCode", m_sortCode);
        appendAttribute(sb, "tModelKey", (m_tModelKey == null) ? null : m_tModelKey.getKey());
        sb.append('>');
        appendXML(sb, m_addressLines);
        sb.append("</address>");
        return sb.toString();
    }
}
