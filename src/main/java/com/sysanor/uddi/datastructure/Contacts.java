/*
 * Typed list of Contact items over UDDIList, under the element name contacts; getFirst and getNext
 * cast the results of first and next.
 */
package com.sysanor.uddi.datastructure;

/**
 * The contacts of a business.
 */
public class Contacts extends UDDIList
{
    protected String getElementName()
    {
        return "contacts";
    }

    public void add(Contact item)
    {
        addItem(item);
    }

    public Contact getFirst()
    {
        return (Contact)first();
    }

    public Contact getNext()
    {
        return (Contact)next();
    }
}
