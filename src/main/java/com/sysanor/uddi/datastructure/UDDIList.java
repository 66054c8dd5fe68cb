package com.sysanor.uddi.datastructure;

import java.util.ArrayList;
import java.util.List;

/**
 * The base of the element lists. A list keeps its own cursor: getFirst() of a subclass returns
 * the first element and moves the cursor there, getNext() the following one, and null at the
 * end. toXML() writes the elements inside the list's wrapper element, if it has one.
 */
public abstract class UDDIList extends UDDIElement
{
    protected List m_items = new ArrayList();
    /**
     * One cursor per list, so two walks over the same list interleave and disturb each other.
     */
    private int m_cursor = 0;

    /**
     * The name of the element wrapping the list (as categoryBag), or null when the elements
     * stand directly in their parent (as name).
     */
    protected abstract String getElementName();

    /**
     * Resets the cursor, so calling first() restarts a walk that stopped partway.
     */
    protected Object first()
    {
        m_cursor = 0;
        return next();
    }

    protected Object next()
    {
        // The post-increment moves the cursor past the item it returns. With two items the calls
        // give item 0, item 1 and then null.
        return (m_cursor < m_items.size()) ? m_items.get(m_cursor++) : null;
    }

    protected void addItem(Object item)
    {
        m_items.add(item);
    }

    /**
     * Adds an item to a list that may not exist yet (an element's optional list is null until
     * its first item), and returns the list.
     */
    protected static UDDIList addTo(UDDIList list, UDDIList newList, Object item)
    {
        // An optional list field stays null until its first item arrives. The caller assigns the
        // result back, as in m_x = (X)addTo(m_x, new X(), item); newList is allocated even when it
        // is not used.
        if (list == null)
        {
            list = newList;
        }
        list.addItem(item);
        return list;
    }

    public boolean equals(Object obj)
    {
        // Equality is order-sensitive and needs the exact same class, so a Names and a
        // Descriptions holding the same items differ.
        return obj != null && obj.getClass() == getClass()
            && m_items.equals(((UDDIList)obj).m_items);
    }

    public int hashCode()
    {
        return m_items.hashCode();
    }

    public int size()
    {
        return m_items.size();
    }

    public List toList()
    {
        // Returns a copy, so callers may change it without altering the list.
        return new ArrayList(m_items);
    }

    public String toXML()
    {
        StringBuffer sb = new StringBuffer();
        // With no wrapper name, the items' XML is written side by side in the parent.
        if (getElementName() != null)
        {
            sb.append('<').append(getElementName()).append('>');
        }
        for (int i = 0; i < m_items.size(); i++)
        {
            // Every item must be a UDDIElement; any other object throws ClassCastException here.
            sb.append(((UDDIElement)m_items.get(i)).toXML());
        }
        if (getElementName() != null)
        {
            sb.append("</").append(getElementName()).append('>');
        }
        return sb.toString();
    }
}
