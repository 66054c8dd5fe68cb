/*
 * Holds one assertion between two businesses, together with registry-side state: two owner flags
 * and a storage id. The DOM constructor and toXML cover only the two keys and the keyed reference.
 * equals and hashCode also look only at those, so the flags and id never affect comparison, list
 * membership or the written XML.
 */
package com.sysanor.uddi.datastructure;

import com.sysanor.util.Util;

import java.util.List;

import org.w3c.dom.Element;

/**
 * A publisherAssertion: a relation (the keyedReference) from one business (fromKey) to
 * another (toKey). The registry marks on it which side's owner makes the assertion, and the
 * LDAP store keeps its entry id.
 */
public class PublisherAssertion extends UDDIListObject
{
    private BusinessKey m_fromKey = null;
    private BusinessKey m_toKey = null;
    private KeyedReference m_keyedReference = null;
    /**
     * The owner flags start false and can only be set to true, since no method clears them.
     */
    private boolean m_fromKeyOwner = false;
    private boolean m_toKeyOwner = false;
    /**
     * Not read from or written to XML; it is set through setID after the object is built.
     */
    private String m_id = null;

    public PublisherAssertion(BusinessKey fromKey, BusinessKey toKey, KeyedReference kr)
    {
        m_fromKey = fromKey;
        m_toKey = toKey;
        m_keyedReference = kr;
    }

    public PublisherAssertion(Element element)
    {
        // Unknown children are skipped, and a repeated child keeps the last one. A missing fromKey
        // or toKey leaves that field null.
        List list = children(element);
        for (int i = 0; i < list.size(); i++)
        {
            Element child = (Element)list.get(i);
            String name = nameOf(child);
            if (name.equals("fromKey"))
            {
                m_fromKey = new BusinessKey(text(child));
            }
            else if (name.equals("toKey"))
            {
                m_toKey = new BusinessKey(text(child));
            }
            else if (name.equals("keyedReference"))
            {
                m_keyedReference = new KeyedReference(child);
            }
        }
    }

    public BusinessKey getFromKey()
    {
        return m_fromKey;
    }

    public BusinessKey getToKey()
    {
        return m_toKey;
    }

    public KeyedReference getKeyedReference()
    {
        return m_keyedReference;
    }

    public boolean isFromKeyOwner()
    {
        return m_fromKeyOwner;
    }

    public void setFromKeyOwner()
    {
        m_fromKeyOwner = true;
    }

    public boolean isToKeyOwner()
    {
        return m_toKeyOwner;
    }

    public void setToKeyOwner()
    {
        m_toKeyOwner = true;
    }

    public String getID()
    {
        return m_id;
    }

    public void setID(String id)
    {
        m_id = id;
    }

    /**
     * Two assertions are equal when their keys and keyed references are.
     */
    public boolean equals(Object obj)
    {
        if (!(obj instanceof PublisherAssertion))
        {
            return false;
        }
        PublisherAssertion pa = (PublisherAssertion)obj;
        return Util.isEqual(m_fromKey, pa.m_fromKey) && Util.isEqual(m_toKey, pa.m_toKey)
            && Util.isEqual(m_keyedReference, pa.m_keyedReference);
    }

    public int hashCode()
    {
        // XORs the string forms of the two keys, with null written as "null". Swapping fromKey and
        // toKey gives the same hash, and equal from and to keys give 0. equals still tells swapped
        // assertions apart.
        return String.valueOf(m_fromKey).hashCode() ^ String.valueOf(m_toKey).hashCode();
    }

    public String toXML()
    {
        StringBuffer sb = new StringBuffer("<publisherAssertion>");
        // Null keys are passed to appendElement as null, and the keyed reference follows the two
        // keys.
        appendElement(sb, "fromKey", (m_fromKey == null) ? null : m_fromKey.getKey());
        appendElement(sb, "toKey", (m_toKey == null) ? null : m_toKey.getKey());
        appendXML(sb, m_keyedReference);
        sb.append("</publisherAssertion>");
        return sb.toString();
    }
}
