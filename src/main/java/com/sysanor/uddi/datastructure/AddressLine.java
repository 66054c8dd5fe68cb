/*
 * One address line: its text plus an optional keyName and keyValue, built directly or from an
 * addressLine element and written back by toXML.
 */
package com.sysanor.uddi.datastructure;

import org.w3c.dom.Element;

/**
 * A line of an address, optionally named and valued in the address's tModel (keyName,
 * keyValue).
 */
public class AddressLine extends UDDIElement
{
    private String m_line = null;
    private String m_keyName = null;
    private String m_keyValue = null;

    public AddressLine(String line, String keyName, String keyValue)
    {
        m_line = line;
        m_keyName = keyName;
        m_keyValue = keyValue;
    }

    /**
     * The element's text becomes the line and its two attributes become the key name and value,
     * all through the three-argument constructor.
     */
    public AddressLine(Element element)
    {
        this(text(element), attribute(element, "keyName"), attribute(element, "keyValue"));
    }

    public String getLine()
    {
        return m_line;
    }

    public String getKeyName()
    {
        return m_keyName;
    }

    public String getKeyValue()
    {
        return m_keyValue;
    }

    public String toXML()
    {
        StringBuffer sb = new StringBuffer("<addressLine");
        appendAttribute(sb, "keyName", m_keyName);
        appendAttribute(sb, "keyValue", m_keyValue);
        // The line text goes through escape before it is placed between the tags.
        sb.append('>').append(escape(m_line)).append("</addressLine>");
        return sb.toString();
    }
}
