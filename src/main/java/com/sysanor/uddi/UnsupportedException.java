/*
 * Overrides both getters so that faults carry E_unsupported and 10050 rather than the base
 * fatal-error values.
 */
package com.sysanor.uddi;

/**
 * E_unsupported (10050): the call asks for something the registry does not support.
 */
public class UnsupportedException extends UDDIException
{
    public UnsupportedException(String message)
    {
        super(message);
    }

    public String getErrorCode()
    {
        return "E_unsupported";
    }

    public int getErrno()
    {
        return 10050;
    }
}
