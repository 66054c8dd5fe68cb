/*
 * Prepares the server's configuration at startup. It records the XML parser and schema resource
 * paths as runtime properties and loads the properties file found under auddi.webapp.config. From
 * httpserver.host and httpserver.port it derives the server's base URL and discovery URL, and
 * stores both through the runtime and persistent setters. Last, it creates a JMX MBean server and
 * registers the application's MBeans in it. Property file failures and JMX setup failures both
 * surface as InitializationException.
 */
package com.sysanor.uddi.server.init;

import com.sysanor.uddi.jmx.AuddiMBeanHelper;
import com.sysanor.uddi.jmx.JMXConfigurationException;
import com.sysanor.util.Initializable;
import com.sysanor.util.InitializationException;
import com.sysanor.util.Logger;
import com.sysanor.util.PropertyFileException;
import com.sysanor.util.PropertyManager;

import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;

/**
 * Default startup class used to validate Java system variables required
 * by this UDDI implementation are properly initialized.
 */
public class
    DefaultInit
    implements Initializable
{
    /**
     * @throws InitializationException
     * @see Initializable.initialize()
     */
    public void
        initialize()
        throws InitializationException
    {
        Logger.trace("+DefaultInit.initialize()");


        try {
            // The parser class and schema resource paths are fixed values, and the same four
            // properties are set by every Initializable class in this package.
            PropertyManager.setRuntimeProperty("xml.parser.class", "com.sysanor.xml.UDDIParser");
            PropertyManager.setRuntimeProperty("uddi.schema.resource", "/com/sysanor/uddi/resources/uddi_v2.xsd");
            PropertyManager.setRuntimeProperty("soap.schema.resource", "/com/sysanor/uddi/resources/soap-envelope.xml");
            PropertyManager.setRuntimeProperty("xml.schema.resource", "/com/sysanor/uddi/resources/xml.xml");

        	// Both values come from the ParamInitializer implementations in this package; for
        	// example, PramatiInitParam sets config to the home directory plus /lib.
        	String uddi_config = PropertyManager.getRuntimeProperty("auddi.webapp.config");
        	String uddi_home = PropertyManager.getRuntimeProperty("auddi.webapp.home");
        
        	
        	// An explicit auddi.webapp.config.file overrides the default name, and the file is
        	// looked up as config plus a slash plus the name. For example, config opt/app/lib
        	// gives opt/app/lib/uddi.properties, while a null config makes string concatenation
        	// produce a path beginning with null.
        	String uddi_prop_file = PropertyManager.getRuntimeProperty("auddi.webapp.config.file");
        	if(uddi_prop_file == null ) {
        		uddi_prop_file = "uddi.properties";
        	}
        	
        	/*
        	 * Initialize the property manager with the config files
        	 */
        	PropertyManager.initialize(uddi_config + "/" + uddi_prop_file);
        	
        	/*
        	 * Set the values depending on the runtme site that is needed.
        	 */
        	String httpHost = PropertyManager.getRuntimeProperty("auddi.discoveryurl");
            // httpHost is read before the discovery URL is rebuilt below, so the LDAP host gets
            // the value from the loaded properties, not the newly derived URL.
            PropertyManager.setRuntimeProperty("auddi.ldap.server.host", httpHost, false);
            PropertyManager.setRuntimeProperty("auddi.license.dir", uddi_home, false);
            PropertyManager.setRuntimeProperty("browser.link.auddilogo", "/uddi", false);
            PropertyManager.setRuntimeProperty("browser.link.auth.signup", "/admin/index.jsp", false);
            PropertyManager.setRuntimeProperty("browser.link.auddi.home", "/", false);

            /*
             * Build the base URL of this server from the configured host and
             * port, falling back to the local host name and port 80.
             */
            String host = PropertyManager.getRuntimeProperty("httpserver.host");
            // When httpserver.host is not configured, the machine's own host name is used; if that
            // cannot be resolved, the literal localhost is used and the exception is only logged
            // at debug level.
            if (host == null)
            {
                try
                {
                    host = InetAddress.getLocalHost().getHostName();
                }
                catch (UnknownHostException uhEx)
                {
                    Logger.debug(uhEx);
                    host = "localhost";
                }
            }

            // The port defaults to 80. A non-numeric httpserver.port makes Integer.parseInt throw
            // NumberFormatException, which is not caught here, so initialize ends without
            // registering MBeans.
            String portString = PropertyManager.getRuntimeProperty("httpserver.port");
            int port = 80;
            if (portString != null)
                port = Integer.parseInt(portString);

            StringBuffer urlBuffer = new StringBuffer();
            urlBuffer.append("http://");
            urlBuffer.append(host);
            // Port 80 is left implicit: host myhost with port 80 gives the http scheme plus
            // myhost, while port 8080 gives myhost:8080.
            if (port != 80)
            {
                urlBuffer.append(':');
                urlBuffer.append(port);
            }
            String url = urlBuffer.toString();

            // The discovery URL appends /uddi/uddilistener to the base URL, whereas the site
            // operator below is the bare base URL.
            String discovery_url = url + "/uddi/uddilistener";
            PropertyManager.setRuntimeProperty("auddi.discoveryurl", discovery_url, false);
            PropertyManager.setPersistentProperty("auddi.discoveryurl", discovery_url, false);

            String site_operator = url;
            PropertyManager.setRuntimeProperty("auddi.siteoperator", site_operator, false);
            PropertyManager.setPersistentProperty("auddi.siteoperator", site_operator, false);
      
            // MBeans are registered only after every property above has been set, and failures
            // there already arrive as InitializationException.
            registerMBeans();
        }
        catch (PropertyFileException ex) {
            throw new InitializationException(ex);
        }

        finally {
            Logger.trace("-DefaultInit.initialize()");
        }
    }

    // ---- [ private methods ] ----------------------------------------------

    private void
        registerMBeans()
        throws InitializationException
    {
        Logger.trace("+DefaultInit.registerMBeans()");

        try {
            // Each call creates a new MBeanServer whose default domain is AUDDI, and the same
            // domain string is passed to the helper. SecurityException arises when a security
            // manager denies permission to create the server.
            final String domain = "AUDDI";
            MBeanServer server = MBeanServerFactory.createMBeanServer(domain);
            AuddiMBeanHelper.registerMBeans(server, domain);
        }
        catch (SecurityException ex) {
            throw new InitializationException(ex,
                "Insufficient permission to create MBeanServer");
        }
        catch (JMXConfigurationException jmxex) {
            throw new InitializationException(jmxex,
                "Failed to register MBeans with Jetty JMX");
        }
        finally {
            Logger.trace("-DefaultInit.registerMBeans()");
        }
    }
}
