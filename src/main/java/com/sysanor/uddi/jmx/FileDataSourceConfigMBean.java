package com.sysanor.uddi.jmx;

/**
 * Read-write attribute FileStorageLocation. The setter rejects null or blank values.
 */
public interface FileDataSourceConfigMBean
{
    /** Returns the location from which files will be stored */
    public String getFileStorageLocation();
    
    /** Sets the location from which files will be stored */
    public void setFileStorageLocation(String fullPath) throws JMXConfigurationException;
}
