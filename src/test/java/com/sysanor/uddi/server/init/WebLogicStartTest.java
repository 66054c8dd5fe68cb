/*
 * Drives the start-up servlet with WebLogicInitParam against an in-memory LDAP directory that
 * plays the server's embedded directory, holding the UDDI schema, a realm branch and one user.
 * System properties give that directory's host, port, domain, credential and realm, plus the
 * server home whose lib/uddi.properties holds the pool and search settings. The release version
 * set on weblogic.version chooses the init class. After the servlet's init, the test checks the
 * mode and the discovery URL, saves a business with a realm user's token, finds that business in
 * the directory, and looks up the config MBean. Two smaller tests cover the version choice and how
 * the credential manager builds its naming context.
 */
package com.sysanor.uddi.server.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sysanor.TestSupport;
import com.sysanor.ldap.SchemaUtil;
import com.sysanor.uddi.BootStrap;
import com.sysanor.uddi.api.ApiTestSupport;
import com.sysanor.uddi.persistence.ldap.LDAPDataSource;
import com.sysanor.uddi.security.CredentialManagerJndiImpl;
import com.sysanor.util.InitializationException;
import com.sysanor.util.PropertyManager;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.sdk.SearchScope;

import java.io.File;
import java.net.InetAddress;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.management.ObjectName;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;

import org.junit.Test;

import weblogic.management.MBeanHome;
import weblogic.servlet.internal.WebAppServletContext;

/**
 * J19: the start-up servlet with WebLogicInitParam on WebLogic 8 (the stand-ins of stubs/weblogic)
 * keeps the registry in the server's embedded LDAP directory, logs publishers in through the
 * realm's users and registers the config MBeans in the server's MBean home; the version picks
 * the initialization class.
 */
