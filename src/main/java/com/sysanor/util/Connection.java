/*
 * Pairs an opaque connection object with the id of its pool. Subclasses supply close, which
 * ConnectionPool calls on a returned connection that its busy list does not hold.
 */
package com.sysanor.util;

/**
 * A connection handed out by a ConnectionPool: the underlying connection object and the id of
 * the pool it belongs to.
 */
public abstract class Connection
{
    private Object m_connectionObject = null;
    private String m_connectionId = null;

    public Connection(Object connectionObject, String connectionId)
    {
        m_connectionObject = connectionObject;
        m_connectionId = connectionId;
    }

    public Object getConnectionObject()
    {
        return m_connectionObject;
    }

    public String getConnectionId()
    {
        return m_connectionId;
    }

    public abstract void close() throws ConnectException;
}
