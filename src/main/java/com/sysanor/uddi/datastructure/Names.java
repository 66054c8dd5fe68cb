/*
 * Typed list of Name items over UDDIList. add stores one name, and getFirst and getNext cast what
 * first and next return.
 */
package com.sysanor.uddi.datastructure;

/**
 * The names of a business or service (written one after another, with no wrapper).
 */
public class Names extends UDDIList
{
    protected String getElementName()
    {
        return null;
    }

    public void add(Name name)
    {
        addItem(name);
    }

    public Name getFirst()
    {
        return (Name)first();
    }

    public Name getNext()
    {
        return (Name)next();
    }
}
