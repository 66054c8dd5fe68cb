package com.sysanor.uddi.persistence;

import com.sysanor.uddi.FatalErrorException;

/**
 * Carries an optional integer target code alongside the message and cause; -1 means no target
 * code.
 */
public class PersistenceException extends FatalErrorException {

	/**
	 * The target code.
	 */
	protected int m_targetCode = -1;




	/**
	 * Constructs a <code>PersistenceException</code> with the specified
	 * exception. The details of the exception are used as the error
	 * message for this exception.
	 *
	 * @param e the exception.
	 *        A <code>null</code> value is accepted.
	 */
	public PersistenceException(Throwable e) {
		// Passes a null message and leaves the target code at -1.
		this(null, e, -1);
	}




	/**
	 * Constructs a <code>PersistenceException</code> with the specified
	 * message and exception.
	 *
	 * @param message the message.
	 * @param e the exception.
	 *        A <code>null</code> value is accepted.
	 */
	public PersistenceException(String message, Throwable e) {
		this(message, e, -1);
	}




	/**
	 * Constructs a <code>PersistenceException</code> with the specified
	 * message, exception, and target code.
	 *
	 * @param message the message.
	 * @param e the exception.
	 *        A <code>null</code> value is accepted.
	 * @param code the target code.
	 */
	public PersistenceException(String message, Throwable e, int code) {
		super(message, e);
		// The two shorter constructors always land here with -1.
		m_targetCode = code;
	}




	/**
	 * Gets the target code.
	 *
	 * @return the target code, or <code>-1</code> if none exists.
	 */
	public int getTargetCode() {
		return m_targetCode;
	}




	/**
	 * Sets the target code.
	 *
	 * @param code the new target code.
	 */
	public void setTargetCode(int code) {
		// Overwrites the code given at construction; setting -1 makes getTargetCode report none
		// again.
		m_targetCode = code;
	}



}



// /EOF
