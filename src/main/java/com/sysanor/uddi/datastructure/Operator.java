/*
 * Wraps an operator name as a serializable value. It defines no equals, so two instances compare
 * by identity.
 */
package com.sysanor.uddi.datastructure;

import java.io.Serializable;

/**
 * The operator site that keeps an entity ("auddi.siteoperator"); toString() gives its name.
 */
public class Operator implements Serializable
{
    private String m_name = null;

    public Operator(String name)
    {
        m_name = name;
    }

    public String toString()
    {
        return m_name;
    }
}
