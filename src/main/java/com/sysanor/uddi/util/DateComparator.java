/*
 * Compares two list entries by their getDate values and flips the sign for descending order. With
 * the name-sorted option, it first asks NameComparator and orders only same-named entries by date.
 */
package com.sysanor.uddi.util;

import com.sysanor.uddi.datastructure.UDDIListObject;

import java.util.Comparator;
import java.util.Date;

/**
 * Orders businesses, services and tModels by the date they were last changed; an entry without
 * a date comes first in ascending order.
 *
 * When the entries are already sorted by name (isNameSorted), entries with different names
 * compare as equal, so a stable sort (Arrays.sort on objects) keeps the name order and only
 * orders the entries whose names are equal (ignoring case) by date.
 */
public class DateComparator implements Comparator
{
    /** 1 keeps the ascending order, -1 reverses it. */
    private int m_direction = 1;
    private boolean m_isNameSorted = false;

    /**
     * @param ascending true for oldest first, false for newest first
     * @param isNameSorted true to keep the order of entries whose names differ
     */
    public DateComparator(boolean ascending, boolean isNameSorted)
    {
        if (!ascending)
        {
            m_direction = -1;
        }
        m_isNameSorted = isNameSorted;
    }

    public int compare(Object o1, Object o2)
    {
        // For example, "Acme" against "Beta" returns 0 here, while "acme" against "ACME" goes on
        // to compare the dates.
        if (m_isNameSorted && NameComparator.compareNames(o1, o2) != 0)
        {
            return 0;
        }
        Date d1 = ((UDDIListObject)o1).getDate();
        Date d2 = ((UDDIListObject)o2).getDate();
        int result;
        if (d1 == null)
        {
            // A null date ranks before any date, so (null, d) gives -1; with the -1 direction, the
            // entries without a date end up last.
            result = (d2 == null) ? 0 : -1;
        }
        else
        {
            result = (d2 == null) ? 1 : d1.compareTo(d2);
        }
        return m_direction * result;
    }
}
