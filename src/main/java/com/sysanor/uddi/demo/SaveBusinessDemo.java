package com.sysanor.uddi.demo;

import com.sysanor.uddi.UDDIException;
import com.sysanor.uddi.response.BusinessDetailResponse;
import com.sysanor.util.Logger;

import java.io.IOException;

/**
 * Demos the save_business call, probably not needed really.
 */
public class SaveBusinessDemo {

	/**
	 * The SaveBusinessDemo: the home's publisher (publisher/publisher) saves a business with one
	 * service over SOAP; the request and the answer go to saveBusinessRequest.xml and
	 * saveBusinessResponse.xml in the current folder.
	 */
	public static void saveNewBusiness()
	throws UDDIException, IOException {
		Logger.trace("+SaveBusinessDemo.saveNewBusiness()");
		BusinessDetailResponse response = DemoUtils.saveNewBusiness(
			DemoUtils.authenticate("publisher", "publisher"),
			"SaveBusinessDemo Business", "A business saved by SaveBusinessDemo",
			"SaveBusinessDemo Service", "A service saved by SaveBusinessDemo",
			"saveBusinessRequest.xml", "saveBusinessResponse.xml");
		System.out.println("Saved business "
			+ response.getBusinessEntities().getFirst().getBusinessKey().getKey());
		Logger.trace("-SaveBusinessDemo.saveNewBusiness()");
	}

	/**
	 * Any exception from the demo propagates out of main.
	 */
	public static void main(String[] args) throws Exception {
		saveNewBusiness();
	}
}
