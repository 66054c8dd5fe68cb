/*
 * Maps attributes of the JMX configuration MBeans to server property names, and answers two
 * questions about each one: whether it is flagged static, and whether its runtime value differs
 * from its persisted value. The static initializer fills one shared map once, keyed by the MBean's
 * class name plus the attribute name. Lookups then go through getPropertyDetails.
 * hasPropertyChanged compares values fetched from PropertyManager and handles three
 * LdapDataSourceConfig attributes that have no map entry. isPropertyStatic reads the flag stored
 * with the mapped property. The Class fields cache the MBean classes, which classForName loads on
 * first use.
 */
package com.sysanor.uddi.jmx;

import com.sysanor.ldap.LDAPServerInstance;
import com.sysanor.ldap.LDAPServerInstanceImpl;
import com.sysanor.util.Logger;
import com.sysanor.util.PropertyManager;
import com.sysanor.util.Util;

import java.util.HashMap;
import java.util.Map;

/** A collection of functions that handles the mapping of MBeans to runtime server properties.
*/

public class MBeanProperties {

  /**
   * Keys are the fully qualified MBean class name, a dot and the attribute name, e.g.
   * "com.sysanor.uddi.jmx.HttpServerConfig.HttpPort". Values are PropertyDetails. The map is
   * filled only by the static block and only read afterwards.
   */
  private static Map m_propertyMap = null;
  
  /**
   * Each of these cached Class objects starts null and is set by the matching ternary in the
   * static block the first time it is read, through classForName. Later reads reuse the cached
   * object. ldapDataSourceConfigClass is also read by hasPropertyChanged, and by then the static
   * block has already filled it.
   */
  static java.lang.Class auddiConfigClass;
  
  static java.lang.Class fileAuthModuleConfigClass;
  
  static java.lang.Class fileDataSourceConfigClass;
  
  static java.lang.Class httpServerConfigClass;
  
  static java.lang.Class ldapAuthModuleConfigClass;
  
  static java.lang.Class ldapDataSourceConfigClass;
  
  static java.lang.Class loggerConfigClass;
  
  static java.lang.Class uddiConfigClass;

