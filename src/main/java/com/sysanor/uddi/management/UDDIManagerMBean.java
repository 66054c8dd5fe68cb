package com.sysanor.uddi.management;

//<EMBED CODE="weblogic.MBeanGenerator" KEEPGENERATED="no" TARGETDIR="." MBEANNAME="UDDIManagerMBean" DESCRIPTION="" BASENAME="UDDIManager">
//</EMBED>
/**
 * A mbean to manage the UDDI registry settings.
 * 
 *
 */
public interface UDDIManagerMBean {
    //<EMBED CODE="GENERATE" FILENAME="UDDIManagerMBean.java" MBEANNAME="UDDIManagerMBean" DESCRIPTION="Manages the AUDDI UDDI." BASENAME="UDDIManager">
    /**
     * Returns the datasource-ldap-url value.
     */
    public java.lang.String getDatasourceLdapUrl();

    /**
     * Sets the datasource-ldap-url value.
     */
    public void setDatasourceLdapUrl(java.lang.String datasourceLdapUrl);

    /**
     * Returns the datasource-ldap-root value.
     */
    public java.lang.String getDatasourceLdapRoot();

    /**
     * Sets the datasource-ldap-root value.
     */
    public void setDatasourceLdapRoot(java.lang.String datasourceLdapRoot);

    /**
     * Returns the datasource-ldap-manager-uid value.
     */
    public java.lang.String getDatasourceLdapManagerUid();

    /**
     * Sets the datasource-ldap-manager-uid value.
     */
    public void setDatasourceLdapManagerUid(java.lang.String datasourceLdapManagerUid);

    /**
     * Returns the datasource-ldap-manager-credential value.
     */
    public java.lang.String getDatasourceLdapManagerCredential();

    /**
     * Sets the datasource-ldap-manager-credential value.
     */
    public void setDatasourceLdapManagerCredential(java.lang.String datasourceLdapManagerCredential);

    /**
     * Returns the datasource-ldap-pool-increment value.
     */
    public int getDatasourceLdapPoolIncrement();

    /**
     * Sets the datasource-ldap-pool-increment value.
     */
    public void setDatasourceLdapPoolIncrement(int datasourceLdapPoolIncrement);

    /**
     * Returns the datasource-ldap-pool-max-size value.
     */
    public int getDatasourceLdapPoolMaxSize();

    /**
     * Sets the datasource-ldap-pool-max-size value.
     */
    public void setDatasourceLdapPoolMaxSize(int datasourceLdapPoolMaxSize);

    /**
     * Returns the datasource-ldap-pool-system-max-size value.
     */
    public int getDatasourceLdapPoolSystemMaxSize();

    /**
     * Sets the datasource-ldap-pool-system-max-size value.
     */
    public void setDatasourceLdapPoolSystemMaxSize(int datasourceLdapPoolSystemMaxSize);

    /**
     * Returns the datasource-ldap-pool-initial-size value.
     */
    public int getDatasourceLdapPoolInitialSize();

    /**
     * Sets the datasource-ldap-pool-initial-size value.
     */
    public void setDatasourceLdapPoolInitialSize(int datasourceLdapPoolInitialSize);

    /**
     * Returns the uddi-site-operator value.
     */
    public java.lang.String getUDDISiteOperator();

    /**
     * Sets the uddi-site-operator value.
     */
    public void setUDDISiteOperator(java.lang.String uddiSiteOperator);

    /**
     * Returns the uddi-discovery-url value.
     */
    public java.lang.String getUDDIDiscoveryUrl();

    /**
     * Sets the uddi-discovery-url value.
     */
    public void setUDDIDiscoveryUrl(java.lang.String uddiDiscoveryUrl);

    /**
     * Returns the uddi-search-max-rows value.
     */
    public int getUDDISearchMaxRows();

    /**
     * Sets the uddi-search-max-rows value.
     */
    public void setUDDISearchMaxRows(int uddiSearchMaxRows);

    /**
     * Returns the uddi-search-timeout value.
     */
    public int getUDDISearchTimeout();

    /**
     * Sets the uddi-search-timeout value.
     */
    public void setUDDISearchTimeout(int uddiSearchTimeout);

    /**
     * Returns the uddi-default-lang value.
     */
    public java.lang.String getUDDIDefaultLang();

    /**
     * Sets the uddi-default-lang value.
     */
    public void setUDDIDefaultLang(java.lang.String uddiDefaultLang);

    /**
     * Returns the security-cred-life value.
     */
    public int getSecurityCredLife();

    /**
     * Sets the security-cred-life value.
     */
    public void setSecurityCredLife(int securityCredLife);
}
