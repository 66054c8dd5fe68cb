/*
 * Overrides the base getters so that a disposition report carries E_valueNotAllowed and 20210
 * instead of E_fatalError.
 */
package com.sysanor.uddi;

/**
 * E_valueNotAllowed (20210): a value is not allowed where it is used.
 */
public class ValueNotAllowedException extends UDDIException
{
    public ValueNotAllowedException(String message)
    {
        super(message);
    }

    public String getErrorCode()
    {
        return "E_valueNotAllowed";
    }

    public int getErrno()
    {
        return 20210;
    }
}
