/*
 * Checked failure of initialization that keeps its cause as the nested exception; the constructor
 * taking only a cause copies the cause's message, or uses none when the cause is null.
 */
package com.sysanor.util;

import com.sysanor.NestedException;

/**
 * Initialization of a part of the program failed; the cause is kept as the nested exception.
 */
public class InitializationException extends NestedException
{
    public InitializationException(Throwable nested)
    {
        super(nested == null ? null : nested.getMessage(), nested);
    }

    public InitializationException(Throwable nested, String message)
    {
        super(message, nested);
    }

    public InitializationException(String message)
    {
        super(message);
    }
}
