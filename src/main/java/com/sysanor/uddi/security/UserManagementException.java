/*
 * Base checked exception for user and group administration failures. Each constructor hands its
 * message and cause to NestedException, putting the message first where the parent expects it.
 */
package com.sysanor.uddi.security;

import com.sysanor.NestedException;

public class UserManagementException
	extends NestedException
{
	public UserManagementException(Throwable nested, String message)
	{
		super(message, nested);
	}

	public UserManagementException(Throwable nested)
	{
		super(nested);
	}

	public UserManagementException(String message)
	{
		super(message);
	}
}
