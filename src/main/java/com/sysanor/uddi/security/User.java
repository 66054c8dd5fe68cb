/*
 * Models a registry user: an id, a list of group names, an admin flag, and a UserProfile holding
 * quota limits and the language. The copy constructor duplicates the group list and the profile,
 * so later edits to either user don't reach the other. Membership is tested and changed by exact,
 * case-sensitive name match. addGroup keeps names unique, while setGroups replaces the whole list
 * as given.
 */
package com.sysanor.uddi.security;

import com.sysanor.uddi.UDDIException;
import com.sysanor.uddi.datastructure.Language;
import com.sysanor.util.Assertion;
import com.sysanor.util.Logger;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * class <b>User</b> represents a UDDI user.
 *
 */
public class User implements Serializable
{

	/**
	 * Constructor.  Use this to pre-set some values.
	 * @param userId user ID.
	 * @exception UDDIException thrown if userId is <b>null</b>
	 */
	public User(String userId)
		throws UDDIException
	{
		Assertion.assertNotNullParameter(userId, "userId");

		m_userId = userId;

		// Starts with no groups and a profile whose quotas come from UserDefaults. The profile's
		// own language is then replaced with a fresh Language.
		m_groups = new ArrayList();
		m_profile = new UserProfile();
		m_profile.setLanguage(new Language());
	}

	/**
	 * Copy constructor.
	 * @param user User Object to copy from.
	 * @exception UDDIException thrown if user object is <b>null</b>
	 */
	public User(User user)
		throws UDDIException
	{
		Assertion.assertNotNullParameter(user, "user");
		m_userId = user.getUserId();
		m_groups = new ArrayList();
		// The profile copy takes the quotas and language but not the loaded flag, which starts
		// false.
		m_profile = new UserProfile(user.m_profile);
		m_isAdmin = user.m_isAdmin;
		// Group names go into a new list, so the two users share the name strings but not the list
		// itself.
		for (int i=0; i<user.m_groups.size(); ++i)
		{
			m_groups.add(user.m_groups.get(i));
		}
	}

	/**
	 * Returns the language.
	 * @return Language.
	 */
	public Language getLanguage()
	{
		return m_profile.getLanguage();
	}

	/**
	 * Retrieves the User profile object of this user.
	 * @return User profile.
	 */
	public UserProfile getUserProfile()
	{
		return m_profile;
	}

	/**
	 * Sets the User's profile information.
	 * @param profile UserProfile object.
	 */
	public void setUserProfile(UserProfile profile)
	{
		m_profile = profile;
	}

	/**
	 * isQuotaLimited checks the <b>UserProfile</b> Object to determine if user quota is limited.
	 * @return true if user quota is limited; false otherwise.
	 */
	public boolean isQuotaLimited()
	{
		// An entity quota of -1 means unlimited. Only that quota is consulted, so other quotas at
		// -1 don't change the result.
		return (m_profile.getQuotaEntity() != -1);
	}

	/**
	 * Gets userId.
	 * @return The userId.
	 */

	public String getUserId()
	{
		return m_userId;
	}


  public void setUserId(String userId)
  {
    m_userId = userId;
  }


	/**
	 * Returns true if <b>this</b> User Object is the same as <b>obj</b> Object.
	 * @param obj
	 * @return true if this.m_userId equals obj.m_userId (case sensitive); false othterwise.
	 */
	public boolean equals(Object obj)
	{
		// Exact id match, while FileUser and LDAPUser ignore case. For example, new User("Bob")
		// does not equal a FileUser made from "Bob", because the FileUser stores its id as "bob".
		if (obj instanceof User && obj != null)
		{
			return (((User) obj).getUserId().equals(getUserId()));
		}
		else
		{
			return false;
		}
	}

	/**
	 * Returns group names.
	 * @return An array of group names to which the user belongs..
	 */

	public String[] getGroups()
	{
		// Returns a new array on each call, so callers may change it without touching the user's
		// groups.
		return (String[]) m_groups.toArray(new String[0]);
	}

	/**
	 * Returns the String reresentation of <b>User</b> Object.
	 * @return The String representation of <b>User</b> Object.
	 */
	public String toString()
	{
		return m_userId;
	}

