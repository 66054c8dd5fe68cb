/*
 * Binding template key built from a fresh newUUID value, a given string, another BindingKey's
 * string or an element, and named bindingKey for UDDIKey.
 */
package com.sysanor.uddi.datastructure;

import org.w3c.dom.Element;

/**
 * The key of a bindingTemplate; a new one is a UUID.
 */
public class BindingKey extends UDDIKey
{
    public BindingKey()
    {
        super(newUUID());
    }

    public BindingKey(String key)
    {
        super(key);
    }

    /**
     * Makes a new key object that holds the same string, so the two keys are separate objects.
     */
    public BindingKey(BindingKey key)
    {
        super(key.getKey());
    }

    public BindingKey(Element element)
    {
        super(element);
    }

    protected String getElementName()
    {
        return "bindingKey";
    }
}
