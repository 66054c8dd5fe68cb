/*
 * Stand-in for weblogic.security.SubjectUtils of the WebLogic application server, which no
 * package registry serves. It holds only the members this program calls (WebLogicAuthModule):
 * a subject's groups are its principals' names (see PrincipalAuthenticator).
 */
package weblogic.security;

import java.security.Principal;
import java.util.Iterator;

import javax.security.auth.Subject;

import weblogic.security.acl.internal.AuthenticatedSubject;

public class SubjectUtils
{
    /**
     * Whether the subject is in the server's Administrators group.
     */
    public static boolean isUserAnAdministrator(AuthenticatedSubject subject)
    {
        return isUserInGroup(subject.getSubject(), "Administrators");
    }

    public static boolean isUserInGroup(Subject subject, String group)
    {
        for (Iterator i = subject.getPrincipals().iterator(); i.hasNext();)
        {
            if (((Principal)i.next()).getName().equals(group))
            {
                return true;
            }
        }
        return false;
    }
}
