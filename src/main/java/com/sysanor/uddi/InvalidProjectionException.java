/*
 * Replaces the base fatal-error code and number with its own, so that a fault built from it
 * carries E_invalidProjection and 20230.
 */
package com.sysanor.uddi;

/**
 * E_invalidProjection (20230): a service projection does not match the projected service.
 */
public class InvalidProjectionException extends UDDIException
{
    public InvalidProjectionException(String message)
    {
        super(message);
    }

    public String getErrorCode()
    {
        return "E_invalidProjection";
    }

    public int getErrno()
    {
        return 20230;
    }
}
