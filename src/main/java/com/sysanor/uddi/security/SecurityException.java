/*
 * Fatal security error built on FatalErrorException, which takes the message first and the cause
 * second, so the constructors reorder their arguments.
 */
package com.sysanor.uddi.security;

import com.sysanor.uddi.FatalErrorException;

public class SecurityException extends FatalErrorException
{
    public SecurityException(Exception nested, String message)
    {
        super(message, nested);
    }

    public SecurityException(Exception nested)
    {
        super(nested);
    }

    public SecurityException(String message)
    {
        // Passes a null cause.
        super(message, null);
    }
}
