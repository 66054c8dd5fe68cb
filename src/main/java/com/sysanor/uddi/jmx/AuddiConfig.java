/*
 * Exposes core registry settings as MBean attributes, each read from or written to a persistent
 * property through PropertyManager. A setter checks the value first and throws
 * JMXConfigurationException before writing anything when the check fails. The UUID generator and
 * the two secure modes also update the runtime property. Class-name setters load and instantiate
 * the class as the expected interface. The type setters accept a fixed set of names, checking
 * their prerequisites against the LDAP config helpers or the current server mode.
 */
package com.sysanor.uddi.jmx;

import com.sysanor.ldap.LDAPServerInstance;
import com.sysanor.uddi.BootStrap;
import com.sysanor.uddi.UDDIMessages;
import com.sysanor.uddi.datasource.DataSource;
import com.sysanor.uddi.security.AuthModule;
import com.sysanor.util.Logger;
import com.sysanor.util.PropertyManager;
import com.sysanor.util.uuid.UUIDGenerator;

/**
 * This class implements the uAuddi MBean for core registry configuration
 *@see AuddiConfigMBean
 */

public class AuddiConfig
	extends AuddiMBeanBase
	implements AuddiConfigMBean {

	public AuddiConfig() {
		super();
		Logger.trace("+AuddiConfig.CTOR()");
		Logger.trace("-AuddiConfig.CTOR()");
	}

	String getMBeanName() {
		Logger.trace("+AuddiConfig.getMBeanName()");
		Logger.trace("-AuddiConfig.getMBeanName()");
		return "AuddiConfig";
	}

	/**
	 * standard get accessor
	 */
	public String getDataSource() {
		Logger.trace("+AuddiConfig.getDataSource()");
		// Returns the stored class name as it is; nothing is loaded or checked on read.
		String className = PropertyManager.getPersistentProperty("auddi.datasource.class");
		Logger.trace("-AuddiConfig.getDataSource()");
		return className;
	}

	/**
	 * standard set accessor
	 */
	public void setDataSource(String className) throws JMXConfigurationException {
		Logger.trace("+AuddiConfig.setDataSource()");
		// Null is rejected before the trim, which would otherwise throw NullPointerException.
		if(className == null) {
			Logger.trace("-AuddiConfig.setDataSource()");
			throw new JMXConfigurationException(
				UDDIMessages.get("error.property.invalidValue", "Null", "Data Source Class Name")
			);
		}
		// Surrounding spaces are dropped, and the trimmed form is both loaded and stored.
		className = className.trim();
		DataSource dataSource;
		// Loading and instantiating the class requires that it exists, has an accessible
		// no-argument constructor and implements DataSource. Any failure, including the cast's
		// ClassCastException or an error from the constructor, is caught as Throwable and reported
		// with the name.
		try{
			Class cls = Class.forName(className);
			dataSource = (DataSource) cls.newInstance();
		} catch (Throwable e) {
			Logger.trace("-AuddiConfig.setDataSource()");
			throw new JMXConfigurationException(
				e,
				UDDIMessages.get("error.property.invalidValue", className, "Data Source Class Name")
			);
		}
		// Only the persistent property changes, and getDataSource reads that same property, so it
		// returns the new name at once.
		PropertyManager.setPersistentProperty("auddi.datasource.class", className);
		Logger.trace("-AuddiConfig.setDataSource()");
	}

	/**
	 * standard get accessor
	 */
	public String getServerMode() {
		Logger.trace("+AuddiConfig.getServerMode()");
		// Converts the current BootStrap mode to its string form; setDataSourceType and
		// setSecurityType compare this string with MODE_WEBLOGIC.
		String mode =BootStrap.getModeAsString(BootStrap.getInstance().getCurrentMode());
		Logger.trace("-AuddiConfig.getServerMode()");
		return mode;
	}

	/**
	 * standard get accessor
	 */
	public String getAuthModule() {
		Logger.trace("+AuddiConfig.getAuthModule()");
		String className = PropertyManager.getPersistentProperty("auddi.security.class");
		Logger.trace("-AuddiConfig.getAuthModule()");
		return className;
	}

	/**
	 * standard set accessor
	 */
	public void setAuthModule(String className) throws JMXConfigurationException {
		Logger.trace("+AuddiConfig.setAuthModule()");
		// Null is rejected before the trim, as in setDataSource.
		if(className == null) {
			Logger.trace("-AuddiConfig.setDataSource()");
			throw new JMXConfigurationException(
				UDDIMessages.get("error.property.invalidValue", "Null", "AuthModule Class Name")
			);
		}
		className = className.trim();
		AuthModule authModule;
		try{
			// The class must load, construct with no arguments and cast to AuthModule; any
			// Throwable becomes a JMXConfigurationException naming the class.
			Class cls = Class.forName(className);
			authModule = (AuthModule) cls.newInstance();
		} catch (Throwable e) {
			Logger.trace("-AuddiConfig.setDataSource()");
			throw new JMXConfigurationException(
				e,
				UDDIMessages.get("error.property.invalidValue", className, "AuthModule Class Name")
			);
		}
		// Only the persistent property is written, as for the data source class.
		PropertyManager.setPersistentProperty("auddi.security.class", className);
		Logger.trace("-AuddiConfig.setAuthModule()");
	}

	/**
	 * standard get accessor
	 */
	public String getUUIDGeneratorClass() {
		Logger.trace("+AuddiConfig.getUUIDGeneratorClass()");
		String className = PropertyManager.getPersistentProperty("uuidgen.class");
		Logger.trace("-AuddiConfig.getUUIDGeneratorClass()");
		return className;
	}

	/**
	 * standard set accessor
	 */
	public void setUUIDGeneratorClass(String className) throws JMXConfigurationException {
		Logger.trace("+AuddiConfig.setUUIDGeneratorClass()");
		// Null is rejected before the trim, as in the other class-name setters.
		if(className == null) {
			Logger.trace("-AuddiConfig.setUUIDGeneratorClass()");
			throw new JMXConfigurationException(
				UDDIMessages.get("error.property.invalidValue", "Null", "UUID Generator Class Name")
			);
		}
		className = className.trim();
		UUIDGenerator uuidGen;
		try{
			// The class must load, construct with no arguments and cast to UUIDGenerator; any
			// Throwable becomes a JMXConfigurationException naming the class.
			Class cls = Class.forName(className);
			uuidGen = (UUIDGenerator) cls.newInstance();
		} catch (Throwable e) {
			Logger.trace("-AuddiConfig.setUUIDGeneratorClass()");
			throw new JMXConfigurationException(
				e,
				UDDIMessages.get("error.property.invalidValue", className, "UUID Generator Class Name")
			);
		}
		// Both the persistent and the runtime property are written, whereas the data source and
		// auth module names change only the persistent one.
		PropertyManager.setPersistentProperty("uuidgen.class", className);
		PropertyManager.setRuntimeProperty("uuidgen.class", className);
		Logger.trace("-AuddiConfig.setUUIDGeneratorClass()");

	}

	/**
	 * standard get accessor 
	 */
	public String getLicenseDirectory() {
		Logger.trace("+AuddiConfig.getLicenseDirectory()");
		String directory = PropertyManager.getPersistentProperty("auddi.license.dir");
		Logger.trace("-AuddiConfig.getLicenseDirectory()");
		return directory;
	}

	/**
	 * standard set accessor
	 */
	public void setLicenseDirectory(String value) 
			throws JMXConfigurationException {
		Logger.trace("+AuddiConfig.setLicenseDirectory()");
		// Null is turned into an empty string so that one emptiness test covers null, blank and
		// whitespace-only input; for example "  " trims to "" and is rejected.
		if(value==null) {
			value = "";
		} else {
			value=value.trim();
		}
		if (value.equals("")) {
			Logger.trace("-AuddiConfig.setLicenseDirectory()");
			throw new JMXConfigurationException(
				UDDIMessages.get("error.property.invalidValue", "Empty string", "License Directory")
			);
		}
		// The trimmed value is stored, so " lic " is saved as "lic".
		PropertyManager.setPersistentProperty("auddi.license.dir", value);
		Logger.trace("-AuddiConfig.setLicenseDirectory()");
	}

	/**
	 * standard get accessor
	 */
	public String getLicenseFile() {
		Logger.trace("+AuddiConfig.getLicenseFile()");
		String licenseFile = PropertyManager.getPersistentProperty("auddi.license.file");
		Logger.trace("-AuddiConfig.getLicenseFile()");
		return licenseFile;
	}

	/**
	 * standard set accessor.
	 */
	public void setLicenseFile(String value)
			throws JMXConfigurationException {
		Logger.trace("+AuddiConfig.setLicenseFile()");
		// The same null-to-empty and trim steps as setLicenseDirectory, so whitespace-only names
		// are rejected.
		if (value == null) {
			value = "";
		} else {
			value = value.trim();
		}
		if (value.equals("")) {
			Logger.trace("-AuddiConfig.setLicenseFile()");
			throw new JMXConfigurationException(
				UDDIMessages.get("error.property.invalidValue", "Empty String", "License File Name")
			);
		}
		PropertyManager.setPersistentProperty("auddi.license.file", value);
		Logger.trace("-AuddiConfig.setLicenseFile()");
	}

	/**
	 * standard get accessor
	 */
	public boolean getSecureInquiryMode() {
		Logger.trace("+AuddiConfig.getSecureInquiryMode()");
		String secureString = PropertyManager.getPersistentProperty("auddi.inquiry.secure");
		// Boolean.valueOf is true only for "true" in any letter case; a missing property or any
		// other text reads as false.
		boolean secure = Boolean.valueOf(secureString).booleanValue();
		Logger.trace("-AuddiConfig.getSecureInquiryMode()");
		return secure;
	}

	/**
	 * standard set accessor
	 */
	public void setSecureInquiryMode(boolean secureInquiry) {
		Logger.trace("+AuddiConfig.setSecureInquiryMode()");
		// Stored as "true" or "false" in both the persistent and the runtime property, and
		// getSecureInquiryMode parses it back from the persistent one.
		PropertyManager.setPersistentProperty("auddi.inquiry.secure", String.valueOf(secureInquiry));
		PropertyManager.setRuntimeProperty("auddi.inquiry.secure", String.valueOf(secureInquiry));
		Logger.trace("-AuddiConfig.setSecureInquiryMode()");
	}

	/**
	 * standard get accessor
	 */
	public boolean getSecurePublishMode() {
		Logger.trace("+AuddiConfig.getSecurePublishMode()");
		// Parsed the same way as the inquiry flag: only "true", ignoring case, gives true.
		String secureString = PropertyManager.getPersistentProperty("auddi.publish.secure");
		boolean secure = Boolean.valueOf(secureString).booleanValue();
		Logger.trace("-AuddiConfig.getSecurePublishMode()");
		return secure;		
	}

	/**
	 * standard set accessor.
	 */
	public void setSecurePublishMode(boolean securePublish) {
		Logger.trace("+AuddiConfig.setSecurePublishMode()");
		// Written to both the persistent and the runtime property, like the inquiry flag.
		PropertyManager.setPersistentProperty("auddi.publish.secure", String.valueOf(securePublish));
		PropertyManager.setRuntimeProperty("auddi.publish.secure", String.valueOf(securePublish));
		Logger.trace("-AuddiConfig.setSecurePublishMode()");
	}


	public String getDataSourceType() {
		Logger.trace("+AuddiConfig.getDataSourceType()");
		// Returns the stored type name; when it was set through setDataSourceType, it is one of
		// File, LDAP, ReplicaLDAP or WLS.
		String dsType = 
			PropertyManager.getPersistentProperty("auddi.datasource.type");
		Logger.trace("-AuddiConfig.getDataSourceType()");
		return dsType;
	}

	public void setDataSourceType(String dsType)
			throws JMXConfigurationException {
		Logger.trace("+AuddiConfig.setDataSourceType()");
		// The comparisons are case-sensitive and null-safe: null or "file" matches no branch and
		// is rejected by the final else.
		if ("File".equals(dsType)) {
			//can always switch to file
		} else if ("LDAP".equals(dsType)) {
			LdapDataSourceConfig ldapDSProps = 
				AuddiMBeanHelper.getLdapDataSourceConfig();
			// LDAP is accepted only once the LDAP data source config holds a single LDAP instance.
			if (ldapDSProps.getSingleLDAPInstance() == null) {
				Logger.trace("-AuddiConfig.setDataSourceType(ERROR)");
				throw new JMXConfigurationException(
					"Cannot change datasource type to " + dsType +
					" before setting relevant configuration"
				);
			} 
		} else if ("ReplicaLDAP".equals(dsType)) {
			LdapDataSourceConfig ldapDSProps = 
				AuddiMBeanHelper.getLdapDataSourceConfig();
			LDAPServerInstance[] masters = ldapDSProps.getLDAPMasters();
			LDAPServerInstance[] slaves = ldapDSProps.getLDAPSlaves();
			// ReplicaLDAP needs at least one master and at least one slave; a null or empty array
			// for either one rejects the change.
			if ((masters == null) || (slaves == null) || (masters.length<1) || (slaves.length<1)) {
				Logger.trace("-AuddiConfig.setDataSourceType(ERROR)");
				throw new JMXConfigurationException(
					"Cannot change datasource type to " + dsType +
					" before setting relevant configuration"
				);
			}
		} else if ("WLS".equals(dsType)) {
			String mode = getServerMode();
			// WLS is accepted only when the server mode string equals MODE_WEBLOGIC.
			if (!"MODE_WEBLOGIC".equals(mode)) {
				Logger.trace("-AuddiConfig.setDataSourceType(ERROR)");
				throw new JMXConfigurationException(
					"Cannot change datasource type to " + dsType +
					" when not running in WebLogic mode"
				);	
			}
		} else {
			//Something else, return failed...
			Logger.trace("-AuddiConfig.setDataSourceType(ERROR)");
			throw new JMXConfigurationException(
				dsType + " is not a valid DataSource type"
			);
		}
		// Reached only when a branch accepted the name, which is then stored exactly as given.
		PropertyManager.setPersistentProperty("auddi.datasource.type", dsType);
		Logger.trace("-AuddiConfig.setDataSourceType()");
	}

	public String getSecurityType() {
		Logger.trace("+AuddiConfig.getSecurityTypeType()");
		String secType =
			PropertyManager.getPersistentProperty("auddi.security.type");
		Logger.trace("-AuddiConfig.getSecurityTypeType()");
		return secType;
	}

	public void setSecurityType(String secType)
			throws JMXConfigurationException {
		Logger.trace("+AuddiConfig.setSecurityType()");
		// Case-sensitive and null-safe like setDataSourceType: any name other than File, LDAP or
		// WLS is rejected.
		if ("File".equals(secType)) {
			//can always switch to file
		} else if ("LDAP".equals(secType)) {
			LdapAuthModuleConfig ldapAMProps = 
				AuddiMBeanHelper.getLdapAuthModuleConfig();
			Logger.debug("Setting security type to LDAP, LDAP settings are: serverURL [" + ldapAMProps.getServerURL() + "] root [" + ldapAMProps.getRoot() + "]");
			// LDAP security needs both a server URL and a user root in the LDAP auth module
			// config; if either is null, the change is rejected.
			if ((ldapAMProps.getServerURL() == null) || (ldapAMProps.getUserRoot() == null)) {
				Logger.trace("-AuddiConfig.setSecurityType(ERROR)");
				throw new JMXConfigurationException(
					"Cannot change security type to " + secType +
					" before setting relevant configuration"
				);
			} 
		} else if ("WLS".equals(secType)) {
			String mode = getServerMode();
			// WLS security is accepted only when the server mode string equals MODE_WEBLOGIC.
			if (!"MODE_WEBLOGIC".equals(mode)) {
				Logger.trace("-AuddiConfig.setSecurityType(ERROR)");
				throw new JMXConfigurationException(
					"Cannot change security type to " + secType +
					" when not running in WebLogic mode"
				);
			}
		} else {
			//Something else, return failed...
			Logger.trace("-AuddiConfig.setSecurityType(ERROR)");
			throw new JMXConfigurationException(
				secType + " is not a valid Security type"
			);
		}
		// Reached only when a branch accepted the name; only the persistent property is written.
		PropertyManager.setPersistentProperty("auddi.security.type", secType);
		Logger.trace("-AuddiConfig.setSecurityType()");
	}
}
