/*
 * Answers whether a value is valid for one of the checked standard taxonomies. Two taxonomies are
 * decided in code: s_OPERATORS_KEY is checked against a runtime property on every call, and
 * s_RELATIONSHIPS_KEY against a fixed array. Every other key is looked up in TaxonomyList objects
 * that are loaded once, when the singleton is first created, and stored under the upper-cased
 * tModel key.
 */
package com.sysanor.uddi.util;

import com.sysanor.util.Logger;
import com.sysanor.util.PropertyManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The known values of the checked standard taxonomies: uddi-org:types, ISO 3166, NAICS and
 * the two UNSPSC versions (read from the taxonomy lists under com/sysanor/uddi/resources),
 * uddi-org:relationships, and uddi-org:operators, whose one value is the operator site of this
 * registry (the runtime property auddi.siteoperator).
 *
 * The shipped lists are small (countries, NAICS sectors, a few UNSPSC segments); a fuller list
 * is made with TModelImportTool and put in their place.
 */
public class StandardCategories
{
    private static final String s_PREFIX = "/com/sysanor/uddi/resources/";
    private static final String[] s_FILES = {
        "listBaseTypeTModel.xml",
        "listISO3166TModel.xml",
        "listNAICSTModel.xml",
        "listUNSPSC31TModel.xml",
        "listUNSPSC73TModel.xml"
    };

    private static final String s_OPERATORS_KEY = "uuid:327A56F0-3299-4461-BC23-5CD513E95C55";
    private static final String s_RELATIONSHIPS_KEY =
        "uuid:807A2C6A-EE22-470D-ADC7-E0424A337C03";
    /**
     * Values are compared exactly, so "Parent-Child" is not accepted.
     */
    private static final String[] s_RELATIONSHIPS = { "parent-child", "peer-peer", "identity" };

    private static StandardCategories s_instance = null;

    /** Upper-cased tModel key to TaxonomyList. */
    private Map m_lists = new HashMap();

    private StandardCategories()
    {
        Logger.trace("+StandardCategories()");
        for (int i = 0; i < s_FILES.length; i++)
        {
            // A list that fails to load is skipped, and load has already logged it, so that
            // taxonomy then accepts no value; when two lists share a root key, the later one is
            // kept.
            TaxonomyList list = TaxonomyList.load(s_PREFIX + s_FILES[i], true);
            if (list != null)
            {
                m_lists.put(list.getKey().toUpperCase(), list);
            }
        }
        Logger.trace("-StandardCategories()");
    }

    public static synchronized StandardCategories getInstance()
    {
        if (s_instance == null)
        {
            // The lists are built only once; a list that failed here is not read again while the
            // instance exists.
            s_instance = new StandardCategories();
        }
        return s_instance;
    }

    /**
     * Whether the value is a known value of the standard taxonomy with this tModel key (the key
     * compared ignoring case, the value exactly). False for a tModel this class does not know.
     */
    public boolean isKeyValueFound(String tModelKey, String keyValue)
    {
        if (tModelKey == null || keyValue == null)
        {
            return false;
        }
        if (s_OPERATORS_KEY.equalsIgnoreCase(tModelKey))
        {
            // The property is read on each call, so a changed site operator takes effect without
            // rebuilding the lists.
            return keyValue.equals(PropertyManager.getRuntimeProperty("auddi.siteoperator"));
        }
        if (s_RELATIONSHIPS_KEY.equalsIgnoreCase(tModelKey))
        {
            for (int i = 0; i < s_RELATIONSHIPS.length; i++)
            {
                if (s_RELATIONSHIPS[i].equals(keyValue))
                {
                    return true;
                }
            }
            return false;
        }
        // Upper-casing matches the keys stored by the constructor, so a key written in lower case
        // still finds its list.
        TaxonomyList list = (TaxonomyList)m_lists.get(tModelKey.toUpperCase());
        return (list != null) && list.containsValue(keyValue);
    }
}
