/*
 * Typed list of AddressLine items over UDDIList: add stores a line, and getFirst and getNext cast
 * the results of UDDIList's first and next back to AddressLine.
 */
package com.sysanor.uddi.datastructure;

/**
 * The lines of an address (no wrapper).
 */
public class AddressLines extends UDDIList
{
    protected String getElementName()
    {
        return null;
    }

    public void add(AddressLine item)
    {
        addItem(item);
    }

    public AddressLine getFirst()
    {
        return (AddressLine)first();
    }

    public AddressLine getNext()
    {
        return (AddressLine)next();
    }
}
