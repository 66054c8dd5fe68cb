package com.sysanor.config;

import com.sysanor.util.Logger;
import com.sysanor.util.PropertyManager;
import com.sysanor.util.ShutdownManager;
import com.sysanor.util.Shutdownable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * This class, FileConfigManager.java loads configuration
 * parameters from AcumenConfig.txt and returns the value
 * corresponding to the key given.
 *
 * @see com.sysanor.config.ConfigManager
 *
 */
public class FileConfigManager extends ConfigManager
implements Shutdownable
{

    public final static String CONFIG_FILE_NAME = "AcumenConfig.txt";
    public final static String CONFIG_FILE_NAME_ENV = 
        ConfigFactory.CONFIG_ENV_PREFIX + "file.name";
    public final static String CONFIG_FILE_ENV_PREFIX = 
        ConfigFactory.CONFIG_ENV_PREFIX + "file.prefix";
    private String m_configFileName = null;
     
    /**
     * Construct a FileConfigManager. The file name is taken from the runtime
     * property CONFIG_FILE_NAME_ENV; if that is not set, the file is
     * AcumenConfig.txt in the current users home directory (user.home),
     * prefixed by the value of the property CONFIG_FILE_ENV_PREFIX.
     */
    public FileConfigManager()
    {
        super();
        // shutdown() writes changed values back to m_configFileName.
        ShutdownManager.registerApp(this);

        m_configFileName = PropertyManager.getRuntimeProperty(
            CONFIG_FILE_NAME_ENV);
        // Example: user.home /home/a and config.file.prefix test_ give
        // /home/a/test_AcumenConfig.txt on Unix.
        if (m_configFileName == null)
        {
            m_configFileName = PropertyManager.getRuntimeProperty("user.home");
            String prefix = PropertyManager.getRuntimeProperty(CONFIG_FILE_ENV_PREFIX);
            m_configFileName += File.separatorChar + (prefix == null ? "" : prefix);
            m_configFileName += CONFIG_FILE_NAME;
        }
		Logger.debug("File Properties are saved in : " + m_configFileName);
        // Replaces the table created by ConfigManager, so the load below starts from empty.
        m_configTable = new Properties();
        
        loadFile(m_configFileName);
    }

    /**
     * This method loads in the propertyFile, if it exists.
     */
    private void loadFile(String configFileName)
    {
        try
        {
            File file = new File(configFileName);
            // A missing file is not an error. The table stays empty, and the file is created on
            // the first save.
            if (file.exists())
            {
                FileInputStream in = new FileInputStream(configFileName);
                try
                {
                    m_configTable.load(in);
                }
                finally
                {
                    in.close();
                }
            }
        }
        catch( IOException exc )
        {
            // Read errors are printed and otherwise ignored. Keys read before the error stay in
            // the table.
            exc.printStackTrace();
        }
    }
    
    /**
     * This method sets a key, value pair. Calls the base class.
     *
     * @param key the key for the value.
     * @param val the value corresponding to the key.
     * @see ConfigManager
     */
    public void setConfigValue(String key, String val)
    {
        super.setConfigValue(key, val);
    }

    public static void main(String args[])
    {

    }

	public void shutdown()
	{
		Logger.debug("Saving property file...");
        
       	 	// Writes only if setConfigValue was called since construction. store rewrites the
       	 	// whole file, so comments from the original file are not kept.
       	 	if(m_isDirty == true)
       	 	{
           	 	try
           	 	{
                	FileOutputStream output = new FileOutputStream(m_configFileName);
                	// Also dumps every key and value to standard output.
                	m_configTable.list(System.out);
                	try
                	{
                    	m_configTable.store(output,null);
                	}
                	finally
                	{
                    	output.close();
                	}
            	}
            	catch( IOException exc )
            	{
                	exc.printStackTrace();
                	Logger.error("Failed in saving propertyFile: " + m_configFileName);
            	}
        	}        
			
		Logger.debug("Save completed successfully.");
	}
}
