/*
 * Typed list of Description items over UDDIList: add stores a description, and getFirst and
 * getNext cast the results of first and next back to Description.
 */
package com.sysanor.uddi.datastructure;

/**
 * The descriptions of an element (written one after another, with no wrapper).
 */
public class Descriptions extends UDDIList
{
    protected String getElementName()
    {
        return null;
    }

    public void add(Description description)
    {
        addItem(description);
    }

    public Description getFirst()
    {
        return (Description)first();
    }

    public Description getNext()
    {
        return (Description)next();
    }
}
