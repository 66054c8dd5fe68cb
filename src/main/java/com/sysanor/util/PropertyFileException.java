/*
 * Raised by PropertyManager when a property file or resource cannot be read; the two-argument form
 * keeps the underlying IOException as cause.
 */
package com.sysanor.util;

import com.sysanor.NestedException;

/**
 * A property file or resource could not be read.
 */
public class PropertyFileException extends NestedException
{
    public PropertyFileException(String message)
    {
        super(message);
    }

    public PropertyFileException(Throwable nested, String message)
    {
        super(message, nested);
    }
}
