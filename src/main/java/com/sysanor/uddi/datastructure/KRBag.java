/*
 * Base for keyed-reference bags. Subclasses supply only the element name, while this class adds,
 * walks and reads KeyedReference items and tests membership by reference identity.
 */
package com.sysanor.uddi.datastructure;

import java.util.List;

import org.w3c.dom.Element;

/**
 * A bag of keyed references (categoryBag or identifierBag).
 */
public abstract class KRBag extends UDDIList
{
    public void add(KeyedReference kr)
    {
        addItem(kr);
    }

    public KeyedReference getFirst()
    {
        return (KeyedReference)first();
    }

    public KeyedReference getNext()
    {
        return (KeyedReference)next();
    }

    /**
     * Tells whether the bag holds a reference with the given identity (KeyedReference.getKey()).
     * The cursor of the bag is not moved.
     */
    public boolean contains(String key)
    {
        // Matches on getKey, which ignores keyName. A reference with the same tModel key and value
        // but another name counts as present, unlike under KeyedReference.equals.
        for (int i = 0; i < m_items.size(); i++)
        {
            if (((KeyedReference)m_items.get(i)).getKey().equals(key))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds the keyedReference children of a bag element to a bag.
     */
    public static KRBag read(KRBag bag, Element element)
    {
        // Every child element is read as a KeyedReference without its name being checked. The bag
        // passed in is returned, so callers can cast it back to its own type.
        List list = children(element);
        for (int i = 0; i < list.size(); i++)
        {
            bag.add(new KeyedReference((Element)list.get(i)));
        }
        return bag;
    }
}
