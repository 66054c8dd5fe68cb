/*
 * Prepares the settings that decide which initializer runs under WebLogic. It reads the release
 * version and home directory, records the web application context name, and sets the license file
 * and directory. It then maps the major version to a context tag and an initializer class: above 7
 * gives WebLogicInit8, 7 gives WebLogicInit, 6 gives DefaultInit, and any other version is
 * rejected. Each value is stored with forceSystemProperty true.
 */
package com.sysanor.uddi.server.init;

import com.sysanor.util.InitializationException;
import com.sysanor.util.Logger;
import com.sysanor.util.PropertyManager;

import java.io.File;

import javax.servlet.Servlet;
import javax.servlet.ServletContext;

import weblogic.Home;
import weblogic.servlet.internal.WebAppServletContext;
import weblogic.version;

public class WebLogicInitParam implements ParamInitializer {

	public void initialize(Servlet servlet)
		throws InitializationException {
		String weblogic_version = null;
		try {
			weblogic_version = version.getReleaseBuildVersion();
			Logger.trace("+WebLogicInitParam.initialize()");
			Logger.debug("weblogic_version : " + weblogic_version);
			Home.getHome();
			String weblogic_home_dir = Home.getPath();
			Logger.debug("weblogic_home_dir : " + weblogic_home_dir);
			Home.getHome();
			File weblogic_home_dir_file = Home.getFile();
			Logger.debug(
				"weblogic_home_file : "
					+ weblogic_home_dir_file.getAbsolutePath());

			// Only one trailing separator is removed, so "/bea/wl81/" becomes "/bea/wl81".
			if (weblogic_home_dir.endsWith("/")
				|| weblogic_home_dir.endsWith("\\")) {
				weblogic_home_dir =
					weblogic_home_dir.substring(0, weblogic_home_dir.length() - 1);
			}

			// A name that is already set is kept. Otherwise the WebLogic context name is used, or
			// "uddi" when the context is not a WebAppServletContext.
			if (PropertyManager.getRuntimeProperty("auddi.webapp.context.name") ==
				null) {
				ServletContext context =
					servlet.getServletConfig().getServletContext();
				String ctxName = "uddi";
				if (context instanceof WebAppServletContext) {
					WebAppServletContext wctx = (WebAppServletContext) context;
					ctxName = wctx.getName();
				}
				PropertyManager.setRuntimeProperty(
					"auddi.webapp.context.name",
					ctxName,
					true /*forceSystemProperty*/
		);
			}
			String ctx = null;
			String config = weblogic_home_dir + "/lib";
			String initClass = "com.sysanor.uddi.server.init.DefaultInit";

			String versionBase = "";
			int index = weblogic_version.indexOf(".");
			if (index != -1) {
				versionBase = weblogic_version.substring(0, index);
			} else {
				versionBase = weblogic_version;
			}
			// The license properties are set before the version check, so they stay set even when
			// the version is rejected.
			PropertyManager.setRuntimeProperty(
				"auddi.license.file",
				"uddilicense.xml",
				true /* forceSystemProperty */
		);
			PropertyManager.setRuntimeProperty(
				"auddi.license.dir",
				config,
				true /*forceSystemProperty*/
		);
			// parseInt throws an unchecked NumberFormatException when the base is not numeric, and
			// this method does not catch it; "5" reaches the unsupported-version exception.
			if (Integer.parseInt(versionBase) > 7) {
				ctx = "WEBLOGIC_8";
				initClass = "com.sysanor.uddi.server.init.WebLogicInit8";
			} else if (Integer.parseInt(versionBase) == 7) {
				ctx = "WEBLOGIC_7";
				initClass = "com.sysanor.uddi.server.init.WebLogicInit";
			} else if (Integer.parseInt(versionBase) == 6) {
				ctx = "WEB_APP";
				initClass = "com.sysanor.uddi.server.init.DefaultInit";
			} else {
				throw new InitializationException(
					"WebLogic version "+weblogic_version+" is not supported.");
			}
			PropertyManager.setRuntimeProperty(
				"auddi.webapp.home",
				weblogic_home_dir,
				true);

			PropertyManager.setRuntimeProperty(
				"auddi.webapp.version",
				weblogic_version,
				true);
			PropertyManager.setRuntimeProperty("auddi.webapp.ctx", ctx, true);
			PropertyManager.setRuntimeProperty(
				"auddi.webapp.config",
				config,
				true);
			PropertyManager.setRuntimeProperty(
				"auddi.webapp.init.class",
				initClass,
				true);

		} finally {
			Logger.trace("-WebLogicInitParam.initialize()");
		}
	}

	/**
	 * Prints the build versions and the home directory from a command line.
	 */
	public static void main(String args[]) throws Exception {
		System.out.println(version.getBuildVersion());
		System.out.println(version.getReleaseBuildVersion());
		System.out.println(version.getVersions());
		String weblogic_home_dir = Home.getHome().toString();
		System.out.println("Home : " + weblogic_home_dir);
	}

}
