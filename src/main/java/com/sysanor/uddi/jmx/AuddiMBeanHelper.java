/*
 * Holds one shared instance of each configuration MBean, created once when the class loads, and
 * registers them all with a JMX MBeanServer. The typed getters and the map hand out the same
 * objects, so a change made through JMX is seen by code that fetched the instance directly.
 * registerMBeans sets the shared domain in AuddiMBeanBase before registering, because that base
 * class builds each ObjectName from the domain during preRegister.
 */
package com.sysanor.uddi.jmx;

import com.sysanor.util.Logger;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.management.InstanceAlreadyExistsException;
import javax.management.MBeanRegistrationException;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.NotCompliantMBeanException;
import javax.management.ObjectName;

public class AuddiMBeanHelper
{
    private static AuddiConfig m_auddiConfig;
    private static FileAuthModuleConfig m_fileAuthModuleConfig;
    private static FileDataSourceConfig m_fileDataSourceConfig;
    private static HttpServerConfig m_httpServerConfig;
    private static LdapAuthModuleConfig m_ldapAuthModuleConfig;
    private static LdapDataSourceConfig m_ldapDataSourceConfig;
    private static LoggerConfig m_loggerConfig;
    private static UDDIConfig m_uddiConfig;
    /**
     * Keyed by fully qualified class name, e.g. "com.sysanor.uddi.jmx.HttpServerConfig". That
     * key, not the short Name in the ObjectName, is what getMBeanByName expects.
     */
    private static Map m_mBeanMap;

    /**
     * Runs once at class load; each instance goes both into its own field and into the map under
     * its class name, so getMBeanObjects, getMBeanByName and the typed getters all return the same
     * object.
     */
    static
    {
        m_auddiConfig = new AuddiConfig();
        m_fileAuthModuleConfig = new FileAuthModuleConfig();
        m_fileDataSourceConfig = new FileDataSourceConfig();
        m_httpServerConfig = new HttpServerConfig();
        m_ldapAuthModuleConfig = new LdapAuthModuleConfig();
        m_ldapDataSourceConfig = new LdapDataSourceConfig();
        m_loggerConfig = new LoggerConfig();
        m_uddiConfig = new UDDIConfig();

        m_mBeanMap = new HashMap();
        m_mBeanMap.put(m_auddiConfig.getClass().getName(), m_auddiConfig);
        m_mBeanMap.put(m_fileAuthModuleConfig.getClass().getName(), m_fileAuthModuleConfig);
        m_mBeanMap.put(m_fileDataSourceConfig.getClass().getName(), m_fileDataSourceConfig);
        m_mBeanMap.put(m_httpServerConfig.getClass().getName(), m_httpServerConfig);
        m_mBeanMap.put(m_ldapAuthModuleConfig.getClass().getName(), m_ldapAuthModuleConfig);
        m_mBeanMap.put(m_ldapDataSourceConfig.getClass().getName(), m_ldapDataSourceConfig);
        m_mBeanMap.put(m_loggerConfig.getClass().getName(), m_loggerConfig);
        m_mBeanMap.put(m_uddiConfig.getClass().getName(), m_uddiConfig);
    }



    /**
     * Private so the class is used only through its static members.
     */
    private AuddiMBeanHelper()
    {
        Logger.trace("+AuddiMBeanHelper.CTOR()");
        Logger.trace("-AuddiMBeanHelper.CTOR()");
    }


    public static AuddiConfig getAuddiConfig()
    {
        Logger.trace("+AuddiMBeanHelper.getAuddiConfig()");
        Logger.trace("-AuddiMBeanHelper.getAuddiConfig()");
        return m_auddiConfig;
    }
    public static FileAuthModuleConfig getFileAuthModuleConfig()
    {
        Logger.trace("+AuddiMBeanHelper.getFileAuthModuleConfig()");
        Logger.trace("-AuddiMBeanHelper.getFileAuthModuleConfig()");
        return m_fileAuthModuleConfig;
    }

    public static FileDataSourceConfig getFileDataSourceConfig()
    {
        Logger.trace("+AuddiMBeanHelper.getFileDataSourceConfig()");
        Logger.trace("-AuddiMBeanHelper.getFileDataSourceConfig()");
        return m_fileDataSourceConfig;
    }
    public static HttpServerConfig getHttpServerConfig()
    {
        Logger.trace("+AuddiMBeanHelper.getHttpServerConfig()");
        Logger.trace("-AuddiMBeanHelper.getHttpServerConfig()");
        return m_httpServerConfig;
    }

