/*
 * Typed list of TModelInstanceInfo items over UDDIList under a tModelInstanceDetails wrapper.
 * getCount reports the list's size, and getFirst and getNext cast what the cursor returns.
 */
package com.sysanor.uddi.datastructure;

/**
 * The tModel instances a binding template implements.
 */
public class TModelInstanceDetails extends UDDIList
{
    protected String getElementName()
    {
        return "tModelInstanceDetails";
    }

    public void add(TModelInstanceInfo item)
    {
        addItem(item);
    }

    public TModelInstanceInfo getFirst()
    {
        return (TModelInstanceInfo)first();
    }

    public TModelInstanceInfo getNext()
    {
        return (TModelInstanceInfo)next();
    }

    public int getCount()
    {
        return size();
    }
}
