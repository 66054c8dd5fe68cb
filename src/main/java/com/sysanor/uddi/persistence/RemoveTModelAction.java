/*
 * Wraps the removal of a tModel as an action. The constructor marks its type as REMOVE, and
 * execute passes the action to a DataWriter's remove. The tModel the writer returns is stored so
 * getReturnTModel can report it after the call.
 */
package com.sysanor.uddi.persistence;

import com.sysanor.uddi.UDDIException;
import com.sysanor.uddi.datastructure.TModel;
import com.sysanor.uddi.datastructure.helper.MappedKeyedReferences;

public class RemoveTModelAction extends TModelAction {

    //--------------------------------------------------------------
    // constructor
    //--------------------------------------------------------------

    public RemoveTModelAction(TModel tModel , MappedKeyedReferences ldapKRs) {
        super(tModel , ldapKRs);
        m_type = REMOVE;
    }


    //--------------------------------------------------------------
    // public access methods
    //--------------------------------------------------------------

    public Object  execute(DataWriter writer )throws UDDIException {
        // The cast means that a writer returning anything other than a TModel raises a
        // ClassCastException at this line.
        m_returnTModel= (TModel) writer.remove(this);
        return m_returnTModel;
    }

}
