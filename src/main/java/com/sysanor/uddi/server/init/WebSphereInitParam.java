/*
 * Reads the WebSphere home from server.root, or from the current directory when that property is
 * missing. It derives the lib config directory and stores the home, config, license and
 * initializer settings as system properties.
 */
package com.sysanor.uddi.server.init;

import com.sysanor.util.InitializationException;
import com.sysanor.util.Logger;
import com.sysanor.util.PropertyManager;

import java.io.File;

import javax.servlet.Servlet;

/**
 * Sets fixed WebSphere values: version "unknown", context "WEB_APP" and WebSphereInit.
 */
public class WebSphereInitParam implements ParamInitializer {

	public void initialize(Servlet servlet) throws InitializationException {
		Logger.trace("+WebSphereInitParam.initialize()");
		try{
			String home_dir=PropertyManager.getRuntimeProperty("server.root");
			if(home_dir==null) {
				// The absolute path of "." ends in a dot, e.g. "/opt/app/.", so the trim below
				// leaves it and config becomes "/opt/app/./lib".
				home_dir=new File(".").getAbsolutePath();
			}
			Logger.debug("home_dir : " + home_dir);
			// Only one trailing separator is removed, so "/opt/was/" becomes "/opt/was" before
			// "/lib" is appended.
			if(home_dir.endsWith("/") || home_dir.endsWith("\\")) {
				home_dir=home_dir.substring(0,home_dir.length()-1);
			}
			String version="unknown";
			String ctx="WEB_APP";
			String config=home_dir+"/lib";
			String initClass="com.sysanor.uddi.server.init.WebSphereInit";
			PropertyManager.setRuntimeProperty("auddi.webapp.home",home_dir,true);
			PropertyManager.setRuntimeProperty("auddi.webapp.home",home_dir,true);
			PropertyManager.setRuntimeProperty("auddi.webapp.version",version,true);
			PropertyManager.setRuntimeProperty("auddi.webapp.ctx",ctx,true);
			PropertyManager.setRuntimeProperty("auddi.webapp.config",config,true);
			PropertyManager.setRuntimeProperty("auddi.webapp.init.class",initClass,true);
			// The license file is looked for in the same lib directory that holds the
			// configuration.
			PropertyManager.setRuntimeProperty("auddi.license.file","uddilicense.xml",true);
			PropertyManager.setRuntimeProperty("auddi.license.dir",config,true);
			
		}
		finally {
			Logger.trace("-WebSphereInitParam.initialize()");
			
		}
	}

}
