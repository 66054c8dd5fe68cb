/*
 * Holds the URL, root DN, manager DN and password of one LDAP server, and only the URL has to be
 * non-null. equals and hashCode both use all four fields, so two instances built from the same
 * settings match as map keys or set members. toString masks the password.
 */
package com.sysanor.ldap;

import com.sysanor.util.Logger;
import com.sysanor.util.Util;

/**
 * Default implementation of an LDAP Server Instance.
 */
public class LDAPServerInstanceImpl implements LDAPServerInstance
{
    public LDAPServerInstanceImpl(String serverURL, String root,
                                  String managerID, String password)
    {
        // Rejecting a null URL here is what lets hashCode call m_serverURL.hashCode() without a
        // check.
        if(serverURL == null)
        {
            throw new IllegalArgumentException("An LDAP Server Instance may not be defined with a null URL");
        }
        
        m_serverURL = serverURL;
        m_root = root;
        m_managerID = managerID;
        m_password = password;
    }
    
    public String getServerURL()
    {
        return m_serverURL;
    }
    
    public String getRoot()
    {
        return m_root;
    }
    
    public String getManagerID()
    {
        return m_managerID;
    }
    
    public String getManagerPassword()
    {
        return m_password;
    }
    
    public String toString()
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append( "Class: '" + getClass().getName() + "'" );
        buffer.append( "Object: '" + super.toString() + "'" );
        buffer.append( "Server URL: '" + getServerURL() + "'" );
        buffer.append( "Base DN: '" + getRoot() + "'" );
        buffer.append( "Directory Manager: '" + getManagerID() + "'" );
        // the password is masked since this text ends up in the logs
        buffer.append( "Manager Password: '********'" );
        
        return buffer.toString();
    }
    
    public int hashCode()
    {
        // Starts at 17 and folds in each non-null field as 37*hash + field.hashCode(), in the
        // order manager ID, password, root, URL; a null field is skipped.
        int hashCode = 17; // prime
        
        if(m_managerID != null)
        {
            hashCode = 37*hashCode + m_managerID.hashCode();
        }
        
        if(m_password != null)
        {
            hashCode = 37*hashCode + m_password.hashCode();
        }
        
        if(m_root != null)
        {
            hashCode = 37*hashCode + m_root.hashCode();
        }
        
        hashCode = 37*hashCode + m_serverURL.hashCode();
        
        return hashCode;
    }
    
    public boolean equals(Object obj)
    {
        // instanceof is false for null, so equals(null) returns false without a separate check.
        if(!(obj instanceof LDAPServerInstanceImpl))
        {
            return false;
        }
        
        boolean equality = true;
        
        LDAPServerInstanceImpl server = (LDAPServerInstanceImpl)obj;
        equality &= Util.isEqual(m_managerID, server.m_managerID);
        equality &= Util.isEqual(m_password, server.m_password);
        equality &= Util.isEqual(m_root, server.m_root);
        equality &= Util.isEqual(m_serverURL, server.m_serverURL);
        
        // Every comparison is logged at debug level; both sides print through toString, so the
        // password stays masked in that line.
        Logger.debug("LDAPServerInstanceImpl object [" + this + "] and [" +
                     server + "] were found to be " +
                     (equality ? "equal" : "not equal"));
        
        return equality;
    }
    
    private String m_serverURL = null;
    private String m_root = null;
    private String m_managerID = null;
    private String m_password = null;
}