  static {
      // These three locals are scratch variables reused for every entry. Each pair of assignments
      // is followed by a put, so a new PropertyDetails is created for each key.
      Class theClass = null;
      m_propertyMap = new HashMap();
      
      String attribute = null;
      PropertyDetails property = null;
      
      // AuddiConfig
      
      theClass = (auddiConfigClass == null) ? (auddiConfigClass = classForName("com.sysanor.uddi.jmx.AuddiConfig")) : auddiConfigClass;
      // Keys join the class name and the attribute with a dot. For example, getName() here yields
      // "com.sysanor.uddi.jmx.AuddiConfig", so the key becomes
      // "com.sysanor.uddi.jmx.AuddiConfig.DataSourceType". getPropertyDetails must build keys in
      // exactly this form or lookups return null.
      attribute = theClass.getName() + ".DataSourceType";
      property = new PropertyDetails("auddi.datasource.type", true);
      m_propertyMap.put(attribute, property);
      
      attribute = theClass.getName() + ".DataSource";
      property = new PropertyDetails("auddi.datasource.class", true);
      m_propertyMap.put(attribute, property);
      
      attribute = theClass.getName() + ".SecurityType";
      property = new PropertyDetails("auddi.security.type", true);
      m_propertyMap.put(attribute, property);
      
      attribute = theClass.getName() + ".AuthModule";
      property = new PropertyDetails("auddi.security.class", true);
      m_propertyMap.put(attribute, property);
      
      attribute = theClass.getName() + ".UUIDGeneratorClass";
      // The second constructor argument is the flag that isPropertyStatic returns. This entry and
      // the two Secure*Mode entries are the AuddiConfig attributes stored with false.
      property = new PropertyDetails("uuidgen.class", false);
      m_propertyMap.put(attribute, property);
      
      attribute = theClass.getName() + ".LicenseDirectory";
      property = new PropertyDetails("auddi.license.dir", true);
      m_propertyMap.put(attribute, property);
      
      attribute = theClass.getName() + ".LicenseFile";
      property = new PropertyDetails("auddi.license.file", true);
      m_propertyMap.put(attribute, property);
      
      attribute = theClass.getName() + ".SecureInquiryMode";
      property = new PropertyDetails("auddi.inquiry.secure", false);
      m_propertyMap.put(attribute, property);
      
      attribute = theClass.getName() + ".SecurePublishMode";
      property = new PropertyDetails("auddi.publish.secure", false);
      m_propertyMap.put(attribute, property);
      
      // FileAuthModuleConfig
      
      theClass = (fileAuthModuleConfigClass == null) ? (fileAuthModuleConfigClass = classForName("com.sysanor.uddi.jmx.FileAuthModuleConfig")) : fileAuthModuleConfigClass;
      // FileAuthModuleConfig and FileDataSourceConfig both have a FileStorageLocation attribute.
      // Their keys stay distinct because the class-name prefix differs, and each maps to its own
      // property name.
      attribute = theClass.getName() + ".FileStorageLocation";
      property = new PropertyDetails("security.custom.file.userdir", true);
      m_propertyMap.put(attribute, property);
      
      attribute = theClass.getName() + ".OperatorGroups";
      property = new PropertyDetails("security.custom.group.operators", true);
      m_propertyMap.put(attribute, property);
      
      // FileDataSourceConfig
      
      theClass = (fileDataSourceConfigClass == null) ? (fileDataSourceConfigClass = classForName("com.sysanor.uddi.jmx.FileDataSourceConfig")) : fileDataSourceConfigClass;
      attribute = theClass.getName() + ".FileStorageLocation";
      property = new PropertyDetails("datasource.file.directory", true);
      m_propertyMap.put(attribute, property);
      
      // HttpServerConfig
      
      theClass = (httpServerConfigClass == null) ? (httpServerConfigClass = classForName("com.sysanor.uddi.jmx.HttpServerConfig")) : httpServerConfigClass;
      attribute = theClass.getName() + ".HttpHost";
      property = new PropertyDetails("httpserver.host", true);
      m_propertyMap.put(attribute, property);
      
      attribute = theClass.getName() + ".HttpPort";
      property = new PropertyDetails("httpserver.port", true);
      m_propertyMap.put(attribute, property);
      
      attribute = theClass.getName() + ".HttpsHost";
      property = new PropertyDetails("httpserver.secure", true);
      m_propertyMap.put(attribute, property);
      
      attribute = theClass.getName() + ".HttpsPort";
      property = new PropertyDetails("httpserver.ssl.port", true);
      m_propertyMap.put(attribute, property);
      
      attribute = theClass.getName() + ".KeyStoreFile";
      property = new PropertyDetails("auddi.ssl.keystore.file", true);
      m_propertyMap.put(attribute, property);
      
      attribute = theClass.getName() + ".KeyStorePass";
      property = new PropertyDetails("auddi.ssl.keystore.password", true);
      m_propertyMap.put(attribute, property);
      
      attribute = theClass.getName() + ".KeyPass";
      property = new PropertyDetails("auddi.ssl.key.password", true);
      m_propertyMap.put(attribute, property);
      
      // LdapAuthModuleConfig
      
      theClass = (ldapAuthModuleConfigClass == null) ? (ldapAuthModuleConfigClass = classForName("com.sysanor.uddi.jmx.LdapAuthModuleConfig")) : ldapAuthModuleConfigClass;
      // None of these keys, nor those for LdapDataSourceConfig below, covers SingleLDAPInstance,
      // LDAPMasters or LDAPSlaves. Those three are resolved by the special branch in
      // hasPropertyChanged.
      attribute = theClass.getName() + ".ServerURL";
      property = new PropertyDetails("security.custom.ldap.url", true);
      m_propertyMap.put(attribute, property);
      
      attribute = theClass.getName() + ".Root";
      property = new PropertyDetails("security.custom.ldap.root", true);
      m_propertyMap.put(attribute, property);
      
      attribute = theClass.getName() + ".UserRoot";
      property = new PropertyDetails("security.custom.ldap.userroot", true);
      m_propertyMap.put(attribute, property);
      
      attribute = theClass.getName() + ".ManagerID";
      property = new PropertyDetails("security.custom.ldap.manager.uid", true);
      m_propertyMap.put(attribute, property);
      
      attribute = theClass.getName() + ".ManagerPassword";
      property = new PropertyDetails("security.custom.ldap.manager.password", true);
      m_propertyMap.put(attribute, property);
      
      // Same property name as FileAuthModuleConfig.OperatorGroups, under a different key. Both
      // attributes therefore read and compare the same runtime and persistent value.
      attribute = theClass.getName() + ".OperatorGroups";
      property = new PropertyDetails("security.custom.group.operators", true);
      m_propertyMap.put(attribute, property);
      
      
      // LdapDataSourceConfig
      
      theClass = (ldapDataSourceConfigClass == null) ? (ldapDataSourceConfigClass = classForName("com.sysanor.uddi.jmx.LdapDataSourceConfig")) : ldapDataSourceConfigClass;
      attribute = theClass.getName() + ".InitPoolSize";
      property = new PropertyDetails("datasource.ldap.pool.initialsize", true);
      m_propertyMap.put(attribute, property);
      
      attribute = theClass.getName() + ".MaxPoolSize";
      property = new PropertyDetails("datasource.ldap.pool.maxsize", true);
      m_propertyMap.put(attribute, property);
      
      attribute = theClass.getName() + ".PoolIncrement";
      property = new PropertyDetails("datasource.ldap.pool.increment", true);
      m_propertyMap.put(attribute, property);
      
      attribute = theClass.getName() + ".SystemMaxPoolSize";
      property = new PropertyDetails("datasource.ldap.pool.systemmaxsize", true);
      m_propertyMap.put(attribute, property);
      
      // LoggerConfig

      theClass = (loggerConfigClass == null) ? (loggerConfigClass = classForName("com.sysanor.uddi.jmx.LoggerConfig")) : loggerConfigClass;
      // Every LoggerConfig entry is stored with the flag false.
      attribute = theClass.getName() + ".Quiet";
      property = new PropertyDetails("logger.quiet", false);
      m_propertyMap.put(attribute, property);
      
      attribute = theClass.getName() + ".Verbosity";
      property = new PropertyDetails("logger.verbosity", false);
      m_propertyMap.put(attribute, property);

      attribute = theClass.getName() + ".Directory";
      property = new PropertyDetails("logger.log.dir", false);
      m_propertyMap.put(attribute, property);
      
      attribute = theClass.getName() + ".Type";
      property = new PropertyDetails("logger.log.type", false);
      m_propertyMap.put(attribute, property);
      
      attribute = theClass.getName() + ".Style";
      property = new PropertyDetails("logger.output.style", false);
      m_propertyMap.put(attribute, property);
      
      attribute = theClass.getName() + ".IndentEnabled";
      property = new PropertyDetails("logger.indent.enabled", false);
      m_propertyMap.put(attribute, property);
      
      attribute = theClass.getName() + ".IndentSize";
      property = new PropertyDetails("logger.indent.size", false);
      m_propertyMap.put(attribute, property);
      
      attribute = theClass.getName() + ".FileStem";
      property = new PropertyDetails("logger.log.file.stem", false);
      m_propertyMap.put(attribute, property);

      attribute = theClass.getName() + ".MaxSize";
      property = new PropertyDetails("logger.file.maxsize", false);
      m_propertyMap.put(attribute, property);

      // UDDIConfig
      
      theClass = (uddiConfigClass == null) ? (uddiConfigClass = classForName("com.sysanor.uddi.jmx.UDDIConfig")) : uddiConfigClass;
      // Every UDDIConfig entry is stored with false except PluggableTModels at the end of the
      // block.
      attribute = theClass.getName() + ".CredentialLife";
      property = new PropertyDetails("security.cred.life", false);
      m_propertyMap.put(attribute, property);

      attribute = theClass.getName() + ".DiscoveryUrl";
      property = new PropertyDetails("auddi.discoveryurl", false);
      m_propertyMap.put(attribute, property);

      attribute = theClass.getName() + ".SiteOperator";
      property = new PropertyDetails("auddi.siteoperator", false);
      m_propertyMap.put(attribute, property);

      attribute = theClass.getName() + ".DefaultEntityQuota";
      property = new PropertyDetails("auddi.default.quota.entity", false);
      m_propertyMap.put(attribute, property);

      attribute = theClass.getName() + ".DefaultServiceQuota";
      property = new PropertyDetails("auddi.default.quota.service", false);
      m_propertyMap.put(attribute, property);

      attribute = theClass.getName() + ".DefaultBindingQuota";
      property = new PropertyDetails("auddi.default.quota.binding", false);
      m_propertyMap.put(attribute, property);

      attribute = theClass.getName() + ".DefaultTModelQuota";
      property = new PropertyDetails("auddi.default.quota.tmodel", false);
      m_propertyMap.put(attribute, property);

      attribute = theClass.getName() + ".DefaultAssertionQuota";
      property = new PropertyDetails("auddi.default.quota.assertion", false);
      m_propertyMap.put(attribute, property);

      attribute = theClass.getName() + ".DefaultMessageSizeQuota";
      property = new PropertyDetails("auddi.default.quota.messageSize", false);
      m_propertyMap.put(attribute, property);

      attribute = theClass.getName() + ".DefaultLanguage";
      property = new PropertyDetails("auddi.default.lang", false);
      m_propertyMap.put(attribute, property);

      attribute = theClass.getName() + ".SearchTimeout";
      property = new PropertyDetails("auddi.search.timeout", false);
      m_propertyMap.put(attribute, property);

      attribute = theClass.getName() + ".DefaultRows";
      property = new PropertyDetails("auddi.search.maxrows", false);
      m_propertyMap.put(attribute, property);

      attribute = theClass.getName() + ".PluggableTModels";
      property = new PropertyDetails("pluggableTModel.file.list", true);
      m_propertyMap.put(attribute, property);
  }

