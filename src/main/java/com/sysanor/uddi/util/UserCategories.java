/*
 * Keeps the user-defined taxonomies in step with a persistent property. Every public lookup first
 * calls refresh, which compares the property with the value last read. When they differ, refresh
 * loads each listed file as a TaxonomyList and builds a checked categorization TModelExt from the
 * file's root. Both maps are rebuilt together and then swapped in, and both lookups are
 * synchronized, so a lookup always sees the tModels and values of a single reading.
 */
package com.sysanor.uddi.util;

import com.sysanor.uddi.datastructure.Name;
import com.sysanor.uddi.datastructure.TModelExt;
import com.sysanor.uddi.datastructure.TModelKey;
import com.sysanor.util.Logger;
import com.sysanor.util.PropertyManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * The user-defined ("pluggable") checked taxonomies: the files, in the format TModelImportTool
 * writes, that the persistent property pluggableTModel.file.list names (comma-separated; a
 * relative name is resolved against the runtime property auddi.webapp.config). Each file is a
 * checked categorization tModel (the root element's key and name) and its values.
 *
 * The files are read again whenever the property has changed (as the UDDIConfig MBean changes
 * it at run time).
 */
public class UserCategories
{
    private static final String s_FILE_LIST = "pluggableTModel.file.list";

    private static UserCategories s_instance = null;

    /** The property value the taxonomies were read for. */
    private String m_fileList = null;
    /** Upper-cased tModel key to TModelExt. */
    private Map m_tModels = new HashMap();
    /** Upper-cased tModel key to TaxonomyList. */
    private Map m_lists = new HashMap();

    /**
     * Nothing is read here; the first lookup does the first reading.
     */
    private UserCategories()
    {
    }

    public static synchronized UserCategories getInstance()
    {
        if (s_instance == null)
        {
            s_instance = new UserCategories();
        }
        return s_instance;
    }

    /**
     * Reads the listed files again when the property differs from the last reading.
     */
    private void refresh()
    {
        String fileList = PropertyManager.getPersistentProperty(s_FILE_LIST);
        // The comparison handles null: when the property is unset and nothing has been read yet,
        // both values are null and nothing is loaded, so the maps stay empty.
        if (fileList == null ? m_fileList == null : fileList.equals(m_fileList))
        {
            return;
        }
        Logger.trace("+UserCategories.refresh()");
        Map tModels = new HashMap();
        Map lists = new HashMap();
        // A list such as "a.xml, ,b.xml" yields a.xml and b.xml; the blank token is skipped below.
        StringTokenizer st = new StringTokenizer((fileList == null) ? "" : fileList, ",");
        while (st.hasMoreTokens())
        {
            String fileName = st.nextToken().trim();
            if (fileName.length() == 0)
            {
                continue;
            }
            TaxonomyList list = TaxonomyList.load(resolve(fileName), false);
            // A file that cannot be read is left out, and it is not tried again until the property
            // value changes, because m_fileList is updated anyway.
            if (list != null)
            {
                TModelExt tModel = new TModelExt();
                tModel.setTModelKey(new TModelKey(list.getKey()));
                tModel.setName(new Name(list.getName()));
                tModel.setType("categorization");
                tModel.setChecked(true);
                // When two files have the same root key, the later one is kept.
                tModels.put(list.getKey().toUpperCase(), tModel);
                lists.put(list.getKey().toUpperCase(), list);
            }
        }
        // The old maps stay in use until every listed file has been read, and then both are
        // replaced together.
        m_tModels = tModels;
        m_lists = lists;
        m_fileList = fileList;
        Logger.trace("-UserCategories.refresh()");
    }

    private static String resolve(String fileName)
    {
        File file = new File(fileName);
        String dir = PropertyManager.getRuntimeProperty("auddi.webapp.config");
        // With auddi.webapp.config set to /srv/cfg, "tax.xml" becomes /srv/cfg/tax.xml. An
        // absolute name is kept as it is, and without the property a relative name is resolved
        // against the working directory.
        if (!file.isAbsolute() && dir != null)
        {
            file = new File(dir, fileName);
        }
        return file.getPath();
    }

    /**
     * The user-defined taxonomy with this tModel key (compared ignoring case), or null.
     */
    public synchronized TModelExt getTModelExt(String key)
    {
        refresh();
        return (key == null) ? null : (TModelExt)m_tModels.get(key.toUpperCase());
    }

    /**
     * Whether the value is in the user-defined taxonomy with this tModel key (the key compared
     * ignoring case, the value exactly).
     */
    public synchronized boolean isKeyValueFound(String key, String value)
    {
        refresh();
        TaxonomyList list = (key == null) ? null : (TaxonomyList)m_lists.get(key.toUpperCase());
        // A null key, an unknown key, or a null or empty value gives false, since the lists hold
        // only non-empty values.
        return (list != null) && list.containsValue(value);
    }
}
