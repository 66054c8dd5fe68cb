package com.sysanor.ldap;

import java.io.Serializable;

/**
 * Used to obtain information about a particular LDAP Server Instance.
 * The purpose of this object is to assist in the creation of an LDAPConnectionInfo
 * Object
 */
public interface LDAPServerInstance extends Serializable
{
    /**
     * These getters give the URL, base DN and manager credentials needed to fill an
     * LDAPConnectionInfo.
     */
    public String getServerURL();
    public String getRoot();
    public String getManagerID();
    public String getManagerPassword();
}
