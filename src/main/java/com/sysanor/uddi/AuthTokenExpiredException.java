/*
 * Overrides the code and number getters of UDDIException for faults; the no-argument constructor
 * leaves the message null.
 */
package com.sysanor.uddi;

/**
 * E_authTokenExpired (10110): the authentication token is unknown or has expired.
 */
public class AuthTokenExpiredException extends UDDIException
{
    public AuthTokenExpiredException()
    {
        super();
    }

    public AuthTokenExpiredException(String message)
    {
        super(message);
    }

    public String getErrorCode()
    {
        return "E_authTokenExpired";
    }

    public int getErrno()
    {
        return 10110;
    }
}
