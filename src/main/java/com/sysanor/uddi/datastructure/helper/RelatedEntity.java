/*
 * A BusinessEntity that also carries one PublisherAssertions reference, null until
 * setPublisherAssertions is called and replaced by each later call.
 */
package com.sysanor.uddi.datastructure.helper;

import com.sysanor.uddi.datastructure.BusinessEntity;
import com.sysanor.uddi.datastructure.PublisherAssertions;

/**
 * Allows quick access to a businesses publisherAssertion element.
 */
public class RelatedEntity extends BusinessEntity {
	private PublisherAssertions m_publisherAssertions = null;

	public void setPublisherAssertions(PublisherAssertions pas) {
		m_publisherAssertions = pas;
	}

	public PublisherAssertions getPublisherAssertions() {
		return m_publisherAssertions;
	}
}
