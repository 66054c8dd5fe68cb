package com.sysanor.uddi.persistence.ldap;

import com.sysanor.uddi.FatalErrorException;
import com.sysanor.util.Logger;

import java.io.PrintStream;

/** Encapsulates an error in LDAP call. ***/
public class LDAPException extends FatalErrorException
{
    /**
     * Stays UNKNOWN_ERROR when the wrapped throwable is null.
     */
    int m_ldapCode = LDAPErrorCodes.UNKNOWN_ERROR;

	/**
	 * Wraps the throwable into a LDAPException.
	 */
	public LDAPException(Throwable t)
	{
		this(t, null);
	}

	/**
	 * Prefixes the given string to the throwable's message.
	 */
	public LDAPException(Throwable t, String s)
	{
		// Example: s "bind: " and message "x" give "bind: x". A null s or t adds nothing, but a
		// null message from a non-null t appears as "null".
		super((((s==null)?"":s) + ((t==null)?"":t.getMessage())));
		m_nested = t;
		Logger.debug(t);
		if (t != null)
		{
			m_ldapCode = LDAPErrorCodes.getLDAPCode(t);
		}
	}

	
    /**
     * This method is used by methods to retrieve the Throwable
     * contained in this exception.
     * @return The encapsulated throwable, possibly null.
     */
    public Throwable getNestedException()
	{
        return m_nested;
    }


	public void printStackTrace()
	{
		printStackTrace(System.err);
	}


	/**
	 * Prints this trace first, then the nested one below a separator line when present.
	 */
	public void printStackTrace(PrintStream s)
	{
		super.printStackTrace(s);
		
		if (m_nested != null)
		{
			s.println("----- Nested Naming Exception is : -------------------------------------");
			m_nested.printStackTrace(s);
		}
	}

	
	public int getLDAPCode()
	{
		return m_ldapCode;
	}
}
