package com.sysanor.uddi.jmx;

import com.sysanor.uddi.UDDIMessages;
import com.sysanor.util.Logger;
import com.sysanor.util.PropertyManager;

/**
 * Standard MBean for the HTTP and HTTPS listener settings and the SSL keystore. Every value is
 * kept as text in persistent properties.
 */
public class HttpServerConfig extends AuddiMBeanBase implements HttpServerConfigMBean
{
    /**
     * Default Constructor for the HttpServerConfig mbean instance
     * 
     *  */
    public HttpServerConfig()
    {
        Logger.trace("+HttpServerConfig.CTOR()");
        Logger.trace("-HttpServerConfig.CTOR()");
    }

    String getMBeanName()
    {
        Logger.trace("+HttpServerConfig.getMBeanName()");
        Logger.trace("-HttpServerConfig.getMBeanName()");
        return "HttpServerConfig";    
    }

    /** gets the external host name that will be used by UDDI to support client inquiries and publications */
    public String getHttpHost()
    {
        Logger.trace("+HttpServerConfig.getHttpHost()");
        String hostname = PropertyManager.getPersistentProperty("httpserver.host");
        Logger.trace("-HttpServerConfig.getHttpHost()");
        return hostname;
    }

    /** Sets the external host name that will be used by UDDI to support client inquiries and publications */
    public void setHttpHost(String hostname) throws JMXConfigurationException
    {
        Logger.trace("+HttpServerConfig.setHttpHost()");
        if (hostname != null )  // null is stored as is
        {
            // Whitespace-only names are rejected and others are stored trimmed. Null skips this
            // block and is passed to PropertyManager unchanged, unlike setKeyStoreFile, which
            // turns null into empty and rejects it.
            hostname = hostname.trim();
            if (hostname.equals(""))
            {
                Logger.trace("-HttpServerConfig.setHttpHost()");
                throw new JMXConfigurationException(UDDIMessages.get("error.property.invalidValue", "Empty string", "HTTP Server host name"));                
            }
        }
        PropertyManager.setPersistentProperty("httpserver.host", hostname);
        Logger.trace("-HttpServerConfig.setHttpHost()");
    }
    /** Returns the port that will be used by UDDI to support HTTP (en-clear) services */
    public int getHttpPort()
    {
        Logger.trace("+HttpServerConfig.getHttpPort()");
        String portString = PropertyManager.getPersistentProperty("httpserver.port");
        // -1 means the property is unset. A stored value that is not a plain integer makes
        // parseInt throw NumberFormatException out of this getter.
        int port = -1;
        if (portString != null )
        {
            port = Integer.parseInt(portString);
        }
        Logger.trace("-HttpServerConfig.getHttpPort()");
        return port;
    }
    /** Sets the port that will be used by UDDI to support HTTP (en-clear) services */
    public void setHttpPort(int port)throws JMXConfigurationException
    {
        Logger.trace("+HttpServerConfig.setHttpPort()");        
        // Only negative values are rejected. Zero and any positive int are stored.
        if (port < 0)
        {
            Logger.trace("-HttpServerConfig.setHttpPort()");    
            throw new JMXConfigurationException(UDDIMessages.get("error.property.invalidValue", String.valueOf(port), "HTTP Server Port"));
        }
        // Stored as decimal text, e.g. 8080 becomes "8080", which getHttpPort parses back.
        PropertyManager.setPersistentProperty("httpserver.port", String.valueOf(port));
        Logger.trace("-HttpServerConfig.setHttpPort()");
    }

    /** gets the external host name that will be used by UDDI to support client inquiries and publications */
    public String getHttpsHost()
    {
        Logger.trace("+HttpServerConfig.getHttpsHost()");
        // The HTTPS host name is kept under "httpserver.secure", not under an ssl-named key like
        // the port.
        String hostname = PropertyManager.getPersistentProperty("httpserver.secure");
        Logger.trace("-HttpServerConfig.getHttpsHost()");
        return hostname;
    }
    /** Sets the external host name that will be used by UDDI to support client inquiries and publications */
    public void setHttpsHost(String hostname)throws JMXConfigurationException
    {
        Logger.trace("+HttpServerConfig.setHttpsHost()");        
        // Same null handling as setHttpHost: null is stored as is, and blank is rejected.
        if (hostname != null)
        {
            hostname = hostname.trim();
            if (hostname.equals(""))
            {
                Logger.trace("-HttpServerConfig.setHttpsHost()");   
                throw new JMXConfigurationException(UDDIMessages.get("error.property.invalidValue", "Empty string", "HTTPS Server Host Name"));
            }
        }
        PropertyManager.setPersistentProperty("httpserver.secure", hostname);
        Logger.trace("-HttpServerConfig.setHttpsHost()");
    }
    
