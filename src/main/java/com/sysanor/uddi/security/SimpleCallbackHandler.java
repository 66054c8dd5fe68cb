/*
 * Feeds a preset name and password into the callbacks a JAAS login context passes to handle. Name
 * and password callbacks are filled in; any other kind stops processing with an exception.
 */
package com.sysanor.uddi.security;

import com.sysanor.uddi.UDDIMessages;
import com.sysanor.util.Logger;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

/**
 * A concrete implementation of the JAAS CallbackHandler.  This handler will simply return a given username and password in lieu of 
 * prompting for via the command line.
 */
public class SimpleCallbackHandler implements CallbackHandler
{
	/**
	 * This is the constructor for the handler.
	 * @param user this is the username to be returned
	 * @param pass this is the password to be returned
	 */
	public SimpleCallbackHandler(String user, String pass)
	{
		m_username = user;
		m_password = pass;
	}
	
	/**
	 * This method will process the callback for the authentication process.
	 * @param callbacks the list of callbacks
	 */
	public void handle(Callback[] callbacks)
	  throws UnsupportedCallbackException
	{
		Logger.trace("+SimpleCallbackHandler.handle()");
		// Callbacks are filled in array order. If an unsupported one appears, those before it have
		// already been filled and those after it are left untouched.
		for (int i = 0; i < callbacks.length; ++i)
		{
			if (callbacks[i] instanceof NameCallback)
			{
				Logger.debug("handling name");
				NameCallback nc = (NameCallback) callbacks[i];
				nc.setName(m_username);
			}
			else if (callbacks[i] instanceof PasswordCallback)
			{
				Logger.debug("handling password");
				PasswordCallback pc = (PasswordCallback) callbacks[i];
				// toCharArray builds a fresh array on each call, so the callback's copy can be
				// cleared without affecting the stored password. The password must be non-null
				// whenever a PasswordCallback is passed in.
				pc.setPassword(m_password.toCharArray());
			}
			else
			{
				Logger.trace("-EXCEPTION(UnsupportedCallbackException) SimpleCallbackHandler.handle()");
				throw new UnsupportedCallbackException(callbacks[i], UDDIMessages.get("error.unrecognizedCallback.base"));
			}
		}
		Logger.trace("-SimpleCallbackHandler.handle()");
	}

    /*
     * Instance variables
     */
	private String m_username;
	/**
	 * Kept as a String for the handler's lifetime and handed out again on every handle call.
	 */
	private String m_password;
	
}
