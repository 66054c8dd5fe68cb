package com.sysanor.config;

import com.sysanor.util.Logger;
import com.sysanor.util.PropertyManager;

/**
 * This class, ConfigFactory.java is a Factory to load and maintain the Singleton
 * instance of a subclass of ConfigManager.
 *
 *<p>
 * The name of the class to be instantiated is read from the runtime property
 * "config.class". If that property is not set, a default implementation is used
 * as follows:
 * <br>
 * <code>
 * config.class = com.sysanor.config.FileConfigManager
 * </code>
 *
 */
public abstract class ConfigFactory 
{

    /**
     * Private constructor: the class is used only through its static members.
     */
    private ConfigFactory()
    {
    }

    private static String s_configClassName = null;
    private static Class s_configClass = null;

    private final static String CONFIG_MANAGER_CLASS_NAME_PROPERTY =
        "config.class";
    private final static String DEFAULT_CONFIG_MANAGER_CLASS_NAME =
        "com.sysanor.config.FileConfigManager";

    /**
     * Shared prefix for configuration property names, as in config.file.name used by
     * FileConfigManager.
     */
    public final static String CONFIG_ENV_PREFIX = "config.";

    private static ConfigManager s_instance = null;

    /**
     * Return the Singleton instance. On first use this method loads and
     * instantiates the configured subclass of ConfigManager.
     *
     * @return the ConfigManager instance.
     * @exception ConfigException if the class cannot be found or instantiated
     */
    public static synchronized ConfigManager getConfigManager() throws ConfigException
    {
        Logger.trace("+ConfigFactory.getConfigManager()");

        // The instance is created once and then reused. The class is loaded only if it is not
        // already cached.
        if (s_instance == null)
        {
            if (s_configClass == null)
            {
                // loadClass also sets s_configClassName, which the error messages below report.
                s_configClass = loadClass();
            }

            try
            {
                // newInstance needs a public no-argument constructor. A loaded class that is not a
                // ConfigManager fails the cast with ClassCastException, which is not caught here.
                s_instance = (ConfigManager)(s_configClass.newInstance());
            }
            catch (InstantiationException ex)
            {
                Logger.error("Exception while attempting to instantiate " +
                    "subclass of ConfigManager: " + s_configClassName) ;
                ex.printStackTrace();
                Logger.trace("-ConfigFactory.getConfigManager()");
                throw new ConfigException(ex);
            }
            catch (IllegalAccessException ex)
            {
                Logger.error("Exception while attempting to instantiate " +
                    "subclass of ConfigManager: " + s_configClassName) ;
                ex.printStackTrace();
                Logger.trace("-ConfigFactory.getConfigManager()");
                throw new ConfigException(ex);
            }
        }
        Logger.trace("-ConfigFactory.getConfigManager()");

        return s_instance;
    }


    /**
     *
     *  Load a subclass of ConfigManager...
     */
    private static synchronized Class loadClass()
        throws com.sysanor.config.ConfigException
    {
        Logger.trace("+ConfigFactory.loadClass()");

        // Only a missing property (null) selects FileConfigManager; any other value is passed to
        // Class.forName as it stands.
        s_configClassName = PropertyManager.getRuntimeProperty(
            CONFIG_MANAGER_CLASS_NAME_PROPERTY);

        Class configClass = null;
        if (s_configClassName == null)
        {
            s_configClassName = DEFAULT_CONFIG_MANAGER_CLASS_NAME;
        }

        try
        {
            configClass   = Class.forName(s_configClassName);
        }
        catch (ClassNotFoundException ex)
        {
            Logger.error("Subclass of ConfigManager not found in classpath: " +
                s_configClassName + " not found.");

            ex.printStackTrace();
            Logger.trace("-ConfigFactory.loadClass()");
            throw new ConfigException(ex);
        }

        Logger.trace("-ConfigFactory.loadClass()");
        return configClass;
    }
}
