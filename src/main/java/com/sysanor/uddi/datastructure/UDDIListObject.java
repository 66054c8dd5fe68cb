/*
 * Base of the entities the registry stores on their own; it adds only the date of the last change,
 * which stays null until setDate is called.
 */
package com.sysanor.uddi.datastructure;

import java.util.Date;

/**
 * An entity the registry stores on its own (business, service, binding, tModel, publisher
 * assertion), with the date it was last changed.
 */
public abstract class UDDIListObject extends UDDIElement
{
    private Date m_date = null;

    public Date getDate()
    {
        return m_date;
    }

    public void setDate(Date date)
    {
        m_date = date;
    }
}