  /** Only static methods; not meant to be constructed. */
  private MBeanProperties() {
    // Only trace output; the private constructor leaves the class with static members alone.
    Logger.trace("+MBeanProperties.CTOR()");
    Logger.trace("-MBeanProperties.CTOR()");
  }

  /**
   * Returns true when the attribute's runtime value differs from its persisted value. For a mapped
   * attribute, both values are read from PropertyManager under the mapped property name and
   * compared as strings. For example, runtime "8080" against persistent "8080" gives false, while
   * runtime "8443" against persistent null gives true and logs a debug line. Unmapped attributes
   * use the LDAP branch or throw.
   */
  public static boolean hasPropertyChanged(Class mBean, String attribute) {
    PropertyDetails property = getPropertyDetails(mBean, attribute);
    
    if (property == null) {
        // The match is on the class name string, so an MBean class loaded by a different class
        // loader with the same name still takes this branch.
        if (mBean.getName().equals(
                ((ldapDataSourceConfigClass == null) ? (ldapDataSourceConfigClass = classForName("com.sysanor.uddi.jmx.LdapDataSourceConfig")) : ldapDataSourceConfigClass)
                    .getName())) {
            // special case for LDAP
            if (attribute.equals("SingleLDAPInstance")) {
                // These four runtime keys are read directly here and are not entries in the map,
                // so a single LDAP instance is never seen by isPropertyStatic.
                String serverURL = PropertyManager.getRuntimeProperty("datasource.ldap.server.url");
                String root = PropertyManager.getRuntimeProperty("datasource.ldap.server.root");
                String managerID = PropertyManager.getRuntimeProperty("datasource.ldap.manager.uid");
                String password = PropertyManager.getRuntimeProperty("datasource.ldap.manager.password");

                // The persisted side comes from the LdapDataSourceConfig MBean held by
                // AuddiMBeanHelper, not from PropertyManager.getPersistentProperty.
                LDAPServerInstance persistedLdapInstance = AuddiMBeanHelper.getLdapDataSourceConfig().getSingleLDAPInstance();

                // A missing runtime URL is read as "no runtime instance". The result is true only
                // if a persisted instance exists, and false when both sides are absent.
                if (serverURL == null) { 
                   // equal if both null (i.e., doesn't exist)
                   // not equal if persistedLdapInstance not null
                   return (persistedLdapInstance != null);
                }
                
                // The runtime instance is rebuilt from the four runtime values even when root,
                // manager ID or password is null. Util.isEqual then decides equality against the
                // persisted instance, and the result is negated.
                LDAPServerInstance runtimeLdapInstance = new LDAPServerInstanceImpl(serverURL, root, managerID, password);
                return !Util.isEqual(runtimeLdapInstance, persistedLdapInstance);
            } else if (attribute.equals("LDAPMasters")) {
                // Runtime masters are fetched with the role string "master", while replicas below
                // use "replica". Both sides are arrays compared through Util.isEqual, which
                // decides how order and length affect the result.
                LDAPServerInstance runtimeLdapInstances[] = AuddiMBeanHelper.getLdapDataSourceConfig().getRuntimeServerInstances("master");
                LDAPServerInstance persistedLdapInstances[] = AuddiMBeanHelper.getLdapDataSourceConfig().getLDAPMasters();
                return !Util.isEqual(runtimeLdapInstances, persistedLdapInstances);
            } else if (attribute.equals("LDAPSlaves")) {
                LDAPServerInstance runtimeLdapInstances[] = AuddiMBeanHelper.getLdapDataSourceConfig().getRuntimeServerInstances("replica");
                LDAPServerInstance persistedLdapInstances[] = AuddiMBeanHelper.getLdapDataSourceConfig().getLDAPSlaves();
                return !Util.isEqual(runtimeLdapInstances, persistedLdapInstances);
            }
        }
        
        // Reached for every unmapped attribute of any other MBean. It is also reached for any
        // LdapDataSourceConfig attribute other than the three handled above. Callers get an
        // unchecked exception rather than a boolean.
        throw new RuntimeException("Could not find property mapped to the " + attribute + " attribute of " + mBean);
    }

    String propertyName = property.getPropertyName();
    String runtimeValue = PropertyManager.getRuntimeProperty(propertyName);
    String persistentValue = PropertyManager.getPersistentProperty(propertyName);
    // Null-safe equality: a null runtime value equals only a null persistent value. Otherwise
    // String.equals decides, and it returns false for a null argument.
    boolean areEqual = (runtimeValue == null) ? (persistentValue == null) : (runtimeValue.equals(persistentValue));

    if (!areEqual) {
        Logger.debug("The runtime value of " + propertyName + " is [" + runtimeValue + "] and not equal to its persistent value [" + persistentValue + "]");
    }

    return !areEqual;
  }

