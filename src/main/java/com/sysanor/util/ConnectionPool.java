/*
 * Keeps two lists, free and busy, and the pool size is the sum of both. getConnectionFromPool
 * moves a connection from free to busy, creating new connections when free is empty, and
 * returnConnectionToPool moves it back. Every change to the lists happens under the pool's
 * monitor.
 */
package com.sysanor.util;

import java.util.ArrayList;
import java.util.List;

/**
 * A pool of connections. A subclass makes the connections (getNewConnection) and gives the pool
 * sizes; it calls initialize() itself once its fields are set, so the constructor here does not.
 *
 * The pool starts with getPoolInitialSize() connections and grows by getPoolIncrement() when all
 * are busy, up to getPoolMaxSize(); past that, up to getPoolSystemMaxSize(), it grows one at a
 * time. Beyond the system size no connection is handed out.
 */
public abstract class ConnectionPool
{
    private String m_name = null;
    private List m_free = new ArrayList();
    private List m_busy = new ArrayList();

    public ConnectionPool(String name)
    {
        m_name = name;
    }

    public abstract Connection getNewConnection() throws ConnectException;

    public abstract int getPoolIncrement();

    public abstract int getPoolInitialSize();

    public abstract int getPoolMaxSize();

    public abstract int getPoolSystemMaxSize();

    public void initialize() throws InitializationException
    {
        Logger.trace("+ConnectionPool.initialize()");
        try
        {
            synchronized (this)
            {
                // If getNewConnection fails part way, the connections made so far stay in the free
                // list; a second call adds nothing once the initial size is reached.
                while (getSystemPoolSize() < getPoolInitialSize())
                {
                    m_free.add(getNewConnection());
                }
            }
        }
        catch (ConnectException ex)
        {
            throw new InitializationException(ex, "Cannot fill pool " + m_name);
        }
        finally
        {
            Logger.trace("-ConnectionPool.initialize()");
        }
    }

    public synchronized Connection getConnectionFromPool() throws ConnectException
    {
        Logger.trace("+ConnectionPool.getConnectionFromPool()");
        try
        {
            if (m_free.isEmpty())
            {
                int size = getSystemPoolSize();
                // Example with increment 3, max 10 and system max 12, all connections busy: at
                // size 4, three are added; at size 9, only one is added because the limit is 10;
                // at sizes 10 and 11, one each is added until 12; at 12, none is added and the
                // exception below is thrown.
                int grow = (size < getPoolMaxSize()) ? getPoolIncrement() : 1;
                int limit = (size < getPoolMaxSize()) ? getPoolMaxSize() : getPoolSystemMaxSize();
                // Math.max keeps at least one attempt when the increment is zero or negative. If
                // getNewConnection throws, the loop ends and the connections already added stay in
                // the free list.
                for (int i = 0; i < Math.max(grow, 1) && size + i < limit; i++)
                {
                    m_free.add(getNewConnection());
                }
                if (m_free.isEmpty())
                {
                    throw new ConnectException("Pool " + m_name + " is exhausted ("
                        + size + " connections)");
                }
            }
            // This takes the connection most recently added or returned (last in, first out).
            Connection con = (Connection)m_free.remove(m_free.size() - 1);
            m_busy.add(con);
            return con;
        }
        finally
        {
            Logger.trace("-ConnectionPool.getConnectionFromPool()");
        }
    }

    public synchronized void returnConnectionToPool(Connection con) throws ConnectException
    {
        Logger.trace("+ConnectionPool.returnConnectionToPool()");
        try
        {
            // Removal uses equals, so a connection counts as busy only if it is in this pool's
            // busy list.
            if (!m_busy.remove(con))
            {
                // Taken from a pool that has been replaced since: it is closed, not kept.
                con.close();
                return;
            }
            m_free.add(con);
        }
        finally
        {
            Logger.trace("-ConnectionPool.returnConnectionToPool()");
        }
    }

    public String getName()
    {
        return m_name;
    }

    public synchronized int getSystemPoolSize()
    {
        return m_free.size() + m_busy.size();
    }

    public synchronized int getBusySize()
    {
        return m_busy.size();
    }

    public synchronized int getFreeSize()
    {
        return m_free.size();
    }
}
