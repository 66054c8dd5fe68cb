/*
 * Exposes the LDAP authentication module settings as a JMX bean, reading and writing each one as a
 * persistent property through PropertyManager under keys beginning with security.custom. Every
 * property getter returns the stored string unchanged. Every setter first checks its argument and
 * throws JMXConfigurationException, with a message from UDDIMessages, when it refuses it, so a
 * refused call leaves the stored setting as it was. The class keeps no fields, and the property
 * store is the only state its methods share.
 */
package com.sysanor.uddi.jmx;

import com.sysanor.uddi.UDDIMessages;
import com.sysanor.util.Logger;
import com.sysanor.util.PropertyManager;

public class LdapAuthModuleConfig extends AuddiMBeanBase implements LdapAuthModuleConfigMBean
{

  public LdapAuthModuleConfig()
  {
    Logger.trace("+LdapAuthModuleConfig.CTOR()");
    Logger.trace("-LdapAuthModuleConfig.CTOR()");
    return;
  }


  /**
   * Returns a constant that does not depend on any stored property.
   */
  String getMBeanName()
  {
    Logger.trace("+LdapAuthModuleConfig.getMBeanName()");
    Logger.trace("-LdapAuthModuleConfig.getMBeanName()");
    return "LdapAuthModuleConfig";
  }


  public String getServerURL()
  {
    Logger.trace("+LdapAuthModuleConfig.getServerURL()");
    // The value comes back exactly as stored, with no check on the way out; values written through
    // setServerURL have already been validated and trimmed.
    String serverURL = PropertyManager.getPersistentProperty("security.custom.ldap.url");
    Logger.trace("-LdapAuthModuleConfig.getServerURL()");
    return serverURL;
  }


  public void setServerURL(String serverURL) throws JMXConfigurationException
  {
    Logger.trace("+LdapAuthModuleConfig.setServerURL()");
    if (serverURL==null || !serverURL.toLowerCase().startsWith("ldap://"))
    {
      Logger.trace("-LdapAuthModuleConfig.setServerURL()");
      throw new JMXConfigurationException(UDDIMessages.get("error.property.invalidValue",serverURL,"Server URL"));
    }
    serverURL = serverURL.trim();
    PropertyManager.setPersistentProperty("security.custom.ldap.url",serverURL);
    Logger.trace("-LdapAuthModuleConfig.setServerURL()");
    return;
  }


  public String getRoot()
  {
    Logger.trace("+LdapAuthModuleConfig.getRoot()");
    String root = PropertyManager.getPersistentProperty("security.custom.ldap.root");
    Logger.trace("-LdapAuthModuleConfig.getRoot()");
    return root;
  }


  public void setRoot(String root) throws JMXConfigurationException
  {
    Logger.trace("+LdapAuthModuleConfig.setRoot()");
    // Null is folded into the empty string so that null, "" and all-blank input such as "   " all
    // reach the same refusal below, each reported as an empty string.
    if (root==null)
    {
      root="";
    }
    else
    {
      root=root.trim();
    }
    if (root.equals(""))
    {
      Logger.trace("-LdapAuthModuleConfig.setRoot()");
      throw new JMXConfigurationException(UDDIMessages.get("error.property.invalidValue","Empty string","LDAP Root"));
    }
    // Only a trimmed, non-empty root reaches the store.
    PropertyManager.setPersistentProperty("security.custom.ldap.root",root);
    Logger.trace("-LdapAuthModuleConfig.setRoot()");
    return;
  }


  public String getUserRoot()
  {
    Logger.trace("+LdapAuthModuleConfig.getUserRoot()");
    String userRoot = PropertyManager.getPersistentProperty("security.custom.ldap.userroot");
    Logger.trace("-LdapAuthModuleConfig.getUserRoot()");
    return userRoot;
  }


  public void setUserRoot(String userRoot) throws JMXConfigurationException
  {
    Logger.trace("+LdapAuthModuleConfig.setUserRoot()");
    // Same normalisation as setRoot: null and blank values are refused, anything else is stored
    // trimmed.
    if (userRoot==null)
    {
      userRoot="";
    }
    else
    {
      userRoot=userRoot.trim();
    }
    if (userRoot.equals(""))
    {
      Logger.trace("-LdapAuthModuleConfig.setUserRoot()");
      throw new JMXConfigurationException(UDDIMessages.get("error.property.invalidValue","Empty string","User Root"));
    }
    PropertyManager.setPersistentProperty("security.custom.ldap.userroot",userRoot);
    Logger.trace("-LdapAuthModuleConfig.setUserRoot()");
    return;
  }


  public String getManagerID()
  {
    Logger.trace("+LdapAuthModuleConfig.getManagerID()");
    String managerID = PropertyManager.getPersistentProperty("security.custom.ldap.manager.uid");
    Logger.trace("-LdapAuthModuleConfig.getManagerID()");
    return managerID;
  }


  public void setManagerID(String managerID) throws JMXConfigurationException
  {
    Logger.trace("+LdapAuthModuleConfig.setManagerID()");
    // Only null is refused here; an empty string is accepted, and the ID is stored without
    // trimming, unlike the root settings.
    if (managerID==null)
    {
      Logger.trace("-LdapAuthModuleConfig.setManagerID()");
      throw new JMXConfigurationException(UDDIMessages.get("error.property.invalidValue","Null","LDAP Manager ID"));
    }
    PropertyManager.setPersistentProperty("security.custom.ldap.manager.uid",managerID);
    Logger.trace("-LdapAuthModuleConfig.setManagerID()");
    return;
  }


  public String getManagerPassword()
  {
    Logger.trace("+LdapAuthModuleConfig.getManagerPassword()");
    String password = PropertyManager.getPersistentProperty("security.custom.ldap.manager.password");
    Logger.trace("-LdapAuthModuleConfig.getManagerPassword()");
    return password;
  }


  public void setManagerPassword(String password) throws JMXConfigurationException
  {
    Logger.trace("+LdapAuthModuleConfig.setManagerPassword()");
    // As with the manager ID, only null is refused and the password is stored exactly as given,
    // including any surrounding spaces.
    if (password==null)
    {
      Logger.trace("-LdapAuthModuleConfig.setManagerPassword()");
      throw new JMXConfigurationException(UDDIMessages.get("error.property.invalidValue","Null","LDAP Manager Password"));
    }
    PropertyManager.setPersistentProperty("security.custom.ldap.manager.password",password);
    Logger.trace("-LdapAuthModuleConfig.setManagerPassword()");
    return;
  }


  public String getOperatorGroups()
  {
    Logger.trace("+LdapAuthModuleConfig.getOperatorGroups()");
    String groups = PropertyManager.getPersistentProperty("security.custom.group.operators");
    Logger.trace("-LdapAuthModuleConfig.getOperatorGroups()");
    return groups;
  }


  public void setOperatorGroups(String groups) throws JMXConfigurationException
  {
    Logger.trace("+LdapAuthModuleConfig.setOperatorGroups()");
    // Null or blank input is refused; the trimmed string is stored whole, without being split into
    // separate group names.
    if (groups==null)
    {
      groups="";
    }
    else
    {
      groups=groups.trim();
    }
    if (groups.equals(""))
    {
      Logger.trace("-LdapAuthModuleConfig.setOperatorGroups()");
      throw new JMXConfigurationException(UDDIMessages.get("error.property.invalidValue","Empty string","Operator Groups"));
    }
    PropertyManager.setPersistentProperty("security.custom.group.operators",groups);
    Logger.trace("-LdapAuthModuleConfig.setOperatorGroups()");
    return;
  }

}
