/*
 * Standalone setup: sets the fixed parser and schema properties and loads the properties file from
 * auddi.webapp.config. It then copies the discovery URL into the LDAP host property and sets the
 * license directory to the home directory. Unlike DefaultInit it builds no URLs and registers no
 * MBeans, and it completes its work at most once per instance.
 */
package com.sysanor.uddi.server.init;

import com.sysanor.util.Initializable;
import com.sysanor.util.InitializationException;
import com.sysanor.util.Logger;
import com.sysanor.util.PropertyFileException;
import com.sysanor.util.PropertyManager;

/**
 * AUDDI Server implementation for Standalone
 */
public class
    SAInit
    implements Initializable
{

	/**
	 * Set only after every step succeeds, so a PropertyFileException leaves it false and a later
	 * call retries the whole sequence.
	 */
	private boolean m_initialized = false;
	
    /**
     * @throws InitializationException
     * @see Initializable.initialize()
     */
    public void
        initialize()
        throws InitializationException
    {
        // The entry trace is logged on every call, but the exit trace sits inside the guard, so
        // repeat calls after success log only the entry.
        Logger.trace("+SAInit.initialize()");

        if (!m_initialized) {
	        try {
	        	
	            PropertyManager.setRuntimeProperty("xml.parser.class", "com.sysanor.xml.UDDIParser");
	            PropertyManager.setRuntimeProperty("uddi.schema.resource", "/com/sysanor/uddi/resources/uddi_v2.xsd");
	            PropertyManager.setRuntimeProperty("soap.schema.resource", "/com/sysanor/uddi/resources/soap-envelope.xml");
	            PropertyManager.setRuntimeProperty("xml.schema.resource", "/com/sysanor/uddi/resources/xml.xml");
	        	
	        	String uddi_config = PropertyManager.getRuntimeProperty("auddi.webapp.config");
	
	        	String uddi_home = PropertyManager.getRuntimeProperty("auddi.webapp.home");
	        	
	        	String uddi_prop_file = PropertyManager.getRuntimeProperty("auddi.webapp.config.file");
	        	// Defaults to uddi.properties under auddi.webapp.config, as in DefaultInit; a null
	        	// config yields a path beginning with null.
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
	            
	        	PropertyManager.setRuntimeProperty("auddi.ldap.server.host", httpHost, false);
	        	// DefaultInit passes false for the license directory, whereas this passes true.
	        	PropertyManager.setRuntimeProperty("auddi.license.dir", uddi_home, true);
	        	m_initialized = true;
	        	
	        }
	        catch (PropertyFileException ex) {
	            throw new InitializationException(ex);
	        }

	        finally {
	            Logger.trace("-SAInit.initialize()");
	        }
        }
    }

}
