package com.sysanor.ldap;

import com.sysanor.util.Assertion;
import com.sysanor.util.ConnectException;
import com.sysanor.util.Connection;
import com.sysanor.util.ConnectionPool;
import com.sysanor.util.InitializationException;
import com.sysanor.util.Logger;
import com.sysanor.util.PropertyManager;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.directory.InitialDirContext;

/**
 * Allocates and maintains a set of LDAP connections.<br>
 * <br>
 * This is a specialization of the ConnectionPool class for handling LDAP connections.
 * This pool brokers LDAPConnection objects that wrap JNDI DirContext objects that
 * represent actual LDAP directory connections.<br>
 * <br>
 * Client applications can obtain LDAP connections via this class' getConnectionFromPool()
 * inherited method and can return them to the pool via the returnConnectionToPool()
 * inherited method.
 *
 * @see ConnectionPool
 */
public class LDAPConnectionManager extends ConnectionPool {
  /**
   * The constructor assigns every one of these before it calls initialize(), so a fully built
   * instance never keeps these initial values.
   */
  private String m_root = null;
  private String m_url = null;
  private String m_managerId = null;
  private String m_managerPassword = null;
  private String m_poolName = null;
  private int m_poolIncrement = 2;
  private int m_poolMaxSize = 40;
  private int m_poolSystemMaxSize = 500;
  private int m_poolInitialSize = 5;

  /**
   * Returns the System Manager's connection to the LDAP tree.<br>
   * This Method creates a connection to the LDAP that is not allocated
   * through client interactions with the Connection Pool. Callers must
   * manage the lifetime of the context. Also, the context is created
   * with the account information for the single/root segment of the
   * directory tree.
   *
   * @return a root/manager connection to the LDAP tree
   * @exception NamingException if unable to obtain the connection
   */
  public InitialDirContext getRootConnection() throws NamingException {
    Logger.trace("+LDAPConnectionManager.getRootConnection()");

    // Unlike getNewConnection(), the provider URL here is m_url alone, without the root DN.
    Hashtable env = new Hashtable();
    String factory = PropertyManager.getRuntimeProperty("datasource.ldap.context.factory");
    env.put(Context.INITIAL_CONTEXT_FACTORY,
            (factory == null) ? "com.sun.jndi.ldap.LdapCtxFactory" : factory);
    env.put(Context.PROVIDER_URL, m_url);
    env.put(Context.SECURITY_PRINCIPAL, m_managerId);
    env.put(Context.SECURITY_CREDENTIALS, m_managerPassword);
    // log a copy of the environment with the credentials masked
    Hashtable loggedEnv = (Hashtable) env.clone();
    loggedEnv.put(Context.SECURITY_CREDENTIALS, "********");
    Logger.debug("LDAP connection env : " + loggedEnv);
    // Each call opens a new directory connection outside the pool. The caller owns it and must
    // close it.
    InitialDirContext ctx = new InitialDirContext(env);

    Logger.trace("-LDAPConnectionManager.getRootConnection()");
    return ctx;
  }

  /**
   * Returns the number of connections to allocate if all existing connections are in use.
   *
   * @return the number of connections to allocate if all existing connections are in use
   */
  public int getPoolIncrement() {
    return m_poolIncrement;
  }

  /**
   * returns the initial size of this LDAP connection pool.
   *
   * @return the initial size of this LDAP connection pool
   */
  public int getPoolInitialSize() {
    return m_poolInitialSize;
  }

  /**
   * Returns the maximum size of the LDAP connection pool.
   *
   * @return the maximum size of the LDAP connection pool
   */
  public int getPoolMaxSize() {
    return m_poolMaxSize;
  }

  /**
   * returns the maximum possible size of the LDAP connection pool.
   *
   * @return the possible size of the LDAP connection pool
   */
  public int getPoolSystemMaxSize() {
    return m_poolSystemMaxSize;
  }

  /**
   * Initializes this LDAP connection pool
   */
  public void initialize() throws InitializationException {
    Logger.trace("+LDAPConnectionManager.initialize()");

    super.initialize();

    Logger.trace("-LDAPConnectionManager.initialize()");
  }

