/*
 * Signals that a group being created already exists; the constructors pass a cause, a message or
 * both to UserManagementException.
 */
package com.sysanor.uddi.security;

public class GroupAlreadyExistsException
	extends UserManagementException
{
	public GroupAlreadyExistsException(Throwable nested, String msg)
	{
		super(nested, msg);
	}

	public GroupAlreadyExistsException(Throwable nested)
	{
		super(nested);
	}

	public GroupAlreadyExistsException(String msg)
	{
		super(msg);
	}
}
