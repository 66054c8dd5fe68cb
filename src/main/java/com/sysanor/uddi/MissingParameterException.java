/*
 * Overrides nothing, so it reports E_fatalError with errno 10500, which it inherits.
 */
package com.sysanor.uddi;

/**
 * A setting or parameter the server needs is missing (reported as E_fatalError).
 */
public class MissingParameterException extends FatalErrorException
{
    public MissingParameterException(String message)
    {
        super(message);
    }
}
