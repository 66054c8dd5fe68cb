/*
 * Configures the UDDI server to run inside WebLogic using the server's embedded LDAP store.
 * initialize runs initWebLogic, which reads the WebLogic home directory and the embedded LDAP
 * host, port, domain and credential, and loads uddi.properties from the home's lib directory. From
 * these values it builds one LDAP URL and root that both the datasource and the security layer
 * use, and it installs the WebLogic auth module. It then sets the discovery and operator URLs,
 * adds a license built in code, and registers MBeans. getEmbeddedLDAPCredential, setParserAndSoap,
 * registerMBeans and createLicense are package-private hooks that initWebLogic calls, so a
 * subclass can replace any of them.
 */
package com.sysanor.uddi.server.init;

import com.sysanor.jlicense.ComponentInfo;
import com.sysanor.jlicense.CustomerInfo;
import com.sysanor.jlicense.LicenseInfo;
import com.sysanor.jlicense.ProductInfo;
import com.sysanor.jlicense.Version;
import com.sysanor.uddi.BootStrap;
import com.sysanor.uddi.MissingParameterException;
import com.sysanor.uddi.UDDIException;
import com.sysanor.uddi.UDDIMessages;
import com.sysanor.uddi.jmx.AuddiMBeanHelper;
import com.sysanor.uddi.jmx.JMXConfigurationException;
import com.sysanor.uddi.management.GlobalLimits;
import com.sysanor.uddi.security.AuthModuleFactory;
import com.sysanor.uddi.security.weblogic.WebLogicAuthModule;
import com.sysanor.uddi.security.weblogic.WebLogicSecurityHelper;
import com.sysanor.util.Assertion;
import com.sysanor.util.Initializable;
import com.sysanor.util.InitializationException;
import com.sysanor.util.Logger;
import com.sysanor.util.PropertyFileException;
import com.sysanor.util.PropertyManager;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.lang.reflect.Method;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.servlet.Servlet;

import weblogic.Home;
import weblogic.ldap.EmbeddedLDAP;
import weblogic.management.MBeanHome;
import weblogic.management.RemoteMBeanServer;
import weblogic.servlet.internal.WebAppServletContext;

public class WebLogicInit implements Initializable {

	/**
	 * Appended to the trimmed home directory to find the property file, e.g. "C:/bea/weblogic700"
	 * becomes "C:/bea/weblogic700/lib/uddi.properties".
	 */
	private static final String UDDI_PROPERTY_PREFIX_WEBLOGIC = "/lib";
	static final String WLS_VERSION = "7.0";

	/**
	 * Property and UDDI failures are wrapped in InitializationException; an
	 * InitializationException thrown by initWebLogic passes through unchanged.
	 */
	public void initialize() throws InitializationException {
		try {
			initWebLogic();
		} catch (PropertyFileException exc) {
			throw new InitializationException(exc);
		} catch (UDDIException exc) {
			throw new InitializationException(exc);
		}
	}

	/**
	 * Needs BootStrap to already hold the servlet. The casts assume a WebLogic servlet context and
	 * a WebLogicAuthModule from the factory; if either assumption fails, a ClassCastException is
	 * thrown.
	 */
	private void initSecurity() throws com.sysanor.uddi.security.SecurityException {
		Logger.trace("+WebLogicInit.initSecurity()");
		Servlet servlet = BootStrap.getInstance().getServlet();
		Assertion.assertNotNull("Should not have happenned! The servlet was null during weblogic initializaiton.", servlet);
		WebAppServletContext ctx = (WebAppServletContext) servlet.getServletConfig().getServletContext();
		WebLogicSecurityHelper helper = new WebLogicSecurityHelper(ctx);
		WebLogicAuthModule authModule =
			(WebLogicAuthModule) AuthModuleFactory.getInstance();
		authModule.setHelper(helper);
		Logger.trace("-WebLogicInit.initSecurity()");
	}

	private void listParams() {
	}

	private void listMethods(Object obj) {
		try {
			Class cls = obj.getClass();
			Method m[] = cls.getMethods();
			PrintWriter out =
				new PrintWriter(new FileWriter("m:/" + cls.getName() + ".txt"));

			for (int i = 0; i < m.length; i++) {
				out.println(m[i].getName());
				out.println(m[i]);
			}
			out.close();
		} catch (java.lang.Exception exc) {
			Logger.error(exc);
		}

	}

