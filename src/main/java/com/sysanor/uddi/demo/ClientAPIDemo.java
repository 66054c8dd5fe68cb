package com.sysanor.uddi.demo;

import com.sysanor.uddi.UDDIException;

import java.io.IOException;

/**
 * Used to demonstrate the Java Client API as well as the SOAP access.
 */
public class ClientAPIDemo {

	public static void saveNewBusiness(String userId, String password) throws UDDIException, IOException{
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

	public static void main(String[] args) {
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
