/*
 * Holds a language code with an optional name and family. Equality and hashing use only the code,
 * ignoring its case, so the name and family never affect comparisons.
 */
package com.sysanor.uddi.datastructure;

import com.sysanor.util.PropertyManager;

import java.io.Serializable;

/**
 * A language: its code (as "en", the xml:lang of names and descriptions), its name and its
 * family. toString() and getText() give the code.
 */
public class Language implements Serializable
{
    private String m_lang = null;
    private String m_name = "";
    private String m_family = "";

    /**
     * The registry's default language, "auddi.default.lang" ("en" when unset).
     */
    public Language()
    {
        // The configured code is read first, and "en" applies only if it came back null. The name
        // and family keep their empty-string initial values.
        this(PropertyManager.getRuntimeProperty("auddi.default.lang"));
        if (m_lang == null)
        {
            m_lang = "en";
        }
    }

    public Language(String lang)
    {
        // The code may be null here, and the name and family stay empty strings.
        m_lang = lang;
    }

    public Language(String lang, String name, String family)
    {
        m_lang = lang;
        m_name = name;
        m_family = family;
    }

    public Language(Language language)
    {
        this(language.m_lang, language.m_name, language.m_family);
    }

    public String getLang()
    {
        return m_lang;
    }

    public String getText()
    {
        return m_lang;
    }

    public String getName()
    {
        return m_name;
    }

    public String getFamily()
    {
        return m_family;
    }

    public String toString()
    {
        return m_lang;
    }

    public boolean equals(Object obj)
    {
        // Compares codes ignoring case, so "EN" equals "en". It returns false whenever this
        // object's code is null.
        return (obj instanceof Language) && m_lang != null
            && m_lang.equalsIgnoreCase(((Language)obj).m_lang);
    }

    public int hashCode()
    {
        // Lowercases the code before hashing to match equalsIgnoreCase, which gives "EN" and "en"
        // the same hash.
        return (m_lang == null) ? 0 : m_lang.toLowerCase().hashCode();
    }
}
