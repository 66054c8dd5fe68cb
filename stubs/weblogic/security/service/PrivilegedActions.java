/*
 * Stand-in for weblogic.security.service.PrivilegedActions of the WebLogic application server,
 * which no package registry serves. It holds only the member this program calls: the action
 * giving the server's own (kernel) identity.
 */
package weblogic.security.service;

import java.security.PrivilegedAction;

import javax.security.auth.Subject;

import weblogic.security.acl.internal.AuthenticatedSubject;

public class PrivilegedActions
{
    public static PrivilegedAction getKernelIdentityAction()
    {
        return new PrivilegedAction()
        {
            public Object run()
            {
                // The kernel identity is an empty subject with no principals in this stub, unlike
                // WebLogic's, which carries the server's own principal.
                return new AuthenticatedSubject(new Subject());
            }
        };
    }
}
