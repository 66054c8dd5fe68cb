/*
 * WebLogic configuration MBean type that adds no attributes of its own.
 */
package com.sysanor.uddi.management.weblogic;

import weblogic.management.configuration.ConfigurationMBean;

public interface UDDIMBean extends ConfigurationMBean {
}
