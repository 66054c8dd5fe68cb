/*
 * Description text with its Language, read from an element or built directly; equals and hashCode
 * let descriptions be compared by content.
 */
package com.sysanor.uddi.datastructure;

import com.sysanor.util.Util;

import org.w3c.dom.Element;

/**
 * A description in a language: &lt;description xml:lang="en"&gt;text&lt;/description&gt;.
 * Without xml:lang, a description is in the registry's default language.
 */
public class Description extends UDDIElement
{
    private String m_text = null;
    private Language m_lang = null;

    public Description(String text, Language lang)
    {
        m_text = text;
        m_lang = lang;
    }

    /**
     * A missing or empty xml:lang gives new Language() rather than null, so a parsed description
     * always has a language object.
     */
    public Description(Element element)
    {
        m_text = text(element);
        String lang = attribute(element, "xml:lang");
        m_lang = (lang != null && lang.length() > 0) ? new Language(lang) : new Language();
    }

    public String getText()
    {
        return m_text;
    }

    public Language getLang()
    {
        return m_lang;
    }

    public void setLang(Language lang)
    {
        m_lang = lang;
    }

    /**
     * Equal only when both the text and the language match through Util.isEqual.
     */
    public boolean equals(Object obj)
    {
        return (obj instanceof Description) && Util.isEqual(m_text, ((Description)obj).m_text)
            && Util.isEqual(m_lang, ((Description)obj).m_lang);
    }

    /**
     * Hashes the text alone, which stays consistent with equals because equal descriptions share
     * their text. For example, "Hello" in two languages gives two unequal descriptions with the
     * same hash. Null text hashes to 0.
     */
    public int hashCode()
    {
        return (m_text == null) ? 0 : m_text.hashCode();
    }

    public String toXML()
    {
        StringBuffer sb = new StringBuffer("<description");
        // The language is null only when it was given as null to the two-argument constructor or
        // to setLang; the attribute is then left out.
        if (m_lang != null)
        {
            appendAttribute(sb, "xml:lang", m_lang.getLang());
        }
        sb.append('>').append(escape(m_text)).append("</description>");
        return sb.toString();
    }
}