public class WebLogicStartTest
{
    @Test
    public void webLogic8StartRunsOnTheEmbeddedDirectory() throws Exception
    {
        // The directory root dc=wldomain matches the domain named in weblogic.embeddedldap.domain
        // below. cn=admin with its password is the extra bind identity that both SchemaUtil and
        // the embedded-credential property use.
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=wldomain");
        config.addAdditionalBindCredentials("cn=admin", "embedded-pw");
        // Port 0 lets the listener take any free port, which is read back after startListening and
        // passed on as a string.
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap",
            InetAddress.getLoopbackAddress(), 0, null));
        InMemoryDirectoryServer server = new InMemoryDirectoryServer(config);
        server.startListening();
        String port = String.valueOf(server.getListenPort());
        server.add("dn: dc=wldomain", "objectClass: domain", "dc: wldomain");
        // The schema file comes from the LDAPDataSource resources and is loaded through
        // SchemaUtil's command-line entry point. For this to work, the server must already be
        // listening and the root entry must already exist.
        File schema = new File(LDAPDataSource.class.getResource("resources/uddi.schema").toURI());
        SchemaUtil.main(new String[] { "127.0.0.1", port, "cn=admin", "embedded-pw",
            schema.getPath() });
        // The ou=myrealm tree, with its people and groups branches, matches the realm name set
        // below. The single inetOrgPerson under people is the publisher the test logs in with.
        server.add("dn: ou=myrealm,dc=wldomain", "objectClass: organizationalUnit", "ou: myrealm");
        server.add("dn: ou=people,ou=myrealm,dc=wldomain", "objectClass: organizationalUnit",
            "ou: people");
        server.add("dn: ou=groups,ou=myrealm,dc=wldomain", "objectClass: organizationalUnit",
            "ou: groups");
        server.add("dn: uid=alice,ou=people,ou=myrealm,dc=wldomain",
            "objectClass: inetOrgPerson", "uid: alice", "cn: alice", "sn: alice",
            "userPassword: alice-pw");

        File home = TestSupport.newFolder("weblogic");
        // The pools are kept small (initial size 1, increment 1, max 5, system max 10), and the
        // operators group is named for the security checks.
        TestSupport.write(home, "lib/uddi.properties", "datasource.ldap.pool.increment=1\n"
            + "datasource.ldap.pool.initialsize=1\ndatasource.ldap.pool.maxsize=5\n"
            + "datasource.ldap.pool.systemmaxsize=10\nauddi.search.maxrows=100\n"
            + "security.custom.group.operators=operators\n");
        System.setProperty("weblogic.home", home.getPath() + "/");
        System.setProperty("weblogic.embeddedldap.host", "127.0.0.1");
        System.setProperty("weblogic.embeddedldap.port", port);
        System.setProperty("weblogic.embeddedldap.domain", "wldomain");
        System.setProperty("weblogic.embeddedldap.credential", "embedded-pw");
        System.setProperty("weblogic.security.realm", "myrealm");
        System.setProperty("weblogic.domain", "wldomain");
        System.setProperty("java.naming.factory.initial", "weblogic.jndi.WLInitialContextFactory");
        // Release 8.1 is set before the servlet's init, which reads it to choose the
        // initialization.
        weblogic.version.setReleaseBuildVersion("8.1.0.0");

        StartupServlet servlet = new StartupServlet();
        // The servlet config names WebLogicInitParam as initClass, and the context carries the
        // web-app name uddi.
        servlet.init(servletConfig(new WebAppServletContext("uddi")));

        assertEquals(BootStrap.MODE_WEBLOGIC, BootStrap.getInstance().getCurrentMode());
        // The discovery URL is expected to be built from the embedded directory's host and listen
        // port, followed by /uddi/uddilistener.
        assertEquals("http://127.0.0.1:" + port + "/uddi/uddilistener",
            PropertyManager.getRuntimeProperty("auddi.discoveryurl"));
        String token = ApiTestSupport.token("alice");
        String saved = ApiTestSupport.call("<save_business " + ApiTestSupport.API + ">"
            + ApiTestSupport.authInfo(token)
            + "<businessEntity businessKey=\"\"><name>Embedded</name></businessEntity>"
            + "</save_business>");
        // The key is cut from the response between businessKey=" and the next quote, then searched
        // for across the whole domain tree. Exactly one entry must carry it.
        String key = ApiTestSupport.between(saved, "businessKey=\"", "\"");
        assertEquals(1, server.search("dc=wldomain", SearchScope.SUB,
            "(&(objectClass=*)(uddiBusinessKey=" + key + "))").getEntryCount());
        // A wrong password for an existing realm user is expected to produce the E_unknownUser
        // fault.
        assertEquals("E_unknownUser", ApiTestSupport.fault("<get_authToken "
            + ApiTestSupport.API + " userID=\"alice\" cred=\"wrong\"/>"));
        // The MBean home is reached through the naming factory set above. The config MBean is
        // registered in the domain under Name=AuddiConfig and Type=AUDDI.
        MBeanHome mBeanHome = (MBeanHome)new InitialContext().lookup(
            "weblogic.management.home.localhome");
        assertTrue(mBeanHome.getMBeanServer().isRegistered(
            new ObjectName("wldomain:Name=AuddiConfig,Type=AUDDI")));
    }

    @Test
    public void theVersionPicksTheInitialization() throws Exception
    {
        // Only the release version changes between the three calls; the home folder and the
        // context name stay the same.
        System.setProperty("weblogic.home", TestSupport.newFolder("weblogic").getPath());
        PropertyManager.setRuntimeProperty("auddi.webapp.context.name", "uddi");
        weblogic.version.setReleaseBuildVersion("7.0.2.0");
        // Release 7.0 maps to WebLogicInit and 6.1 maps to DefaultInit, while 5.1 makes initialize
        // throw InitializationException.
        new WebLogicInitParam().initialize(null);
        assertEquals("com.sysanor.uddi.server.init.WebLogicInit",
            PropertyManager.getRuntimeProperty("auddi.webapp.init.class"));
        weblogic.version.setReleaseBuildVersion("6.1.0.0");
        new WebLogicInitParam().initialize(null);
        assertEquals("com.sysanor.uddi.server.init.DefaultInit",
            PropertyManager.getRuntimeProperty("auddi.webapp.init.class"));
        weblogic.version.setReleaseBuildVersion("5.1.0.0");
        try
        {
            new WebLogicInitParam().initialize(null);
            fail("WebLogic 5 is not supported");
        }
        catch (InitializationException ex)
        {
        }
    }

    /**
     * Builds a minimal ServletConfig whose only init parameter is initClass. Any other name
     * returns null, and the list of names is empty.
     */
    private static ServletConfig servletConfig(final ServletContext context)
    {
        return new ServletConfig()
        {
            public String getServletName()
            {
                return "StartupServlet";
            }

            public ServletContext getServletContext()
            {
                return context;
            }

            public String getInitParameter(String name)
            {
                return "initClass".equals(name)
                    ? "com.sysanor.uddi.server.init.WebLogicInitParam" : null;
            }

            public Enumeration getInitParameterNames()
            {
                // The keys of a new, empty Hashtable give an empty enumeration.
                return new Hashtable().keys();
            }
        };
    }

    @Test
    public void theTokenContextIsMadeUnderNamesThatExist() throws Exception
    {
        System.setProperty("java.naming.factory.initial", "weblogic.jndi.WLInitialContextFactory");
        Context naming = new InitialContext();
        // Both sub-contexts are unbound first so the constructor has to create them, leaving only
        // the top name bound.
        naming.unbind("sysanor.uddi.security");
        naming.unbind("sysanor.uddi");
        // Another application on the server already made "sysanor".
        naming.rebind("sysanor", naming);
        // The first construction must build sysanor.uddi.security below the existing sysanor
        // binding, and the lookup throws if it did not.
        new CredentialManagerJndiImpl();
        naming.lookup("sysanor.uddi.security");
        // With only the security context removed, the second construction must add it again under
        // the sysanor.uddi that remains.
        naming.unbind("sysanor.uddi.security");
        new CredentialManagerJndiImpl();
        naming.lookup("sysanor.uddi.security");
    }
}
