/*
 * Wraps an update of a business entity with its mapped keyed references. execute sends the action
 * to a DataWriter's update and keeps the returned entity in the inherited m_returnEntity. A caller
 * can also attach the entity's earlier state through setOriginalBusiness for whoever handles the
 * update to read.
 */
package com.sysanor.uddi.persistence;

import com.sysanor.uddi.UDDIException;
import com.sysanor.uddi.datastructure.BusinessEntity;
import com.sysanor.uddi.datastructure.helper.MappedKeyedReferences;

public class UpdateBusinessAction extends BusinessAction {

    //--------------------------------------------------------------
    // data members
    //--------------------------------------------------------------
    private BusinessEntity m_originalBusiness;

    //--------------------------------------------------------------
    // constructor
    //--------------------------------------------------------------

    public UpdateBusinessAction(BusinessEntity entity , MappedKeyedReferences ldapKRs) {
        super(entity , ldapKRs);
        m_type = UPDATE;
    }


    //--------------------------------------------------------------
    // public access methods
    //--------------------------------------------------------------

    public Object  execute(DataWriter writer )throws UDDIException {
        // The cast expects the writer to return a BusinessEntity. Any other type fails here with a
        // ClassCastException.
        m_returnEntity = (BusinessEntity) writer.update(this);
        return m_returnEntity;
    }


    /**
     * The original business stays null unless a caller sets it; this class neither fills nor reads
     * it.
     */
    public void setOriginalBusiness(BusinessEntity business) { m_originalBusiness = business;}
    public BusinessEntity getOriginalBusiness() { return m_originalBusiness;}

}
