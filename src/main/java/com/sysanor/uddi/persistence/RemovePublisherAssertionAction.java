package com.sysanor.uddi.persistence;

import com.sysanor.uddi.UDDIException;
import com.sysanor.uddi.datastructure.PublisherAssertion;
import com.sysanor.uddi.datastructure.helper.MappedKeyedReferences;
import com.sysanor.uddi.datastructure.helper.MappedPublisherAssertions;

public class RemovePublisherAssertionAction extends PublisherAssertionAction {

	public RemovePublisherAssertionAction(PublisherAssertion b, MappedKeyedReferences ldapKRs, MappedPublisherAssertions mpas) {
		super(b, ldapKRs, mpas);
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
	 * @return Object the PublisherAssertion returned by the writer.
	 */
	public Object execute(DataWriter dataWriter) throws UDDIException {
		// The writer's remove result must be a PublisherAssertion, or this cast throws
		// ClassCastException.
		m_returnPublisherAssertion = (PublisherAssertion)dataWriter.remove(this);
		return m_returnPublisherAssertion;
	}
}
