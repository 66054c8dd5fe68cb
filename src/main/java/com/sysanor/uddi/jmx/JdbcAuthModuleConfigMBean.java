package com.sysanor.uddi.jmx;

/** Placeholder for the JdbcAuthModule Configuration MBean's Interface */
public interface JdbcAuthModuleConfigMBean
{
}
