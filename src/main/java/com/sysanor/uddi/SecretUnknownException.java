/*
 * Overrides the base getters so that the fault carries E_secretUnknown and 30230 instead of the
 * fatal-error defaults.
 */
package com.sysanor.uddi;

/**
 * E_secretUnknown (30230): a value that should be known to the registry is not.
 */
public class SecretUnknownException extends UDDIException
{
    public SecretUnknownException(String message)
    {
        super(message);
    }

    public String getErrorCode()
    {
        return "E_secretUnknown";
    }

    public int getErrno()
    {
        return 30230;
    }
}
