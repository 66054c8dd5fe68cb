/*
 * Exposes the LDAP data source settings as a JMX bean backed by PropertyManager. It covers four
 * pool-size integers, one standalone server, and two ordered server lists, one typed master and
 * one typed replica. The integers are stored as decimal strings and parsed on each read, and each
 * server is stored as four separate properties: URL, root, manager ID and password. Lists live
 * under datasource.ldap.server.<type>.<index>. with indexes from 0 upward, and both list readers
 * stop at the first index without a URL, so writers must keep used indexes contiguous and clear
 * the slot just past the end. Each setter checks all of its input before writing anything.
 */
package com.sysanor.uddi.jmx;

import com.sysanor.ldap.LDAPServerInstance;
import com.sysanor.ldap.LDAPServerInstanceImpl;
import com.sysanor.uddi.UDDIMessages;
import com.sysanor.util.Logger;
import com.sysanor.util.PropertyManager;

import java.util.ArrayList;
import java.util.List;

public class LdapDataSourceConfig extends AuddiMBeanBase implements LdapDataSourceConfigMBean
{

  public LdapDataSourceConfig()
  {
    Logger.trace("+LdapDataSourceConfig.CTOR()");
    Logger.trace("-LdapDataSourceConfig.CTOR()");
    return;
  }


  String getMBeanName()
  {
    Logger.trace("+LdapDataSourceConfig.getMBeanName()");
    Logger.trace("-LdapDataSourceConfig.getMBeanName()");
    return "LdapDataSourceConfig";
  }


  public int getInitPoolSize()
  {
    Logger.trace("+LdapDataSourceConfig.getInitPoolSize()");
    String sizeString = PropertyManager.getPersistentProperty("datasource.ldap.pool.initialsize");
    // Integer.parseInt throws NumberFormatException when the property is missing (null) or not a
    // whole number, so a bad stored value reaches the JMX caller as that exception.
    int size = Integer.parseInt(sizeString);
    Logger.trace("-LdapDataSourceConfig.getInitPoolSize()");
    return size;
  }


  public void setInitPoolSize(int initSize) throws JMXConfigurationException
  {
    Logger.trace("+LdapDataSourceConfig.setInitPoolSize()");
    // Only negative values are refused; zero is accepted and stored as "0", and the value is not
    // compared with the other pool sizes.
    if (initSize<0)
    {
      Logger.trace("-LdapDataSourceConfig.setInitPoolSize()");
      throw new JMXConfigurationException(UDDIMessages.get("error.property.invalidValue",String.valueOf(initSize),"Initial Pool Size"));
    }
    PropertyManager.setPersistentProperty("datasource.ldap.pool.initialsize",String.valueOf(initSize));
    Logger.trace("-LdapDataSourceConfig.setInitPoolSize()");
    return;
  }


  public int getMaxPoolSize()
  {
    Logger.trace("+LdapDataSourceConfig.getMaxPoolSize()");
    String sizeString = PropertyManager.getPersistentProperty("datasource.ldap.pool.maxsize");
    // Parsed like the initial size, with the same NumberFormatException on a missing or
    // non-numeric value.
    int size = Integer.parseInt(sizeString);
    Logger.trace("-LdapDataSourceConfig.getMaxPoolSize()");
    return size;
  }


  public void setMaxPoolSize(int maxSize) throws JMXConfigurationException
  {
    Logger.trace("+LdapDataSourceConfig.setMaxPoolSize()");
    // Same rule as the initial size: negatives throw, zero and above are stored as decimal text.
    if (maxSize<0)
    {
      Logger.trace("-LdapDataSourceConfig.setMaxPoolSize()");
      throw new JMXConfigurationException(UDDIMessages.get("error.property.invalidValue",String.valueOf(maxSize),"Max Pool Size"));
    }
    PropertyManager.setPersistentProperty("datasource.ldap.pool.maxsize",String.valueOf(maxSize));
    Logger.trace("-LdapDataSourceConfig.setMaxPoolSize()");
    return;
  }


  public int getPoolIncrement()
  {
    Logger.trace("+LdapDataSourceConfig.getPoolIncrement()");
    String incrementString = PropertyManager.getPersistentProperty("datasource.ldap.pool.increment");
    int increment = Integer.parseInt(incrementString);
    Logger.trace("-LdapDataSourceConfig.getPoolIncrement()");
    return increment;
  }


