/*
 * Raised by UDDIParser when no parser can be built or a file or resource fails to read or parse.
 */
package com.sysanor.xml;

import com.sysanor.NestedException;

/**
 * An XML text could not be read or is not the document that was expected.
 */
public class SchemaException extends NestedException
{
    public SchemaException(String message)
    {
        super(message);
    }

    public SchemaException(Throwable nested, String message)
    {
        super(message, nested);
    }
}
