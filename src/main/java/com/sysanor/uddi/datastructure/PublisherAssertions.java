/*
 * Typed list of PublisherAssertion items over UDDIList, with a membership test alongside the
 * cursor walk.
 */
package com.sysanor.uddi.datastructure;

/**
 * A list of publisher assertions (no wrapper).
 */
public class PublisherAssertions extends UDDIList
{
    protected String getElementName()
    {
        return null;
    }

    public void add(PublisherAssertion item)
    {
        addItem(item);
    }

    public PublisherAssertion getFirst()
    {
        return (PublisherAssertion)first();
    }

    public PublisherAssertion getNext()
    {
        return (PublisherAssertion)next();
    }

    /**
     * Tells whether an equal assertion is in the list. The cursor is not moved.
     */
    public boolean contains(PublisherAssertion pa)
    {
        // Uses PublisherAssertion.equals, so owner flags and ids are ignored. An assertion with
        // the same keys and keyed reference counts as present.
        return m_items.contains(pa);
    }
}
