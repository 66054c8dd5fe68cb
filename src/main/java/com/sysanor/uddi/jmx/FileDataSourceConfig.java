/*
 * Exposes the file repository directory of the file data source over JMX, stored as a persistent
 * property through PropertyManager.
 */
package com.sysanor.uddi.jmx;

import com.sysanor.uddi.UDDIMessages;
import com.sysanor.util.Logger;
import com.sysanor.util.PropertyManager;

public class FileDataSourceConfig extends AuddiMBeanBase implements FileDataSourceConfigMBean
{
    /**
     * Default Constructor for the FileDataSourceConfig mbean instance
     * 
     *  */
    public FileDataSourceConfig()
    {
        Logger.trace("+FileDataSourceConfig.CTOR()");
        Logger.trace("-FileDataSourceConfig.CTOR()");
    }

    /**
     * Used by AuddiMBeanBase.preRegister as the Name key of this MBean's ObjectName.
     */
    String getMBeanName()
    {
        Logger.trace("+FileDataSourceConfig.getMBeanName()");
        Logger.trace("-FileDataSourceConfig.getMBeanName()");
        return "FileDataSourceConfig";    
    }

    /** Returns the location of the file repository */
    public String getFileStorageLocation()
    {
        Logger.trace("+FileDataSourceConfig.getFileStorageLocation()");
        // Returns the stored text as is; no check is made that the directory exists.
        String fileLoc = PropertyManager.getPersistentProperty("datasource.file.directory");
        Logger.trace("-FileDataSourceConfig.getFileStorageLocation()");
        return fileLoc;
    }
    /** Sets the location of the file repository */
    public void setFileStorageLocation(String fullPath) throws JMXConfigurationException
    {
        Logger.trace("+FileDataSourceConfig.setFileStorageLocation()");
        // Null becomes empty and other values are trimmed, so " /repo " is stored as "/repo"; a
        // blank result is rejected and the stored directory is left as it was.
        if (null == fullPath)
            fullPath = "";
        else
            fullPath = fullPath.trim();
        if (fullPath.equals(""))
        {
            Logger.trace("-FileDataSourceConfig.setFileStorageLocation()");
            throw new JMXConfigurationException(UDDIMessages.get("error.property.invalidValue", "Empty string", "File Storage Location"));
        }
        PropertyManager.setPersistentProperty("datasource.file.directory", fullPath);
        Logger.trace("-FileDataSourceConfig.setFileStorageLocation()");
        
    }
}
