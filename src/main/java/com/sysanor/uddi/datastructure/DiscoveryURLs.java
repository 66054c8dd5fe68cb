/*
 * Holds DiscoveryURL items in a UDDIList under a discoveryURLs wrapper. add stores one item, and
 * getFirst and getNext cast the items that the list's cursor returns.
 */
package com.sysanor.uddi.datastructure;

/**
 * The discovery URLs of a business.
 */
public class DiscoveryURLs extends UDDIList
{
    protected String getElementName()
    {
        return "discoveryURLs";
    }

    public void add(DiscoveryURL item)
    {
        addItem(item);
    }

    public DiscoveryURL getFirst()
    {
        return (DiscoveryURL)first();
    }

    public DiscoveryURL getNext()
    {
        return (DiscoveryURL)next();
    }
}
