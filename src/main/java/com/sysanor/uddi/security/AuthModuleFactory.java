/*
 * Creates the authentication module lazily and keeps it for the life of the class. The first call
 * of getInstance reads the class name, instantiates it through its no-argument constructor and
 * calls initialize, and only then caches it. Because the method is synchronized, two threads
 * making the first call cannot create two modules.
 */
package com.sysanor.uddi.security;

import com.sysanor.util.Logger;
import com.sysanor.util.PropertyManager;

/**
 * Gives the authentication module of the class the runtime property "auddi.security.class"
 * names (by default FileAuthModule), created and initialized once.
 */
public class AuthModuleFactory
{
    private static final String DEFAULT_CLASS_NAME = "com.sysanor.uddi.security.FileAuthModule";

    /**
     * Stays null until a module has been created and its initialize has returned; it is read and
     * written only under the class lock of getInstance.
     */
    private static AuthModule s_instance = null;

    private AuthModuleFactory()
    {
    }

    public static synchronized AuthModule getInstance() throws SecurityException
    {
        Logger.trace("+AuthModuleFactory.getInstance()");
        try
        {
            if (s_instance == null)
            {
                String className = PropertyManager.getRuntimeProperty("auddi.security.class");
                if (className == null)
                {
                    className = DEFAULT_CLASS_NAME;
                }
                // A missing class, a class that is not an AuthModule, or an initialize error all
                // skip the assignment below, so s_instance stays null and the next call tries
                // again.
                AuthModule module = (AuthModule)Class.forName(className).newInstance();
                module.initialize();
                s_instance = module;
            }
            return s_instance;
        }
        catch (Exception ex)
        {
            throw new SecurityException(ex, "Cannot create the authentication module");
        }
        finally
        {
            Logger.trace("-AuthModuleFactory.getInstance()");
        }
    }
}
