/*
 * Checked exception that carries only a descriptive message.
 */
package com.sysanor;

public class BadResultException extends Exception
{

    public BadResultException(String message)
    {
        super(message);
    }
}
