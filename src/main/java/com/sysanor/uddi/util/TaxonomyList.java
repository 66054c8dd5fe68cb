/*
 * Parses a taxonomy list document into the root's key and name, an ordered list of NodeItem
 * entries, and a set of their non-empty values for quick membership tests. Instances are made only
 * through load, which returns null instead of throwing when parsing fails, so every caller must
 * check for null.
 */
package com.sysanor.uddi.util;

import com.sysanor.util.Logger;
import com.sysanor.xml.ParserFactory;
import com.sysanor.xml.SchemaException;
import com.sysanor.xml.XMLParser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A taxonomy list in the form TModelImportTool writes: a root element whose key attribute is
 * the tModel key and whose name attribute is the taxonomy's name, holding nested elements
 * (at any depth) with key, name and value attributes, one per entry.
 */
class TaxonomyList
{
    private String m_key = null;
    private String m_name = null;
    private List m_items = new ArrayList();
    private Set m_values = new HashSet();

    private TaxonomyList(Document doc)
    {
        Element root = doc.getDocumentElement();
        m_key = root.getAttribute("key");
        m_name = root.getAttribute("name");
        // The "*" selects every descendant element of the root at any depth, but not the root
        // itself, in document order, so a child entry directly follows its parent.
        NodeList nodes = root.getElementsByTagName("*");
        for (int i = 0; i < nodes.getLength(); i++)
        {
            Element element = (Element)nodes.item(i);
            // A missing attribute reads as an empty string, never null, so the NodeItem getters
            // never return null for these entries.
            NodeItem item = new NodeItem(element.getTagName(), element.getAttribute("key"),
                element.getAttribute("name"), element.getAttribute("value"));
            m_items.add(item);
            // Entries with an empty value are still listed but are left out of the value set, so
            // containsValue("") is false.
            if (item.getValue().length() > 0)
            {
                m_values.add(item.getValue());
            }
        }
    }

    /**
     * Reads a list from a class path resource (isResource) or a file; null, after logging the
     * error, when it cannot be read.
     */
    static TaxonomyList load(String name, boolean isResource)
    {
        Logger.trace("+TaxonomyList.load()");
        TaxonomyList list = null;
        try
        {
            XMLParser parser = new ParserFactory().createDOMParser();
            // isResource selects parseAsStream for a class path name and parseFile for a file
            // path.
            Document doc = isResource ? parser.parseAsStream(name) : parser.parseFile(name);
            list = new TaxonomyList(doc);
            Logger.debug("Read " + list.m_items.size() + " entries of " + list.m_key + " from "
                + name);
        }
        catch (SchemaException ex)
        {
            // Only SchemaException is caught; any other exception from the parser or the
            // constructor reaches the caller.
            Logger.error("Cannot read the taxonomy list " + name + ": " + ex.getMessage());
            Logger.debug(ex);
        }
        Logger.trace("-TaxonomyList.load()");
        return list;
    }

    /**
     * The tModel key of the root element.
     */
    String getKey()
    {
        return m_key;
    }

    /**
     * The name of the root element.
     */
    String getName()
    {
        return m_name;
    }

    /**
     * The entries, as NodeItem objects, in document order.
     */
    List getItems()
    {
        // The method returns the instance's own list, not a copy, so a caller that changes it
        // changes this list.
        return m_items;
    }

    /**
     * Whether an entry has exactly this value.
     */
    boolean containsValue(String value)
    {
        return m_values.contains(value);
    }
}
