/*
 * Wraps the removal of a business service as an action. The constructor marks it as REMOVE, and
 * execute hands the action itself to a DataWriter's remove. It keeps the service the writer
 * returns, so belongsTo in ServiceAction can match it against a business key afterwards.
 */
package com.sysanor.uddi.persistence;

import com.sysanor.uddi.UDDIException;
import com.sysanor.uddi.datastructure.BusinessService;
import com.sysanor.uddi.datastructure.helper.MappedKeyedReferences;

public class RemoveServiceAction extends ServiceAction {

    //--------------------------------------------------------------
    // constructor
    //--------------------------------------------------------------

    public RemoveServiceAction(BusinessService svc , MappedKeyedReferences ldapKRs) {
        super(svc , ldapKRs);
        m_type = REMOVE;
    }


    //--------------------------------------------------------------
    // public access methods
    //--------------------------------------------------------------

    public Object  execute(DataWriter writer )throws UDDIException {
        // The writer's result is cast to BusinessService, so a writer that returns another type
        // fails here with a ClassCastException.
        m_returnService = (BusinessService) writer.remove(this);
        return m_returnService;
    }

}
