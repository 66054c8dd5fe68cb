package com.sysanor.uddi.demo;

import com.sysanor.uddi.UDDIException;
import com.sysanor.uddi.datastructure.AuthInfo;

import java.io.IOException;

/**
 * This is an example of a class you might use to manage authentication for your app,
 * as it will vary based on your security implementation anyway, this class is empty.  
 */
public class ClientAPIUtilities {
	/**
	 * Returns null for every input, so callers receive no AuthInfo.
	 */
	public static AuthInfo authenticate(String userId, String password) throws UDDIException, IOException {
	return null;
	}
}
