/*
 * Wraps an update of a tModel with its mapped keyed references. execute sends the action to a
 * DataWriter's update and keeps the tModel that comes back. The tModel's earlier state can also be
 * attached and read through its accessors.
 */
package com.sysanor.uddi.persistence;

import com.sysanor.uddi.UDDIException;
import com.sysanor.uddi.datastructure.TModel;
import com.sysanor.uddi.datastructure.helper.MappedKeyedReferences;

public class UpdateTModelAction extends TModelAction {

    //--------------------------------------------------------------
    // data members
    //--------------------------------------------------------------
    private TModel m_originalTModel;

    //--------------------------------------------------------------
    // constructor
    //--------------------------------------------------------------

    public UpdateTModelAction(TModel tModel , MappedKeyedReferences ldapKRs) {
        super(tModel , ldapKRs);
        m_type = UPDATE;
    }


    //--------------------------------------------------------------
    // public access methods
    //--------------------------------------------------------------


    public Object  execute(DataWriter writer )throws UDDIException {
        // The returned tModel is cast and stored so that getReturnTModel gives it after the call.
        m_returnTModel = (TModel) writer.update(this);
        return m_returnTModel;
    }


    /**
     * The original tModel stays null unless a caller sets it.
     */
    public void setOriginalTModel(TModel tModel) { m_originalTModel = tModel;}
    public TModel getOriginalTModel() { return m_originalTModel;}

}
