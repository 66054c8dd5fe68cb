/*
 * A UDDIKey for tModels whose element name is tModelKey. The no-argument constructor prefixes a
 * newUUID() value with "uuid:".
 */
package com.sysanor.uddi.datastructure;

import org.w3c.dom.Element;

/**
 * The key of a tModel; a new one is "uuid:" and a UUID.
 */
public class TModelKey extends UDDIKey
{
    public TModelKey()
    {
        super("uuid:" + newUUID());
    }

    public TModelKey(String key)
    {
        super(key);
    }

    public TModelKey(TModelKey key)
    {
        super(key.getKey());
    }

    public TModelKey(Element element)
    {
        super(element);
    }

    protected String getElementName()
    {
        return "tModelKey";
    }
}
