/*
 * Base for actions on a single tModel. It holds the tModel to write, the mapped keyed references,
 * and the tModel that a subclass's execute stores from the writer. A tModel has no parent key to
 * match, so both isSameElement and isSameTarget compare only tModel keys. The two therefore give
 * the same answer for any pair of actions.
 */
package com.sysanor.uddi.persistence;

import com.sysanor.uddi.UDDIException;
import com.sysanor.uddi.datastructure.TModel;
import com.sysanor.uddi.datastructure.helper.MappedKeyedReferences;

public abstract class TModelAction extends Action {

    //--------------------------------------------------------------
    // data members
    //--------------------------------------------------------------
    protected TModel m_tModel;
    protected TModel m_returnTModel;
    protected MappedKeyedReferences m_krs;


    //--------------------------------------------------------------
    // public access methods
    //--------------------------------------------------------------

    public boolean  isSameElement(Action action)throws UDDIException {
        if (action instanceof TModelAction) {
            TModelAction ba = (TModelAction)action;
            // The match is on tModel key alone. For example, an update and a removal of the same
            // key match here, whatever their types.
            return ba.m_tModel.getTModelKey().equals(m_tModel.getTModelKey());
        }
        else {
            // An action that is not a TModelAction, such as a service action, never matches.
            return false;
        }
    }

    public boolean isSameTarget(Action action) throws UDDIException {
        if (action instanceof TModelAction) {
            TModelAction ta = (TModelAction)action;
	    // parent is not important in TModel
            boolean same = ta.m_tModel.getTModelKey().equals(m_tModel.getTModelKey());
            return same;
        }
        else {
            return false;
        }
    }




    public TModelAction( TModel tModel , MappedKeyedReferences ldapKRs) {
        m_tModel = tModel;
        m_krs = ldapKRs;
    }

    public MappedKeyedReferences getKRs(){return m_krs;}

    public TModel getTModel(){return m_tModel;}

    public TModel getReturnTModel(){return m_returnTModel;}


    public String toString() {
        StringBuffer sb = new StringBuffer();
        // The summary holds only the type name and the tModel key. toStringEx adds the tModel's
        // XML on the following line.
        sb.append(getTypeAsString(m_type)).append(", tModel:").append(m_tModel.getTModelKey());
        return sb.toString();
    }

    public String toStringEx() throws UDDIException {
        StringBuffer sb = new StringBuffer();
        sb.append(toString()).append("\n");
        sb.append(m_tModel.toXML());
        return sb.toString();
    }

}
