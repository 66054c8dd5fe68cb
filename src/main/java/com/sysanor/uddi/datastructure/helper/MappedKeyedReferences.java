/*
 * Indexes keyed references by their getKey() string in three HashMaps: dn strings and the
 * references given to add, which are filled together, plus references recorded as not found.
 * Lookups go by the given reference's key, so references that share a key share one entry.
 */
package com.sysanor.uddi.datastructure.helper;

import com.sysanor.uddi.UDDIException;
import com.sysanor.uddi.datastructure.KeyedReference;
import com.sysanor.util.Logger;

import java.util.HashMap;

public class MappedKeyedReferences {
	private HashMap
	//Key is the kr.getKey()
	//Value is the dn
	m_dnMap = new HashMap();

	private HashMap
	//Key is the kr.getKey()
	//Value is the kr
	m_krNotFoundMap;

	private HashMap
	//Key is the kr.getKey()
	//Value is the kr
	m_krMap;

	public MappedKeyedReferences() {
		m_krNotFoundMap = new HashMap();
		m_krMap = new HashMap();
	}

	public String getDN(KeyedReference kr) {
		String key = kr.getKey();
		return (String)m_dnMap.get(key);
	}

	public HashMap getNotFoundKRs() {
		return m_krNotFoundMap;}

	public KeyedReference getNotFoundKR(KeyedReference kr) {
		String key = kr.getKey();
		return (KeyedReference)m_krNotFoundMap.get(key);
	}


	public void add(KeyedReference kr, String dn)throws UDDIException {

		String key = kr.getKey();
		m_krMap.put(key, kr);
		m_dnMap.put(key, dn);
	}

	public void addNotFound(KeyedReference kr)throws UDDIException {
		KeyedReference containedKR =
				(KeyedReference)m_krNotFoundMap.get(kr.getKey());

		// A new key, or a reference unequal to the one already stored under its key, is logged and
		// stored; an equal one changes nothing.
		if (containedKR == null || (containedKR != null && !containedKR.equals(kr))) {
			Logger.debug("addNotFound keyedReference: " + kr.toString());
			m_krNotFoundMap.put(kr.getKey(), kr);
		}
	}
}