    /** Returns the port that will be used by UDDI to support HTTPS (secured) services */
    public int getHttpsPort()
    {
        Logger.trace("+HttpServerConfig.getHttpsPort()");
        String portString = PropertyManager.getPersistentProperty("httpserver.ssl.port");
        // -1 means unset. Non-numeric stored text throws NumberFormatException, as in getHttpPort.
        int port = -1;
        if (portString != null )
        {
            port = Integer.parseInt(portString);
        }
        Logger.trace("-HttpServerConfig.getHttpsPort()");
        return port;
    }
    /** Sets the port that will be used by UDDI to support HTTPS (secured) services */
    public void setHttpsPort(int port)throws JMXConfigurationException
    {
        Logger.trace("+HttpServerConfig.setHttpsPort()");
        // Only negative values are rejected, the same as setHttpPort.
        if (port < 0)
        {
            Logger.trace("-HttpServerConfig.setHttpsPort()");
            throw new JMXConfigurationException(UDDIMessages.get("error.property.invalidValue", String.valueOf(port), "HTTPS Server Port"));
        }
        PropertyManager.setPersistentProperty("httpserver.ssl.port", String.valueOf(port));
        Logger.trace("-HttpServerConfig.setHttpsPort()");
    }
    /** Return the file name of the SSL Keystore Repository */
    public String getKeyStoreFile()
    {
        Logger.trace("+HttpServerConfig.getKeyStoreFile()");
        String file = PropertyManager.getPersistentProperty("auddi.ssl.keystore.file");
        // TODO:  Return fully qualified name
        Logger.trace("-HttpServerConfig.getKeyStoreFile()");
        return file;
    }
    /** Sets the file name of the SSL Keystore Repository */
    public void setKeyStoreFile(String file)throws JMXConfigurationException
    {
        Logger.trace("+HttpServerConfig.setKeyStoreFile()");
        // Null or blank is rejected. The file name is stored trimmed.
        if (file == null)
            file = "";
        else
            file = file.trim();
        if (file.equals(""))
        {
            Logger.trace("-HttpServerConfig.setKeyStoreFile()");
            throw new JMXConfigurationException(UDDIMessages.get("error.property.invalidValue", "Empty string", "SSL Keystore File Name"));
        }
        PropertyManager.setPersistentProperty("auddi.ssl.keystore.file", file);
        Logger.trace("-HttpServerConfig.setKeyStoreFile()");
    }
    /** Returns the KeyStore Password */
    public String getKeyStorePass()
    {
        Logger.trace("+HttpServerConfig.getKeyStorePass()");
        String password = PropertyManager.getPersistentProperty("auddi.ssl.keystore.password");
        Logger.trace("-HttpServerConfig.getKeyStorePass()");
        return password;
    }
    /** Sets the KeyStore Password */
    public void setKeyStorePass(String password)throws JMXConfigurationException
    {
        Logger.trace("+HttpServerConfig.setKeyStorePass()");
        // Only null is rejected. An empty password is accepted, and the value is not trimmed, so
        // surrounding spaces stay part of the password.
        if (password == null)
        {
            Logger.trace("-HttpServerConfig.setKeyStorePass()");
            throw new JMXConfigurationException(UDDIMessages.get("error.property.invalidValue", "Null", "SSL Keystore Password"));
        }
        PropertyManager.setPersistentProperty("auddi.ssl.keystore.password", password);
        Logger.trace("-HttpServerConfig.setKeyStorePass()");
    }
    /** Returns the keystore key password */
    public String getKeyPass()
    {
        Logger.trace("+HttpServerConfig.getKeyPass()");
        String password = PropertyManager.getPersistentProperty("auddi.ssl.key.password");
        Logger.trace("-HttpServerConfig.getKeyPass()");
        return password;
    }
    /** Sets the keystore key password */
    public void setKeyPass(String password)throws JMXConfigurationException
    {
        Logger.trace("+HttpServerConfig.setKeyPass()");
        // Same rule as the keystore password: only null is rejected and the value is stored
        // untrimmed.
        if (password == null)
        {
            Logger.trace("-HttpServerConfig.setKeyPass()");
            throw new JMXConfigurationException(UDDIMessages.get("error.property.invalidValue", "Null", "SSL Keystore Key Password"));
        }
        PropertyManager.setPersistentProperty("auddi.ssl.key.password", password);
        Logger.trace("-HttpServerConfig.setKeyPass()");
    }
}
