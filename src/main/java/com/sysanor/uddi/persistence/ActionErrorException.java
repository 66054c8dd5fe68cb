package com.sysanor.uddi.persistence;

import com.sysanor.uddi.FatalErrorException;

/**
 * An exception indicating that an action could not be performed.
 * 
 *
 */
public class ActionErrorException extends FatalErrorException {
    /**
     * Constructor for ActionErrorException.
     * @param msg the detail message
     */
    public ActionErrorException(String msg) {
        // The message passes straight to FatalErrorException; this type adds no state.
        super(msg);
    }
}
