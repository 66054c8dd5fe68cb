/*
 * Carries a message, a nested exception, or both, and hands each combination to the matching
 * NestedException constructor.
 */
package com.sysanor.ldap;

import com.sysanor.NestedException;

public class LDAPException
  extends NestedException
{
    public LDAPException(Exception nested, String message)
    {
        super(message, nested);
    }
    
    public LDAPException(Exception nested)
    {
        super(nested);
    }
    
    public LDAPException(String message)
    {
        super(message);
    }
}