	private void initWebLogic()
		throws PropertyFileException, UDDIException, InitializationException {
		Logger.trace("+WebLogicInit.initWebLogic()");


		// These classpath schema locations are set before any property file is loaded.
		PropertyManager.setRuntimeProperty(
			"uddi.schema.resource",
			"/com/sysanor/uddi/resources/uddi_v2.xsd");
		PropertyManager.setRuntimeProperty(
			"soap.schema.resource",
			"/com/sysanor/uddi/resources/soap-envelope.xml");
		PropertyManager.setRuntimeProperty(
			"xml.schema.resource",
			"/com/sysanor/uddi/resources/xml.xml");

		String weblogic_home_dir = Home.getHome().toString();
		Logger.debug("weblogic_home_dir : " + weblogic_home_dir);
		// Only one trailing separator is removed, e.g. "C:\bea\weblogic700\" becomes
		// "C:\bea\weblogic700", so the paths built later do not get a doubled separator.
		if (weblogic_home_dir.endsWith("/")
			|| weblogic_home_dir.endsWith("\\")) {
			weblogic_home_dir =
				weblogic_home_dir.substring(0, weblogic_home_dir.length() - 1);
		}

		// Read through an overridable hook; WebLogicInit8 reads it under the kernel identity.
		String ldap_datastore_password = getEmbeddedLDAPCredential();
		String ldap_datastore_host = EmbeddedLDAP.getEmbeddedLDAPHost();
		int ldap_datastore_port = EmbeddedLDAP.getEmbeddedLDAPPort();
		String ldap_datastore_domain = EmbeddedLDAP.getEmbeddedLDAPDomain();

		// A missing credential stops initialization before the property file is loaded and before
		// any LDAP property is set.
		if (ldap_datastore_password == null) {
			throw new MissingParameterException(
				UDDIMessages.get("error.missingParameter.param",
					"SystemDataStore password"));
		}
		if (weblogic_home_dir == null) {
			throw new MissingParameterException(
				UDDIMessages.get(
					"error.missingParameter.param",
					"WebLogic home"));
		}

		Logger.debug(
			"ldap_datastore_password : ****");
		Logger.debug(
			"ldap_datastore_host : " + ldap_datastore_host);
		Logger.debug(
			"ldap_datastore_port : " + ldap_datastore_port);
		Logger.debug(
			"ldap_datastore_domain : " + ldap_datastore_domain);

		// httpserver.port receives the embedded LDAP port, which is the same port used below for
		// the discovery and site operator URLs.
		PropertyManager.setRuntimeProperty("httpserver.port", String.valueOf(ldap_datastore_port));

			PropertyManager.setRuntimeProperty(
				"security.custom.credmanager.class",
				"com.sysanor.uddi.security.CredentialManagerJndiImpl");
			Logger.debug("credential manager class set to com.sysanor.uddi.security.CredentialManagerJndiImpl");

		// This loads after the credential-manager class is set, and before the datasource and
		// security values that follow.
		PropertyManager.initialize(
					weblogic_home_dir + UDDI_PROPERTY_PREFIX_WEBLOGIC + "/uddi.properties");


		String datasource_ldap_server_url =
			"ldap://" + ldap_datastore_host + ":" + ldap_datastore_port + "/";
		String datasource_ldap_server_root = "dc=" + ldap_datastore_domain;

		// The datasource type is stored both at runtime and persistently, with forceSystemProperty
		// false.
		PropertyManager.setRuntimeProperty("auddi.datasource.type", "WLS", false/*forceSystemProperty*/);

		PropertyManager.setPersistentProperty("auddi.datasource.type", "WLS", false/*forceSystemProperty*/);


		PropertyManager.setRuntimeProperty("datasource.weblogic.server.url", datasource_ldap_server_url);
		PropertyManager.setRuntimeProperty("datasource.weblogic.server.root", datasource_ldap_server_root);
		PropertyManager.setRuntimeProperty("datasource.weblogic.manager.uid", "cn=admin");
		PropertyManager.setRuntimeProperty("datasource.weblogic.manager.password", ldap_datastore_password);

		// The LDAP type is chosen from the runtime datasource type read back here: WEBLOGIC when
		// it reads "WLS", EXTERNAL otherwise.
		if(PropertyManager.getRuntimeProperty("auddi.datasource.type").equals("WLS")) {
			PropertyManager.setRuntimeProperty("datasource.ldap.type", "WEBLOGIC");
		} else {
			PropertyManager.setRuntimeProperty("datasource.ldap.type", "EXTERNAL");
		}

		//This is for the security.
		PropertyManager.setRuntimeProperty(
			"auddi.security.type",
			"WLS",false/*forceSystemProperty*/);

		PropertyManager.setPersistentProperty(
			"auddi.security.type",
			"WLS",false/*forceSystemProperty*/);

		// The security layer gets the same URL, root, admin uid and password as the datasource.
		PropertyManager.setRuntimeProperty(
			"security.weblogic.ldap.url",
			datasource_ldap_server_url);
		PropertyManager.setRuntimeProperty(
			"security.weblogic.ldap.root",
			datasource_ldap_server_root);
		PropertyManager.setRuntimeProperty(
			"security.weblogic.ldap.manager.uid",
			"cn=admin");
		PropertyManager.setRuntimeProperty(
			"security.weblogic.ldap.manager.password",
			ldap_datastore_password);
			// The auth module is installed only when the runtime security type reads back as
			// "WLS", and only after the security class property has been set.
			if(PropertyManager.getRuntimeProperty("auddi.security.type").equals("WLS")) {
				PropertyManager.setRuntimeProperty(
					"auddi.security.class",
					"com.sysanor.uddi.security.weblogic.WebLogicAuthModule");
				initSecurity();
			}
		Logger.debug(
			"security class : "
				+ PropertyManager.getRuntimeProperty("auddi.security.class"));
		Logger.debug(
			"datasource ldap root : "
				+ PropertyManager.getRuntimeProperty("datasource.ldap.server.root"));

		String discovery_url =
			"http://" +ldap_datastore_host+":"+ldap_datastore_port+"/uddi/uddilistener";
		PropertyManager.setRuntimeProperty("auddi.discoveryurl",discovery_url, false/*forceSystemProperty*/);
		PropertyManager.setPersistentProperty("auddi.discoveryurl",discovery_url, false/*forceSystemProperty*/);

		String site_operator =
		"http://" +ldap_datastore_host+":"+ldap_datastore_port;
		PropertyManager.setRuntimeProperty("auddi.siteoperator",site_operator, false/*forceSystemProperty*/);
		PropertyManager.setPersistentProperty("auddi.siteoperator",site_operator, false/*forceSystemProperty*/);


		// The license comes from createLicense and is registered with GlobalLimits.
		LicenseInfo lic = createLicense();
		GlobalLimits.getInstance().addLicense(lic);


		{
			String ctxName =
				PropertyManager.getRuntimeProperty("auddi.webapp.context.name");
			String httpHost =
				"http://"
				+ ldap_datastore_host + ":"+ ldap_datastore_port
				+ "/"
				+ ctxName
				+ "/uddilistener";
			PropertyManager.setRuntimeProperty("auddi.ldap.server.host", httpHost);
		}

		setParserAndSoap();

		// Any Throwable from MBean registration is logged at debug level and swallowed, so
		// initialization still completes.
		try {
			registerMBeans();
		} catch (Throwable e) {
			//ignore we dont want to fail because mbean registration failed.
			Logger.debug("Failed to register AUDDI MBeans in WLS.");
			Logger.debug("Following exception was ignored: ");
			Logger.debug(e);
		}
		Logger.trace("-WebLogicInit.initWebLogic()");
	}

