/*
 * Typed list of BusinessService items over UDDIList, under the element name businessServices;
 * getFirst and getNext cast the results of first and next.
 */
package com.sysanor.uddi.datastructure;

/**
 * The services of a business.
 */
public class BusinessServices extends UDDIList
{
    protected String getElementName()
    {
        return "businessServices";
    }

    public void add(BusinessService item)
    {
        addItem(item);
    }

    public BusinessService getFirst()
    {
        return (BusinessService)first();
    }

    public BusinessService getNext()
    {
        return (BusinessService)next();
    }
}