  public void setPoolIncrement(int increment) throws JMXConfigurationException
  {
    Logger.trace("+LdapDataSourceConfig.setPoolIncrement()");
    // Zero passes this check, so an increment of 0 can be stored.
    if (increment<0)
    {
      Logger.trace("-LdapDataSourceConfig.setPoolIncrement()");
      throw new JMXConfigurationException(UDDIMessages.get("error.property.invalidValue",String.valueOf(increment),"Pool Incrememt"));
    }
    PropertyManager.setPersistentProperty("datasource.ldap.pool.increment",String.valueOf(increment));
    Logger.trace("-LdapDataSourceConfig.setPoolIncrement()");
    return;
  }


  public int getSystemMaxPoolSize()
  {
    Logger.trace("+LdapDataSourceConfig.getSystemMaxPoolSize()");
    String sizeString = PropertyManager.getPersistentProperty("datasource.ldap.pool.systemmaxsize");
    int size = Integer.parseInt(sizeString);
    Logger.trace("-LdapDataSourceConfig.getSystemMaxPoolSize()");
    return size;
  }


  public void setSystemMaxPoolSize(int systemMax) throws JMXConfigurationException
  {
    Logger.trace("+LdapDataSourceConfig.setSystemMaxPoolSize()");
    // Negative values are refused; this value is checked on its own, not against the per-pool
    // maximum.
    if (systemMax<0)
    {
      Logger.trace("-LdapDataSourceConfig.setSystemMaxPoolSize()");
      throw new JMXConfigurationException(UDDIMessages.get("error.property.invalidValue",String.valueOf(systemMax),"System Max Pool Size"));
    }
    PropertyManager.setPersistentProperty("datasource.ldap.pool.systemmaxsize",String.valueOf(systemMax));
    Logger.trace("-LdapDataSourceConfig.setSystemMaxPoolSize()");
    return;
  }


  public LDAPServerInstance getSingleLDAPInstance()
  {
    Logger.trace("+LdapDataSourceConfig.getSingleLDAPInstance()");
    // The URL alone decides whether a standalone server is configured; root, manager ID and
    // password are read only after it is found and may themselves be null.
    String serverURL = PropertyManager.getPersistentProperty("datasource.ldap.server.url");
    if (serverURL==null)
    {
      //At least the Server URL must be specified.
      return null;
    }
    String root = PropertyManager.getPersistentProperty("datasource.ldap.server.root");
    String managerID = PropertyManager.getPersistentProperty("datasource.ldap.manager.uid");
    String password = PropertyManager.getPersistentProperty("datasource.ldap.manager.password");
    // A new instance is built on each call from the values stored at that moment, so a later
    // change to the store does not alter an instance already returned.
    LDAPServerInstance ldapInstance = new LDAPServerInstanceImpl(serverURL,root,managerID,password);
    Logger.trace("-LdapDataSourceConfig.getSingleLDAPInstance()");
    return ldapInstance;
  }


  public void setSingleLDAPInstance(LDAPServerInstance ldapInstance) throws JMXConfigurationException
  {
    Logger.trace("+LdapDataSourceConfig.setSingleLDAPInstance()");
    // A null ldapInstance fails here with NullPointerException before any check or write.
    String serverURL = ldapInstance.getServerURL();
    String root = ldapInstance.getRoot();
    String managerID = ldapInstance.getManagerID();
    String password = ldapInstance.getManagerPassword();

    if (serverURL==null || !serverURL.toLowerCase().startsWith("ldap://"))
    {
      Logger.trace("-LdapDataSourceConfig.setSingleLDAPInstance()");
      throw new JMXConfigurationException(UDDIMessages.get("error.property.invalidValue",serverURL,"Server URL"));
    }
    serverURL = serverURL.trim();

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
      Logger.trace("-LdapDataSourceConfig.setSingleLDAPInstance()");
      throw new JMXConfigurationException(UDDIMessages.get("error.property.invalidValue","Empty string","LDAP Root"));
    }

    // Unlike the root, the manager ID and password are optional: null stays null, and anything
    // else is trimmed, so " secret " is stored as "secret".
    if (managerID!=null)
    {
      managerID = managerID.trim();
    }

    if (password!=null)
    {
      password = password.trim();
    }

    // All four writes come after every check, so a refused root leaves the previously stored URL
    // untouched; the ID and password are written even when null.
    PropertyManager.setPersistentProperty("datasource.ldap.server.url",serverURL);
    PropertyManager.setPersistentProperty("datasource.ldap.server.root",root);
    PropertyManager.setPersistentProperty("datasource.ldap.manager.uid",managerID);
    PropertyManager.setPersistentProperty("datasource.ldap.manager.password",password);

