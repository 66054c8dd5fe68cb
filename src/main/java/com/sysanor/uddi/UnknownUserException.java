/*
 * Overrides the base getters so that a rejected login reports E_unknownUser and 10150; the
 * no-argument constructor leaves the message null.
 */
package com.sysanor.uddi;

/**
 * E_unknownUser (10150): the user id and password pair is not known.
 */
public class UnknownUserException extends UDDIException
{
    public UnknownUserException()
    {
        super();
    }

    public UnknownUserException(String message)
    {
        super(message);
    }

    public String getErrorCode()
    {
        return "E_unknownUser";
    }

    public int getErrno()
    {
        return 10150;
    }
}
