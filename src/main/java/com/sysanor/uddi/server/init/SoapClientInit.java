/*
 * Client-side setup for tools that publish through the API. It sets the fixed parser and schema
 * properties and loads the properties file named by auddi.webapp.config.file, default
 * uddi.properties, under auddi.webapp.config. It then fills in the LDAP host, license directory
 * and browser link properties. SoapClientInitParam records this class as its init class and
 * supplies the home and config values read here. It mirrors DefaultInit without URL derivation or
 * MBean registration.
 */
package com.sysanor.uddi.server.init;

import com.sysanor.util.Initializable;
import com.sysanor.util.InitializationException;
import com.sysanor.util.Logger;
import com.sysanor.util.PropertyFileException;
import com.sysanor.util.PropertyManager;

/**
 * API initializer used for tools which will use the API to publish UDDI information.
 */
public class
    SoapClientInit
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
        Logger.trace("+SoapClientInit.initialize()");



        try {
        	PropertyManager.setRuntimeProperty("xml.parser.class", "com.sysanor.xml.UDDIParser");
        	PropertyManager.setRuntimeProperty("uddi.schema.resource", "/com/sysanor/uddi/resources/uddi_v2.xsd");
        	PropertyManager.setRuntimeProperty("soap.schema.resource", "/com/sysanor/uddi/resources/soap-envelope.xml");
        	PropertyManager.setRuntimeProperty("xml.schema.resource", "/com/sysanor/uddi/resources/xml.xml");

        	// When SoapClientInitParam ran with nothing preset, both values are the current
        	// directory, so the file resolves to ./uddi.properties.
        	String uddi_config = PropertyManager.getRuntimeProperty("auddi.webapp.config");
            	
        	String uddi_home = PropertyManager.getRuntimeProperty("auddi.webapp.home");
        	        	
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
            // The LDAP host copies the discovery URL read from the loaded properties.
            PropertyManager.setRuntimeProperty("auddi.ldap.server.host", httpHost, false);
            PropertyManager.setRuntimeProperty("auddi.license.dir", uddi_home, false);
            // The logo link points at the root path here, whereas DefaultInit uses /uddi; the
            // signup and home links match DefaultInit.
            PropertyManager.setRuntimeProperty("browser.link.auddilogo", "/", false);
            PropertyManager.setRuntimeProperty("browser.link.auth.signup", "/admin/index.jsp", false);
            PropertyManager.setRuntimeProperty("browser.link.auddi.home", "/", false);

        }
        catch (PropertyFileException ex) {
            throw new InitializationException(ex);
        }
        finally {
            Logger.trace("-SoapClientInit.initialize()");
        }
    }
}
