package com.sysanor.uddi.management;

//<EMBED CODE="weblogic.MBeanGenerator" KEEPGENERATED="no" TARGETDIR="." MBEANNAME="SecurityMBean" DESCRIPTION="" BASENAME="Security">
//</EMBED>
/**
 * A mbean to manage security.
 * 
 *
 */
public interface SecurityMBean {
    //<EMBED CODE="GENERATE" FILENAME="SecurityMBean.java" MBEANNAME="SecurityMBean" DESCRIPTION="Security configuration options." BASENAME="Security">
}
