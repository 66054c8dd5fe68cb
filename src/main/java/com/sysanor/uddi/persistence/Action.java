package com.sysanor.uddi.persistence;

import com.sysanor.uddi.UDDIException;

/**
 *
 * This class holds the information required to replay an action against a UDDI data store.
 * 
 * 
 * 
 */
public abstract class Action {
    /**
     * Performs the action on the object tree.
     * Changes are made to the input parameters of this call.
     * @param dataWriter
     * @return if action success then returns the new object, otherwise returns null
     * @exception UDDIException
     */
    public abstract Object execute(DataWriter dataWriter) throws UDDIException;

    /**
     * Returns true if this class has the same target as the action supplied
     *
     * @param action
     * @return boolean
     */
    public boolean isSameTarget(Action action) throws UDDIException {
        // ActionAnalyzer calls this on the remove action. A subclass keeping this default is never
        // matched in the redundancy passes.
        return false;
    }

    /**
     * Returns true if this class is the same as the action supplied
     *
     * @param action
     * @return boolean
     */
    public boolean isSameElement(Action action) throws UDDIException {
        return false;
    }

    /**
     * The action type.
     * @return int
     */
    public int getType() {
        return m_type;
    }

    /**
     * Any value other than the three constants yields the default label.
     */
    public static String getTypeAsString(int type) {
        switch (type) {
        case REMOVE:
            return "REMOVE";

        case UPDATE:
            return "UPDATE";

        case CREATE:
            return "CREATE";

        default:
            return "UNKNWON";
        }
    }

    public String toStringEx() throws UDDIException {
        return "";
    }

    /** Remove action. */
    public static final int REMOVE = 0x141;

    /** Update action. */
    public static final int UPDATE = 0x143;

    /** Create action. */
    public static final int CREATE = 0x145;

    /**
     * Subclasses set this. Left unset it is 0, which matches none of REMOVE, UPDATE or CREATE.
     */
    protected int m_type;
}
