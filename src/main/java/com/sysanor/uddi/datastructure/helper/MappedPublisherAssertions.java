package com.sysanor.uddi.datastructure.helper;

import com.sysanor.uddi.UDDIException;
import com.sysanor.uddi.datastructure.BusinessKey;
import com.sysanor.uddi.datastructure.PublisherAssertions;
import com.sysanor.util.Logger;

import java.util.HashMap;
import java.util.Iterator;

/**
 * An object relating <b>business</b> key to publisher assertions.
 * This structure is used as temporary storage for publisher assertions.<br>
 * The structure is a HashMap which uses a businessKey as its key,
 * and publisherAssertions as its values.
 */

public class MappedPublisherAssertions {
	protected HashMap
	m_publisherAssertions = new HashMap();

	public MappedPublisherAssertions() {}

	/**
	 * Add to the contained publisherAssertions. If there happens to be an
	 * existing key, the existing publisher assertions is replaced.
	 */

	public void add(BusinessKey businessKey, PublisherAssertions publisherAssertions)
	throws UDDIException {
		// A null key or null assertions is ignored without error, and nothing is stored.
		if (businessKey == null || publisherAssertions == null)
			return;

		Logger.debug("adding PublisherAssertions to MPAS: " +
		              publisherAssertions.toXML());


		// Keyed by the string form of the business key, so get(String) needs that same string to
		// find this entry. An existing entry under the key is replaced.
		m_publisherAssertions.put(businessKey.toString(), publisherAssertions);
	}

	/**Number if items being contained */
	public int size() {
		// Counts distinct business keys, not individual assertions.
		return m_publisherAssertions.size();}

	public PublisherAssertions get(BusinessKey businessKey) throws UDDIException {
		if(businessKey == null) return null;
		return (PublisherAssertions)m_publisherAssertions.get(businessKey.getKey());
	}

	/**
	 * A null key returns null without touching the map.
	 */
	public PublisherAssertions get(String businessKey) throws UDDIException {
		if(businessKey == null) return null;
		return (PublisherAssertions)m_publisherAssertions.get(businessKey);
	}

	/**
	 * One block per business key, in HashMap iteration order, which is unspecified and may differ
	 * between runs.
	 */
	public String toString() {
		Iterator iterator = m_publisherAssertions.keySet().iterator();
		StringBuffer buffer = new StringBuffer();
		while (iterator.hasNext()) {
			String bKey = (String)iterator.next();
			buffer.append("\nbusinessKey: " + bKey.toString());
			buffer.append("\npublisherAssertons: " +
			              ((PublisherAssertions)m_publisherAssertions.get(bKey)).toString());
			buffer.append("\n");
		}
		return buffer.toString();
	}
}
