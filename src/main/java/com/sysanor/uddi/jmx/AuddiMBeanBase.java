package com.sysanor.uddi.jmx;

import com.sysanor.util.Logger;

import javax.management.MBeanRegistration;
import javax.management.MBeanServer;
import javax.management.ObjectName;

/**
 * Base for the configuration MBeans. At registration it discards the ObjectName the caller
 * supplied and builds one from the shared domain and the subclass's getMBeanName().
 */
abstract class AuddiMBeanBase implements MBeanRegistration
{

    /**
     * Shared by every subclass and read in preRegister, so it must be set before registerMBean is
     * called. Otherwise the name uses whatever domain was set last.
     */
    private static String s_domain;

    static
    {
        // Empty until setDomain is called. An empty domain part in an ObjectName is taken by the
        // MBeanServer as its default domain.
        s_domain = "";
    }

    /**
     * Default Constructor
     * 
     *  */
    AuddiMBeanBase()
    {
        Logger.trace("+AuddiMBeanBase.CTOR()");
        Logger.trace("-AuddiMBeanBase.CTOR()");
    }

    /**
     * Returns the common name used in the objectName of a
     * managed resource.  
     * 
     */
    abstract String getMBeanName();

    /** Sets the name of the domain in which MBeans will be grouped */
    public static void setDomain(String domain)
    {
        s_domain = domain;
    }

    /** Returns the domain in which all AUDDI MBeans are registered */
    public static String getDomain()
    {
        return s_domain;
    }

    /**
     * Called BEFORE this object is registered; allows MBean subclasses
     * to override the MBeanServer name that will be assigned to this object
     */
    public ObjectName preRegister(MBeanServer mbs, ObjectName objectName)
        throws Exception
    {
        Logger.trace("+AuddiMBeanBase.preRegister()");
        // For domain "auddi" and FileAuthModuleConfig this gives
        // "auddi:Name=FileAuthModuleConfig,Type=AUDDI". A domain that makes the name malformed
        // throws here, and the MBeanServer then refuses the registration.
        String objectNameString = new StringBuffer().append(s_domain).append(":Name=").append(getMBeanName()).append(",Type=AUDDI").toString();
            ObjectName thisObjectName = new ObjectName(objectNameString);
            Logger.debug(new StringBuffer()
                                .append("Got ObjectName of ")
                                .append(objectName)
                                .toString());
        Logger.debug(new StringBuffer()
                            .append("Will replace with ")
                            .append(thisObjectName).toString());
        Logger.trace("-AuddiMBeanBase.preRegister()");
        return thisObjectName; 
    }
    public void postRegister(Boolean registrationDone)
    {
        Logger.trace("+AuddiMBeanBase.postRegister()");
        Logger.debug(new StringBuffer()
                            .append("Registration ")
                            .append( (registrationDone.booleanValue()) ? "Successful!" : "Failed!")
                            .toString());
        Logger.trace("-AuddiMBeanBase.postRegister()");
    }
    public void preDeregister() throws Exception
    {
        Logger.trace("+AuddiMBeanBase.preDeregister()");
        Logger.trace("-AuddiMBeanBase.preDeregister()");
    }
    public void postDeregister()
    {
        Logger.trace("+AuddiMBeanBase.postDeregister()");
        Logger.trace("-AuddiMBeanBase.postDeregister()");
    }

    public String toString()
    {
        Logger.trace("+AuddiMBeanBase.toString()");
        Logger.trace("-AuddiMBeanBase.toString()");
        // super.toString() is Object's class name plus hash code.
        return new StringBuffer(80)
                        .append(getMBeanName())
                        .append(" MBean instance with object hashcode of: ")
                        .append(super.toString())
                        .toString();
    }
}
