/*
 * Overrides both UDDIException getters so that a fault built from it reports this code and number
 * instead of the fatal-error defaults.
 */
package com.sysanor.uddi;

/**
 * E_accountLimitExceeded (10160): the call would pass the publisher's quota or the licence's limit.
 */
public class AccountLimitExceededException extends UDDIException
{
    public AccountLimitExceededException(String message)
    {
        super(message);
    }

    public String getErrorCode()
    {
        return "E_accountLimitExceeded";
    }

    public int getErrno()
    {
        return 10160;
    }
}
