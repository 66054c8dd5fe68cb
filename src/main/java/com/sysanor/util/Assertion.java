/*
 * Static guards that turn a violated precondition into an unchecked exception:
 * assertNotNullParameter names the parameter in its message, while assertNotNull and assertTrue
 * throw with the caller's message unchanged.
 */
package com.sysanor.util;

/**
 * Checks of a program's own assumptions. A failed check is a programming error, so it throws an
 * unchecked IllegalArgumentException (for a parameter) or IllegalStateException.
 */
public class Assertion
{
    private Assertion()
    {
    }

    /**
     * For example, assertNotNullParameter(null, "key") throws "Parameter key must not be null".
     */
    public static void assertNotNullParameter(Object value, String name)
    {
        if (value == null)
        {
            throw new IllegalArgumentException("Parameter " + name + " must not be null");
        }
    }

    public static void assertNotNull(String message, Object value)
    {
        if (value == null)
        {
            throw new IllegalStateException(message);
        }
    }

    public static void assertTrue(String message, boolean condition)
    {
        if (!condition)
        {
            throw new IllegalStateException(message);
        }
    }
}
