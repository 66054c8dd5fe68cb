/*
 * Runs the WebLogicInit sequence on WebLogic 8 and later, with two hooks replaced.
 * setParserAndSoap does nothing, so the parser and SOAP transport properties are not set here.
 * getEmbeddedLDAPCredential reads the credential under the WebLogic kernel identity instead of
 * calling EmbeddedLDAP directly.
 */
package com.sysanor.uddi.server.init;

import com.sysanor.uddi.jmx.AuddiMBeanHelper;
import com.sysanor.uddi.jmx.JMXConfigurationException;
import com.sysanor.util.InitializationException;
import com.sysanor.util.Logger;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import weblogic.ldap.EmbeddedLDAP;
import weblogic.management.MBeanHome;
import weblogic.management.RemoteMBeanServer;
import weblogic.security.acl.internal.AuthenticatedSubject;
import weblogic.security.service.PrivilegedActions;
import weblogic.security.service.SecurityServiceManager;

public class WebLogicInit8 extends WebLogicInit {
	static final String WLS_VERSION = "8";

	void setParserAndSoap() {
	}


	void registerMBeans1() throws InitializationException {
		Logger.trace("+WebLogicInit8.registerMBeans()");
		Context ctx = null;
		try {
			Hashtable env = new Hashtable();
			env.put("weblogic.jndi.enable.call_by_reference", "true");
			ctx = new InitialContext(env);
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
			Logger.trace("-WebLogicInit8.registerMBeans()");
		}
	}


		// Reads the embedded LDAP credential while running as the kernel identity.
		String getEmbeddedLDAPCredential() {
			// The kernel identity is obtained inside AccessController.doPrivileged through
			// WebLogic's kernel-identity action.
			AuthenticatedSubject kernelID = (AuthenticatedSubject)
			AccessController.doPrivileged(PrivilegedActions.getKernelIdentityAction());

			// The credential read is wrapped in a PrivilegedAction so that
			// SecurityServiceManager.runAs can run it as the kernel subject.
			PrivilegedAction action = new PrivilegedAction() {
			  public Object run() {
				return EmbeddedLDAP.getEmbeddedLDAPCredential();
			  }
			};
			// The action's Object result is cast to String; a null credential still reaches the
			// check in initWebLogic.
			return (String)SecurityServiceManager.runAs(kernelID, kernelID,
				action);
		}

}
