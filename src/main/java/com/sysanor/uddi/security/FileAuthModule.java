/*
 * Checks publishers against property files in a configured folder; initialize only requires that
 * the folder setting is present. Every getUser call reloads users.properties through load, and the
 * operator test also reloads groups.properties. getUser parses the matched entry with
 * FileUser.fromProperty and sets the admin flag from isUserOperator, and doAuthenticate adds the
 * password check on top of getUser. A missing file reads as empty, so every user is then unknown.
 */
package com.sysanor.uddi.security;

import com.sysanor.uddi.UDDIException;
import com.sysanor.uddi.UDDIMessages;
import com.sysanor.uddi.UnknownUserException;
import com.sysanor.util.InitializationException;
import com.sysanor.util.Logger;
import com.sysanor.util.PropertyManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Authenticates publishers from two property files in the folder
 * "security.custom.file.userdir": users.properties (userId=password$group,group, see
 * FileUser) and groups.properties (group=userId,userId, see FileGroup). Operators are the members
 * of the groups listed in "security.custom.group.operators". The files are read at each login,
 * so changes take effect at once.
 */
public class FileAuthModule extends AuthModule
{
    public static final String USERS_FILE = "users.properties";
    public static final String GROUPS_FILE = "groups.properties";

    public FileAuthModule() throws InitializationException
    {
    }

    public void initialize() throws InitializationException
    {
        Logger.trace("+FileAuthModule.initialize()");
        // Only the setting is checked here; the folder itself need not exist, because load treats
        // a missing file as an empty one.
        if (getUserDir() == null)
        {
            Logger.trace("-FileAuthModule.initialize()");
            throw new InitializationException(UDDIMessages.get("error.missingParameter.param",
                "security.custom.file.userdir"));
        }
        Logger.trace("-FileAuthModule.initialize()");
    }

    private static String getUserDir()
    {
        return PropertyManager.getRuntimeProperty("security.custom.file.userdir");
    }

    private static Properties load(String name) throws UDDIException
    {
        Properties props = new Properties();
        // A missing file gives an empty Properties instead of an error; for example, without
        // groups.properties no group lists any member.
        File file = new File(getUserDir(), name);
        if (!file.exists())
        {
            return props;
        }
        InputStream in = null;
        try
        {
            in = new FileInputStream(file);
            props.load(in);
            return props;
        }
        catch (IOException ex)
        {
            // A read error is rethrown with the file's path in the message, and the finally block
            // still closes the stream.
            throw new SecurityException(ex, "Cannot read " + file);
        }
        finally
        {
            try
            {
                if (in != null)
                {
                    in.close();
                }
            }
            catch (IOException ex)
            {
                // A failure to close is only logged, so it never replaces the loaded result or the
                // read error.
                Logger.debug(ex);
            }
        }
    }

    public User getUser(String userId) throws UDDIException
    {
        Logger.trace("+FileAuthModule.getUser()");
        try
        {
            Properties users = load(USERS_FILE);
            // Keys are scanned instead of looked up so that the id matches whatever its case. The
            // first matching key wins, and its stored spelling is what goes to
            // FileUser.fromProperty. If two keys differ only in case, which one matches depends on
            // the enumeration order of Properties.
            Enumeration ids = users.propertyNames();
            while (ids.hasMoreElements())
            {
                String id = (String)ids.nextElement();
                if (id.equalsIgnoreCase(userId))
                {
                    FileUser user = FileUser.fromProperty(id, users.getProperty(id));
                    user.setAdmin(isUserOperator(user));
                    return user;
                }
            }
            // Reached when no key matched, including when userId is null, because
            // equalsIgnoreCase(null) is false.
            throw new UnknownUserException(UDDIMessages.get("error.unknownUser.3", userId));
        }
        finally
        {
            Logger.trace("-FileAuthModule.getUser()");
        }
    }

    protected User doAuthenticate(String userId, String password) throws UDDIException
    {
        Logger.trace("+FileAuthModule.doAuthenticate()");
        try
        {
            // getUser already throws UnknownUserException for an unknown id, so a bad id and a bad
            // password end in the same error. The returned user already carries its admin flag.
            FileUser user = (FileUser)getUser(userId);
            if (password == null || !user.isPasswordCorrect(password))
            {
                throw new UnknownUserException(UDDIMessages.get("error.unknownUser.3", userId));
            }
            return user;
        }
        finally
        {
            Logger.trace("-FileAuthModule.doAuthenticate()");
        }
    }

    /**
     * A user is an operator when an operator group holds it, in groups.properties or in the
     * user's own group list.
     */
    protected boolean isUserOperator(User user) throws SecurityException
    {
        Logger.trace("+FileAuthModule.isUserOperator()");
        try
        {
            // The operator groups are a comma-separated list; for example, "admins, ops" is tried
            // as "admins" and then "ops" after trimming. Without the setting, nobody is an
            // operator.
            String operators = PropertyManager.getRuntimeProperty("security.custom.group.operators");
            if (operators == null)
            {
                return false;
            }
            Properties groups = load(GROUPS_FILE);
            StringTokenizer st = new StringTokenizer(operators, ",");
            while (st.hasMoreTokens())
            {
                String name = st.nextToken().trim();
                String members = groups.getProperty(name);
                // The user's own group list is checked first. A group's member list is parsed only
                // when groups.properties has that group, and the first match returns true.
                if (user.isUserInGroup(name) || (members != null
                    && FileGroup.fromProperty(name, members).contains(user.getUserId())))
                {
                    return true;
                }
            }
            return false;
        }
        catch (SecurityException ex)
        {
            // This clause comes first so that a SecurityException passes through unchanged. Other
            // UDDIExceptions from load are converted below to fit the method's throws clause.
            throw ex;
        }
        catch (UDDIException ex)
        {
            throw new SecurityException(ex, ex.getMessage());
        }
        finally
        {
            Logger.trace("-FileAuthModule.isUserOperator()");
        }
    }
}
