/*
 * Replaces the base code and number so that an ownership failure reports E_userMismatch and 10140
 * in its fault.
 */
package com.sysanor.uddi;

/**
 * E_userMismatch (10140): the caller does not own the entity it tries to change.
 */
public class UserMismatchException extends UDDIException
{
    public UserMismatchException(String message)
    {
        super(message);
    }

    public String getErrorCode()
    {
        return "E_userMismatch";
    }

    public int getErrno()
    {
        return 10140;
    }
}
