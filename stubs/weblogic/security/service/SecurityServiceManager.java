/*
 * Stand-in for weblogic.security.service.SecurityServiceManager of the WebLogic application
 * server, which no package registry serves. It holds only the members this program calls.
 */
package weblogic.security.service;

import java.security.PrivilegedAction;

import weblogic.security.acl.internal.AuthenticatedSubject;

public class SecurityServiceManager
{
    /**
     * Runs an action as the given identity.
     */
    public static Object runAs(AuthenticatedSubject kernel, AuthenticatedSubject subject,
        PrivilegedAction action)
    {
        // Both identities are ignored in this stub and the action runs as the caller, whereas
        // WebLogic runs it as the given subject.
        return action.run();
    }

    /**
     * The service of a realm: for AUTHENTICATION, the realm's PrincipalAuthenticator.
     */
    public static SecurityService getSecurityService(AuthenticatedSubject kernel, String realm,
        SecurityService.ServiceType type)
    {
        return (type == SecurityService.ServiceType.AUTHENTICATION)
            ? new PrincipalAuthenticator(realm) : null;
    }
}
