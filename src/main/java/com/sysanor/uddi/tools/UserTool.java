/*
 * Maintains publishers alongside the data source: createUser, removeUser and getUsers first go
 * through the data writer or reader. They then change userPassword or the operators group's
 * uniqueMember values over a pooled connection. Every borrowed connection is handed back in a
 * finally block. Operator membership is keyed by the user's DN from getUserDN, compared in lower
 * case.
 */
package com.sysanor.uddi.tools;

import com.sysanor.ldap.LDAPConnection;
import com.sysanor.uddi.UDDIException;
import com.sysanor.uddi.UDDISchema;
import com.sysanor.uddi.datasource.DataSourceFactory;
import com.sysanor.uddi.ldap.LDAPConnectionWrapper;
import com.sysanor.uddi.ldap.LDAPSetup;
import com.sysanor.uddi.security.User;
import com.sysanor.uddi.security.UserManagementException;
import com.sysanor.util.Logger;
import com.sysanor.util.PropertyManager;

import java.util.ArrayList;
import java.util.List;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;

/**
 * Manages the publishers of the LDAP store for LDAPUserTool: a publisher is the user profile
 * entry uid=userId under LDAP_USER (written by the data writer) with its password
 * (userPassword), and an operator is also a uniqueMember of the group of
 * "security.custom.group.operators" under ou=Groups (see LDAPSetup and LdapAuthModule).
 */
public class UserTool
{
    public UserTool()
    {
    }

    private static String getUserDN(String userId)
    {
        // For example, userId "jdoe" gives "uid=jdoe," followed by UDDISchema.LDAP_USER. The same
        // string is written to uniqueMember and compared against it in getUsers.
        return "uid=" + userId + "," + UDDISchema.LDAP_USER;
    }

    private static String getOperatorsDN()
    {
        // With operators set to "admins", this gives "cn=admins,ou=Groups".
        return "cn=" + PropertyManager.getRuntimeProperty("security.custom.group.operators")
            + ",ou=Groups";
    }

    /**
     * Runs one modification on the write connection of the LDAP store.
     */
    private static void modify(String dn, int operation, String name, String value)
        throws UDDIException, NamingException
    {
        // The write connection is borrowed from LDAPConnectionWrapper and handed back in finally,
        // even when the modification throws.
        LDAPConnection con = LDAPConnectionWrapper.getWriteConnection();
        try
        {
            // Makes exactly one attribute change. ADD_ATTRIBUTE or REMOVE_ATTRIBUTE affects only
            // the given value and leaves the group's other members alone, while REPLACE_ATTRIBUTE
            // replaces all values of the attribute.
            con.getContext().modifyAttributes(dn, new ModificationItem[] {
                new ModificationItem(operation, new BasicAttribute(name, value)) });
        }
        finally
        {
            LDAPConnectionWrapper.returnWriteConnection(con);
        }
    }

    /**
     * Stores a publisher's profile and password; an admin user also joins the operators group.
     */
    public void createUser(User user, String password)
        throws UDDIException, UserManagementException
    {
        Logger.trace("+UserTool.createUser()");
        try
        {
            // The profile entry has to exist before its password can be set, because modifying a
            // missing entry fails; so the writer call comes first.
            DataSourceFactory.getDataSource().getDataWriter().createUserProfile(user);
            setUserPassword(user.getUserId(), password);
            if (user.isAdmin())
            {
                // Adding the user's DN to uniqueMember is what makes getUsers mark the user as an
                // operator.
                modify(getOperatorsDN(), DirContext.ADD_ATTRIBUTE, "uniqueMember",
                    getUserDN(user.getUserId()));
            }
        }
        catch (NamingException ex)
        {
            // LDAP errors from either step are wrapped with the user id, while UDDIExceptions from
            // the writer pass through unchanged.
            throw new UserManagementException(ex, "Cannot create user " + user.getUserId());
        }
        finally
        {
            Logger.trace("-UserTool.createUser()");
        }
    }

