/*
 * User whose directory distinguished name is kept beside the lowercased id. Like FileUser, it
 * equals any User whose id matches ignoring case.
 */
package com.sysanor.uddi.security;

import com.sysanor.uddi.UDDIException;
import com.sysanor.util.Logger;

public class LDAPUser extends User
{
	public LDAPUser(String userId)
		throws UDDIException
	{
		super(userId.toLowerCase());
		Logger.trace("+LDAPUser.CTOR");
		Logger.trace("-LDAPUser.CTOR");
	}

	public String getUserDN()
	{
		return m_userDN;
	}

	public void setUserDN(String userDN)
	{
		m_userDN = userDN;
	}

	public boolean equals(Object obj)
	{
		if (obj instanceof User && obj != null)
		{
			return (((User)obj).getUserId().equalsIgnoreCase(getUserId()));
		}
		else
		{
			return false;
		}
	}

	/**
	 * Null until setUserDN is called; the constructor does not set it.
	 */
	private String  m_userDN;
}
