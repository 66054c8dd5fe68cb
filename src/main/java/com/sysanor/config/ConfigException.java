/*
 * Configuration exception wrapping a cause, with an optional message.
 */
package com.sysanor.config;

import com.sysanor.NestedException;

public class ConfigException extends NestedException
{
    /**
     * Takes the cause first and the message second, the reverse of the NestedException
     * constructor.
     */
    public ConfigException(Throwable nested, String message)
    {
        super(message, nested);
    }

    public ConfigException(Throwable nested)
    {
        this(nested, null);
    }

}
