/*
 * Starts two in-memory directory servers, a master and a replica, and tells them apart by the
 * description on each root entry. It configures both and switches the store type to ReplicaLDAP
 * before the pool is set. Tests take connections from LDAPConnectionWrapper and read that
 * description to see which server answered. One test removes the master's root entry and restores
 * it in finally, so the other tests still find it whatever order they run in.
 */
package com.sysanor.uddi.persistence.ldap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sysanor.ldap.LDAPConnection;
import com.sysanor.uddi.ldap.LDAPConnectionWrapper;
import com.sysanor.uddi.persistence.PersistenceException;
import com.sysanor.util.PropertyManager;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;

import javax.naming.directory.DirContext;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * auddi.datasource.type ReplicaLDAP: LDAPConnectionWrapper reads from the replica and writes
 * to the master (two in-memory servers whose root entries tell them apart).
 */
public class LdapReplicaTest
{
    /**
     * Kept so that a test can delete and restore the master's root entry.
     */
    private static InMemoryDirectoryServer s_master;

    @BeforeClass
    public static void start() throws Exception
    {
        s_master = LdapTestSupport.startServer("master");
        // Both servers are configured before the store type and pool are set, each as server 0 of
        // its kind.
        configure("master", s_master);
        configure("replica", LdapTestSupport.startServer("replica"));
        PropertyManager.setRuntimeProperty("auddi.datasource.type", "ReplicaLDAP");
        LdapTestSupport.setPool();
        PropertyManager.loadAsResource(
            "/com/sysanor/uddi/persistence/ldap/resources/uddischema.properties");
    }

    private static void configure(String kind, InMemoryDirectoryServer server)
    {
        // Keys take the form datasource.ldap.server.<kind>.0.<name>, for example
        // datasource.ldap.server.master.0.url.
        String prefix = "datasource.ldap.server." + kind + ".0.";
        PropertyManager.setRuntimeProperty(prefix + "root", LdapTestSupport.ROOT);
        PropertyManager.setRuntimeProperty(prefix + "url", LdapTestSupport.url(server));
        PropertyManager.setRuntimeProperty(prefix + "manager.uid", LdapTestSupport.MANAGER);
        PropertyManager.setRuntimeProperty(prefix + "manager.password",
            LdapTestSupport.PASSWORD);
    }

    private static String server(DirContext ctx, String dn) throws Exception
    {
        // Returns the first value of the entry's description attribute, which is "master" or
        // "replica" on the root entries.
        return (String)ctx.getAttributes(dn).get("description").get();
    }

    @Test
    public void readsGoToTheReplicaAndWritesToTheMaster() throws Exception
    {
        assertTrue(LDAPConnectionWrapper.isClusteredLDAP());
        LDAPConnection read = LDAPConnectionWrapper.getReadConnection();
        LDAPConnection write = LDAPConnectionWrapper.getWriteConnection();
        try
        {
            // An empty name looks up the entry the context itself is based on.
            assertEquals("replica", server(read.getContext(), ""));
            assertEquals("master", server(write.getContext(), ""));
        }
        finally
        {
            // Both connections go back to their pools even when an assertion fails.
            LDAPConnectionWrapper.returnReadConnection(read);
            LDAPConnectionWrapper.returnWriteConnection(write);
        }
    }

    /**
     * A master without its root entry: every write connection fails validation, so the store
     * gets an error, and so does a migration, not a null connection or context. A connection
     * taken before the pools were rebuilt is still given back without an error.
     */
    @Test
    public void masterWithoutItsRootEntryGivesAnError() throws Exception
    {
        // Taken while the root entry still exists, to show it can be given back after the failures
        // below.
        LDAPConnection taken = LDAPConnectionWrapper.getWriteConnection();
        s_master.delete(LdapTestSupport.ROOT);
        try
        {
            try
            {
                LDAPConnectionWrapper.getWriteConnection();
                fail("no error without the root entry");
            }
            catch (PersistenceException expected)
            {
            }
            try
            {
                new LDAPInit().migrateDataStore("2.0.0", "2.0.0");
                fail("no error without the root entry");
            }
            catch (LDAPException expected)
            {
            }
        }
        finally
        {
            // Restores the root entry with the same classes and description, so later tests still
            // read "master".
            s_master.add("dn: " + LdapTestSupport.ROOT, "objectClass: top",
                "objectClass: organization", "o: uddi", "description: master");
        }
        LDAPConnectionWrapper.returnWriteConnection(taken);
    }

    @Test
    public void rootConnectionNeedsNoContextFactorySetting() throws Exception
    {
        DirContext root = LDAPConnectionWrapper.getRootConnection();
        try
        {
            assertEquals("master", server(root, LdapTestSupport.ROOT));
        }
        finally
        {
            // The root connection is closed directly rather than given back to a pool.
            root.close();
        }
    }
}
