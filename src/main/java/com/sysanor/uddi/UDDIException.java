/*
 * Carries a UDDI error code and number alongside a message and an optional cause. The base returns
 * E_fatalError with 10500, and any subclass that does not override the getters keeps these values.
 */
package com.sysanor.uddi;

import com.sysanor.NestedException;

/**
 * The base of the errors a UDDI call answers with. Each subclass names its UDDI v2 error code
 * (E_...) and number, which the disposition report of a fault carries.
 */
public class UDDIException extends NestedException
{
    public UDDIException()
    {
        // The cast selects the String-taking constructor for the null message.
        super((String)null);
    }

    public UDDIException(String message)
    {
        super(message);
    }

    public UDDIException(String message, Throwable nested)
    {
        super(message, nested);
    }

    public UDDIException(Throwable nested)
    {
        // With a null cause the message is null as well, and getMessage is not called.
        super(nested == null ? null : nested.getMessage(), nested);
    }

    public String getErrorCode()
    {
        return "E_fatalError";
    }

    public int getErrno()
    {
        return 10500;
    }
}
