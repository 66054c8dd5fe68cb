/*
 * Overrides the base getters so that a disposition report shows E_invalidValue and 20200 instead
 * of the fatal defaults.
 */
package com.sysanor.uddi;

/**
 * E_invalidValue (20200): a value is not valid for a checked taxonomy.
 */
public class InvalidValueException extends UDDIException
{
    public InvalidValueException(String message)
    {
        super(message);
    }

    public String getErrorCode()
    {
        return "E_invalidValue";
    }

    public int getErrno()
    {
        return 20200;
    }
}
