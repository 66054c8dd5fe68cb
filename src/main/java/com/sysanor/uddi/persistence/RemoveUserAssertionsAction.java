/*
 * Carries a list of entities to a DataWriter as a single removal action and exposes that list
 * through getEntities. Unlike the service and tModel actions, it keeps nothing the writer returns.
 */
package com.sysanor.uddi.persistence;

import com.sysanor.uddi.UDDIException;

import java.util.List;

public class RemoveUserAssertionsAction extends Action {

    //--------------------------------------------------------------
    // data members
    //--------------------------------------------------------------
    private List m_entities;

    //--------------------------------------------------------------
    // constructor
    //--------------------------------------------------------------

    public RemoveUserAssertionsAction(List entities ) {
        // The list reference is stored as given, so later changes the caller makes to it show
        // through getEntities.
        m_entities = entities;
        m_type = REMOVE;
    }


    //--------------------------------------------------------------
    // public access methods
    //--------------------------------------------------------------

    public Object  execute(DataWriter writer )throws UDDIException {
        writer.remove(this);
        // Whatever the writer returns is discarded, so this action always gives null back.
        return null;
    }


    public List getEntities() {
        return m_entities;
    }


}
