/*
 * Starts an in-memory LDAP server for the LDAP store's tests and points the product's data source
 * at it. startServer builds the server, records the object classes of every add request in
 * ADDED_CLASSES through an interceptor, and adds the root entry. startStore then loads the UDDI
 * schema through SchemaUtil over the server's port and writes the connection, pool, quota and
 * licence settings into PropertyManager. Only after all of that does it ask DataSourceFactory for
 * the data source. addedClasses reads the shared map back, so a test sees entries added to every
 * server started in the same JVM.
 */
package com.sysanor.uddi.persistence.ldap;

import com.sysanor.ldap.SchemaUtil;
import com.sysanor.uddi.api.ApiTestSupport;
import com.sysanor.uddi.datasource.DataSourceFactory;
import com.sysanor.util.PropertyManager;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedAddRequest;
import com.unboundid.ldap.listener.interceptor.InMemoryOperationInterceptor;

import java.io.File;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs UnboundID's in-memory directory server on a loopback port, with the root entry o=uddi,
 * and starts the LDAP data store on it, with the UDDI schema loaded by the product's
 * SchemaUtil. The servers note the object classes each added entry is sent with.
 */
public class LdapTestSupport
{
    public static final String ROOT = "o=uddi";
    public static final String MANAGER = "cn=Directory Manager";
    public static final String PASSWORD = "secret";

    /** The objectClass values (lower case) each added entry came with, by DN (lower case). */
    public static final Map ADDED_CLASSES = new HashMap();

    /**
     * A server whose root entry has the given description.
     */
    public static InMemoryDirectoryServer startServer(String description) throws Exception
    {
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig(ROOT);
        config.addAdditionalBindCredentials(MANAGER, PASSWORD);
        // Port 0 lets the system pick a free port; url and startStore read the chosen one back
        // through getListenPort once the server is listening.
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap",
            InetAddress.getLoopbackAddress(), 0, null));
        // Runs for every add request the server receives, including the root entry added below.
        config.addInMemoryOperationInterceptor(new InMemoryOperationInterceptor()
        {
            public void processAddRequest(InMemoryInterceptedAddRequest request)
            {
                // The values are lower-cased, and so is the DN below, so addedClasses finds an
                // entry whatever case a test or the store used.
                String[] classes = request.getRequest().getAttribute("objectClass").getValues();
                List list = new ArrayList();
                for (int i = 0; i < classes.length; i++)
                {
                    list.add(classes[i].toLowerCase());
                }
                ADDED_CLASSES.put(request.getRequest().getDN().toLowerCase(), list);
            }
        });
        InMemoryDirectoryServer server = new InMemoryDirectoryServer(config);
        server.startListening();
        // The description tells the servers apart; startStore passes "store".
        server.add("dn: " + ROOT, "objectClass: top", "objectClass: organization", "o: uddi",
            "description: " + description);
        return server;
    }

    public static String url(InMemoryDirectoryServer server)
    {
        return "ldap://127.0.0.1:" + server.getListenPort();
    }

    public static void setPool()
    {
        // Sets the pool sizes as string runtime properties: start with 1 connection, grow by 1, up
        // to 10, with a system limit of 20.
        PropertyManager.setRuntimeProperty("datasource.ldap.pool.increment", "1");
        PropertyManager.setRuntimeProperty("datasource.ldap.pool.initialsize", "1");
        PropertyManager.setRuntimeProperty("datasource.ldap.pool.maxsize", "10");
        PropertyManager.setRuntimeProperty("datasource.ldap.pool.systemmaxsize", "20");
    }

    /**
     * Starts a server with the UDDI schema and the LDAP store on it (the registry's settings
     * and licence as ApiTestSupport gives them); each user may publish the given number of
     * businesses.
     */
    public static InMemoryDirectoryServer startStore(String businessQuota) throws Exception
    {
        ApiTestSupport.configure("com.sysanor.uddi.persistence.ldap.LDAPDataSource");
        InMemoryDirectoryServer server = startServer("store");
        // The schema is resolved next to LDAPDataSource's package and turned into a File, so it
        // has to be a plain file on the classpath; File(URI) rejects a URI that is not a file URI.
        File schema = new File(LDAPDataSource.class.getResource("resources/uddi.schema").toURI());
        // SchemaUtil.main is given host, port, manager DN, password and schema path, in that
        // order, and talks to the server over the port it listens on.
        SchemaUtil.main(new String[] { "127.0.0.1", String.valueOf(server.getListenPort()),
            MANAGER, PASSWORD, schema.getPath() });
        PropertyManager.setRuntimeProperty("auddi.datasource.type", "LDAP");
        PropertyManager.setRuntimeProperty("datasource.ldap.server.url", url(server));
        PropertyManager.setRuntimeProperty("datasource.ldap.server.root", ROOT);
        PropertyManager.setRuntimeProperty("datasource.ldap.manager.uid", MANAGER);
        PropertyManager.setRuntimeProperty("datasource.ldap.manager.password", PASSWORD);
        setPool();
        PropertyManager.setRuntimeProperty("auddi.default.quota.entity", businessQuota);
        ApiTestSupport.addLicense("-1");
        // Called last, once the LDAP settings, pool sizes, quota and licence are all in place; its
        // result is not kept here.
        DataSourceFactory.getDataSource();
        return server;
    }

    /**
     * The object classes an entry was added with, sorted.
     */
    public static List addedClasses(String dn)
    {
        List list = (List)ADDED_CLASSES.get(dn.toLowerCase());
        // An unknown DN gives an empty list rather than null. Sorting makes the result independent
        // of the order the classes were sent in, so tests can compare with a fixed list: top and
        // organization come back as [organization, top].
        Object[] sorted = (list == null) ? new Object[0] : list.toArray();
        Arrays.sort(sorted);
        return Arrays.asList(sorted);
    }
}
