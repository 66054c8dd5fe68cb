package com.sysanor.uddi.persistence;

import com.sysanor.uddi.UDDIException;
import com.sysanor.uddi.datastructure.BusinessEntity;
import com.sysanor.uddi.datastructure.helper.MappedKeyedReferences;

public class RemoveBusinessAction extends BusinessAction {

	public RemoveBusinessAction(BusinessEntity b, MappedKeyedReferences ldapKRs) {
		super(b, ldapKRs);
		// Type code 321, shared with the other remove actions.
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
		return  m_returnEntity;
	}
}