  /**
   * Constructor used to create your own instance of a pool of
   * LDAPConnection objects.
   *
   * @param name a logical name to avoid conflict between multiple connection pools.<br>
   *             <i>Example: NewsPool</i>
   * @param root a String input the root DN for this connection pool<br>
   *             <i>Example: o=directory.example</i>
   * @param url a String input the URL for this connection<br>
   *            <i>Example: ldap://ldap.directory.example:389/</i>
   * @param increment the number of connections to add when current connection pool
   *                  is exhausted.
   * @param initialSize an int containing the 'starting' number of directory server
   *                    connections to pre-allocate in the pool.
   * @param maxSize an int input the maximum non-system size of the connection pool
   * @param maxSystemSize an int input the maximum system size of the connection pool.
   * @param managerId a String input the Distinguished Name of the manager for the system
   *                  pool<br>
   *                  <i>Example: cn=manager,o=directory.example</i>
   * @param managerPassword a String input the password for the manager connection
   *
   * @exception ConnectException if any error occurs connecting to the directory repository
   */
  public LDAPConnectionManager(String name, String root, String url,
                               int increment, int initialSize, int maxSize, int maxSystemSize,
                               String managerId, String managerPassword) throws ConnectException {
    // m_poolName must match the name given to the base pool. Connections carry m_poolName as their
    // ID, and LDAPReplicaManager finds a pool again by getName().
    super(name);
    m_poolName = name;

    Logger.trace("+LDAPConnectionManager.CTOR()");
    Logger.debug("            name : " + name);
    Logger.debug("            root : " + root);
    Logger.debug("             url : " + url);
    Logger.debug("       increment : " + increment);
    Logger.debug("     initialSize : " + initialSize);
    Logger.debug("         maxSize : " + maxSize);
    Logger.debug("   maxSystemSize : " + maxSystemSize);
    Logger.debug("       managerId : " + managerId);
    Logger.debug(" managerPassword : ********");

    // Only the strings are checked. The increment and the sizes are stored as given.
    Assertion.assertNotNullParameter(root, "root");
    Assertion.assertNotNullParameter(url, "url");
    Assertion.assertNotNullParameter(managerId, "managerId");
    Assertion.assertNotNullParameter(managerPassword, "managerPassword");

    // All settings must be in place before initialize() below, because connections are created
    // through getNewConnection(), which reads them.
    m_poolIncrement = increment;
    m_poolMaxSize = maxSize;
    m_poolInitialSize = initialSize;
    m_poolSystemMaxSize = maxSystemSize;
    m_root = root;
    m_url = url;
    m_managerId = managerId;
    m_managerPassword = managerPassword;

    try {
      initialize();
    } catch (InitializationException exc) {
      // A ConnectException cause is rethrown as is, so callers see the connection error without a
      // second layer of wrapping.
      if (exc.getCause() instanceof ConnectException) {
        throw (ConnectException) exc.getCause();
      } else {
        throw new ConnectException(exc);
      }
    }

    Logger.trace("-LDAPConnectionManager.CTOR()");
  }

  /**
   * Returns a new connection for the LDAP pool in charge of allocating
   * connections.<br>
   * This method is called 'behind the scenes' to grow the
   * connection pool and to obtain connections when they are requested.
   *
   * @return an LDAPConnection object representing a new connection to the directory source
   *
   * @exception ConnectException if any error occurs connecting to the LDAP source
   */
  public Connection getNewConnection() throws ConnectException {
    // The three counts logged are the system pool size, the busy count and the free count.
    Logger.trace("+LDAPConnectionManager.getNewConnection(), ("
                 + this.getSystemPoolSize() + "/" + this.getBusySize() + "/" + this.getFreeSize() + ")");

    try {
      Hashtable env = new Hashtable();

      // fall back to the Sun LDAP context factory when the property is not set
      String factory = PropertyManager.getRuntimeProperty("datasource.ldap.context.factory");
      if (factory == null) {
        factory = "com.sun.jndi.ldap.LdapCtxFactory";
      }

      env.put(Context.INITIAL_CONTEXT_FACTORY,
              factory);
      String providerURL = null;

      // A slash is added only when neither side has one. For example, a url ending in ":389" and
      // the root "o=directory.example" join as ":389/o=directory.example".
      if (!m_url.endsWith("/") && !m_root.startsWith("/")) {
        providerURL = m_url + "/" + m_root;
      } else {
        providerURL = m_url + m_root;
      }

      env.put(Context.PROVIDER_URL, providerURL);
      env.put(Context.SECURITY_PRINCIPAL, m_managerId);
      env.put(Context.SECURITY_CREDENTIALS, m_managerPassword);
      // log a copy of the environment with the credentials masked
      Hashtable loggedEnv = (Hashtable) env.clone();
      loggedEnv.put(Context.SECURITY_CREDENTIALS, "********");
      Logger.debug("LDAP connection env : " + loggedEnv);
      InitialDirContext ctx = new InitialDirContext(env);
      // The pool name becomes the connection ID, and LDAPReplicaManager uses it to find this pool
      // when the connection comes back.
      LDAPConnection con = new LDAPConnection(ctx, m_poolName);

      Logger.trace("-LDAPConnectionManager.getNewConnection()");
      return con;
    } catch (NamingException exc) {
      throw new ConnectException(exc);
    }
  }

  /**
   * Closes the free connections of this pool, for a pool that is being replaced. Connections in
   * use stay with their holders.
   */
  public synchronized void closeFreeConnections() throws ConnectException {
    while (getFreeSize() > 0) {
      getConnectionFromPool().close();
    }
  }

  /**
   * Returns the Root DN for the LDAP connection.
   *
   * @return the Root DN for the LDAP connection
   */
  public String getRoot() {
    return m_root;
  }

  public static void main(String[] args) {
  }

  /**
   * getter for the name of this pool
   *
   * @return String the name the pool is denoted by
   */
  public String getPoolName() {
    return m_poolName;
  }
}
