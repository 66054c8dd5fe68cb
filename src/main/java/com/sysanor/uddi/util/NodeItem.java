/*
 * Holds one taxonomy entry and renders it as XML: asTagHead and asTagTail wrap an entry that has
 * children, and asTagString writes an entry with no children as a self-closing element. All three
 * use tag() for the element name and attributes() for the escaped key, name and value, so they
 * always agree on both.
 */
package com.sysanor.uddi.util;

import com.sysanor.uddi.datastructure.UDDIElement;

/**
 * One entry of a taxonomy as TModelImportTool writes it: an XML tag with the attributes key,
 * name and value. An entry without a tag of its own is written as a keyedReference.
 */
public class NodeItem
{
    private String m_tag = null;
    private String m_key = null;
    private String m_name = null;
    private String m_value = null;

    /**
     * The key becomes an empty string rather than null, so attributes() always has a string to
     * escape.
     */
    public NodeItem(String tag, String name, String value)
    {
        this(tag, "", name, value);
    }

    public NodeItem(String tag, String key, String name, String value)
    {
        m_tag = tag;
        m_key = key;
        m_name = name;
        m_value = value;
    }

    public void setTag(String tag)
    {
        m_tag = tag;
    }

    public String getKey()
    {
        return m_key;
    }

    public String getName()
    {
        return m_name;
    }

    public String getValue()
    {
        return m_value;
    }

    /**
     * The name written into the tag; the same as getName() here.
     */
    protected String getTagName()
    {
        return m_name;
    }

    private String tag()
    {
        // A null or empty tag falls back to keyedReference, so an entry built with a null tag is
        // written as a keyedReference element; the head and tail still match because both call
        // this method.
        return (m_tag == null || m_tag.length() == 0) ? "keyedReference" : m_tag;
    }

    private String attributes()
    {
        // The name attribute comes from getTagName(), so a subclass that overrides it changes the
        // written name but not getName() or toString().
        return " key=\"" + UDDIElement.escape(m_key) + "\" name=\""
            + UDDIElement.escape(getTagName()) + "\" value=\"" + UDDIElement.escape(m_value) + "\"";
    }

    public String asTagHead()
    {
        return "<" + tag() + attributes() + ">";
    }

    public String asTagTail()
    {
        return "</" + tag() + ">";
    }

    public String asTagString()
    {
        return "<" + tag() + attributes() + " />";
    }

    public String toString()
    {
        return m_name;
    }
}
