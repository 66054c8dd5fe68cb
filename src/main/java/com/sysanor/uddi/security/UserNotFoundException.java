/*
 * Signals that a named user does not exist; it carries a cause, a message or both.
 */
package com.sysanor.uddi.security;

public class UserNotFoundException
	extends UserManagementException
{
	public UserNotFoundException(Throwable nested, String msg)
	{
		super(nested, msg);
	}

	public UserNotFoundException(Throwable nested)
	{
		super(nested);
	}

	public UserNotFoundException(String msg)
	{
		super(msg);
	}
}
