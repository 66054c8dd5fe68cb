/*
 * Hands out pooled LDAP connections for the UDDI persistence layer, backed either by one server
 * pool or by a master/replica set, as chosen by the auddi.datasource.type property. A lazily built
 * singleton holds whichever pool manager initialize() created, and the static get and return
 * methods route through it. In replica mode reads go to replicas and writes go to masters;
 * otherwise both use the single pool. Each public getter validates the connection it receives and,
 * if validation fails, closes it, rebuilds the pools and tries again. Connections go back through
 * the return method that matches how they were obtained, because replica mode keeps replica and
 * master pools apart.
 */
package com.sysanor.uddi.ldap;

import com.sysanor.ldap.LDAPConnection;
import com.sysanor.ldap.LDAPConnectionInfo;
import com.sysanor.ldap.LDAPConnectionManager;
import com.sysanor.ldap.LDAPReplicaManager;
import com.sysanor.uddi.UDDIMessages;
import com.sysanor.uddi.persistence.PersistenceException;
import com.sysanor.util.ConnectException;
import com.sysanor.util.Logger;
import com.sysanor.util.PropertyManager;

import java.util.ArrayList;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

public class LDAPConnectionWrapper {

    /**
     * Set only after initialize() completes, so a failed first initialization leaves it null and
     * the next caller tries again; volatile lets the unlocked read in getInstance() see a fully
     * built instance.
     */
    private static volatile LDAPConnectionWrapper s_instance = null;

    // Replaced by initialize() while other threads read them.
    private volatile LDAPConnectionManager m_manager = null;
    private volatile LDAPReplicaManager m_replica = null;
    /**
     * True when m_manager is the live pool and false when m_replica is; every accessor branches on
     * this flag rather than on which field is non-null.
     */
    private volatile boolean m_isSingle = false;

    /**
     * Number of attempts each public getter makes before it gives up; retries happen only inside
     * those loops.
     */
    private static final int NUM_TRIAL_CONNECTIONS = 3;

    /**
     * Double-checked lazy creation: the unlocked check avoids taking the lock once the instance is
     * built, and the second check under the class lock stops two threads from both building pools.
     * A ConnectException from initialize() propagates and nothing is stored.
     */
    private static LDAPConnectionWrapper getInstance() throws ConnectException {
        if (s_instance == null) {
            synchronized (LDAPConnectionWrapper.class) {

                if (s_instance == null) {
                    LDAPConnectionWrapper ins = new LDAPConnectionWrapper();
                    ins.initialize();
                    s_instance = ins;
                }

            }
        }

        return s_instance;
    }

    private LDAPConnectionWrapper() {
    }

