/*
 * Seeds the runtime properties that SoapClientInit reads, for client tools rather than a servlet
 * container. Values already present in PropertyManager take precedence: home defaults to the
 * current directory and config defaults to home. The context is set to SOAP_CLIENT, with
 * SoapClientInit as the init class.
 */
package com.sysanor.uddi.server.init;

import com.sysanor.util.InitializationException;
import com.sysanor.util.Logger;
import com.sysanor.util.PropertyManager;

import javax.servlet.Servlet;

public class SoapClientInitParam implements ParamInitializer {

	/**
	 * Each property is read before being rewritten, so a caller may preset auddi.webapp.home or
	 * auddi.webapp.config and this method keeps it. With nothing preset, home and config are both
	 * a single dot, and SoapClientInit then loads ./uddi.properties.
	 */
	public void initialize(Servlet servlet) throws InitializationException {
		try {

            // The entry trace is inside the try, so the exit trace in finally pairs with it even
            // if a property call throws.
            Logger.trace("+SoapClientInitParam.initialize()");

			String home_dir = ".";
            if(PropertyManager.getRuntimeProperty("auddi.webapp.home") != null) {
            	home_dir = PropertyManager.getRuntimeProperty("auddi.webapp.home");
            }
            
            
            String version = "unknown";

            String ctx = "SOAP_CLIENT";
            
            // config falls back to the already resolved home_dir, so a preset home with no preset
            // config puts the properties file directly under home.
            String config = home_dir;
            if(PropertyManager.getRuntimeProperty("auddi.webapp.config") != null) {
            	config = PropertyManager.getRuntimeProperty("auddi.webapp.config");
            }
            
            String initClass = "com.sysanor.uddi.server.init.SoapClientInit";

            // These lines provide a shim to preserve the operation of existing servlet-based
            // AUDDI code which uses the PropertyManager servlet initialization parameters to
            // discover the location of the property files used to configure the installation.
            PropertyManager.setRuntimeProperty("auddi.webapp.home", home_dir, false);
            PropertyManager.setRuntimeProperty("auddi.webapp.version", version, false);
            PropertyManager.setRuntimeProperty("auddi.webapp.ctx", ctx, false);
            PropertyManager.setRuntimeProperty("auddi.webapp.config", config, false);
            PropertyManager.setRuntimeProperty("auddi.webapp.init.class", initClass, false);
            
            // License directory and file are written only when already present, re-storing their
            // current value with the false flag; absent keys stay unset.
            if(PropertyManager.getRuntimeProperty("auddi.license.dir") != null) {
                PropertyManager.setRuntimeProperty("auddi.license.dir", PropertyManager.getRuntimeProperty("auddi.license.dir"), false);
            }
            
            if(PropertyManager.getRuntimeProperty("auddi.license.file") != null) {
                PropertyManager.setRuntimeProperty("auddi.license.file", PropertyManager.getRuntimeProperty("auddi.license.file"), false);
            }

        }
        finally {
            Logger.trace("-SoapClientInitParam.initialize()");
        }

		
	}

    public static void main(String[] args) throws Exception {

    }

}
