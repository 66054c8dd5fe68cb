/*
 * Stand-in for weblogic.security.service.SecurityService of the WebLogic application server,
 * which no package registry serves: a service of a security realm, of a ServiceType.
 */
package weblogic.security.service;

public interface SecurityService
{
    /**
     * The kinds of security service; this program asks only for AUTHENTICATION.
     */
    public static class ServiceType
    {
        public static final ServiceType AUTHENTICATION = new ServiceType();
    }
}
