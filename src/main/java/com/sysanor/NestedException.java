/*
 * Exception that keeps a cause, stored both as the standard cause and in its own field. The
 * no-argument printStackTrace writes to standard error through the PrintStream overload. A
 * cause-only instance has a null message.
 */
package com.sysanor;

import java.io.PrintStream;

public class NestedException extends Exception
{
    public NestedException(String message, Throwable nested)
    {
        super(message, nested);
        m_nested = nested;
    }

    public NestedException(Throwable nested)
    {
        this(null, nested);
    }

    public NestedException(String msg)
    {
        this(msg, null);
    }

    public void printStackTrace() 
    {
        printStackTrace(System.err);
    }

    public void printStackTrace(PrintStream s) 
    {
        super.printStackTrace(s);
    }

    public Throwable getNestedException()
    {
        return m_nested;
    }

    /**
     * Same object that is passed to the superclass as the cause; null when built from a message
     * alone.
     */
    protected Throwable     m_nested    = null;


}
