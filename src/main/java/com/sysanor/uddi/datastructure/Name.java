/*
 * Holds a name's text and an optional Language, read from a DOM element or built directly, and
 * writes it as a name element. equals compares both text and language.
 */
package com.sysanor.uddi.datastructure;

import com.sysanor.util.Util;

import org.w3c.dom.Element;

/**
 * A name in a language: &lt;name xml:lang="en"&gt;text&lt;/name&gt;. A tModel's name has no
 * language and is written without xml:lang.
 */
public class Name extends UDDIElement
{
    private String m_name = null;
    private Language m_lang = null;

    public Name(String name, Language lang)
    {
        m_name = name;
        m_lang = lang;
    }

    public Name(String name)
    {
        this(name, null);
    }

    public Name(Name name)
    {
        // Shares the other name's Language object rather than copying it.
        this(name.m_name, name.m_lang);
    }

    public Name(Element element)
    {
        m_name = text(element);
        String lang = attribute(element, "xml:lang");
        // An empty xml:lang is treated like a missing one. The language stays null, so toXML
        // writes no xml:lang.
        if (lang != null && lang.length() > 0)
        {
            m_lang = new Language(lang);
        }
    }

    public String getName()
    {
        return m_name;
    }

    public void setName(String name)
    {
        m_name = name;
    }

    public Language getLang()
    {
        return m_lang;
    }

    public void setLang(Language lang)
    {
        m_lang = lang;
    }

    public boolean equals(Object obj)
    {
        // Two names match only when both text and language match. The hash below uses the text
        // alone, so names in different languages with the same text share a hash.
        return (obj instanceof Name) && Util.isEqual(m_name, ((Name)obj).m_name)
            && Util.isEqual(m_lang, ((Name)obj).m_lang);
    }

    public int hashCode()
    {
        return (m_name == null) ? 0 : m_name.hashCode();
    }

    public String toXML()
    {
        StringBuffer sb = new StringBuffer("<name");
        if (m_lang != null)
        {
            appendAttribute(sb, "xml:lang", m_lang.getLang());
        }
        sb.append('>').append(escape(m_name)).append("</name>");
        return sb.toString();
    }
}
