/*
 * Message-only subclass of NestedException for settings the Logger rejects.
 */
package com.sysanor.util;

import com.sysanor.NestedException;

/**
 * Thrown by the Logger for a setting it does not accept.
 */
public class LoggerException extends NestedException
{
    public LoggerException(String message)
    {
        super(message);
    }
}
