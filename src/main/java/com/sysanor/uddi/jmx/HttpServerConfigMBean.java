package com.sysanor.uddi.jmx;

/**
 * Attributes follow the getter and setter pairs: HttpHost, HttpPort, HttpsHost, HttpsPort,
 * KeyStoreFile, KeyStorePass and KeyPass. Ports read as -1 when unset. A JMX client receives
 * setter failures wrapped by the MBeanServer.
 */
public interface HttpServerConfigMBean
{
    /** gets the external host name that will be used by UDDI to support client inquiries and publications */
    public String getHttpHost();
    /** Sets the external host name that will be used by UDDI to support client inquiries and publications */
    public void setHttpHost(String hostname) throws JMXConfigurationException;
    /** Returns the port that will be used by UDDI to support HTTP (en-clear) services */
    public int getHttpPort();
    /** Sets the port that will be used by UDDI to support HTTP (en-clear) services */
    public void setHttpPort(int port)throws JMXConfigurationException;

    
    
    /** gets the external host name that will be used by UDDI to support client inquiries and publications */
    public String getHttpsHost();
    /** Sets the external host name that will be used by UDDI to support client inquiries and publications */
    public void setHttpsHost(String hostname)throws JMXConfigurationException;
    
    /** Returns the port that will be used by UDDI to support HTTPS (secured) services */
    public int getHttpsPort();
    /** Sets the port that will be used by UDDI to support HTTPS (secured) services */
    public void setHttpsPort(int port)throws JMXConfigurationException;

    /** Return the file name of the SSL Keystore Repository */
    public String getKeyStoreFile();
    /** Sets the file name of the SSL Keystore Repository */
    public void setKeyStoreFile(String file)throws JMXConfigurationException;
    /** Returns the KeyStore Password */
    public String getKeyStorePass();
    /** Sets the KeyStore Password */
    public void setKeyStorePass(String password)throws JMXConfigurationException;
    /** Returns the keystore key password */
    public String getKeyPass() ;
    /** Sets the keystore key password */
    public void setKeyPass(String password)throws JMXConfigurationException;
}
