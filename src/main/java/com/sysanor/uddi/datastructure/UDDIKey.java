/*
 * Base of the key types: a key wraps one text and writes it as the text of its own element. Two
 * keys are equal only when they are of the same concrete class and have the same text.
 */
package com.sysanor.uddi.datastructure;

import com.sysanor.util.uuid.UUIDGenerator;

import org.w3c.dom.Element;

/**
 * The base of the UDDI keys. A key is its text: toString() gives getKey(), and two keys of the
 * same kind are equal when their texts are. New business, service and binding keys are
 * 36-character UUIDs; new tModel keys are "uuid:" followed by a UUID.
 */
public abstract class UDDIKey extends UDDIElement
{
    /**
     * May be null; toXML() then writes an empty element.
     */
    private String m_key = null;

    protected UDDIKey(String key)
    {
        m_key = key;
    }

    protected UDDIKey(Element element)
    {
        this(text(element));
    }

    protected static String newUUID()
    {
        // Generated UUIDs are upper-cased so that new keys compare consistently as text.
        return UUIDGenerator.getInstance().generate().toUpperCase();
    }

    /**
     * The name of the element that holds this kind of key as its text (as tModelKey).
     */
    protected abstract String getElementName();

    public String getKey()
    {
        return m_key;
    }

    public String toString()
    {
        return m_key;
    }

    public boolean equals(Object obj)
    {
        // A BusinessKey and a ServiceKey with the same text are not equal, and a key with a null
        // text equals no key, not even itself.
        return obj != null && obj.getClass() == getClass() && m_key != null
            && m_key.equals(((UDDIKey)obj).m_key);
    }

    public int hashCode()
    {
        return (m_key == null) ? 0 : m_key.hashCode();
    }

    public String toXML()
    {
        StringBuffer sb = new StringBuffer();
        sb.append('<').append(getElementName()).append('>').append(escape(m_key));
        sb.append("</").append(getElementName()).append('>');
        return sb.toString();
    }
}