    public static LdapAuthModuleConfig getLdapAuthModuleConfig()
    {
        Logger.trace("+AuddiMBeanHelper.getLdapAuthModuleConfig()");
        Logger.trace("-AuddiMBeanHelper.getLdapAuthModuleConfig()");
        return m_ldapAuthModuleConfig;
    }
    public static LdapDataSourceConfig getLdapDataSourceConfig()
    {
        Logger.trace("+AuddiMBeanHelper.getLdapDataSourceConfig()");
        Logger.trace("-AuddiMBeanHelper.getLdapDataSourceConfig()");
        return m_ldapDataSourceConfig;
    }

    public static LoggerConfig getLoggerConfig()
    {
        Logger.trace("+AuddiMBeanHelper.getLoggerConfig()");
        Logger.trace("-AuddiMBeanHelper.getLoggerConfig()");
        return m_loggerConfig;
    }
    public static UDDIConfig getUDDIConfig()
    {
        Logger.trace("+AuddiMBeanHelper.getUDDIConfig()");
        Logger.trace("-AuddiMBeanHelper.getUDDIConfig()");
        return m_uddiConfig;
    }

    /**
     * Returns a read-only view of the map's values; HashMap gives no fixed order, so the order in
     * which MBeans are registered is not defined.
     */
    public static Collection getMBeanObjects()
    {
        return Collections.unmodifiableCollection(m_mBeanMap.values());
    }
    public static Collection getMBeanNames()
    {
        return Collections.unmodifiableCollection(m_mBeanMap.keySet());
    }
    /**
     * Returns null for a name not in the map, such as the short name "HttpServerConfig" instead of
     * the full class name.
     */
    public static Object getMBeanByName(String mBeanName)
    {
        return m_mBeanMap.get(mBeanName);
    }
    /**
     * Registers all eight instances with the given server. The domain set here is static and
     * shared, so a later call with another domain changes the names only of MBeans registered
     * after it.
     */
    public static void registerMBeans(MBeanServer server, String domain) throws JMXConfigurationException
    {
        Logger.trace("+AuddiMBeanHelper.registerMBeans()");
        // A null domain becomes the empty string, so the name built in preRegister starts with a
        // colon, e.g. ":Name=HttpServerConfig,Type=AUDDI".
        if (domain == null )
        {
            domain = "";
        }
        Logger.debug(new StringBuffer()
                            .append("Will register MBeans in the [")
                            .append(server)
                            .append("] MBeanServer for the [")
                            .append(domain)
                            .append("] domain")
                            .toString());
        try
        {
            // Must come before registration because AuddiMBeanBase.preRegister reads this domain;
            // e.g. domain "auddi" gives "auddi:Name=HttpServerConfig,Type=AUDDI".
            AuddiMBeanBase.setDomain(domain);
            Iterator mbeans = getMBeanObjects().iterator();
            while (mbeans.hasNext() )
            {
                // will call pre and post methods for each MBean
                try
                {
                    // No ObjectName is passed because, for MBeans extending AuddiMBeanBase,
                    // preRegister supplies the name that is actually used.
                    server.registerMBean(mbeans.next(), null);    
                }
                catch (InstanceAlreadyExistsException iaee)
                {
                    // An MBean already present is skipped; the ones after it are still registered.
                    Logger.debug("MBeans previously registered!");
                }
            }
        }
        catch (MBeanRegistrationException mbre)
        {
            // A registration failure ends the loop; MBeans already registered earlier in this call
            // stay registered.
            throw new JMXConfigurationException(mbre, "Failed to register MBeans!");
        }
        catch (NotCompliantMBeanException ncmbe)
        {
            Logger.error(ncmbe);
            // Thrown unchecked, so callers of registerMBeans only have to handle
            // JMXConfigurationException.
            throw new RuntimeException("Trying to register a non-MBean object as an MBean!");
        }
        finally
        {
            Logger.trace("-AuddiMBeanHelper.registerMBeans()");   
        }
    }

    /** Based on the new Domain, create the object name for a given MBean*/
    private static ObjectName getObjectName(String domain, String mBeanName)
    {
        try
        {
            // Produces the same "domain:Name=...,Type=AUDDI" form that AuddiMBeanBase.preRegister
            // builds.
            String objectNameString = new StringBuffer().append(domain).append(":Name=").append(mBeanName).append(",Type=AUDDI").toString();
            return new ObjectName(objectNameString);
        }
            catch (MalformedObjectNameException moane)
            {
                Logger.error(moane);
                // A name that ObjectName rejects surfaces as an unchecked exception carrying only
                // the original message.
                throw new RuntimeException(moane.getMessage());
            }
    }

}
