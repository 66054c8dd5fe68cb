package com.sysanor.uddi.demo;

import com.sysanor.uddi.UDDIException;
import com.sysanor.uddi.datastructure.AuthInfo;
import com.sysanor.uddi.response.BusinessDetailResponse;

import java.io.IOException;

/**
 * Utiltily class used by the publisher assertions demo classes
 */

public class DemoUtils {

	public static AuthInfo authenticate(String userId, String password)
		throws UDDIException, IOException
	{
	// Passes straight through, so it returns whatever ClientAPIUtilities gives, currently null.
	return ClientAPIUtilities.authenticate(userId, password);
	}

	public static BusinessDetailResponse saveNewBusiness(
		AuthInfo authInfo, String businessName, 
		String businessDescription, String serviceName,
		String serviceDescription, String requestFile,
		String responseFile)
		throws UDDIException, IOException
	{
			// Returns null whatever arguments are passed.
			return null;
	}


}
