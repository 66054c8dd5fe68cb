/*
 * A UDDIKey for businessServices whose element name is serviceKey. The no-argument constructor
 * uses a bare newUUID() value, without the "uuid:" prefix that TModelKey adds.
 */
package com.sysanor.uddi.datastructure;

import org.w3c.dom.Element;

/**
 * The key of a businessService; a new one is a UUID.
 */
public class ServiceKey extends UDDIKey
{
    public ServiceKey()
    {
        super(newUUID());
    }

    public ServiceKey(String key)
    {
        super(key);
    }

    public ServiceKey(ServiceKey key)
    {
        super(key.getKey());
    }

    public ServiceKey(Element element)
    {
        super(element);
    }

    protected String getElementName()
    {
        return "serviceKey";
    }
}
