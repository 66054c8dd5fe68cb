/*
 * Model MBean interface type that the Logger management bean implements.
 */
package com.sysanor.management;

import javax.management.modelmbean.ModelMBean;

public interface LoggerMBean extends ModelMBean { }