    /**
     * Builds a master/replica manager from numbered properties. Each list is read from index 0
     * upward and stops at the first index whose .root property is missing. With master.0 and
     * master.1 set but master.2 absent there are two masters, and a gap at master.1 hides every
     * later entry. All pools share the same size settings.
     */
    private static LDAPReplicaManager createReplicaServer()
            throws ConnectException {

        Logger.trace("+LDAPConnectionWrapper.createReplicaServer()");

        // Integer.parseInt throws NumberFormatException if any of these four pool properties is
        // missing or not a number, so no server entries are read in that case.
        int poolIncrement =
                Integer.parseInt(
                        PropertyManager.getRuntimeProperty(
                                "datasource.ldap.pool.increment"));
        int poolMaxSize =
                Integer.parseInt(
                        PropertyManager.getRuntimeProperty(
                                "datasource.ldap.pool.maxsize"));
        int poolInitialSize =
                Integer.parseInt(
                        PropertyManager.getRuntimeProperty(
                                "datasource.ldap.pool.initialsize"));
        int poolSystemMaxSize =
                Integer.parseInt(
                        PropertyManager.getRuntimeProperty(
                                "datasource.ldap.pool.systemmaxsize"));

        int conCounter = 0;

        ArrayList masterList = new ArrayList();
        ArrayList replicaList = new ArrayList();

        while (true) {
            Logger.debug("getting master " + conCounter);

            LDAPConnectionInfo info = new LDAPConnectionInfo();

            info.poolIncrement = poolIncrement;
            info.poolMaxSize = poolMaxSize;
            info.poolInitialSize = poolInitialSize;
            info.poolSystemMaxSize = poolSystemMaxSize;
            // Each pool gets a distinct name from its list and index, e.g. master.0, master.1.
            info.poolName = "master." + conCounter;
            info.root =
                    PropertyManager.getRuntimeProperty(
                            "datasource.ldap.server.master." + conCounter + ".root");
            // Only root marks the end of the list; url and credentials are read but not checked
            // for null here.
            if (info.root == null)
                break;

            info.url =
                    PropertyManager.getRuntimeProperty(
                            "datasource.ldap.server.master." + conCounter + ".url");
            info.managerId =
                    PropertyManager.getRuntimeProperty(
                            "datasource.ldap.server.master."
                                    + conCounter
                                    + ".manager.uid");
            info.managerPassword =
                    PropertyManager.getRuntimeProperty(
                            "datasource.ldap.server.master."
                                    + conCounter
                                    + ".manager.password");

            masterList.add(info);

            conCounter++;
        }

        // Reset so that replica numbering also starts at 0.
        conCounter = 0;

        while (true) {
            Logger.debug("getting replica " + conCounter);

            LDAPConnectionInfo replicaInfo = new LDAPConnectionInfo();

            replicaInfo.poolIncrement = poolIncrement;
            replicaInfo.poolMaxSize = poolMaxSize;
            replicaInfo.poolInitialSize = poolInitialSize;
            replicaInfo.poolSystemMaxSize = poolSystemMaxSize;
            replicaInfo.poolName = "replica." + conCounter;
            replicaInfo.root =
                    PropertyManager.getRuntimeProperty(
                            "datasource.ldap.server.replica." + conCounter + ".root");
            if (replicaInfo.root == null)
                break;

            replicaInfo.url =
                    PropertyManager.getRuntimeProperty(
                            "datasource.ldap.server.replica." + conCounter + ".url");
            replicaInfo.managerId =
                    PropertyManager.getRuntimeProperty(
                            "datasource.ldap.server.replica."
                                    + conCounter
                                    + ".manager.uid");
            replicaInfo.managerPassword =
                    PropertyManager.getRuntimeProperty(
                            "datasource.ldap.server.replica."
                                    + conCounter
                                    + ".manager.password");

            replicaList.add(replicaInfo);

            conCounter++;
        }

        // Either array is empty when its index 0 entry is absent; the manager receives it as is.
        LDAPConnectionInfo[] masters =
                (LDAPConnectionInfo[]) masterList.toArray(new LDAPConnectionInfo[0]);
        LDAPConnectionInfo[] replicas =
                (LDAPConnectionInfo[]) replicaList.toArray(new LDAPConnectionInfo[0]);

        LDAPReplicaManager manager = new LDAPReplicaManager(masters, replicas);

        Logger.trace("-LDAPConnectionWrapper.createReplicaServer()");

        return manager;
    }

