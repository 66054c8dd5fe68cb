/*
 * Exposes the file-based user directory and operator group settings over JMX, reading and writing
 * them as persistent properties through PropertyManager. Each setter normalizes its argument and
 * rejects a blank value before anything is stored, so a failed call leaves the old value
 * untouched.
 */
package com.sysanor.uddi.jmx;

import com.sysanor.uddi.UDDIMessages;
import com.sysanor.util.Logger;
import com.sysanor.util.PropertyManager;

public class FileAuthModuleConfig extends AuddiMBeanBase implements FileAuthModuleConfigMBean
{
    /**
     * Default Constructor for the FileAuthModuleConfig mbean instance
     * 
     *  */
    public FileAuthModuleConfig()
    {
        Logger.trace("+FileAuthModuleConfig.CTOR()");
        Logger.trace("-FileAuthModuleConfig.CTOR()");
    }

    /**
     * AuddiMBeanBase.preRegister puts this string in the Name key of the ObjectName.
     */
    String getMBeanName()
    {
        Logger.trace("+FileAuthModuleConfig.getMBeanName()");
        Logger.trace("-FileAuthModuleConfig.getMBeanName()");
        return "FileAuthModuleConfig";    
    }

    /** Returns the Full path to the User data file*/
    public String getFileStorageLocation()
    {
    	Logger.trace("+FileAuthModuleConfig.getFileStorageLocation()");
        String fileLoc = PropertyManager.getPersistentProperty("security.custom.file.userdir");
    	Logger.trace("-FileAuthModuleConfig.getFileStorageLocation()");
    	return fileLoc;
    	
    }
    /** Sets the Full path to the user data file */
    public void setFileStorageLocation(String fullPath) throws JMXConfigurationException
    {
    	Logger.trace("+FileAuthModuleConfig.setFileStorageLocation()");
        // Null is folded into the empty string and other input is trimmed, so "  /data/users " is
        // stored as "/data/users", while null, "" or "   " all fail the next check.
        if (null == fullPath)
            fullPath = "";
        else
            fullPath = fullPath.trim();
        if (fullPath.equals("") )
        {
    		// The exit trace is logged before throwing so that trace entries stay paired.
    		Logger.trace("-FileAuthModuleConfig.setFileStorageLocation()");
            throw new JMXConfigurationException(UDDIMessages.get("error.property.invalidValue", "Empty string", "File Storage Location"));
        }
        PropertyManager.setPersistentProperty("security.custom.file.userdir", fullPath);
    	Logger.trace("-FileAuthModuleConfig.setFileStorageLocation()");
    }
    public String getOperatorGroups()
    {
    	Logger.trace("+FileAuthModuleConfig.getOperatorGroups()");
    	String groups = PropertyManager.getPersistentProperty("security.custom.group.operators");
    	Logger.trace("-FileAuthModuleConfig.getOperatorGroups()");
    	return groups;
    }
    public void setOperatorGroups(String groups) throws JMXConfigurationException
    {
    	Logger.trace("+FileAuthModuleConfig.setOperatorGroups()");
    	// Same normalization as the storage location; the group list is stored as one trimmed
    	// string, with no splitting or checking of its parts.
    	if (null == groups)
    		groups = "";
    	else
    		groups = groups.trim();
    	if (groups.equals(""))
    	{
    		Logger.trace("-FileAuthModuleConfig.setOperatorGroups()");
    		throw new JMXConfigurationException(UDDIMessages.get("error.property.invalidValue", "Empty string", "Operator Groups"));
    	}
		PropertyManager.setPersistentProperty("security.custom.group.operators", groups);
    	Logger.trace("-FileAuthModuleConfig.setOperatorGroups()");    	
    }
}
