/*
 * Stand-in for weblogic.security.service.PrincipalAuthenticator of the WebLogic application
 * server, which no package registry serves. It holds only the member this program calls
 * (WebLogicSecurityHelper): it authenticates the users of a realm against the server's
 * embedded LDAP directory (see weblogic.ldap.EmbeddedLDAP), where a user is the entry
 * uid=name,ou=people,ou=realm,dc=domain and its groups are the groupOfUniqueNames entries
 * under ou=groups,ou=realm,dc=domain that list it.
 */
package weblogic.security.service;

import java.io.Serializable;
import java.security.Principal;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginException;

import weblogic.ldap.EmbeddedLDAP;
import weblogic.security.acl.internal.AuthenticatedSubject;

public class PrincipalAuthenticator implements SecurityService
{
    private String m_realm = null;

    PrincipalAuthenticator(String realm)
    {
        m_realm = realm;
    }

    public AuthenticatedSubject authenticate(CallbackHandler handler) throws LoginException
    {
        NameCallback name = new NameCallback("username: ");
        PasswordCallback password = new PasswordCallback("password: ", false);
        try
        {
            handler.handle(new Callback[] { name, password });
        }
        catch (Exception ex)
        {
            throw new LoginException(ex.getMessage());
        }
        String base = "ou=" + m_realm + ",dc=" + EmbeddedLDAP.getEmbeddedLDAPDomain();
        String user = "uid=" + name.getName() + ",ou=people," + base;
        Hashtable env = new Hashtable();
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        env.put(Context.PROVIDER_URL, "ldap://" + EmbeddedLDAP.getEmbeddedLDAPHost() + ":"
            + EmbeddedLDAP.getEmbeddedLDAPPort());
        env.put(Context.SECURITY_AUTHENTICATION, "simple");
        env.put(Context.SECURITY_PRINCIPAL, user);
        env.put(Context.SECURITY_CREDENTIALS, new String(password.getPassword()));
        Subject subject = new Subject();
        try
        {
            DirContext ctx = new InitialDirContext(env);
            subject.getPrincipals().add(new NamedPrincipal(name.getName()));
            NamingEnumeration groups = ctx.search("ou=groups," + base, "(uniqueMember={0})",
                new Object[] { user }, new SearchControls());
            while (groups.hasMore())
            {
                String cn = ((SearchResult)groups.next()).getAttributes().get("cn").get()
                    .toString();
                subject.getPrincipals().add(new NamedPrincipal(cn));
            }
            ctx.close();
        }
        catch (NamingException ex)
        {
            throw new FailedLoginException(ex.getMessage());
        }
        return new AuthenticatedSubject(subject);
    }

    /**
     * A user or group of the realm, by name.
     */
    private static class NamedPrincipal implements Principal, Serializable
    {
        private String m_name = null;

        NamedPrincipal(String name)
        {
            m_name = name;
        }

        public String getName()
        {
            return m_name;
        }
    }
}
