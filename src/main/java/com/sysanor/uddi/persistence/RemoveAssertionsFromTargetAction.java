package com.sysanor.uddi.persistence;

import com.sysanor.uddi.UDDIException;
import com.sysanor.uddi.datastructure.BusinessEntity;
import com.sysanor.uddi.datastructure.PublisherAssertion;
import com.sysanor.uddi.datastructure.PublisherAssertions;
import com.sysanor.uddi.datastructure.helper.RelatedEntity;

public class RemoveAssertionsFromTargetAction extends BusinessAction {

    public RemoveAssertionsFromTargetAction(RelatedEntity b) {
        super(b, null);
        // Shares type code 321 with the other remove actions; execute hands it to the writer's
        // remove.
        m_type = REMOVE;
    }

    /**
     * Executes this action by passing it to the remove method of the
     * specified writer.
     *
     * @param dataWriter the writer to use.
     *
     * @throws UDDIException if problems processing this object.
     * @return Object the BusinessEntity returned by the writer.
     */
    public Object execute(DataWriter dataWriter) throws UDDIException {
        // The writer's remove result must be a BusinessEntity, or this cast throws
        // ClassCastException.
        m_returnEntity = (BusinessEntity)dataWriter.remove(this);
        return m_returnEntity;
    }

    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append(Action.getTypeAsString(m_type)).append(", ").append("pa-bus:").append(m_entity.getBusinessKey());
        // Assumes m_entity is the RelatedEntity given to the constructor; any other entity type
        // makes this cast throw.
        PublisherAssertions pas = ((RelatedEntity)m_entity).getPublisherAssertions();
        buf.append(", pa size:").append(pas.size());
        int i=0;
        // Walks the collection with its getFirst/getNext cursor, numbering entries from 0.
        PublisherAssertion pa = pas.getFirst();
        while (pa != null) {
          buf.append("\n    ").append(i++).append(") from:").append(pa.getFromKey());
          buf.append(",  to:").append(pa.getToKey());
          pa = pas.getNext();
        }
        return buf.toString();
    }
}
