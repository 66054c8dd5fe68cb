/*
 * Checked exception for a token that is not accepted; it extends Exception directly.
 */
package com.sysanor.uddi.security;

public class InvalidTokenException
	extends Exception
{
	public InvalidTokenException ()
	{
		// The cast picks Exception(String), since a bare null would match the Throwable
		// constructor as well.
		super((String)null);
	}

	/**
  	 * Constructs an exception with the given message.
   	 * @param message The messages to pass with this exception.
	 */
	public InvalidTokenException (String message)
	{ super(message); }

}
