/*
 * Wraps an update of a business service with its mapped keyed references. execute passes the
 * action to a DataWriter's update and keeps the returned service. Callers may also attach the
 * service's earlier state through setOriginalService and read it back later.
 */
package com.sysanor.uddi.persistence;

import com.sysanor.uddi.UDDIException;
import com.sysanor.uddi.datastructure.BusinessService;
import com.sysanor.uddi.datastructure.helper.MappedKeyedReferences;

public class UpdateServiceAction extends ServiceAction {

    //--------------------------------------------------------------
    // data members
    //--------------------------------------------------------------
    private BusinessService m_originalService;

    //--------------------------------------------------------------
    // constructor
    //--------------------------------------------------------------

    public UpdateServiceAction(BusinessService svc , MappedKeyedReferences ldapKRs) {
        super(svc , ldapKRs);
        m_type = UPDATE;
    }


    //--------------------------------------------------------------
    // public access methods
    //--------------------------------------------------------------


    public Object  execute(DataWriter writer )throws UDDIException {
        // Storing the writer's result in m_returnService is what lets ServiceAction.belongsTo
        // answer true once the update has run.
        m_returnService = (BusinessService) writer.update(this);
        return m_returnService;
    }


    /**
     * The original service is null until it is set. Nothing in this class uses it.
     */
    public void setOriginalService(BusinessService service) { m_originalService = service;}
    public BusinessService getOriginalService() { return m_originalService;}

}
