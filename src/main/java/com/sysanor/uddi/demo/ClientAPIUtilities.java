package com.sysanor.uddi.demo;

import com.sysanor.uddi.UDDIException;
import com.sysanor.uddi.datastructure.AuthInfo;
import com.sysanor.uddi.datastructure.UDDIElement;
import com.sysanor.util.Logger;

import java.io.IOException;

import org.w3c.dom.Element;

/**
 * This is an example of a class you might use to manage authentication for your app,
 * as it will vary based on your security implementation anyway, this class only gets a token
 * with get_authToken.
 */
public class ClientAPIUtilities {
	/**
	 * Gets an authentication token for the user with get_authToken.
	 *
	 * @exception UDDIException E_unknownUser when the registry does not know the user and
	 *            password
	 */
	public static AuthInfo authenticate(String userId, String password) throws UDDIException, IOException {
	Logger.trace("+ClientAPIUtilities.authenticate()");
	Element answer = DemoUtils.read(DemoUtils.send("<get_authToken " + DemoUtils.API
		+ " userID=\"" + UDDIElement.escape(userId) + "\" cred=\""
		+ UDDIElement.escape(password) + "\"/>"));
	Logger.trace("-ClientAPIUtilities.authenticate()");
	return new AuthInfo((Element)answer.getElementsByTagName("authInfo").item(0));
	}
}
