/*
 * Typed list of Phone items over UDDIList. add stores one, and getFirst and getNext cast the items
 * that first and next return.
 */
package com.sysanor.uddi.datastructure;

/**
 * The phone numbers of a contact (no wrapper).
 */
public class Phones extends UDDIList
{
    protected String getElementName()
    {
        return null;
    }

    public void add(Phone item)
    {
        addItem(item);
    }

    public Phone getFirst()
    {
        return (Phone)first();
    }

    public Phone getNext()
    {
        return (Phone)next();
    }
}
