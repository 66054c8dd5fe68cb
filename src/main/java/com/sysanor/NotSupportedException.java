/*
 * Unchecked exception carrying only a descriptive message.
 */
package com.sysanor;

public class NotSupportedException extends RuntimeException
{

    public NotSupportedException(String message)
    {
        super(message);
    }
}
