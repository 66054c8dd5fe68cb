/*
 * Typed list of TModel items over UDDIList, written without a wrapper. add declares UDDIException,
 * and getFirst and getNext cast what the cursor returns.
 */
package com.sysanor.uddi.datastructure;

import com.sysanor.uddi.UDDIException;

/**
 * A list of tModels (no wrapper).
 */
public class TModels extends UDDIList
{
    protected String getElementName()
    {
        return null;
    }

    public void add(TModel tModel) throws UDDIException
    {
        addItem(tModel);
    }

    public TModel getFirst()
    {
        return (TModel)first();
    }

    public TModel getNext()
    {
        return (TModel)next();
    }
}
