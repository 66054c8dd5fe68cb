/*
 * Declares accessors for a manager uid and password.
 */
package com.sysanor.uddi.jmx;

public interface JdbcDataSourceConfigMBean
{
	public String getManagerUid();
	public void setManagerUid(String dn);
	public String getManagerPass();
	public void setManagerPass(String pass);
}