	String getEmbeddedLDAPCredential() {
		return EmbeddedLDAP.getEmbeddedLDAPCredential();
	}

	/**
	 * Names the Xerces DocumentBuilderFactory and the Apache SOAP transport class as runtime
	 * properties.
	 */
	void setParserAndSoap() {
		PropertyManager.setRuntimeProperty(
			"sysanor.jaxp.DocumentBuilderFactory.class",
			"org.apache.xerces.jaxp.DocumentBuilderFactoryImpl");

		PropertyManager.setRuntimeProperty(
			"sysanor.soap.transport.type",
			"com.sysanor.soap.ApacheSOAPTransport");
	}

	/**
	 * Looks up the local MBeanHome through a default InitialContext and registers the AUDDI MBeans
	 * under the domain name. Naming and JMX failures are wrapped in InitializationException, and
	 * the context is closed in finally with close errors ignored.
	 */
	void registerMBeans() throws InitializationException {
		Logger.trace("+WebLogicInit.registerMBeans()");
		Context ctx = null;
		try {
			ctx = new InitialContext();
			MBeanHome home =
				(MBeanHome) ctx.lookup("weblogic.management.home.localhome");
			String domain = home.getDomainName();
			RemoteMBeanServer rmbs = home.getMBeanServer();
			AuddiMBeanHelper.registerMBeans(rmbs, domain);
		} catch (NamingException e) {
			throw new InitializationException(
				e,
				"Failed to retrieve WebLogic MbeanHome from JNDI");
		} catch (JMXConfigurationException e) {
			throw new InitializationException(
				e,
				"Failed to register MBeans with WebLogic");
		} finally {
			try {
				if (ctx != null) ctx.close();
			} catch (NamingException e) {
			}
			Logger.trace("-WebLogicInit.registerMBeans()");
		}
	}

	/**
	 * Builds a fixed license in code: license version 1.0.0, product "AUDDI Standard Edition"
	 * 2.0.0 with LDAP and File datasource components, and a WebLogic Server 7.0 customer entry.
	 */
	LicenseInfo createLicense() {
		LicenseInfo lic = new LicenseInfo(new Version("1.0.0"));
		ProductInfo prod = new ProductInfo("AUDDI Standard Edition", "2.0.0");
		ComponentInfo compLdap = new ComponentInfo("LDAP Datasource", "2.0.0","-1");
		ComponentInfo compFile = new ComponentInfo("File Datasource", "2.0.0","-1");
		prod.addComponent(compLdap);
		prod.addComponent(compFile);
		lic.setProductInfo(prod);
		lic.setCustomerInfo(new CustomerInfo("WebLogic Server 7.0", "BEA Systems Inc.", ""));
		return lic;
	}

}