    /**
     * Builds the single-pool manager, reading either the LDAP or the WLS family of property names
     * depending on auddi.datasource.type. All four server settings must be present; otherwise an
     * IllegalArgumentException naming the missing property is thrown before any pool is created.
     */
    private static LDAPConnectionManager createSingleServer()
            throws ConnectException {

        Logger.trace("+LDAPConnectionWrapper.createSingleServer()");

        int poolIncrement =
                Integer.parseInt(
                        PropertyManager.getRuntimeProperty(
                                "datasource.ldap.pool.increment"));
        int poolMaxSize =
                Integer.parseInt(
                        PropertyManager.getRuntimeProperty(
                                "datasource.ldap.pool.maxsize"));
        int poolInitialSize =
                Integer.parseInt(
                        PropertyManager.getRuntimeProperty(
                                "datasource.ldap.pool.initialsize"));
        int poolSystemMaxSize =
                Integer.parseInt(
                        PropertyManager.getRuntimeProperty(
                                "datasource.ldap.pool.systemmaxsize"));
        String rootProp = null;
        String urlProp = null;
        String managerIdProp = null;
        String managerPasswordProp = null;

        String serverType =
                PropertyManager.getRuntimeProperty("auddi.datasource.type");
        // Repeats the type check from initialize() so this method picks the matching property
        // names; a null type selects the LDAP names.
        if ((serverType == null) || serverType.equalsIgnoreCase("LDAP")) {
            rootProp = "datasource.ldap.server.root";
            urlProp = "datasource.ldap.server.url";
            managerIdProp = "datasource.ldap.manager.uid";
            managerPasswordProp = "datasource.ldap.manager.password";

        } else if (serverType.equalsIgnoreCase("WLS")) {
            rootProp = "datasource.weblogic.server.root";
            urlProp = "datasource.weblogic.server.url";
            managerIdProp = "datasource.weblogic.manager.uid";
            managerPasswordProp = "datasource.weblogic.manager.password";
        } else {
            throw new IllegalArgumentException(
                    "Invalid data source type in 'auddi.datasource.type': " + serverType);
        }
        String root = PropertyManager.getRuntimeProperty(rootProp);
        String url = PropertyManager.getRuntimeProperty(urlProp);
        String managerId =
                PropertyManager.getRuntimeProperty(managerIdProp);
        String managerPassword =
                PropertyManager.getRuntimeProperty(
                        managerPasswordProp);

        // Checks run in the order root, url, uid, password, so only the first missing property is
        // reported.
        if (root == null) {
            throw new IllegalArgumentException(
                    "parameter " + rootProp + " was null");
        }
        if (url == null) {
            throw new IllegalArgumentException(
                    "parameter " + urlProp + " was null");
        }
        if (managerId == null) {
            throw new IllegalArgumentException(
                    "parameter " + managerIdProp + " was null");
        }
        if (managerPassword == null) {
            throw new IllegalArgumentException(
                    "parameter "
                            + managerPasswordProp
                            + " was null");
        }

        LDAPConnectionManager manager =
                new LDAPConnectionManager(
                        "UDDI Data",
                        root,
                        url,
                        poolIncrement,
                        poolInitialSize,
                        poolMaxSize,
                        poolSystemMaxSize,
                        managerId,
                        managerPassword);

        Logger.trace("-LDAPConnectionWrapper.createSingleServer()");

        return manager;
    }

    /**
     * Synchronized on the instance, so concurrent retries from the getters rebuild the pools one
     * at a time. The new manager is stored in its volatile field before the old pool's free
     * connections are closed. An unknown type, or a failure while building, throws before the
     * fields or the old pools are touched.
     */
    private synchronized void initialize() throws ConnectException {
        Logger.trace("+LDAPConnectionWrapper.initialize()");

        // The pools this call replaces close their free connections once the new ones are made.
        LDAPConnectionManager oldManager = m_manager;
        LDAPReplicaManager oldReplica = m_replica;
        String serverType =
                PropertyManager.getRuntimeProperty("auddi.datasource.type");
        // A missing type counts as single-server "LDAP"; the case of the type is ignored.
        if ((serverType == null)
                || serverType.equalsIgnoreCase("LDAP")
                || serverType.equalsIgnoreCase("WLS")) {
            m_manager = createSingleServer();
            m_isSingle = true;
        } else if (serverType.equalsIgnoreCase("ReplicaLDAP")) {
            m_replica = createReplicaServer();
            m_isSingle = false;
        } else {
            throw new IllegalArgumentException(
                    "Invalid data source type in 'auddi.datasource.type': " + serverType);
        }
        if (oldManager != null)
            oldManager.closeFreeConnections();
        if (oldReplica != null)
            oldReplica.closeFreeConnections();

        Logger.trace("-LDAPConnectionWrapper.initialize()");
    }

