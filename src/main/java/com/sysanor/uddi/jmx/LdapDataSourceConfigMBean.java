/*
 * JMX management interface for the LDAP data source: the four pool sizes as integers with setters
 * that can refuse values, one standalone server, and separate master and slave server lists, each
 * read and written as a whole array of LDAPServerInstance.
 */
package com.sysanor.uddi.jmx;

import com.sysanor.ldap.LDAPServerInstance;

public interface LdapDataSourceConfigMBean
{

  public int getInitPoolSize();
  public void setInitPoolSize(int initSize) throws JMXConfigurationException;

  public int getMaxPoolSize();
  public void setMaxPoolSize(int maxSize) throws JMXConfigurationException;

  public int getPoolIncrement();
  public void setPoolIncrement(int increment) throws JMXConfigurationException;

  public int getSystemMaxPoolSize();
  public void setSystemMaxPoolSize(int systemMax) throws JMXConfigurationException;

  public LDAPServerInstance getSingleLDAPInstance();
  public void setSingleLDAPInstance(LDAPServerInstance ldapInstance) throws JMXConfigurationException;

  public LDAPServerInstance[] getLDAPMasters();
  public LDAPServerInstance[] getLDAPSlaves();
  public void setLDAPMasters(LDAPServerInstance[] ldapMasterInstances) throws JMXConfigurationException;
  public void setLDAPSlaves(LDAPServerInstance[] ldapSlaveInstances) throws JMXConfigurationException;

}
