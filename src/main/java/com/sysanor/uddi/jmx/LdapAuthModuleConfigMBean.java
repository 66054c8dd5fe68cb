/*
 * JMX interface for the LDAP authentication module settings: it inherits the server URL, root,
 * manager ID and password getters from LDAPServerInstance and adds their setters, plus the user
 * root and operator group properties.
 */
package com.sysanor.uddi.jmx;

import com.sysanor.ldap.LDAPServerInstance;

public interface LdapAuthModuleConfigMBean extends LDAPServerInstance
{

  public String getUserRoot();
  public void setUserRoot(String userRoot) throws JMXConfigurationException;

  public String getOperatorGroups();
  public void setOperatorGroups(String groups) throws JMXConfigurationException;


  public void setServerURL(String serverURL) throws JMXConfigurationException;
  public void setRoot(String root) throws JMXConfigurationException;
  public void setManagerID(String managerID) throws JMXConfigurationException;
  public void setManagerPassword(String password) throws JMXConfigurationException;

}
