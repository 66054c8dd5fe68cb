/*
 * Represents a user kept in a properties-style store. Each entry maps the lowercased user id to a
 * value made of the password, a separator and a comma-separated group list. fromProperty parses
 * such a value into a user, and toProperty writes it back in the same form, so the two round-trip.
 * Equality ignores case in the id, and the password is checked by exact string comparison.
 */
package com.sysanor.uddi.security;

import com.sysanor.uddi.UDDIException;
import com.sysanor.util.Assertion;
import com.sysanor.util.Logger;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class FileUser extends User
{
	/**
	 * Leaves the password null, so isPasswordCorrect must only be called on users built with one
	 * of the password-taking constructors.
	 */
	public 	FileUser(String userId)
		throws UDDIException
	{
		super(userId.toLowerCase());

		Logger.trace("+FileUser.CTOR");
		Logger.trace("-FileUser.CTOR");
	}

	public 	FileUser(String userId, String password)
		throws UDDIException
	{
		super(userId.toLowerCase());

		Logger.trace("+FileUser.CTOR");
		Assertion.assertNotNullParameter(password, "password");
		m_password = password;
		Logger.trace("-FileUser.CTOR");
	}

	public 	FileUser(User user, String password)
		throws UDDIException
	{
		super(user);
		Logger.trace("+FileUser.CTOR");
		Assertion.assertNotNullParameter(password, "password");
		m_password = password;
		Logger.trace("-FileUser.CTOR");
	}

	public boolean equals(Object obj)
	{
		if (obj instanceof User && obj != null)
		{
			return (((User) obj).getUserId().equalsIgnoreCase(getUserId()));
		}
		else
		{
			return false;
		}
	}

	/**
	 * Splits the value and trims each group, e.g. "a$b$admins, users" gives password "a$b" and
	 * groups "admins" and "users". With no separator, the whole value becomes the password and the
	 * groups stay empty.
	 */
	public static FileUser fromProperty(String key, String value)
		throws UDDIException
	{
    Logger.trace(new StringBuffer().append("+FileUser.fromProperty(), key : ").append(key).toString());
		Assertion.assertNotNullParameter(key, "key");
		Assertion.assertNotNullParameter(value, "value");

		// The groups follow the last separator, so a password may hold the separator itself.
		int sep = value.lastIndexOf(PASS_GROUPS_SEPARATOR);
		String password = (sep < 0) ? value : value.substring(0, sep);
		FileUser user = new FileUser(key, password);

		if (sep >= 0) // It means there is a group definition for this user.
		{
			String groupsVal = value.substring(sep + 1);
      Logger.debug(new StringBuffer().append("groupsVal : >").append(groupsVal).append("<").toString());
      StringTokenizer st = new StringTokenizer(groupsVal, ",");

			ArrayList groupsArr = new ArrayList();
			while (st.hasMoreTokens())
			{
				// StringTokenizer skips empty pieces, so "g1,,g2" yields two groups, and trimming
				// turns " g2" into "g2".
				groupsArr.add(st.nextToken().trim());
			}
			user.setGroups((String[]) groupsArr.toArray(new String[0]));
		}
		Logger.trace("-FileUser.fromProperty()");
		return user;
	}


	boolean isPasswordCorrect(String password)
	{
		return m_password.equals(password);
	}

	public String toProperty()
	{
		StringBuffer sb = new StringBuffer();
		// The separator is always written, even when there are no groups. That way a password
		// holding the separator survives the round trip: "a$b" is written as "a$b$" and read back
		// by splitting at the last separator.
		sb.append(m_password).append(PASS_GROUPS_SEPARATOR);
		if (m_groups != null)
		{
			int len = m_groups.size();
			for (int i=0; i<len; ++i)
			{
				sb.append(m_groups.get(i));
				if (i<len-1)
				{
					sb.append(",");
				}
			}
		}
		return sb.toString();
	}

	public String toString()
	{
		return new StringBuffer().append(getUserId()).append(" : ").append(toProperty()).toString();
	}

	private String m_password = null;

	private final static String PASS_GROUPS_SEPARATOR = "$";
}
