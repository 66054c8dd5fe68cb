/*
 * Business entity key built from a fresh newUUID value, a given string, another BusinessKey's
 * string or an element, and named businessKey for UDDIKey.
 */
package com.sysanor.uddi.datastructure;

import org.w3c.dom.Element;

/**
 * The key of a businessEntity; a new one is a UUID.
 */
public class BusinessKey extends UDDIKey
{
    public BusinessKey()
    {
        super(newUUID());
    }

    public BusinessKey(String key)
    {
        super(key);
    }

    /**
     * Makes a new key object that holds the same string as key.
     */
    public BusinessKey(BusinessKey key)
    {
        super(key.getKey());
    }

    public BusinessKey(Element element)
    {
        super(element);
    }

    protected String getElementName()
    {
        return "businessKey";
    }
}
