/*
 * Signals that a user being created already exists; it carries a cause, a message or both.
 */
package com.sysanor.uddi.security;

public class UserAlreadyExistsException
	extends UserManagementException
{
	public UserAlreadyExistsException(Throwable nested, String msg)
	{
		super(nested, msg);
	}

	public UserAlreadyExistsException(Throwable nested)
	{
		super(nested);
	}

	public UserAlreadyExistsException(String msg)
	{
		super(msg);
	}
}
