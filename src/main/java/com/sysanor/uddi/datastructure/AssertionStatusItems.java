/*
 * Typed list of AssertionStatusItem entries over UDDIList: add stores an item, and getFirst and
 * getNext cast the results of first and next back to that type.
 */
package com.sysanor.uddi.datastructure;

/**
 * The items of an assertion status report (no wrapper).
 */
public class AssertionStatusItems extends UDDIList
{
    protected String getElementName()
    {
        return null;
    }

    public void add(AssertionStatusItem item)
    {
        addItem(item);
    }

    public AssertionStatusItem getFirst()
    {
        return (AssertionStatusItem)first();
    }

    public AssertionStatusItem getNext()
    {
        return (AssertionStatusItem)next();
    }
}
