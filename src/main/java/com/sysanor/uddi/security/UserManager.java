/*
 * Contract for a user and group store: creating, removing and finding users, changing passwords,
 * and managing groups and their members. Every operation reports failure as a
 * UserManagementException; its subclasses distinguish missing users and groups from duplicate
 * ones.
 */
package com.sysanor.uddi.security;

public interface UserManager
{
  public void createUser(User userData, String password)
		throws UserManagementException;
  public void removeUser(String userName)
		throws UserManagementException;
	public void setUserPassword(String userName,String newPassword)
		throws UserManagementException;
	/**
	 * Takes the password along with the id, so finding a user and supplying the credential happen
	 * in one call.
	 */
	public User findUser(String userId,String password)
		throws UserManagementException;
	public String[] getUserGroups(String userId,String password)
		throws UserManagementException;
	public User[] getUsers(String pattern,String group)
		throws UserManagementException;
	public void createGroup(String newGroupName)
		throws UserManagementException;
	public void removeGroup(String groupName)
		throws UserManagementException;
	public void addUsersToGroup(String groupName, User[] users)
		throws UserManagementException;
	public void removeUsersFromGroup(String groupName, User[] users)
		throws UserManagementException;
	public String[] getGroups(String groupPattern,String pattern)
		throws UserManagementException;
	public User[] getGroupMembers(String groupName, String pattern)
		throws UserManagementException;
}
