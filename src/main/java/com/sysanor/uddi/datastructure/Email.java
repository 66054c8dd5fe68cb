/*
 * Holds one e-mail entry, built from its parts or from a DOM element's useType attribute and text,
 * and writes it back as an email element.
 */
package com.sysanor.uddi.datastructure;

import org.w3c.dom.Element;

/**
 * An e-mail address of a contact, with its use.
 */
public class Email extends UDDIElement
{
    private String m_useType = null;
    private String m_text = null;

    public Email(String useType, String text)
    {
        m_useType = useType;
        m_text = text;
    }

    public Email(Element element)
    {
        m_useType = attribute(element, "useType");
        m_text = text(element);
    }

    public String getUseType()
    {
        return m_useType;
    }

    public String getEmail()
    {
        return m_text;
    }

    /**
     * The use type goes through appendAttribute and the address through escape as the element's
     * text. A null use type is handed on unchanged.
     */
    public String toXML()
    {
        StringBuffer sb = new StringBuffer("<email");
        appendAttribute(sb, "useType", m_useType);
        sb.append('>').append(escape(m_text)).append("</email>");
        return sb.toString();
    }
}
