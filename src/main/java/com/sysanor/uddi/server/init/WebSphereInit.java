/*
 * Configures the UDDI server under WebSphere from the values WebSphereInitParam stores. It sets
 * the credential manager, the XML parser and the schema resources, then loads the property file
 * from the configured directory. After that it copies the discovery URL into the LDAP host setting
 * and sets the license directory and browser links. Property file failures are wrapped in
 * InitializationException.
 */
package com.sysanor.uddi.server.init;

import com.sysanor.util.Initializable;
import com.sysanor.util.InitializationException;
import com.sysanor.util.Logger;
import com.sysanor.util.PropertyFileException;
import com.sysanor.util.PropertyManager;

public class WebSphereInit implements Initializable {

	public void initialize() throws InitializationException {
		Logger.trace("+WebSphereInit.initialize()");
		try {

			PropertyManager.setRuntimeProperty(
				"security.custom.credmanager.class",
				"com.sysanor.uddi.security.CredentialManagerJndiImpl");
			Logger.debug(
				"credential manager class : "
					+ PropertyManager.getRuntimeProperty(
						"security.custom.credmanager.class"));

			PropertyManager.setRuntimeProperty(
				"xml.parser.class",
				"com.sysanor.xml.UDDIParser");
			PropertyManager.setRuntimeProperty("uddi.schema.resource","/com/sysanor/uddi/resources/uddi_v2.xsd");
			PropertyManager.setRuntimeProperty("soap.schema.resource","/com/sysanor/uddi/resources/soap-envelope.xml");
			PropertyManager.setRuntimeProperty("xml.schema.resource","/com/sysanor/uddi/resources/xml.xml");

			// These come from WebSphereInitParam, which runs first and stores them as system
			// properties.
			String uddi_config =
				PropertyManager.getRuntimeProperty("auddi.webapp.config");
			String uddi_home =
				PropertyManager.getRuntimeProperty("auddi.webapp.home");

			Logger.debug(uddi_config);
			Logger.debug(uddi_home);

			// uddi.properties is the default, so a config of "/opt/was/lib" loads
			// "/opt/was/lib/uddi.properties".
			String uddi_prop_file =
				PropertyManager.getRuntimeProperty("auddi.webapp.config.file");
			if (uddi_prop_file == null) {
				uddi_prop_file = "uddi.properties";
			}
			PropertyManager.initialize(uddi_config + "/" + uddi_prop_file);

			// Read after the file is loaded, so the discovery URL can come from uddi.properties;
			// it is copied unchanged into auddi.ldap.server.host.
			String httpHost =
				PropertyManager.getRuntimeProperty(
					"auddi.discoveryurl");
			PropertyManager.setRuntimeProperty(
				"auddi.ldap.server.host",
				httpHost,
				false /*forceSystemProperty*/
		);
			// The license directory is set to the home directory itself, not its lib subdirectory.
			PropertyManager.setRuntimeProperty(
				"auddi.license.dir",
				uddi_home,
				false /*forceSystemProperty*/
		);
			PropertyManager.setRuntimeProperty(
				"browser.link.auddilogo",
				"/",
				false /*forceSystemProperty*/
		);
			PropertyManager.setRuntimeProperty(
				"browser.link.auth.signup",
				"/admin/index.jsp",
				false /*forceSystemProperty*/
		);
			PropertyManager.setRuntimeProperty(
				"browser.link.auddi.home",
				"/",
				false /*forceSystemProperty*/
		);

		} catch (PropertyFileException e) {
			throw new InitializationException(e);
		}
		 finally {
			Logger.trace("-WebSphereInit.initialize()");
		}

	}

}
