/*
 * Signals file data source failures as a FatalErrorException, offering the same four constructor
 * forms as its parent; the utility class wraps IOExceptions in it.
 */
package com.sysanor.uddi.persistence.file;

import com.sysanor.uddi.FatalErrorException;

/**
  * Fatal error raised by the file data source.
  */
public class FileDataSourceException extends FatalErrorException {

	public FileDataSourceException() {
	}
	
	public FileDataSourceException(String message) {
		super(message);
	}

	public FileDataSourceException(String message, Throwable ex) {
		super(message, ex);
	}

	public FileDataSourceException(Throwable ex) {
		super(ex);
	}
}
