/*
 * Lets a node item sort under one name while reporting another as its tag. After
 * setHasFakeName(true, realName), getTagName returns realName instead of the constructor's tag;
 * after a call with false, it falls back to the superclass tag.
 */
package com.sysanor.uddi.tools;

import com.sysanor.uddi.util.NodeItem;

/**
 * A taxonomy entry of a code range ("31-33"): each code of the range gets an entry with a
 * unique made-up name for sorting ("Manufacturing_31"), while its tag carries the real name.
 */
public class ExtendedNodeItem extends NodeItem
{
    private boolean m_hasFakeName = false;
    private String m_realName = null;

    public ExtendedNodeItem(String tag, String name, String value)
    {
        super(tag, name, value);
    }

    public void setHasFakeName(boolean hasFakeName, String realName)
    {
        m_hasFakeName = hasFakeName;
        m_realName = realName;
    }

    protected String getTagName()
    {
        return m_hasFakeName ? m_realName : super.getTagName();
    }
}
