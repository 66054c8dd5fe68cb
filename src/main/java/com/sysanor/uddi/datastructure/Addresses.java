/*
 * Typed list of Address items over UDDIList: add stores an address, and getFirst and getNext cast
 * the results of first and next back to Address.
 */
package com.sysanor.uddi.datastructure;

/**
 * The addresses of a contact (no wrapper).
 */
public class Addresses extends UDDIList
{
    protected String getElementName()
    {
        return null;
    }

    public void add(Address item)
    {
        addItem(item);
    }

    public Address getFirst()
    {
        return (Address)first();
    }

    public Address getNext()
    {
        return (Address)next();
    }
}
