/*
 * Maps two JNDI naming exceptions to LDAP result codes, and every other throwable to -1.
 */
package com.sysanor.uddi.persistence.ldap;

import javax.naming.NameAlreadyBoundException;
import javax.naming.NameNotFoundException;

public class LDAPErrorCodes
{
	final public static int NAME_NOT_FOUND = 32;
	final public static int NAME_ALREADY_EXISTS = 68;
	final public static int UNKNOWN_ERROR = -1;

	/**
	 * Returns specific LDAP error code associated with the throwable.
	 */
	public static int getLDAPCode(Throwable t)
	{
		// instanceof also matches subclasses; a null argument falls through to UNKNOWN_ERROR.
		if (t instanceof NameNotFoundException)
			return NAME_NOT_FOUND;

		else if (t instanceof NameAlreadyBoundException)
			return NAME_ALREADY_EXISTS;

		else
			return UNKNOWN_ERROR;
	}
}