    Logger.trace("-LdapDataSourceConfig.setSingleLDAPInstance()");
    return;
  }


  public LDAPServerInstance[] getLDAPMasters()
  {
    Logger.trace("+LdapDataSourceConfig.getLDAPMasters()");
    // Masters are read from keys with the type name master, e.g.
    // datasource.ldap.server.master.0.url for the first one.
    LDAPServerInstance[] masterInstances = getServerInstances("master");
    Logger.trace("-LdapDataSourceConfig.getLDAPMasters()");
    return masterInstances;
  }


  public LDAPServerInstance[] getLDAPSlaves()
  {
    Logger.trace("+LdapDataSourceConfig.getLDAPSlaves()");
    // Slaves are read from keys with the type name replica, e.g.
    // datasource.ldap.server.replica.0.url.
    LDAPServerInstance[] slaveInstances = getServerInstances("replica");
    Logger.trace("-LdapDataSourceConfig.getLDAPSlaves()");
    return slaveInstances;
  }


  public void setLDAPMasters(LDAPServerInstance[] ldapMasterInstances) throws JMXConfigurationException
  {
    Logger.trace("+LdapDataSourceConfig.setLDAPMasters()");
    // Writes under the same master prefix that getLDAPMasters reads, replacing the list that
    // readers see.
    setServerInstances(ldapMasterInstances,"master");
    Logger.trace("-LdapDataSourceConfig.setLDAPMasters()");
    return;
  }


  public void setLDAPSlaves(LDAPServerInstance[] ldapSlaveInstances) throws JMXConfigurationException
  {
    Logger.trace("+LdapDataSourceConfig.setLDAPSlaves()");
    // Uses the replica type name, matching getLDAPSlaves.
    setServerInstances(ldapSlaveInstances,"replica");
    Logger.trace("-LdapDataSourceConfig.setLDAPSlaves()");
    return;
  }


  /**
   * Package-private variant that reads runtime properties instead of persistent ones, with the
   * same key layout as getServerInstances. It returns null when index 0 has no URL, whereas
   * getServerInstances returns an empty array in that case. For example, with replica.0.url and
   * replica.1.url set and replica.2.url absent, the loop builds two instances and then stops.
   */
  LDAPServerInstance[] getRuntimeServerInstances(String serverType)
  {
    Logger.trace("+LdapDataSourceConfig.getRuntimeServerInstances()");
    int counter = 0;
    String prefix = "datasource.ldap.server."+serverType+".";
    String serverURL = PropertyManager.getRuntimeProperty(prefix+counter+".url");
    if (serverURL==null)
    {
      return null;
    }
    String root = PropertyManager.getRuntimeProperty(prefix+counter+".root");
    String managerID = PropertyManager.getRuntimeProperty(prefix+counter+".manager.uid");
    String password = PropertyManager.getRuntimeProperty(prefix+counter+".manager.password");
    List instanceList = new ArrayList();
    // The next slot is fetched at the end of each iteration, so the loop ends at the first missing
    // URL even if later indexes are set; the root, ID and password of that missing slot are read
    // but never used.
    while (serverURL!=null)
    {
      LDAPServerInstance ldapInstance = new LDAPServerInstanceImpl(serverURL,root,managerID,password);
      instanceList.add(ldapInstance);
      counter++;
      serverURL = PropertyManager.getRuntimeProperty(prefix+counter+".url");
      root = PropertyManager.getRuntimeProperty(prefix+counter+".root");
      managerID = PropertyManager.getRuntimeProperty(prefix+counter+".manager.uid");
      password = PropertyManager.getRuntimeProperty(prefix+counter+".manager.password");
    }
    // The raw List is copied element by element into a typed array, casting each entry back to
    // LDAPServerInstance.
    int listSize = instanceList.size();
    LDAPServerInstance[] instances = new LDAPServerInstance[listSize];
    for (int index=0;index<listSize;index++)
    {
      instances[index] = (LDAPServerInstance)instanceList.get(index);
    }
    Logger.trace("-LdapDataSourceConfig.getRuntimeServerInstances()");
    return instances;
  }


  /**
   * Scans persistent properties from index 0 upward and builds one instance per index until a URL
   * is missing, so with no URL at index 0 the result is an empty array, not null. A gap such as
   * entries 0 and 2 without 1 yields only entry 0.
   */
  private LDAPServerInstance[] getServerInstances(String serverType)
  {
    Logger.trace("+LdapDataSourceConfig.getServerInstances()");
    int counter = 0;
    String prefix = "datasource.ldap.server."+serverType+".";
    String serverURL = PropertyManager.getPersistentProperty(prefix+counter+".url");
    String root = PropertyManager.getPersistentProperty(prefix+counter+".root");
    String managerID = PropertyManager.getPersistentProperty(prefix+counter+".manager.uid");
    String password = PropertyManager.getPersistentProperty(prefix+counter+".manager.password");
    List instanceList = new ArrayList();
    while (serverURL!=null)
    {
      LDAPServerInstance ldapInstance = new LDAPServerInstanceImpl(serverURL,root,managerID,password);
      instanceList.add(ldapInstance);
      counter++;
      serverURL = PropertyManager.getPersistentProperty(prefix+counter+".url");
      root = PropertyManager.getPersistentProperty(prefix+counter+".root");
      managerID = PropertyManager.getPersistentProperty(prefix+counter+".manager.uid");
      password = PropertyManager.getPersistentProperty(prefix+counter+".manager.password");
    }
    int listSize = instanceList.size();
    LDAPServerInstance[] instances = new LDAPServerInstance[listSize];
    for (int index=0;index<listSize;index++)
    {
      instances[index] = (LDAPServerInstance)instanceList.get(index);
    }
    Logger.trace("-LdapDataSourceConfig.getServerInstances()");
    return instances;
  }


  /**
   * A null array fails with NullPointerException. The first pass checks every entry and the
   * second writes them, so an invalid entry at index 2 throws before anything is stored. Clearing
   * only the slot at the new length is enough to end the list for readers, because they stop at
   * the first index without a URL. For example, writing 2 entries over 4 clears index 2, which
   * hides index 3.
   */
  private void setServerInstances(LDAPServerInstance[] serverInstances, String serverType) throws JMXConfigurationException
  {
    Logger.trace("+LdapDataSourceConfig.setServerInstances()");
    String prefix = "datasource.ldap.server."+serverType+".";
    for (int pass=0;pass<2;pass++)
    for (int index=0;index<serverInstances.length;index++)
    {
      // The getters are called again on each pass, and each pass repeats the normalisation on what
      // they return.
      String serverURL = serverInstances[index].getServerURL();
      String root = serverInstances[index].getRoot();
      String managerID = serverInstances[index].getManagerID();
      String password = serverInstances[index].getManagerPassword();

      // Each entry gets the same URL and root rules as setSingleLDAPInstance, and the manager ID
      // and password stay optional.
      if (serverURL==null || !serverURL.toLowerCase().startsWith("ldap://"))
      {
        Logger.trace("-LdapDataSourceConfig.setServerInstances()");
        throw new JMXConfigurationException(UDDIMessages.get("error.property.invalidValue",serverURL,"Server URL"));
      }
      serverURL = serverURL.trim();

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
        Logger.trace("-LdapDataSourceConfig.setServerInstances()");
        throw new JMXConfigurationException(UDDIMessages.get("error.property.invalidValue","Empty string","LDAP Root"));
      }

      if (managerID!=null)
      {
        managerID = managerID.trim();
      }

      if (password!=null)
      {
        password = password.trim();
      }

      // Only the second pass writes, storing the normalised values, e.g. a root of " o=example "
      // is written as "o=example".
      if (pass==1)
      {
        PropertyManager.setPersistentProperty(prefix+index+".url",serverURL);
        PropertyManager.setPersistentProperty(prefix+index+".root",root);
        PropertyManager.setPersistentProperty(prefix+index+".manager.uid",managerID);
        PropertyManager.setPersistentProperty(prefix+index+".manager.password",password);
      }
    }
    // We need to ensure that if there is an existing set of LDAP instances in the property
    // manager, and that these new lists of instances are shorter, then we need to make
    // sure the end of the list goes away.
    PropertyManager.setPersistentProperty(prefix+serverInstances.length+".url",null);
    // The remaining fields of the slot at the new length are cleared too, so no root, ID or
    // password from an older, longer list stays under the first unused index.
    PropertyManager.setPersistentProperty(prefix+serverInstances.length+".root",null);
    PropertyManager.setPersistentProperty(prefix+serverInstances.length+".manager.uid",null);
    PropertyManager.setPersistentProperty(prefix+serverInstances.length+".manager.password",null);
    Logger.trace("-LdapDataSourceConfig.setServerInstances()");
    return;
  }

}