    public static LDAPConnection getReadConnection() throws PersistenceException {
        // Up to three attempts. A connection that fails validation is closed, rebuilds the pools
        // through initialize() and loops again. A failure on the third attempt is thrown as a
        // PersistenceException.
        for (int i = 0; i < NUM_TRIAL_CONNECTIONS; i++) {
            try {
                // A PersistenceException from this call goes to the first catch, and the loop
                // retries without rebuilding the pools.
                LDAPConnection con = getReadConnectionDo();
                if (validateConnection(con.getContext()))
                    return con;
                con.close();
                // A ConnectException from getInstance() or from the rebuild lands in the second
                // catch; on the last attempt it is wrapped in a PersistenceException.
                getInstance().initialize();

            } catch (PersistenceException exc) {
                Logger.trace("**** EXCEPTION(PersistenceException) : trial " + (i + 1));
                // Earlier failures are only traced, so a failure on attempt 1 followed by success
                // on attempt 2 returns normally.
                if (i == NUM_TRIAL_CONNECTIONS - 1)
                    throw exc;
            } catch (ConnectException exc) {
                Logger.trace("**** EXCEPTION(PersistenceException) : trial " + (i + 1));
                if (i == NUM_TRIAL_CONNECTIONS - 1)
                    throw new PersistenceException(
                            UDDIMessages.get("error.fatalError.LDAPConnection"),
                            exc);
            }
        }
        // Reached only when all three connections came back but failed validation.
        throw new PersistenceException(UDDIMessages.get("error.fatalError.LDAPConnection"), null);
    }

    /**
     * Same retry loop as getReadConnection(), but the connection comes from
     * getWriteConnectionDo(), which means a master in replica mode.
     */
    public static LDAPConnection getWriteConnection() throws PersistenceException {
        for (int i = 0; i < NUM_TRIAL_CONNECTIONS; i++) {
            try {
                LDAPConnection con = getWriteConnectionDo();
                if (validateConnection(con.getContext()))
                    return con;
                con.close();
                getInstance().initialize();

            } catch (PersistenceException exc) {
                Logger.trace("**** EXCEPTION(PersistenceException) : trial " + (i + 1));
                if (i == NUM_TRIAL_CONNECTIONS - 1)
                    throw exc;
            } catch (ConnectException exc) {
                Logger.trace("**** EXCEPTION(PersistenceException) : trial " + (i + 1));
                if (i == NUM_TRIAL_CONNECTIONS - 1)
                    throw new PersistenceException(
                            UDDIMessages.get("error.fatalError.LDAPConnection"),
                            exc);
            }
        }
        throw new PersistenceException(UDDIMessages.get("error.fatalError.LDAPConnection"), null);
    }

    /**
     * In single mode reads share the one pool; in replica mode they come from the replica manager.
     * A ConnectException from getInstance() or from the pool is wrapped as a PersistenceException.
     */
    private static LDAPConnection getReadConnectionDo() throws PersistenceException {
        try {
            LDAPConnection con = null;
            if (getInstance().m_isSingle) {
                con = (LDAPConnection) getInstance().m_manager.getConnectionFromPool();
            } else {
                con = getInstance().m_replica.getReplicaConnection();
            }
            return con;
        } catch (ConnectException exc) {
            Logger.trace("**** EXCEPTION(PersistenceException)");
            throw new PersistenceException(
                    UDDIMessages.get("error.fatalError.LDAPConnection"),
                    exc);
        }
    }

    /**
     * Probes the connection by reading the context's own attributes. Any NamingException counts as
     * a dead connection and is neither logged nor rethrown.
     */
    private static boolean validateConnection(DirContext con) {
        try {
            con.getAttributes("");
            return true;
        } catch (NamingException exc) {
        }
        return false;
    }

