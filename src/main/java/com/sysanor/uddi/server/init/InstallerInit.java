/*
 * Sets the same fixed parser and schema properties as the other initializers, then loads
 * PropertyManager from udditemp.properties. It ignores auddi.webapp.config and
 * auddi.webapp.config.file. Unlike DefaultInit, it derives no URLs and registers no MBeans.
 */
package com.sysanor.uddi.server.init;

import com.sysanor.util.Initializable;
import com.sysanor.util.InitializationException;
import com.sysanor.util.Logger;
import com.sysanor.util.PropertyFileException;
import com.sysanor.util.PropertyManager;

/**
 * Default startup class used to validate Java system variables required
 * by this UDDI implementation are properly initialized.
 */
public class
    InstallerInit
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
        Logger.trace("+InstallerInit.initialize()");

        try {
        	
            PropertyManager.setRuntimeProperty("xml.parser.class", "com.sysanor.xml.UDDIParser");
            PropertyManager.setRuntimeProperty("uddi.schema.resource", "/com/sysanor/uddi/resources/uddi_v2.xsd");
            PropertyManager.setRuntimeProperty("soap.schema.resource", "/com/sysanor/uddi/resources/soap-envelope.xml");
            PropertyManager.setRuntimeProperty("xml.schema.resource", "/com/sysanor/uddi/resources/xml.xml");

            
        	// The path is relative, so the file is resolved against the process's working
        	// directory; a load failure surfaces below as InitializationException.
        	String uddi_config = ".";

        	String uddi_prop_file = "udditemp.properties";
        	
        	
        	/*
        	 * Initialize the property manager with the config files
        	 */
        	PropertyManager.initialize(uddi_config + "/" + uddi_prop_file);

        }
        catch (PropertyFileException ex) {
            throw new InitializationException(ex);
        }

        finally {
            Logger.trace("-InstallerInit.initialize()");
        }
    }
}
