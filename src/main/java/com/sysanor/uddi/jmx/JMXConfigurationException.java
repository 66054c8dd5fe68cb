/*
 * Signals an invalid or failed configuration change made through the JMX MBeans, optionally
 * wrapping the underlying cause.
 */
package com.sysanor.uddi.jmx;

import com.sysanor.NestedException;

public class JMXConfigurationException extends NestedException
{

    public JMXConfigurationException(Throwable nested, String message)
    {
        super(message, nested);
    }
    public JMXConfigurationException(Throwable nested)
    {
        super(nested);
    }
    public JMXConfigurationException(String message)
    {
        super(message);
    }
}