    /**
     * Null is accepted and ignored. The pool is chosen by the current m_isSingle, so connections
     * from getReadConnection() come back here and write connections go through
     * returnWriteConnection().
     */
    public static void returnReadConnection(LDAPConnection con) throws PersistenceException {
        if (con != null) {
            try {
                if (getInstance().m_isSingle) {
                    getInstance().m_manager.returnConnectionToPool(con);
                } else {
                    getInstance().m_replica.returnReplicaConnection(con);
                }
            } catch (ConnectException exc) {
                Logger.trace("**** EXCEPTION(PersistenceException)");
                throw new PersistenceException(
                        UDDIMessages.get("error.fatalError.LDAPConnection"),
                        exc);
            }
        }
    }

    /**
     * Replica mode takes writes from a master. Unlike the read path, the error message here
     * includes the ConnectException text.
     */
    private static LDAPConnection getWriteConnectionDo() throws PersistenceException {
        try {
            LDAPConnection con = null;
            if (getInstance().m_isSingle) {
                con = (LDAPConnection) getInstance().m_manager.getConnectionFromPool();
            } else {
                con = getInstance().m_replica.getMasterConnection();
            }
            return con;
        } catch (ConnectException exc) {
            Logger.trace("**** EXCEPTION(ConnectException)");
            throw new PersistenceException(
                    UDDIMessages.get("error.fatalError.LDAPConnection")
                            + ":"
                            + exc.getMessage(),
                    exc);
        }
    }

    /**
     * Null is ignored; in replica mode the connection goes back to the master pool, matching
     * getWriteConnectionDo().
     */
    public static void returnWriteConnection(LDAPConnection con) throws PersistenceException {
        if (con != null) {
            try {
                if (getInstance().m_isSingle) {
                    getInstance().m_manager.returnConnectionToPool(con);
                } else {
                    getInstance().m_replica.returnMasterConnection(con);
                }
            } catch (ConnectException exc) {
                Logger.trace("**** EXCEPTION(PersistenceException)");
                throw new PersistenceException(
                        UDDIMessages.get("error.fatalError.LDAPConnection")
                                + ":"
                                + exc.getMessage(),
                        exc);
            }
        }
    }

    /**
     * Same retry pattern for the root DirContext. Only ConnectException is retried; a
     * NamingException from fetching or closing the context is not caught and leaves at once
     * without another attempt.
     */
    public static DirContext getRootConnection()
            throws NamingException, ConnectException {
        for (int i = 0; i < NUM_TRIAL_CONNECTIONS; i++) {
            try {
                DirContext con = getRootConnectionDo();
                if (validateConnection(con))
                    return con;
                con.close();
                getInstance().initialize();

            } catch (ConnectException exc) {
                Logger.trace("**** EXCEPTION(PersistenceException) : trial " + (i + 1));
                if (i == NUM_TRIAL_CONNECTIONS - 1)
                    throw exc;
            }
        }
        throw new ConnectException(UDDIMessages.get("error.fatalError.LDAPConnection"));
    }

    /**
     * Public, and neither validates nor retries; getRootConnection() adds both.
     */
    public static DirContext getRootConnectionDo() throws NamingException, ConnectException {

        if (getInstance().m_isSingle) {
            return getInstance().m_manager.getRootConnection();
        } else {
            return getInstance().m_replica.getRootConnection();
        }
    }

    /**
     * True in replica mode. A ConnectException while the singleton is built on first use is
     * wrapped as a PersistenceException.
     */
    public static boolean isClusteredLDAP() throws PersistenceException {

        try {
            return !getInstance().m_isSingle;
        } catch (ConnectException exc) {
            Logger.trace("**** EXCEPTION(PersistenceException)");
            throw new PersistenceException(
                    UDDIMessages.get("error.fatalError.LDAPConnection")
                            + ":"
                            + exc.getMessage(),
                    exc);
        }
    }
}
