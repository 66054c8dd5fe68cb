/*
 * Holds one phone entry, built from its parts or from a DOM element's useType attribute and text,
 * and writes it back as a phone element.
 */
package com.sysanor.uddi.datastructure;

import org.w3c.dom.Element;

/**
 * A phone number of a contact, with its use (as "fax").
 */
public class Phone extends UDDIElement
{
    private String m_useType = null;
    private String m_text = null;

    public Phone(String useType, String text)
    {
        m_useType = useType;
        m_text = text;
    }

    public Phone(Element element)
    {
        m_useType = attribute(element, "useType");
        m_text = text(element);
    }

    public String getUseType()
    {
        return m_useType;
    }

    public String getPhoneNumber()
    {
        return m_text;
    }

    /**
     * The use type goes through appendAttribute and the number through escape as the element's
     * text. A null use type is handed on unchanged.
     */
    public String toXML()
    {
        StringBuffer sb = new StringBuffer("<phone");
        appendAttribute(sb, "useType", m_useType);
        sb.append('>').append(escape(m_text)).append("</phone>");
        return sb.toString();
    }
}
