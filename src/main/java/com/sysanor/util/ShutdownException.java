/*
 * Raised by ShutdownManager.shutdownAll, wrapping the first RuntimeException a part threw.
 */
package com.sysanor.util;

import com.sysanor.NestedException;

/**
 * One or more registered parts failed to shut down.
 */
public class ShutdownException extends NestedException
{
    public ShutdownException(Throwable nested, String message)
    {
        super(message, nested);
    }
}
