/*
 * Static helpers with no shared state: null-safe equality for objects and arrays, literal
 * substring replacement and blank padding.
 */
package com.sysanor.util;

/**
 * Small helpers shared by the whole product.
 */
public class Util
{
    private Util()
    {
    }

    /**
     * Null-safe equality: two nulls are equal.
     */
    public static boolean isEqual(Object a, Object b)
    {
        // A null a equals only a null b; otherwise a.equals(b) decides.
        if (a == null)
        {
            return b == null;
        }
        return a.equals(b);
    }

    /**
     * Null-safe equality of two arrays, element by element.
     */
    public static boolean isEqual(Object[] a, Object[] b)
    {
        // Two null arrays are equal, and one null against one non-null is not; elements use the
        // object form, so nested arrays compare by identity.
        if (a == null || b == null)
        {
            return a == b;
        }
        if (a.length != b.length)
        {
            return false;
        }
        for (int i = 0; i < a.length; i++)
        {
            if (!isEqual(a[i], b[i]))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Replaces every occurrence of from in source with to.
     */
    public static String replace(String source, String from, String to)
    {
        // An empty from would match at every index without advancing start, so source is returned
        // unchanged.
        if (source == null || from == null || from.length() == 0)
        {
            return source;
        }
        StringBuffer result = new StringBuffer();
        int start = 0;
        int found;
        // Matches are taken left to right without overlap: replace("aaa", "aa", "b") appends "b",
        // moves start to 2, finds nothing more and ends with "ba".
        while ((found = source.indexOf(from, start)) >= 0)
        {
            result.append(source.substring(start, found)).append(to);
            start = found + from.length();
        }
        result.append(source.substring(start));
        return result.toString();
    }

    /**
     * Returns a string of count blanks.
     */
    public static String space(int count)
    {
        // A count of zero or below returns an empty result.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < count; i++)
        {
            sb.append(' ');
        }
        return sb.toString();
    }
}
