/*
 * Builds an in-memory index of the core tModels by parsing two seed resources once, when the
 * singleton is first created, and answers lookups by key without using the store. Each tModel
 * element becomes a TModelExt stored under its upper-cased tModel key. The three predicates
 * compare a key against fixed constants and do not use the index.
 */
package com.sysanor.uddi.util;

import com.sysanor.uddi.datastructure.TModelExt;
import com.sysanor.util.Logger;
import com.sysanor.xml.ParserFactory;
import com.sysanor.xml.SchemaException;
import com.sysanor.xml.XMLParser;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The UDDI v2 core tModels (uddi-org:types, uddi-org:general_keywords, the checked taxonomies
 * and identifier systems, the API specifications and transports). They are read from the same
 * save_tModel seed files that DataSourceInit publishes into a new store, so the registry knows
 * them, with their kind and checked flag, before and after they are stored.
 */
public class UDDICoreTModels
{
    private static final String s_BASE_FILE =
        "/com/sysanor/uddi/resources/saveTModel_BaseType.xml";
    private static final String s_DEFINED_FILE =
        "/com/sysanor/uddi/resources/saveTModel_Defined.xml";

    private static final String s_GENERAL_KEYWORDS_KEY =
        "uuid:A035A07C-F362-44DD-8F95-E2B134BF43B4";
    private static final String s_OWNING_BUSINESS_KEY =
        "uuid:4064C064-6D14-4F35-8953-9652106476A9";
    private static final String s_IS_REPLACED_BY_KEY =
        "uuid:E59AE320-77A5-11D5-B898-0004AC49CC1E";

    private static UDDICoreTModels s_instance = null;

    /** Upper-cased tModel key to TModelExt. */
    private Map m_tModels = new HashMap();

    private UDDICoreTModels()
    {
        Logger.trace("+UDDICoreTModels()");
        // The order matters: a tModel in the defined file with the same key as one in the base
        // file replaces it, because put overwrites.
        read(s_BASE_FILE);
        read(s_DEFINED_FILE);
        Logger.trace("-UDDICoreTModels()");
    }

    public static synchronized UDDICoreTModels getInstance()
    {
        if (s_instance == null)
        {
            s_instance = new UDDICoreTModels();
        }
        return s_instance;
    }

    /**
     * Adds every tModel element of a seed file.
     */
    private void read(String resource)
    {
        Logger.trace("+UDDICoreTModels.read()");
        try
        {
            XMLParser parser = new ParserFactory().createDOMParser();
            Document doc = parser.parseAsStream(resource);
            // This matches tModel elements of any namespace at any depth in the document.
            NodeList nodes = doc.getElementsByTagNameNS("*", "tModel");
            for (int i = 0; i < nodes.getLength(); i++)
            {
                TModelExt tModel = new TModelExt((Element)nodes.item(i));
                m_tModels.put(tModel.getTModelKey().getKey().toUpperCase(), tModel);
            }
        }
        catch (SchemaException ex)
        {
            // A file that cannot be parsed is logged and skipped, so the other file is still read,
            // and lookups for the skipped file's tModels return null.
            Logger.error("Cannot read the core tModels from " + resource + ": "
                + ex.getMessage());
            Logger.debug(ex);
        }
        Logger.trace("-UDDICoreTModels.read()");
    }

    /**
     * The core tModel with this key (compared ignoring case), or null when it is not one.
     */
    public TModelExt getTModelExt(String key)
    {
        return (key == null) ? null : (TModelExt)m_tModels.get(key.toUpperCase());
    }

    public boolean isGeneralKeywordsTModel(String key)
    {
        // equalsIgnoreCase returns false for null, so a null key never matches any of these
        // tModels.
        return s_GENERAL_KEYWORDS_KEY.equalsIgnoreCase(key);
    }

    public boolean isOwningBusinessTModel(String key)
    {
        return s_OWNING_BUSINESS_KEY.equalsIgnoreCase(key);
    }

    public boolean isReplacedByTModel(String key)
    {
        return s_IS_REPLACED_BY_KEY.equalsIgnoreCase(key);
    }
}
