/*
 * Typed list of TModelKey items over UDDIList under a tModelBag wrapper. add stores a key, and
 * getFirst and getNext cast what first and next return.
 */
package com.sysanor.uddi.datastructure;

/**
 * A tModelBag: the tModel keys a find request asks for.
 */
public class TModelBag extends UDDIList
{
    protected String getElementName()
    {
        return "tModelBag";
    }

    public void add(TModelKey key)
    {
        addItem(key);
    }

    public TModelKey getFirst()
    {
        return (TModelKey)first();
    }

    public TModelKey getNext()
    {
        return (TModelKey)next();
    }
}
