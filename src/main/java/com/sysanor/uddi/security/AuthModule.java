/*
 * Base for pluggable authentication: a subclass checks credentials in doAuthenticate and judges
 * operator status in isUserOperator, and authenticate combines the two. initialize is left to the
 * subclass and to whatever creates the module.
 */
package com.sysanor.uddi.security;

import com.sysanor.uddi.UDDIException;
import com.sysanor.util.InitializationException;
import com.sysanor.util.Logger;

/**
 * Tells who a publisher is: a subclass checks a user id and password against its user store
 * and says whether the user is an operator (administrator). AuthModuleFactory gives the module
 * "auddi.security.class" names.
 */
public abstract class AuthModule
{
    public AuthModule() throws InitializationException
    {
    }

    public abstract void initialize() throws InitializationException;

    /**
     * Checks the password and returns the user, marked admin when it is an operator.
     *
     * @exception com.sysanor.uddi.UnknownUserException when the pair is not known
     */
    public User authenticate(String userId, String password) throws UDDIException
    {
        Logger.trace("+AuthModule.authenticate()");
        try
        {
            // The subclass gives the user or throws, and the user is used at once.
            User user = doAuthenticate(userId, password);
            // A user the store already marks as admin keeps the mark; otherwise isUserOperator
            // decides, so the flag is never cleared for an admin.
            if (!user.isAdmin())
            {
                user.setAdmin(isUserOperator(user));
            }
            return user;
        }
        finally
        {
            // The exit trace runs whether the call returns or throws.
            Logger.trace("-AuthModule.authenticate()");
        }
    }

    /**
     * The user with this id, without checking a password.
     */
    public abstract User getUser(String userId) throws UDDIException;

    protected abstract User doAuthenticate(String userId, String password) throws UDDIException;

    protected abstract boolean isUserOperator(User user) throws SecurityException;
}
