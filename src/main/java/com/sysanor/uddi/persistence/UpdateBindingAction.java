/*
 * Wraps an update of a binding template, built from the template and a business key. execute
 * passes the action to a DataWriter's update and keeps the template that comes back. The action
 * can also carry the binding as it was before the update, which is set and read only through its
 * two accessors.
 */
package com.sysanor.uddi.persistence;

import com.sysanor.uddi.UDDIException;
import com.sysanor.uddi.datastructure.BindingTemplate;
import com.sysanor.uddi.datastructure.BusinessKey;

public class UpdateBindingAction extends BindingAction {

    //--------------------------------------------------------------
    // data members
    //--------------------------------------------------------------
    private BindingTemplate m_originalBinding;

    //--------------------------------------------------------------
    // constructor
    //--------------------------------------------------------------

    public UpdateBindingAction(BindingTemplate b , BusinessKey entity) {
        super(b , entity);
        m_type = UPDATE;
    }


    //--------------------------------------------------------------
    // public access methods
    //--------------------------------------------------------------
    public Object  execute(DataWriter writer )throws UDDIException {
        // The writer's result is cast to BindingTemplate and stored in the inherited return field
        // before being returned.
        m_returnBinding = (BindingTemplate) writer.update(this);
        return m_returnBinding;
    }


    /**
     * This stays null until a caller sets it. Nothing in this class reads it.
     */
    public void setOriginalBinding(BindingTemplate binding) { m_originalBinding = binding;}
    public BindingTemplate getOriginalBinding() { return m_originalBinding;}

}
