/*
 * Overrides both getters so that faults report E_invalidKeyPassed and 10210 rather than the
 * fatal-error defaults; the message may be left null.
 */
package com.sysanor.uddi;

/**
 * E_invalidKeyPassed (10210): a key passed is not known to the registry.
 */
public class InvalidKeyPassedException extends UDDIException
{
    public InvalidKeyPassedException()
    {
        super();
    }

    public InvalidKeyPassedException(String message)
    {
        super(message);
    }

    public String getErrorCode()
    {
        return "E_invalidKeyPassed";
    }

    public int getErrno()
    {
        return 10210;
    }
}