	/**
	 * Returns the Extended String reresentation of <b>User</b> Object.
	 * @return The Extended String representation of <b>User</b> Object.
	 */
	public String toStringEx()
	{
		StringBuffer sb = new StringBuffer();
		sb.append(new StringBuffer().append("\n                    id : ").append(m_userId).toString());
		sb.append("\n                groups : ");
		// Every group, including the last, is followed by ", "; an empty list prints "empty".
		if (m_groups.size() != 0)
		{
			for (int i=0; i<m_groups.size(); ++i)
			{
				sb.append(m_groups.get(i)).append(", ");
			}
		}
		else
		{
			sb.append("empty");
		}
		sb.append(new StringBuffer().append("\n                 admin : ").append(m_isAdmin).toString());
		sb.append(new StringBuffer().append("\n               profile : ").append(m_profile).toString());
		// Profile lines are added only when a profile is set, since setUserProfile accepts null.
		if (m_profile != null)
		{
		  sb.append(new StringBuffer().append("\n      profile loaded : ").append(m_profile.isLoaded()).toString());
		  sb.append(new StringBuffer().append("\n      getQuotaEntity : ").append(m_profile.getQuotaEntity()).toString());
  		sb.append(new StringBuffer().append("\n     getQuotaService : ").append(m_profile.getQuotaService()).toString());
	  	sb.append(new StringBuffer().append("\n     getQuotaBinding : ").append(m_profile.getQuotaBinding()).toString());
		  sb.append(new StringBuffer().append("\n      getQuotaTModel : ").append(m_profile.getQuotaTModel()).toString());
	  	sb.append(new StringBuffer().append("\n   getQuotaAssertion : ").append(m_profile.getQuotaAssertion()).toString());
  		sb.append(new StringBuffer().append("\n getQuotaMessageSize : ").append(m_profile.getQuotaMessageSize()).toString());
	  	sb.append(new StringBuffer().append("\n         getLanguage : ").append(m_profile.getLanguage()).toString());
		}
		return sb.toString();
	}

	/**
	 * Returns the true if this user is in the given group;  false otherwise.
	 * @param group group name.
	 * @return the true if this user is in the given group;  false otherwise.
	 */
	public boolean isUserInGroup(String group)
	{
    Logger.trace(new StringBuffer().append("+User.isUserInGroup, group : ").append(group).toString());

		Assertion.assertNotNullParameter(group, "group");
		boolean itIs = false;
		for (int i=0; i<m_groups.size(); ++i)
		{
			// Stops at the first match, and names are compared exactly, so "Admins" does not match
			// "admins".
			if (m_groups.get(i).equals(group))
			{
				itIs = true;
				break;
			}
		}

    Logger.trace(new StringBuffer().append("-User.isUserInGroup, itIs : ").append(itIs).toString());
		return itIs;
	}

	/**
	 * setGroups.
	 * @param groups array of Group names to add.
	 */
	public void setGroups(String[] groups)
	{
		// Replaces any earlier groups. Duplicates in the array are kept, unlike addGroup, which
		// skips a name already present.
		m_groups = new ArrayList();
		for (int i=0; i<groups.length; ++i)
		{
			m_groups.add(groups[i]);
		}
	}

	/**
	 * Accessor that returns the isAdmin field of <b>User</b>.
	 * @return true is this user is an admin; false otherwise.
	 */
	public boolean	isAdmin()
	{
		return m_isAdmin;
	}

	/**
	 * Accessor that sets the isAdmin field of <b>User</b>
	 * @param val the new value of the isAdmin field.
	 */
	public void	setAdmin(boolean  val)
	{
		m_isAdmin = val;
  }

	/**
	* Adds this user to a group.
  */
	public void addGroup(String groupName)
		throws UDDIException
	{
		Assertion.assertNotNullParameter(groupName, "groupName");
    // Checking first keeps each name at most once, so adding a name twice leaves the list
    // unchanged.
    if (!isUserInGroup(groupName))
    {
  		m_groups.add(groupName);
    }
	}

	/**
	* Removes this user from a group.
  */
	public void removeGroup(String groupName)
		throws UDDIException
	{
		Assertion.assertNotNullParameter(groupName, "groupName");

		for (int i=0; i<m_groups.size(); ++i)
		{
			// Only the first match is removed. That suffices for lists built by addGroup, but a
			// duplicate from setGroups would remain.
			if (m_groups.get(i).equals(groupName))
			{
        m_groups.remove(i);
				break;
			}
		}
	}

	/**
	 * Protected, so subclasses such as FileUser can read it directly when writing out their group
	 * list.
	 */
	protected ArrayList	m_groups;
	private UserProfile	m_profile = null;

	private String		m_userId;
	private boolean		m_isAdmin;

}
