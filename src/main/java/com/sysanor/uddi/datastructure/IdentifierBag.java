/*
 * A KRBag whose only difference is that it reports identifierBag as its element name.
 */
package com.sysanor.uddi.datastructure;

/**
 * An identifierBag: the keyed references that identify an entity.
 */
public class IdentifierBag extends KRBag
{
    protected String getElementName()
    {
        return "identifierBag";
    }
}
