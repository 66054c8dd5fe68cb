/*
 * Base for actions on one business service. It holds the service to write, the mapped keyed
 * references supplied with it, and the service that a subclass's execute stores from the writer.
 * Callers compare actions in two ways: isSameTarget needs both the service key and the business
 * key to be equal, while isSameElement checks only the service key. belongsTo and getReturnService
 * read the stored result, so they reflect nothing until execute has run.
 */
package com.sysanor.uddi.persistence;

import com.sysanor.uddi.UDDIException;
import com.sysanor.uddi.datastructure.BindingTemplate;
import com.sysanor.uddi.datastructure.BindingTemplates;
import com.sysanor.uddi.datastructure.BusinessEntity;
import com.sysanor.uddi.datastructure.BusinessService;
import com.sysanor.uddi.datastructure.helper.MappedKeyedReferences;

public abstract class ServiceAction extends Action {

    //--------------------------------------------------------------
    // data members
    //--------------------------------------------------------------
    protected BusinessService m_service;
    /**
     * This class leaves the field null; only subclass execute methods assign it, from the writer's
     * result.
     */
    protected BusinessService m_returnService ;
    protected MappedKeyedReferences m_krs;


    //--------------------------------------------------------------
    // public access methods
    //--------------------------------------------------------------

    public boolean isSameTarget(Action action) throws UDDIException {
        if (action instanceof ServiceAction) {
            ServiceAction sa = (ServiceAction)action;
            boolean same = sa.m_service.getServiceKey().equals(m_service.getServiceKey());
            // The parent key is also compared here. For example, svc-1 under biz-A against svc-1
            // under biz-B gives false here, but true from isSameElement.
            same &= sa.m_service.getBusinessKey().equals(m_service.getBusinessKey());
            return same;
        }
        else {
            // An action of any other kind, such as a tModel action, is never the same target.
            return false;
        }
    }

    public boolean isSameElement(Action action) throws UDDIException {
        if (action instanceof ServiceAction) {
            ServiceAction sa = (ServiceAction)action;
            return sa.m_service.getServiceKey().equals(m_service.getServiceKey());
        }
        else {
            return false;
        }
    }


    public ServiceAction(BusinessService svc , MappedKeyedReferences ldapKRs) {
        m_service = svc;
        m_krs = ldapKRs;
    }



    public boolean belongsTo(BusinessEntity entity) {
        // The result is false for a null entity, for an entity with no business key, or before
        // execute has stored a returned service.
        if (entity == null || entity.getBusinessKey() == null 
		|| m_returnService == null) return false;

        return (entity.getBusinessKey().equals(m_returnService.getBusinessKey()));
    }


    public MappedKeyedReferences getKRs(){return m_krs;}

    public BusinessService getService(){return m_service;}

    public BusinessService getReturnService(){return m_returnService;}


    public boolean contains(BindingTemplate binding) {
        BindingTemplates bindings = m_service.getBindingTemplates();
        BindingTemplate bt;
        if(bindings != null) {
            // The loop walks the templates with getFirst and getNext, matching on binding key.
            // Having no templates and finding no match both give false.
            for(bt = bindings.getFirst() ; bt != null; bt = bindings.getNext()) {
                if(bt.getBindingKey().equals(binding.getBindingKey())) return true;
            }
        }
        else {
            return false;
        }
        return false;
    }


    public String toString() {
        StringBuffer sb = new StringBuffer();
        // Produces one line: the type name, then ", svc:" with the service key, then ", parent:"
        // with its business key.
        sb.append(getTypeAsString(m_type)).append(", svc:").append(m_service.getServiceKey());
        sb.append(", parent:").append(m_service.getBusinessKey());
        return sb.toString();
    }

    public String toStringEx() throws UDDIException {
        StringBuffer sb = new StringBuffer();
        sb.append(toString()).append("\n");
        // toStringEx puts the service's XML form on the line after that summary.
        sb.append(m_service.toXML());
        return sb.toString();
    }

}