    /**
     * Creates ou=Groups and the operators group of "security.custom.group.operators".
     */
    public void createAdminGroup() throws UDDIException, NamingException
    {
        Logger.trace("+UserTool.createAdminGroup()");
        // The return value is unused; the call makes sure the data source has started before a
        // write connection is taken.
        DataSourceFactory.getDataSource();
        LDAPConnection con = LDAPConnectionWrapper.getWriteConnection();
        try
        {
            LDAPSetup.createAdminGroup(con.getContext(),
                PropertyManager.getRuntimeProperty("security.custom.group.operators"));
        }
        finally
        {
            LDAPConnectionWrapper.returnWriteConnection(con);
            Logger.trace("-UserTool.createAdminGroup()");
        }
    }

    /**
     * Removes a publisher's profile and takes the user out of the operators group.
     */
    public void removeUser(String userId) throws UDDIException
    {
        Logger.trace("+UserTool.removeUser()");
        // The profile is removed first; if the writer throws, the group is never touched.
        DataSourceFactory.getDataSource().getDataWriter().removeUserProfile(userId);
        try
        {
            // The group is updated even for users who were never operators. A naming error here is
            // only logged, so the method still returns normally.
            modify(getOperatorsDN(), DirContext.REMOVE_ATTRIBUTE, "uniqueMember",
                getUserDN(userId));
        }
        catch (NamingException ex)
        {
            // not an operator
            Logger.debug(ex);
        }
        Logger.trace("-UserTool.removeUser()");
    }

    public void setUserPassword(String userId, String password)
        throws UDDIException, UserManagementException
    {
        Logger.trace("+UserTool.setUserPassword()");
        try
        {
            // The store's start loads the LDAP names the entry's DN is made of.
            DataSourceFactory.getDataSource();
            // REPLACE_ATTRIBUTE makes this password the only userPassword value, whether or not
            // one existed before.
            modify(getUserDN(userId), DirContext.REPLACE_ATTRIBUTE, "userPassword", password);
        }
        catch (NamingException ex)
        {
            throw new UserManagementException(ex, "Cannot set the password of " + userId);
        }
        finally
        {
            Logger.trace("-UserTool.setUserPassword()");
        }
    }

    /**
     * The publishers the store knows (filtered by the pattern, as the data reader does), each
     * marked admin when it is in the operators group; with a group, only the members of that
     * group under ou=Groups.
     */
    public User[] getUsers(String pattern, String group) throws UserManagementException
    {
        Logger.trace("+UserTool.getUsers()");
        try
        {
            // The reader applies the pattern; the group filter below can only narrow its result.
            User[] users = DataSourceFactory.getDataSource().getDataReader().getUDDIUsers(
                pattern);
            LDAPConnection con = LDAPConnectionWrapper.getReadConnection();
            List operators = null;
            List members = null;
            try
            {
                // Both member lists are read on one read connection, which is handed back before
                // the users are processed.
                operators = getMembers(con.getContext(), getOperatorsDN());
                members = (group == null) ? null
                    : getMembers(con.getContext(), "cn=" + group + ",ou=Groups");
            }
            finally
            {
                LDAPConnectionWrapper.returnReadConnection(con);
            }
            List result = new ArrayList();
            for (int i = 0; i < users.length; i++)
            {
                // Lower-cased to match the lower-cased values from getMembers, so differences in
                // case between the stored member and the built DN do not matter.
                String dn = getUserDN(users[i].getUserId()).toLowerCase();
                // Every listed user gets its admin flag set, including those that the group filter
                // then drops.
                users[i].setAdmin(operators.contains(dn));
                if (members == null || members.contains(dn))
                {
                    result.add(users[i]);
                }
            }
            // The result keeps the order in which the reader returned the users.
            return (User[])result.toArray(new User[0]);
        }
        catch (UDDIException ex)
        {
            throw new UserManagementException(ex, "Cannot list the users");
        }
        finally
        {
            Logger.trace("-UserTool.getUsers()");
        }
    }

    /**
     * The uniqueMembers of a group entry, lower-cased; none when there is no such group.
     */
    private static List getMembers(DirContext ctx, String groupDN)
    {
        List list = new ArrayList();
        try
        {
            Attribute members = ctx.getAttributes(groupDN, new String[] { "uniqueMember" })
                .get("uniqueMember");
            for (NamingEnumeration e = (members == null) ? null : members.getAll();
                e != null && e.hasMore();)
            {
                list.add(e.next().toString().toLowerCase());
            }
        }
        catch (NamingException ex)
        {
            // Errors are logged and swallowed, so a failure partway through the enumeration
            // returns the members read so far.
            Logger.debug(ex);
        }
        return list;
    }
}
