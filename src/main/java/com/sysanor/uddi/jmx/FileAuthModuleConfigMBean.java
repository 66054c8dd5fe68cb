package com.sysanor.uddi.jmx;

/**
 * Management interface for FileAuthModuleConfig. Standard MBean introspection finds it because its
 * name is the class name plus "MBean".
 */
public interface FileAuthModuleConfigMBean
{

	/** Returns the Full path to the User data file*/
	public String getFileStorageLocation();
	/** Sets the Full path to the user data file */
	public void setFileStorageLocation(String fullPath) throws JMXConfigurationException;

	/** Returns the Group Names that are allowed administrative
	 * access to the UDDI registry.
	 */
	public String getOperatorGroups();
	/** Sets the Group Names that are allowed administrative
	 * access to the UDDI registry.
	 */
    public void setOperatorGroups(String groups) throws JMXConfigurationException;
}
