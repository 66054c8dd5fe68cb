/*
 * Checks publishers against an LDAP directory, opening a new JNDI context for each operation and
 * closing it in finally. getUser binds as the manager and only tests that the user's entry exists,
 * then builds an LDAPUser with its DN and admin flag. doAuthenticate binds as the user's own DN
 * with the given password, so the directory itself verifies the password. Every setting is read
 * again on each call, so nothing is cached between calls.
 */
package com.sysanor.uddi.security;

import com.sysanor.ldap.LDAPServerInstance;
import com.sysanor.ldap.LDAPServerInstanceImpl;
import com.sysanor.uddi.UDDIException;
import com.sysanor.uddi.UDDIMessages;
import com.sysanor.uddi.UnknownUserException;
import com.sysanor.util.InitializationException;
import com.sysanor.util.Logger;
import com.sysanor.util.PropertyManager;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

/**
 * Authenticates publishers against an LDAP directory (the settings "security.custom.ldap.*"
 * that LdapAuthModuleConfig manages): a user is the entry uid=userId under the user root, and
 * logs in by binding as that entry with the password. Operators are the uniqueMembers of the
 * group cn=group,ou=Groups of "security.custom.group.operators" (see LDAPSetup).
 */
public class LdapAuthModule extends AuthModule
{
    private static final String DEFAULT_CONTEXT_FACTORY = "com.sun.jndi.ldap.LdapCtxFactory";

    public LdapAuthModule() throws InitializationException
    {
    }

    /**
     * Nothing is checked up front; a missing setting only shows up when connect opens a context.
     */
    public void initialize() throws InitializationException
    {
    }

    /**
     * The directory the users are in.
     */
    protected LDAPServerInstance getSecurityServer()
    {
        // Builds a new instance from the current settings on every call; connect and
        // isUserOperator each call it.
        return new LDAPServerInstanceImpl(
            PropertyManager.getRuntimeProperty("security.custom.ldap.url"),
            PropertyManager.getRuntimeProperty("security.custom.ldap.root"),
            PropertyManager.getRuntimeProperty("security.custom.ldap.manager.uid"),
            PropertyManager.getRuntimeProperty("security.custom.ldap.manager.password"));
    }

    /**
     * The DN of a user's entry, relative to the root.
     */
    private static String getUserDN(String userId)
    {
        // For example, userId "jdoe" with userroot "ou=People" gives "uid=jdoe,ou=People"; connect
        // appends the root to turn this into a full DN.
        return "uid=" + userId + "," + PropertyManager.getRuntimeProperty(
            "security.custom.ldap.userroot");
    }

    /**
     * A context on the root of the directory, bound as the given DN (relative to the root).
     */
    private DirContext connect(String dn, String password) throws NamingException
    {
        LDAPServerInstance server = getSecurityServer();
        String factory = PropertyManager.getRuntimeProperty("datasource.ldap.context.factory");
        // A null dn means a manager bind, with the manager id and password used as they are.
        // Otherwise the root is appended to dn, for example "uid=jdoe,ou=People,o=uddi", and the
        // given password is used.
        Hashtable env = new Hashtable();
        env.put(Context.INITIAL_CONTEXT_FACTORY,
            (factory == null) ? DEFAULT_CONTEXT_FACTORY : factory);
        // The provider URL ends in the root, so the names passed to this context's methods are
        // relative to the root.
        env.put(Context.PROVIDER_URL, server.getServerURL() + "/" + server.getRoot());
        env.put(Context.SECURITY_AUTHENTICATION, "simple");
        env.put(Context.SECURITY_PRINCIPAL, (dn == null) ? server.getManagerID()
            : dn + "," + server.getRoot());
        env.put(Context.SECURITY_CREDENTIALS, (dn == null) ? server.getManagerPassword()
            : password);
        return new InitialDirContext(env);
    }