  /**
   * Returns the flag stored for the mapped property. Unmapped attributes, including the LDAP ones
   * special-cased in hasPropertyChanged, fall through to true.
   */
  public static boolean isPropertyStatic(Class mBean, String attribute) {
      PropertyDetails property = getPropertyDetails(mBean, attribute);
      if (property != null) {
          return property.isStatic();
      }
      
      return true;
  }

  /**
   * Builds the key in the same "class name, dot, attribute" form used by the static block. Returns
   * null when no entry exists, and callers treat that as unmapped.
   */
  private static PropertyDetails getPropertyDetails(Class mBean, String attribute) {
      String attributeName = mBean.getName() + "." + attribute;
        
      return (PropertyDetails)m_propertyMap.get(attributeName);
  }

  public static void main(String[] args) {
  }
  
  /**
   * Pairs a server property name with the flag given at construction. The fields are private and
   * have no setters, so each instance keeps its values once built.
   */
  private static class PropertyDetails {
      private String m_propertyName = null;
      private boolean m_isStatic = false;
      
      PropertyDetails(String propertyName, boolean isStatic) {
          m_propertyName = propertyName;
          m_isStatic = isStatic;
      }
      
      public String getPropertyName() {
          return m_propertyName;
      }
      
      public boolean isStatic() {
          return m_isStatic;
      }
      
      /**
       * For example, the DataSourceType entry prints as "Property Name: auddi.datasource.type -
       * isStatic: true".
       */
      public String toString() {
          return "Property Name: " + m_propertyName + " - isStatic: " + m_isStatic;
      }
  }

  /**
   * Turns the checked ClassNotFoundException into NoClassDefFoundError, an Error, so the static
   * initializer can call it without a throws clause. Because the static initializer calls it, a
   * missing MBean class makes initialization of MBeanProperties fail, and later uses of the class
   * fail as well.
   */
  static Class classForName(String className) {
    try {
      return java.lang.Class.forName(className);
    } catch (ClassNotFoundException exception) {
      throw new NoClassDefFoundError(exception.getMessage());
    }
  }
}
