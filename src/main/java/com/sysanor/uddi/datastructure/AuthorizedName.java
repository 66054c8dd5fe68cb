/*
 * Serializable holder for a publisher name, returned by both getName and toString; it is not a
 * UDDIElement and has no XML form of its own.
 */
package com.sysanor.uddi.datastructure;

import java.io.Serializable;

/**
 * The id of the publisher who owns an entity; toString() gives it.
 */
public class AuthorizedName implements Serializable
{
    private String m_name = null;

    public AuthorizedName(String name)
    {
        m_name = name;
    }

    public String getName()
    {
        return m_name;
    }

    /**
     * Returns the name itself, so it is null when the object was built with null.
     */
    public String toString()
    {
        return m_name;
    }
}
