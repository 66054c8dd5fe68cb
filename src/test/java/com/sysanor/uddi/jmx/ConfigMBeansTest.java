/*
 * Points the configuration at a temporary uddi.properties, runs DefaultInit, finds the MBeanServer
 * whose default domain is AUDDI, and from then on reads and sets attributes only through that
 * server. The helpers build the AUDDI object names, wrap setAttribute, load the file from disk
 * again after each change, and tell a refused set from an accepted one. The single test runs its
 * steps in order, and later checks rely on values that earlier sets left in the file.
 */
package com.sysanor.uddi.jmx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sysanor.TestSupport;
import com.sysanor.ldap.LDAPServerInstance;
import com.sysanor.ldap.LDAPServerInstanceImpl;
import com.sysanor.uddi.server.init.DefaultInit;
import com.sysanor.util.Logger;
import com.sysanor.util.PropertyManager;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Properties;

import javax.management.Attribute;
import javax.management.MBeanException;
import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;

import org.junit.Test;

/**
 * The configuration MBeans DefaultInit registers, read and set through the MBeanServer: set
 * values go to uddi.properties, and MBeanProperties tells changed and static attributes.
 */
public class ConfigMBeansTest
{
    /**
     * Found by default domain in the test; it stays null if no registered server has the domain
     * AUDDI.
     */
    private static MBeanServer s_server = null;

    private static ObjectName name(String mBean) throws Exception
    {
        // With "*" as the mBean, this becomes a pattern that matches every AUDDI MBean of type
        // AUDDI, which is what the count query uses.
        return new ObjectName("AUDDI:Name=" + mBean + ",Type=AUDDI");
    }

    private static void set(String mBean, String attribute, Object value) throws Exception
    {
        s_server.setAttribute(name(mBean), new Attribute(attribute, value));
    }

    /**
     * Loads the file again on each call, so each assertion sees what the last set wrote to disk.
     */
    private static Properties saved(File file) throws Exception
    {
        Properties props = new Properties();
        FileInputStream in = new FileInputStream(file);
        props.load(in);
        in.close();
        return props;
    }

    /** Tells whether setting the attribute is refused with a JMXConfigurationException. */
    private static boolean refused(String mBean, String attribute, Object value)
        throws Exception
    {
        // Returns false when the set succeeds or when it fails with some other target exception.
        // Exceptions other than MBeanException propagate to the test.
        try
        {
            set(mBean, attribute, value);
        }
        catch (MBeanException ex)
        {
            return ex.getTargetException() instanceof JMXConfigurationException;
        }
        return false;
    }

    @Test
    public void readAndSetThroughTheMBeanServer() throws Exception
    {
        File config = TestSupport.newFolder("config");
        File file = TestSupport.write(config, "uddi.properties",
            "httpserver.host=localhost\nhttpserver.port=8123\nauddi.search.maxrows=100\n");
        // Both runtime properties point at the temporary folder before initialize, and that folder
        // is where set values are then written.
        PropertyManager.setRuntimeProperty("auddi.webapp.home", config.getPath());
        PropertyManager.setRuntimeProperty("auddi.webapp.config", config.getPath());
        new DefaultInit().initialize();
        ArrayList servers = MBeanServerFactory.findMBeanServer(null);
        // If several servers carry the AUDDI domain, the last one in the list is kept.
        for (int i = 0; i < servers.size(); i++)
        {
            if ("AUDDI".equals(((MBeanServer)servers.get(i)).getDefaultDomain()))
            {
                s_server = (MBeanServer)servers.get(i);
            }
        }

        // Eight configuration MBeans are expected under the AUDDI domain.
        assertEquals(8, s_server.queryNames(name("*"), null).size());

        // A static setting: the file changes, the running value stays until the next start.
        assertEquals(new Integer(8123), s_server.getAttribute(name("HttpServerConfig"),
            "HttpPort"));
        set("HttpServerConfig", "HttpPort", new Integer(9090));
        assertEquals("9090", saved(file).getProperty("httpserver.port"));
        // At runtime httpserver.port still reads 8123 while the file says 9090. hasPropertyChanged
        // reports this pending difference.
        assertEquals("8123", PropertyManager.getRuntimeProperty("httpserver.port"));
        assertTrue(MBeanProperties.hasPropertyChanged(HttpServerConfig.class, "HttpPort"));
        assertTrue(MBeanProperties.isPropertyStatic(HttpServerConfig.class, "HttpPort"));
        // A negative port must be refused with a JMXConfigurationException.
        assertTrue(refused("HttpServerConfig", "HttpPort", new Integer(-1)));

        // A runtime setting: the file and the running value change together.
        assertEquals("http://localhost:8123/uddi/uddilistener",
            s_server.getAttribute(name("UDDIConfig"), "DiscoveryUrl"));
        set("UDDIConfig", "DefaultRows", new Integer(50));
        assertEquals("50", saved(file).getProperty("auddi.search.maxrows"));
        assertEquals("50", PropertyManager.getRuntimeProperty("auddi.search.maxrows"));
        // A runtime setting takes effect at once, so no change is left pending and the attribute
        // is not marked static.
        assertFalse(MBeanProperties.hasPropertyChanged(UDDIConfig.class, "DefaultRows"));
        assertFalse(MBeanProperties.isPropertyStatic(UDDIConfig.class, "DefaultRows"));
        assertTrue(refused("UDDIConfig", "DiscoveryUrl", "not a URL"));
        assertEquals("http://localhost:8123/uddi/uddilistener",
            saved(file).getProperty("auddi.discoveryurl"));

        // The store and login classes are checked when set.
        String store = "com.sysanor.uddi.persistence.file.FileDataSource";
        set("AuddiConfig", "DataSource", store);
        assertEquals(store, s_server.getAttribute(name("AuddiConfig"), "DataSource"));
        assertEquals(store, saved(file).getProperty("auddi.datasource.class"));
        // The same class name that DataSource accepted is refused for AuthModule.
        assertTrue(refused("AuddiConfig", "AuthModule", store));

        // A logger setting applies to the running Logger; a level it does not know is refused.
        set("LoggerConfig", "Verbosity", "WARNING");
        // The level name set through the MBean reaches the running Logger as the Logger.WARNING
        // number.
        assertEquals(new Integer(Logger.WARNING), Logger.instance().getTraceLevel());
        assertEquals("WARNING", s_server.getAttribute(name("LoggerConfig"), "Verbosity"));
        assertEquals("WARNING", saved(file).getProperty("logger.verbosity"));
        assertTrue(refused("LoggerConfig", "Verbosity", "LOUD"));
        // A refused level leaves the file as it was.
        assertEquals("WARNING", saved(file).getProperty("logger.verbosity"));
        assertFalse(MBeanProperties.isPropertyStatic(LoggerConfig.class, "Verbosity"));

        // A server list with a bad entry is refused whole: none of its entries is stored.
        assertTrue(refused("LdapDataSourceConfig", "LDAPMasters", new LDAPServerInstance[] {
            new LDAPServerInstanceImpl("ldap://localhost:389", "o=uddi", null, null),
            new LDAPServerInstanceImpl("localhost:389", "o=uddi", null, null) }));
        // The first entry is a full ldap URL and the second lacks the scheme. Because the list is
        // refused whole, not even entry 0 reaches the file.
        assertEquals(null, saved(file).getProperty("datasource.ldap.server.master.0.url"));
    }
}
