/*
 * Stand-in for weblogic.security.acl.internal.AuthenticatedSubject of the WebLogic application
 * server, which no package registry serves: an authenticated identity. It holds only the member
 * this program calls (WebLogicAuthModule).
 */
package weblogic.security.acl.internal;

import javax.security.auth.Subject;

public class AuthenticatedSubject
{
    private Subject m_subject = null;

    public AuthenticatedSubject(Subject subject)
    {
        m_subject = subject;
    }

    public Subject getSubject()
    {
        return m_subject;
    }
}
