package com.sysanor.ldap;

import com.sysanor.util.ConnectException;
import com.sysanor.util.Connection;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

/**
 * Encapsulates an LDAP directory connection. This connection contains a JNDI DirContext
 * object as its 'connection'.
 */
public class LDAPConnection extends Connection {
    /**
     * Constructs an LDAPConnection object and associates with it the
     * underlying JNDI DirContext object containing the LDAP connection.
     *
     * @param conObject a JNDI DirContext object
     */
    public LDAPConnection(DirContext conObject) {
        // This connection gets a null ID. Pooled connections are built with the two-argument
        // constructor, which uses the pool name as the ID.
        super(conObject, null);
    }

    /**
     * Constructs an LDAPConnection object and associates with it the
     * underlying JNDI DirContext object containing the LDAP connection.
     *
     * @param conObject    a JNDI DirContext object
     * @param connectionId a String containing the ID of this connection
     */
    public LDAPConnection(DirContext conObject, String connectionId) {
        super(conObject, connectionId);
    }

    /**
     * Returns the JNDI DirContext held by this connection.
     *
     * @return a JNDI DirContext object
     */
    public DirContext getContext() {
        // The cast holds because both constructors accept only a DirContext.
        return (DirContext) getConnectionObject();
    }

    /**
     * Closes this connection. This should be used to close *off-pool* connections.
     *
     * @throws ConnectException if unable to close this connection.
     */
    public void close() throws ConnectException {
        // This closes the directory context itself. A pooled connection is handed back to its pool
        // instead. A NamingException is wrapped so callers only handle ConnectException.
        try {
            ((DirContext) getConnectionObject()).close();
        } catch (NamingException exc) {
            throw new ConnectException(exc);
        }
    }
}
