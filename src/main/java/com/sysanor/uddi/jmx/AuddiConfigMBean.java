package com.sysanor.uddi.jmx;

/**
 * MBean interface and associated instrumentation for 
 * remotely accessing the configuration for UDDI instances
 *
 */
public interface AuddiConfigMBean
{
	/**
	 * Returns the operating mode of the server
	 * 
	 */
	public String getServerMode();
	
	/** Returns the ID Generator class to use */
	public String getUUIDGeneratorClass();

	/** Sets the ID Generator class to use */
	public void setUUIDGeneratorClass(String uuidGenClass) throws JMXConfigurationException;

	/** 
	 * Returns the directory where UDDI guarantees are located 
	 * and actively managed
	 *  */
	public String getLicenseDirectory();

	/** Sets the location of the UDDI guarantee directory */
	public void setLicenseDirectory(String licDir) throws JMXConfigurationException;
	
	/** Returns the license file used for static (not-hosted) operation */
	public String getLicenseFile();

	/** Sets the license file used for static (not-hosted) operation*/
	public void setLicenseFile(String licFile) throws JMXConfigurationException;

	/** 
	 * Gets the status of inquiry security policy.  If true, a user with operator priviledges is required to issue any inquiries to the registry.
	 * If false, anonymous access inquiry access is allowed. 
	 * 
	 */
	public boolean getSecureInquiryMode();

	/** 
	 * Sets the status of inquiry security policy.  If true, a user with operator priviledges is required to issue any inquiries to the registry.
	 * If false, anonymous access inquiry access is allowed.
	 *  */
	public void setSecureInquiryMode(boolean flag);

	/** 
	 * Gets the status of publish security policy.  If true, a user with operator priviledges is required to perform any UDDI publishing actions.
	 * If false, anonymous access to publishing operations is allowed.
	 */
	public boolean getSecurePublishMode();

	/** 
	 * Sets the status of publish security policy.  If true, a user with operator priviledges is required to perform any UDDI publishing actions.
	 * If false, anonymous access to publishing operations is allowed.
	 */
	public void setSecurePublishMode(boolean flag);

	/** Returns the class name of the data source */
	public String getDataSource();

	/** Sets the class name of the data source */
	public void setDataSource(String className) throws JMXConfigurationException;

	/** Returns the class name of the authentication module */
	public String getAuthModule();

	/** Sets the class name of the authentication module */
	public void setAuthModule(String className) throws JMXConfigurationException;

	/** Returns the name of the data source module */
	public String getDataSourceType();

	/** Sets the name of the data source module */
	public void setDataSourceType(String dataSource) throws JMXConfigurationException;

	/** Returns the name of the authentication module */
	public String getSecurityType();

	/** Sets the name of the authorization module */
	public void setSecurityType(String authModule)  throws JMXConfigurationException; 


}
