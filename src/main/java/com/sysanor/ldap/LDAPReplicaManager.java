/*
 * Spreads LDAP work over several directory servers by building one LDAPConnectionManager pool per
 * master and per replica LDAPConnectionInfo. Each group is held twice. A list is walked
 * round-robin under the instance lock by getMasterConnection and getReplicaConnection. A map keyed
 * by pool.getName() is searched with the connection's ID by returnMasterConnection and
 * returnReplicaConnection. A connection must therefore come back through the same group it was
 * borrowed from. getRootConnection skips the pools and goes to the first master.
 */
package com.sysanor.ldap;

import com.sysanor.util.Assertion;
import com.sysanor.util.ConnectException;
import com.sysanor.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

public class LDAPReplicaManager 
{
    public LDAPReplicaManager(LDAPConnectionInfo [] masters, LDAPConnectionInfo [] replicas)
        throws ConnectException
    {
        Logger.trace("+LDAPReplicaManager.CTOR()");
        // The lock is on the class object, so two managers built at the same time create their
        // pools one after the other; a ConnectException from any pool ends construction, and since
        // replicas are built first, a failing replica stops it before any master pool is created.
        synchronized(LDAPReplicaManager.class)
        {
            m_replicaPoolsTable = new HashMap();
            m_replicasList = new ArrayList();
            createPools(replicas, m_replicasList, m_replicaPoolsTable);
            m_masterPoolsTable = new HashMap();
            m_mastersList = new ArrayList();
            createPools(masters, m_mastersList, m_masterPoolsTable);
        }
        Logger.trace("-LDAPReplicaManager.CTOR()");
    }
    
    /**
     * Pools are created in array order, so list index i belongs to connections[i] and fixes the
     * rotation order; a null array throws NullPointerException, and an empty one leaves both
     * collections empty.
     */
    private void createPools(LDAPConnectionInfo [] connections, List pools, HashMap lookupTable)
        throws ConnectException
    {
        Logger.trace("+LDAPReplicaManager.createPools()");
        for (int i = 0; i < connections.length; i++) 
        {
            Logger.debug("Creating pool for : " + connections[i]);
            LDAPConnectionManager pool = new LDAPConnectionManager(connections[i].poolName,
                                                                   connections[i].root,
                                                                   connections[i].url,
                                                                   connections[i].poolIncrement,
                                                                   connections[i].poolInitialSize,
                                                                   connections[i].poolMaxSize,
                                                                   connections[i].poolSystemMaxSize,
                                                                   connections[i].managerId,
                                                                   connections[i].managerPassword);
            pools.add(pool);
            // Pool names must differ within a group: a repeated name replaces the earlier map
            // entry while the list keeps both pools, so connections of the earlier pool would be
            // returned to the later one.
            lookupTable.put(pool.getName(),pool);
        }
        Logger.trace("-LDAPReplicaManager.createPools()");
    }
    
    public LDAPConnection getReplicaConnection() throws ConnectException
    {
        // The index wraps before use, so with three replicas the calls pick pools 0, 1, 2, 0 and
        // so on. With no replicas, get(0) throws IndexOutOfBoundsException.
        // The index is checked and moved under the lock, so threads never pass the list's end.
        LDAPConnectionManager replicaPool = null;
        synchronized (this) {
            if (m_currentReplicaPool >= m_replicasList.size()) {
                m_currentReplicaPool = 0;
            }
            replicaPool = (LDAPConnectionManager)m_replicasList.get(m_currentReplicaPool++);
        }
        // Borrowing happens outside the lock, so the time one pool takes to hand out a connection
        // does not hold up other threads choosing a pool.
        return (LDAPConnection)replicaPool.getConnectionFromPool();
    }
    
    /**
     * Uses its own index, separate from the replica index, with the same wrap-then-use order, so
     * two masters alternate 0, 1, 0; an empty master list makes get(0) throw
     * IndexOutOfBoundsException.
     */
    public LDAPConnection getMasterConnection() throws ConnectException
    {
        LDAPConnectionManager masterPool = null;
        synchronized (this) {
            if (m_currentMasterPool >= m_mastersList.size()) {
                m_currentMasterPool = 0;
            }
            masterPool = (LDAPConnectionManager)m_mastersList.get(m_currentMasterPool++);
        }
        return (LDAPConnection)masterPool.getConnectionFromPool();
    }
    
    public void returnReplicaConnection(LDAPConnection connection) throws ConnectException
    {
        returnConnection(TYPE_REPLICA,connection);
    }
    
    public void returnMasterConnection(LDAPConnection connection) throws ConnectException
    {
        returnConnection(TYPE_MASTER,connection);
    }
    
