/*
 * A checked wrapper that carries a SOAP library failure, with a message and its cause, to callers
 * of sendSOAPRequest.
 */
package com.sysanor.soap;

import com.sysanor.NestedException;

/**
 * A SOAP message could not be sent or its answer not read; the cause is the SOAP library's
 * exception.
 */
public class SOAPWrapperException extends NestedException
{
    public SOAPWrapperException(Throwable nested, String message)
    {
        super(message, nested);
    }
}
