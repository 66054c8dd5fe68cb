/*
 * Overrides neither getErrorCode nor getErrno, so it reports the UDDIException defaults,
 * E_fatalError and 10500; its four constructors mirror the base class.
 */
package com.sysanor.uddi;

/**
 * E_fatalError: the server could not carry out the call.
 */
public class FatalErrorException extends UDDIException
{
    public FatalErrorException()
    {
        super();
    }

    public FatalErrorException(String message)
    {
        super(message);
    }

    public FatalErrorException(String message, Throwable nested)
    {
        super(message, nested);
    }

    public FatalErrorException(Throwable nested)
    {
        super(nested);
    }
}
