/*
 * Fixed quota constants; binding is 2 here, whereas UserDefaults falls back to 8 when no property
 * is set.
 */
package com.sysanor.uddi.security;

public class UserAdminDefaults
{
	public final static int QUOTA_ENTITY	    = 1;
	public final static int QUOTA_SERVICE	    = 4;
	public final static int QUOTA_BINDING	    = 2;
	public final static int QUOTA_TMODEL     	= 100;
	public final static int QUOTA_ASSERTION     = 10;
	public final static int QUOTA_MESSAGE_SIZE  = 2000;
}
