package com.sysanor.uddi.management;

//<EMBED CODE="weblogic.MBeanGenerator" KEEPGENERATED="no" TARGETDIR="." MBEANNAME="DatasourceMBean" DESCRIPTION="" BASENAME="Datasource">
//</EMBED>
/**
 * A mbean to manage the data source controller.
 * 
 *
 */
public interface DatasourceMBean {
    //<EMBED CODE="GENERATE" FILENAME="DatasourceMBean.java" MBEANNAME="DatasourceMBean" DESCRIPTION="Data source configuration options." BASENAME="Datasource">
}
