/*
 * Wraps a read failure as a fatal error whose message joins optional text with the nested
 * throwable's message, keeping that throwable for retrieval.
 */
package com.sysanor.uddi.persistence;

import com.sysanor.uddi.FatalErrorException;

public class ReadException extends FatalErrorException {




	public ReadException(String message) {
		this(null, message);
	}




	public ReadException(Throwable nested) {
		this(nested, null);
	}




	public ReadException(Throwable nested, String message) {
		// A null part adds nothing, so text "bad: " with a cause message "io" gives "bad: io".
		super(((message != null) ? message : "") + ((nested != null) ? nested.getMessage() : ""));
		m_nested = nested;
	}




	public Throwable getNestedException() {
		return m_nested;
	}
}



// /EOF
