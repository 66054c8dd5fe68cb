/*
 * Typed list of BusinessEntity items over UDDIList: add stores an entity, and getFirst and getNext
 * cast the results of first and next back to BusinessEntity.
 */
package com.sysanor.uddi.datastructure;

/**
 * A list of businesses (no wrapper).
 */
public class BusinessEntities extends UDDIList
{
    protected String getElementName()
    {
        return null;
    }

    public void add(BusinessEntity item)
    {
        addItem(item);
    }

    public BusinessEntity getFirst()
    {
        return (BusinessEntity)first();
    }

    public BusinessEntity getNext()
    {
        return (BusinessEntity)next();
    }
}
