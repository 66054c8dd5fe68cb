package com.sysanor.config;

import java.util.Properties;

/**
 * This class, ConfigManager.java is base class for mechanisms to load configuration
 * parameters.   This serves as a skeletal interaface which should be subclassed to load
 * the parameters for different types of storage.   Currently, FileConfigManager can be
 * used to load parameters from a file.
 *
 */
public class ConfigManager
{
     /**
      * A parameter value, which is keyed by the parameter id (key).
      *
     * @param key the key corresponding to the parameter value.
     * @return the value corresponding to the key, null if none found
      */
    public String getConfigValue(String key)
    {
        // Properties is a Hashtable, so a null key throws NullPointerException. An absent key
        // returns null.
        return (String)m_configTable.get(key);
    }

    public void setConfigValue( String key, String val )
    {
        m_configTable.put( key, val );
        // Marks the table as changed; FileConfigManager writes the file at shutdown only when this
        // is set.
        m_isDirty = true;
    }


    protected Properties    m_configTable = new Properties();
    protected boolean       m_isDirty = false;

    public static void main(String args[])
    {
    }

}
