/*
 * Returns two fixed strings and reads nothing from settings, so changing either means editing this
 * class.
 */
package com.sysanor.uddi;

/**
 * The product's name and version, as the server's banner shows them.
 */
public class UDDIProduct
{
    public UDDIProduct()
    {
    }

    public String getProductName()
    {
        return "AUDDI Standard Edition";
    }

    public String getVersion()
    {
        return "2.0.0";
    }
}
