/*
 * Declares the JMX management interface for UDDIConfig. Each get/set pair forms one attribute, and
 * every setter except the pluggable TModel one can reject its input with
 * JMXConfigurationException.
 */
package com.sysanor.uddi.jmx;

import java.util.List;

public interface UDDIConfigMBean {
    /**
     * In the implementation, the credential life is -1 when unset, and setting it to a negative
     * value is rejected.
     */
    long getCredentialLife();

    void setCredentialLife(long lifetime) throws JMXConfigurationException;

    String getDiscoveryUrl();

    void setDiscoveryUrl(String url) throws JMXConfigurationException;

    String getSiteOperator();

    void setSiteOperator(String name) throws JMXConfigurationException;

    /**
     * In the implementation, each quota getter returns -1 when unset, and each quota setter
     * rejects values below -1.
     */
    int getDefaultEntityQuota();

    void setDefaultEntityQuota(int quota) throws JMXConfigurationException;

    int getDefaultServiceQuota();

    void setDefaultServiceQuota(int quota) throws JMXConfigurationException;

    int getDefaultBindingQuota();

    void setDefaultBindingQuota(int quota) throws JMXConfigurationException;

    int getDefaultTModelQuota();

    void setDefaultTModelQuota(int quota) throws JMXConfigurationException;

    int getDefaultAssertionQuota();

    void setDefaultAssertionQuota(int quota) throws JMXConfigurationException;

    int getDefaultMessageSizeQuota();

    void setDefaultMessageSizeQuota(int quota) throws JMXConfigurationException;

    String getDefaultLanguage();

    void setDefaultLanguage(String lang) throws JMXConfigurationException;

    /**
     * In the implementation, the search timeout and the default rows have no unset default, so
     * reading them requires a stored numeric value.
     */
    int getSearchTimeout();

    void setSearchTimeout(int timeout) throws JMXConfigurationException;

    int getDefaultRows();

    void setDefaultRows(int rows) throws JMXConfigurationException;

    /**
     * set the list of file names of Pluggable TModel.
     * @param fileNames list of file name.
     */
    void setPluggableTModels(List fileNames);

    /**
     * get the file name list of Plugable TModel
     * @return list of file name
     */
    List getPluggableTModels();
}
