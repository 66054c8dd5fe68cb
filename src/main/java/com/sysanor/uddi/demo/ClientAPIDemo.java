package com.sysanor.uddi.demo;

import com.sysanor.uddi.UDDIException;
import com.sysanor.uddi.datastructure.AuthInfo;
import com.sysanor.uddi.datastructure.BusinessEntity;
import com.sysanor.uddi.response.BusinessDetailResponse;
import com.sysanor.util.Logger;

import java.io.IOException;

/**
 * Used to demonstrate the Java Client API as well as the SOAP access.
 */
public class ClientAPIDemo {

	/**
	 * The user saves a business with one service, through the mode DemoUtils was started in, and
	 * the keys the registry gave are printed.
	 */
	public static void saveNewBusiness(String userId, String password) throws UDDIException, IOException{
		Logger.trace("+ClientAPIDemo.saveNewBusiness()");
		AuthInfo authInfo = ClientAPIUtilities.authenticate(userId, password);
		String request = DemoUtils.saveBusinessRequest(authInfo, "ClientAPIDemo Business",
			"A business saved by ClientAPIDemo", "ClientAPIDemo Service",
			"A service saved by ClientAPIDemo");
		BusinessEntity be = new BusinessDetailResponse(DemoUtils.read(DemoUtils.send(request)))
			.getBusinessEntities().getFirst();
		System.out.println("Saved business " + be.getBusinessKey().getKey() + " with service "
			+ be.getBusinessServices().getFirst().getServiceKey().getKey());
		Logger.trace("-ClientAPIDemo.saveNewBusiness()");
	}

	static void usage() {
		// Resolves and caches the Class on first use, then prints usage.
		System.out.println(
			"Usage: \njava "+ (demoClass==null?(demoClass = classForName("com.sysanor.uddi.demo.ClientAPIDemo")):demoClass).getName() +
			" <mode> [<userId> <password>]");
		System.out.println("    where <mode> is one of 'java' or 'soap'\n");
		// Exits with status 1, so nothing after a usage() call runs.
		System.exit(1);
	}

	static Class demoClass;

	/**
	 * Without a userId and password the home's publisher (publisher/publisher) is used. A failure
	 * prints its message and ends the program with status 1.
	 */
	public static void main(String[] args) {
		if ((args.length != 1 && args.length != 3)
			|| !(args[0].equals("java") || args[0].equals("soap"))) {
			usage();
		}
		try {
			DemoUtils.initialize(args[0]);
			saveNewBusiness((args.length == 3) ? args[1] : "publisher",
				(args.length == 3) ? args[2] : "publisher");
		} catch (Exception ex) {
			System.err.println(ex.getMessage());
			System.exit(1);
		}
	}
	static Class classForName(String s) {
		try {
			return Class.forName(s);
		} catch (ClassNotFoundException ex) {
			// Turns the checked ClassNotFoundException into an unchecked error.
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
}
