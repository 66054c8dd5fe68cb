package com.sysanor.uddi.demo;

import com.sysanor.uddi.UDDIException;

import java.io.IOException;

/**
 * Demos the save_business call, probably not needed really.
 */
public class SaveBusinessDemo {

	/** The SaveBusinessDemo */	
	public static void saveNewBusiness()
	throws UDDIException, IOException {
	}

	/**
	 * Any exception from the demo propagates out of main.
	 */
	public static void main(String[] args) throws Exception {
		saveNewBusiness();
	}
}
