/*
 * Checked error of the connection pool; wrapping a cause copies the cause's message, or leaves no
 * message when the cause is null.
 */
package com.sysanor.util;

import com.sysanor.NestedException;

/**
 * A connection could not be opened, handed out or closed.
 */
public class ConnectException extends NestedException
{
    public ConnectException(Throwable nested)
    {
        super(nested == null ? null : nested.getMessage(), nested);
    }

    public ConnectException(String message)
    {
        super(message);
    }
}
