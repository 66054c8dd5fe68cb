/*
 * Gives the case-insensitive name comparison that both this class and DateComparator rely on.
 * nameOf picks the name by entry type, compareNames compares two names, and compare applies the
 * direction.
 */
package com.sysanor.uddi.util;

import com.sysanor.uddi.datastructure.BusinessEntity;
import com.sysanor.uddi.datastructure.BusinessService;
import com.sysanor.uddi.datastructure.Name;
import com.sysanor.uddi.datastructure.Names;
import com.sysanor.uddi.datastructure.TModel;

import java.util.Comparator;
import java.util.List;

/**
 * Orders businesses, services and tModels by name, ignoring case: a business or service by its
 * first name, a tModel by its one name. A missing name sorts as the empty name.
 */
public class NameComparator implements Comparator
{
    /** 1 keeps the ascending order, -1 reverses it. */
    private int m_direction = 1;

    /**
     * @param ascending true for A to Z, false for Z to A
     */
    public NameComparator(boolean ascending)
    {
        if (!ascending)
        {
            m_direction = -1;
        }
    }

    public int compare(Object o1, Object o2)
    {
        // Multiplying by -1 reverses the order; for example, compareToIgnoreCase("a", "b") is
        // negative and becomes positive.
        return m_direction * compareNames(o1, o2);
    }

    /**
     * Compares the names of two entries in ascending order, ignoring case.
     */
    static int compareNames(Object o1, Object o2)
    {
        return nameOf(o1).compareToIgnoreCase(nameOf(o2));
    }

    private static String nameOf(Object obj)
    {
        Name name = null;
        if (obj instanceof TModel)
        {
            name = ((TModel)obj).getName();
        }
        else if (obj instanceof BusinessEntity)
        {
            name = first(((BusinessEntity)obj).getNames());
        }
        else if (obj instanceof BusinessService)
        {
            name = first(((BusinessService)obj).getNames());
        }
        // Any other type of object, or a name whose text is null, compares as the empty string, so
        // it sorts before every named entry in ascending order.
        return (name == null || name.getName() == null) ? "" : name.getName();
    }

    /**
     * The first name of a list, read without moving the list's cursor.
     */
    private static Name first(Names names)
    {
        if (names == null)
        {
            return null;
        }
        // An empty list gives null, which nameOf turns into the empty name.
        List list = names.toList();
        return list.isEmpty() ? null : (Name)list.get(0);
    }
}
