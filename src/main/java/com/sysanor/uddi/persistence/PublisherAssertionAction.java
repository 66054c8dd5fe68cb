package com.sysanor.uddi.persistence;

import com.sysanor.uddi.UDDIException;
import com.sysanor.uddi.datastructure.PublisherAssertion;
import com.sysanor.uddi.datastructure.helper.MappedKeyedReferences;
import com.sysanor.uddi.datastructure.helper.MappedPublisherAssertions;

/**
 * Base for actions on a single PublisherAssertion; subclasses set m_type and implement execute.
 */
public abstract class PublisherAssertionAction extends Action {

	/**
	 * The PublisherAssertion this message targets.
	 */
	protected PublisherAssertion m_publisherAssertion;

	/**
	 * The PublisherAssertion returned when this action is executed.
	 */
	protected PublisherAssertion m_returnPublisherAssertion;
	/**
	 * The ordered keyed refs.
	 */
	protected MappedKeyedReferences m_krs;


	/**
	 * The owning business mapped for publisher assertions.
	 */
	protected MappedPublisherAssertions m_mappedPublisherAssertions;




	/**
	 * Arguments are stored as given, with no null checks.
	 */
	public PublisherAssertionAction(PublisherAssertion pa, MappedKeyedReferences ldapKRs, MappedPublisherAssertions mpas) {
		m_publisherAssertion = pa;
		m_krs = ldapKRs;
		m_mappedPublisherAssertions = mpas;
	}




	/**
	 * Determines if the specified action is identical to this.
	 *
	 * @return <code>true</code> if the same, <code>false</code> otherwise.
	 */
	public boolean isSameElement(Action action) throws UDDIException {
		if (action instanceof PublisherAssertionAction) {
			PublisherAssertionAction ba = (PublisherAssertionAction)action;
			// Matches on fromKey, toKey and keyedReference; the other action's three values must
			// be non-null or this throws NullPointerException.
			return ba.m_publisherAssertion.getFromKey().equals(m_publisherAssertion.getFromKey())
				&& ba.m_publisherAssertion.getToKey().equals(m_publisherAssertion.getToKey())
				&& ba.m_publisherAssertion.getKeyedReference().equals(m_publisherAssertion.getKeyedReference());
		} else {
			return false;
		}
	}




	/**
	 * Determines if this targets the same element as the specified action.
	 *
	 * @return always <code>false</code>.
	 */
	public boolean isSameTarget(Action action) throws UDDIException {
		// No two assertion actions ever count as targeting the same element.
		return false;
	}




	/**
	 * Gets the ordered keyed references for this PublisherAssertions.
	 *
	 * @return MappedKeyedReferences.
	 */
	public MappedKeyedReferences getKRs() {
		return m_krs;
	}




	/**
	 * Gets the publisherAssertion.
	 *
	 * @return PublisherAssertion
	 */
	public PublisherAssertion getPublisherAssertion() {
		return m_publisherAssertion;
	}




	/**
	 * Gets the mapped PublisherAssertions.
	 *
	 * @return MappedPublisherAssertions
	 */
	public MappedPublisherAssertions getMappedPublisherAssertions() {
		return m_mappedPublisherAssertions;
	}




	/**
	 * Gets the returned publisherAssertion.
	 *
	 * @return PublisherAssertion
	 */
	public PublisherAssertion getReturnPublisherAssertion() {
		return m_returnPublisherAssertion;
	}




	// /Gets


	/**
	 * Sets the mapped PublisherAssertions of this Action.
	 *
	 * @param mpas the mapped PublisherAssertions.
	 */
	public void setMappedPublisherAssertions(MappedPublisherAssertions mpas) {
		// Replaces the mapping given at construction.
		m_mappedPublisherAssertions = mpas;
	}
	// /SetState




	public String toString() {
		StringBuffer buf = new StringBuffer();
		// m_publisherAssertion must be non-null here.
		buf.append(Action.getTypeAsString(m_type)).
				append(", PublisherAssertion:").
				append(m_publisherAssertion.toString());
		return buf.toString();
	}
	public String toStringEx() throws UDDIException {
		StringBuffer buf = new StringBuffer();
		// The summary line and the XML are separated by a newline.
		buf.append(toString()).append("\n");
		buf.append(m_publisherAssertion.toXML());
		return buf.toString();
	}

}



// /EOF
