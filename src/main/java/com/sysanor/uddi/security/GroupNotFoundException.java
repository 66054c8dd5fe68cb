/*
 * Signals that a named group does not exist; it carries a cause, a message or both.
 */
package com.sysanor.uddi.security;

public class GroupNotFoundException
	extends UserManagementException
{
	public GroupNotFoundException(Throwable nested, String msg)
	{
		super(nested, msg);
	}

	public GroupNotFoundException(Throwable nested)
	{
		super(nested);
	}

	public GroupNotFoundException(String msg)
	{
		super(msg);
	}
}
