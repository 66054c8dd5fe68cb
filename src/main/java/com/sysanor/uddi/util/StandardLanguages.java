/*
 * Indexes the language entries by code and by name, building both maps from one TaxonomyList when
 * the singleton is first created. If the list cannot be read, both maps stay empty and every
 * lookup returns null.
 */
package com.sysanor.uddi.util;

import com.sysanor.uddi.datastructure.Language;
import com.sysanor.util.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The ISO 639-1 languages, read from the list com/sysanor/uddi/resources/listISO369Languages.xml
 * that TModelImportTool's iso369 mode writes: each entry's key is the two-letter code, its name
 * the English name and its value the family.
 */
public class StandardLanguages
{
    private static final String s_FILE = "/com/sysanor/uddi/resources/listISO369Languages.xml";

    private static StandardLanguages s_instance = null;

    /** Lower-cased code to Language. */
    private Map m_byCode = new HashMap();
    /** Lower-cased name to Language. */
    private Map m_byName = new HashMap();

    private StandardLanguages()
    {
        Logger.trace("+StandardLanguages()");
        TaxonomyList list = TaxonomyList.load(s_FILE, true);
        if (list != null)
        {
            List items = list.getItems();
            for (int i = 0; i < items.size(); i++)
            {
                NodeItem item = (NodeItem)items.get(i);
                // Codes are stored lower-cased and families trimmed; a later entry with the same
                // code replaces the earlier one in m_byCode.
                Language lang = new Language(item.getKey().toLowerCase(), item.getName(),
                    item.getValue().trim());
                m_byCode.put(lang.getLang(), lang);
                // For names the first entry wins: if two codes share a name, getByName returns the
                // one listed first in the file.
                if (!m_byName.containsKey(item.getName().toLowerCase()))
                {
                    m_byName.put(item.getName().toLowerCase(), lang);
                }
            }
        }
        Logger.trace("-StandardLanguages()");
    }

    public static synchronized StandardLanguages getInstance()
    {
        if (s_instance == null)
        {
            s_instance = new StandardLanguages();
        }
        return s_instance;
    }

    /**
     * The language with this code (as "en"; case is ignored), or null when unknown.
     */
    public Language getByCode(String code)
    {
        return (code == null) ? null : (Language)m_byCode.get(code.toLowerCase());
    }

    /**
     * The language with this English name (as "English"; case is ignored), or null when unknown.
     */
    public Language getByName(String name)
    {
        return (name == null) ? null : (Language)m_byName.get(name.toLowerCase());
    }
}