    /**
     * Finds the owning pool by the ID the connection was created with, which LDAPConnectionManager
     * sets to its pool name; a null connection, or one whose ID is no key in that group's map,
     * fails with NullPointerException. Both public callers pass one of the two type constants, so
     * only another caller could reach the default branch.
     */
    private void returnConnection(int type, LDAPConnection connection) throws ConnectException
    {
        String connectionId = connection.getConnectionId();
        LDAPConnectionManager pool = null;
        switch (type)
        {
            case TYPE_REPLICA:
                pool = (LDAPConnectionManager)m_replicaPoolsTable.get(connectionId);
                pool.returnConnectionToPool(connection);
                break;
            case TYPE_MASTER:
                pool = (LDAPConnectionManager)m_masterPoolsTable.get(connectionId);
                pool.returnConnectionToPool(connection);
                break;
            default:
                throw new IllegalArgumentException("invalid 'type' was passed :" + type);
        }
    }
    
    /**
     * Closes the free connections of every master and replica pool, for a manager that is being
     * replaced.
     */
    public void closeFreeConnections() throws ConnectException
    {
        // Masters are closed first, then replicas; the first ConnectException stops the loop and
        // leaves the remaining pools as they were.
        List pools = new ArrayList(m_mastersList);
        pools.addAll(m_replicasList);
        for (int i = 0; i < pools.size(); i++)
        {
            ((LDAPConnectionManager)pools.get(i)).closeFreeConnections();
        }
    }

    /**
     * Always uses the first master's settings and returns a fresh unpooled context that the caller
     * has to close; the assertions reject an empty master list before get(0) is reached.
     */
    public DirContext getRootConnection() throws NamingException
    {
        Assertion.assertNotNull("Masters List must be non-null",m_mastersList);
        Assertion.assertTrue("Masters List must have at least 1 element",m_mastersList.size() > 0);
        
        LDAPConnectionManager master = (LDAPConnectionManager)m_mastersList.get(0);
        return master.getRootConnection();
    }

    /**
     * For command-line testing of the Replica Manager
     *
     * @param args Command-line parameters
     */
    public static void main(String [] args) throws Exception 
    {
        // Builds two masters and three replicas, then borrows and returns one connection of each
        // kind forever, so each master pool serves every second call and each replica pool every
        // third.
        LDAPConnectionInfo [] masterInfo = new LDAPConnectionInfo[2];
        LDAPConnectionInfo [] replicaInfo = new LDAPConnectionInfo[3];

        masterInfo[0] = new LDAPConnectionInfo("masterPool1",
                                               "o=directory.example",
                                               "ldap://localhost:11003/",
                                               1, 5, 10, 10,
                                               "cn=Directory Manager",
                                               "password");
        
        masterInfo[1] = new LDAPConnectionInfo("masterPool2",
                                               "o=uddibe",
                                               "ldap://localhost:11002/",
                                               1, 5, 10, 10,
                                               "cn=uddibe",
                                               "passwordbe");

        replicaInfo[0] = new LDAPConnectionInfo("replicaPool1",
                                                "o=directory.example",
                                                "ldap://localhost:11004/",
                                                1, 5, 10, 10,
                                                "cn=Directory Manager",
                                                "password");
        
        replicaInfo[1] = new LDAPConnectionInfo("replicaPool2",
                                                "o=directory.example",
                                                "ldap://localhost:11005/",
                                                1, 5, 10, 10,
                                                "cn=Directory Manager",
                                                "password");

        replicaInfo[2] = new LDAPConnectionInfo("replicaPool3",
                                                "o=directory.example",
                                                "ldap://localhost:11006/",
                                                1, 5, 10, 10,
                                                "cn=Directory Manager",
                                                "password");

        LDAPReplicaManager rm = new LDAPReplicaManager(masterInfo, replicaInfo);

        while (true) {
            LDAPConnection mcon = rm.getMasterConnection();
            LDAPConnection rcon = rm.getReplicaConnection();
            
            rm.returnMasterConnection(mcon);
            rm.returnReplicaConnection(rcon);
        }
    }
    
    private ArrayList m_replicasList;
    private ArrayList m_mastersList;
    private HashMap m_replicaPoolsTable = null;
    private HashMap m_masterPoolsTable = null;
    
    /**
     * These tags only pick which map returnConnection searches.
     */
    public static final int TYPE_REPLICA = 425;
    public static final int TYPE_MASTER = 426;
    /**
     * Next list index to hand out for each group; both are read and changed only inside
     * synchronized(this), and each may equal its list size until the next call wraps it to 0.
     */
    private int m_currentMasterPool = 0;
    private int m_currentReplicaPool = 0;
}
