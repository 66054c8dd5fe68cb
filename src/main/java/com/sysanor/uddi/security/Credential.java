/*
 * Holds a login token. The constructor gives it a new key, made of the prefix "authToken:" and a
 * generated UUID in upper case, and stamps the creation time.
 */
package com.sysanor.uddi.security;

import com.sysanor.util.uuid.UUIDGenerator;

import java.io.Serializable;
import java.util.Date;

/**
 * An authentication token given to a publisher by get_authToken: the token (its key), the
 * publisher, and the time of its last use, from which CredentialManager tells its expiry.
 */
public class Credential implements Serializable
{
    private String m_key = null;
    private User m_user = null;
    /**
     * updateTime assigns a new Date here rather than changing this one, so a Date already returned
     * by getTime keeps the older time.
     */
    private Date m_time = null;

    public Credential(User user)
    {
        m_user = user;
        m_key = "authToken:" + UUIDGenerator.getInstance().generate().toUpperCase();
        m_time = new Date();
    }

    public String getKey()
    {
        return m_key;
    }

    public User getUser()
    {
        return m_user;
    }

    public Date getTime()
    {
        return m_time;
    }

    public void updateTime()
    {
        m_time = new Date();
    }
}