    public User getUser(String userId) throws UDDIException
    {
        Logger.trace("+LdapAuthModule.getUser()");
        DirContext ctx = null;
        try
        {
            ctx = connect(null, null);
            // Only the existence of the entry matters here. A missing entry or a failed manager
            // bind raises NamingException, which becomes UnknownUserException below.
            ctx.getAttributes(getUserDN(userId), new String[] { "uid" });
            LDAPUser user = new LDAPUser(userId);
            user.setUserDN(getUserDN(userId));
            user.setAdmin(isUserOperator(user));
            return user;
        }
        catch (NamingException ex)
        {
            Logger.debug(ex);
            throw new UnknownUserException(UDDIMessages.get("error.unknownUser.3", userId));
        }
        finally
        {
            close(ctx);
            Logger.trace("-LdapAuthModule.getUser()");
        }
    }

    protected User doAuthenticate(String userId, String password) throws UDDIException
    {
        Logger.trace("+LdapAuthModule.doAuthenticate()");
        DirContext ctx = null;
        try
        {
            // An empty password is refused before binding, because LDAP servers treat a simple
            // bind with an empty password as an unauthenticated bind that proves nothing.
            if (password == null || password.length() == 0)
            {
                throw new UnknownUserException(UDDIMessages.get("error.unknownUser.3", userId));
            }
            ctx = connect(getUserDN(userId), password);
            // The bind above is what checks the password; this read confirms that the user can see
            // its own entry. Unlike getUser, this method sets no admin flag.
            ctx.getAttributes(getUserDN(userId), new String[] { "uid" });
            LDAPUser user = new LDAPUser(userId);
            user.setUserDN(getUserDN(userId));
            return user;
        }
        catch (NamingException ex)
        {
            // A wrong password, an unreachable server and a missing entry all end in the same
            // UnknownUserException.
            Logger.debug(ex);
            throw new UnknownUserException(UDDIMessages.get("error.unknownUser.3", userId));
        }
        finally
        {
            close(ctx);
            Logger.trace("-LdapAuthModule.doAuthenticate()");
        }
    }

    /**
     * The internal user is an operator; any other is one when the operators group lists its
     * entry (by its DN relative to the root, or its full DN).
     */
    protected boolean isUserOperator(User user) throws SecurityException
    {
        Logger.trace("+LdapAuthModule.isUserOperator()");
        DirContext ctx = null;
        try
        {
            // A user whose DN is the literal "internal" counts as an operator without any
            // directory access.
            if ((user instanceof LDAPUser) && "internal".equals(((LDAPUser)user).getUserDN()))
            {
                return true;
            }
            String group = PropertyManager.getRuntimeProperty("security.custom.group.operators");
            if (group == null)
            {
                return false;
            }
            ctx = connect(null, null);
            // With operators set to "admins", the entry read is "cn=admins,ou=Groups" under the
            // root. A group without uniqueMember gives null, and then the loop below never runs.
            Attribute members = ctx.getAttributes("cn=" + group + ",ou=Groups",
                new String[] { "uniqueMember" }).get("uniqueMember");
            String dn = getUserDN(user.getUserId());
            String fullDN = dn + "," + getSecurityServer().getRoot();
            for (NamingEnumeration e = (members == null) ? null : members.getAll();
                e != null && e.hasMore();)
            {
                String member = e.next().toString();
                if (member.equalsIgnoreCase(dn) || member.equalsIgnoreCase(fullDN))
                {
                    return true;
                }
            }
            return false;
        }
        catch (NamingException ex)
        {
            // Any lookup error, including a missing group, is logged and answers false instead of
            // failing the caller.
            Logger.debug(ex);
            return false;
        }
        finally
        {
            close(ctx);
            Logger.trace("-LdapAuthModule.isUserOperator()");
        }
    }

    /**
     * Closing is best effort: a close error is only logged, so it cannot replace the caller's
     * result or exception.
     */
    private static void close(DirContext ctx)
    {
        try
        {
            if (ctx != null)
            {
                ctx.close();
            }
        }
        catch (NamingException ex)
        {
            Logger.debug(ex);
        }
    }
}
