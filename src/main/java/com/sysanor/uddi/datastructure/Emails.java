/*
 * Typed list of Email items over UDDIList. add stores one, and getFirst and getNext cast the items
 * that first and next return.
 */
package com.sysanor.uddi.datastructure;

/**
 * The e-mail addresses of a contact (no wrapper).
 */
public class Emails extends UDDIList
{
    protected String getElementName()
    {
        return null;
    }

    public void add(Email item)
    {
        addItem(item);
    }

    public Email getFirst()
    {
        return (Email)first();
    }

    public Email getNext()
    {
        return (Email)next();
    }
}
