/*
 * Holds one tModel key, name and value. It can be built from parts, copied, or read from DOM
 * attributes, and it is written as a keyedReference element. getKey gives the identity that
 * KRBag.contains and hashCode use, while equals also compares the name.
 */
package com.sysanor.uddi.datastructure;

import com.sysanor.util.Util;

import org.w3c.dom.Element;

/**
 * A keyedReference: a value (keyValue) with an optional name (keyName) in the taxonomy or
 * identifier system of a tModel. It is always written as
 * &lt;keyedReference tModelKey=".." keyName=".." keyValue=".."&gt;&lt;/keyedReference&gt;,
 * the form FileDataReader's searches expect.
 */
public class KeyedReference extends UDDIElement
{
    private TModelKey m_tModelKey = null;
    private String m_name = null;
    private String m_value = null;

    public KeyedReference(TModelKey tModelKey, String name, String value)
    {
        m_tModelKey = tModelKey;
        m_name = name;
        m_value = value;
    }

    /**
     * Copies the field references, so the copy shares the same TModelKey object as the original.
     */
    public KeyedReference(KeyedReference kr)
    {
        m_tModelKey = kr.m_tModelKey;
        m_name = kr.m_name;
        m_value = kr.m_value;
    }

    public KeyedReference(Element element)
    {
        // A null or empty tModelKey attribute leaves the key null, and toXML then writes an empty
        // tModelKey attribute.
        String key = attribute(element, "tModelKey");
        if (key != null && key.length() > 0)
        {
            m_tModelKey = new TModelKey(key);
        }
        m_name = attribute(element, "keyName");
        m_value = attribute(element, "keyValue");
    }

    public TModelKey getTModelKey()
    {
        return m_tModelKey;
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
     * The identity of the reference within a bag: its tModel key and value ("uuid:..:value").
     */
    public String getKey()
    {
        // String concatenation uses the key's string form and writes "null" for a missing key or
        // value. For example, no key with value "x" gives "null:x".
        return m_tModelKey + ":" + m_value;
    }

    public boolean equals(Object obj)
    {
        if (!(obj instanceof KeyedReference))
        {
            return false;
        }
        KeyedReference kr = (KeyedReference)obj;
        return Util.isEqual(m_tModelKey, kr.m_tModelKey) && Util.isEqual(m_name, kr.m_name)
            && Util.isEqual(m_value, kr.m_value);
    }

    public int hashCode()
    {
        // Leaves the name out, so references that differ only in name share a hash code.
        return getKey().hashCode();
    }

    public String toXML()
    {
        StringBuffer sb = new StringBuffer("<keyedReference");
        // A missing key or name is written as an empty string, while the value is passed as it is,
        // null included.
        appendAttribute(sb, "tModelKey", (m_tModelKey == null) ? "" : m_tModelKey.getKey());
        appendAttribute(sb, "keyName", (m_name == null) ? "" : m_name);
        appendAttribute(sb, "keyValue", m_value);
        sb.append("></keyedReference>");
        return sb.toString();
    }
}
