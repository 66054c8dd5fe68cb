/*
 * Seeds PropertyManager runtime properties for a deployment inside a Pramati web container. It
 * takes the install.root system property, or the working directory, and derives the config
 * directory as that root plus /lib. It records home, version, the WEB_APP context, config, license
 * location and DefaultInit as the init class, whose initialize reads the home and config values
 * set here. Before that, it checks that the local host name resolves and fetches the web-container
 * data object from the container's runtime repository.
 */
package com.sysanor.uddi.server.init;

import com.sysanor.util.InitializationException;
import com.sysanor.util.Logger;
import com.sysanor.util.PropertyManager;
import com.pramati.util.configdata.web.WebContainerDataObject;
import com.pramati.util.configurator.BaseConfigurator;
import com.pramati.util.j2ee.RuntimeRepository;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.servlet.Servlet;

public class PramatiInitParam implements ParamInitializer
{

	/*
	 * @see com.sysanor.uddi.server.init.ParamInitializer#initialize(javax.servlet.Servlet)
	 */
	public void initialize(Servlet servlet) throws InitializationException {
		
		
		
		Logger.trace("+PramatiInitParam.initialize()");

        try {
            String home_dir = System.getProperty("install.root");
			if(home_dir == null ) {
				// getAbsolutePath keeps the trailing dot, so working directory opt/app gives
				// opt/app/. and the separator trimming below leaves it as is.
				home_dir = new File(".").getAbsolutePath();
			}
            
            Logger.debug("home_dir : "+home_dir);

            // Only one trailing separator is removed: opt/app/ becomes opt/app and config becomes
            // opt/app/lib.
            if (home_dir.endsWith("/") || (home_dir.endsWith("\\"))) {
                home_dir = home_dir.substring(0, home_dir.length()-1);
            }

            
            String version = "unknown";

            String ctx = "WEB_APP";
            String config =  home_dir + "/lib";
            
            String initClass = "com.sysanor.uddi.server.init.DefaultInit";

			// Fails with UnknownHostException when the local host cannot be resolved
			InetAddress.getLocalHost();

             // A missing configurator entry or one of another type surfaces as
             // NullPointerException or ClassCastException, which are not caught and so bypass the
             // InitializationException wrapping.
             BaseConfigurator base = (BaseConfigurator)RuntimeRepository.get("configurator");
             
             WebContainerDataObject webApp = (WebContainerDataObject) base.getDataObject("web-container");
             webApp.getHttpPort();

            // These lines provide a shim to preserve the operation of existing servlet-based
            // AUDDI code which uses the PropertyManager servlet initialization parameters to
            // discover the location of the property files used to configure the installation.
            PropertyManager.setRuntimeProperty("auddi.webapp.home", home_dir, true);
            PropertyManager.setRuntimeProperty("auddi.webapp.home", home_dir, true);
            PropertyManager.setRuntimeProperty("auddi.webapp.version", version, true);
            PropertyManager.setRuntimeProperty("auddi.webapp.ctx", ctx, true);
            PropertyManager.setRuntimeProperty("auddi.webapp.config", config, true);
            PropertyManager.setRuntimeProperty("auddi.webapp.init.class", initClass, true);

            // The license file name is fixed, and its directory is the same lib directory used for
            // configuration.
            PropertyManager.setRuntimeProperty("auddi.license.file", "uddilicense.xml", true);

            PropertyManager.setRuntimeProperty("auddi.license.dir", config, true);

        }
        catch (UnknownHostException ex) {
            // Only the host lookup failure is translated into InitializationException.
            throw new InitializationException(ex);
        }
        finally {
            Logger.trace("-PramatiInitParam.initialize()");
        }
		
	}

}
