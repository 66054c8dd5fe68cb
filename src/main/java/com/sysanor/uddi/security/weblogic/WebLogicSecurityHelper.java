/*
 * Authenticates a user name and password against the security realm of the web application the
 * helper was created for. The credentials are wrapped in a callback handler and passed to that
 * realm's principal authenticator. The authenticator is looked up with the server's kernel
 * identity. Both the kernel identity and the authenticator are fetched lazily on first use and
 * then reused from fields.
 */
package com.sysanor.uddi.security.weblogic;

import com.sysanor.uddi.security.SimpleCallbackHandler;
import com.sysanor.util.Logger;

import java.security.AccessController;

import javax.security.auth.login.LoginException;

import weblogic.security.acl.internal.AuthenticatedSubject;
import weblogic.security.service.PrincipalAuthenticator;
import weblogic.security.service.PrivilegedActions;
import weblogic.security.service.SecurityService;
import weblogic.security.service.SecurityServiceManager;
import weblogic.servlet.internal.WebAppServletContext;

/**
 * This class performs WebLogic user authentication
 * within a WebApp context.
 */
public class WebLogicSecurityHelper {
	public static final String X509_TYPE = "X.509";

	WebAppServletContext servletCtx = null;
	String securityRealm = null;

	AuthenticatedSubject kernelID = null;

	PrincipalAuthenticator pa = null;

	public WebLogicSecurityHelper(WebAppServletContext servletContext) {
		servletCtx = servletContext;
		// The realm name is read once at construction, so a helper stays bound to that realm for
		// its whole lifetime.
		securityRealm = servletCtx.getSecurityRealmName();
	}

	public AuthenticatedSubject authenticate(String username, String password) throws LoginException {

		return performBasicAuthentication(username, password);
	}

	private AuthenticatedSubject performBasicAuthentication(String username, String password) throws LoginException {
		Logger.trace("+WebLogicSecurityHelper.performBasicAuthentication()");

		SimpleCallbackHandler handler = new SimpleCallbackHandler(username, password);
		
        // Returns the authenticated subject; a failed login surfaces as a LoginException from the
        // authenticator and passes straight to the caller.
        AuthenticatedSubject s = getPrincipalAuthenticator().authenticate(handler);

		Logger.trace("-WebLogicSecurityHelper.performBasicAuthentication()");

		return s;
	}

	private PrincipalAuthenticator getPrincipalAuthenticator() {
		if (pa == null) {
			// The service lookup needs the kernel identity as the requesting subject, so
			// getKernelID is resolved before the first lookup.
			pa = (PrincipalAuthenticator) SecurityServiceManager.getSecurityService(getKernelID(), 
					securityRealm, SecurityService.ServiceType.AUTHENTICATION);
		}
		
		return pa;
	}

	private AuthenticatedSubject getKernelID() {
		if (kernelID == null) {
			// The kernel identity action runs inside AccessController.doPrivileged, so the
			// caller's own permissions do not limit it.
			kernelID = (AuthenticatedSubject) AccessController.doPrivileged(PrivilegedActions.getKernelIdentityAction());
		}
	 	return kernelID;
	}
}
