/*
 * Keeps tModels in the inherited TModels collection and also indexes each one that has a tModelKey
 * by that key's toString(), so get can find it by key. A tModel without a key is held only by the
 * superclass collection.
 */
package com.sysanor.uddi.datastructure.helper;

import com.sysanor.uddi.UDDIException;
import com.sysanor.uddi.datastructure.TModel;
import com.sysanor.uddi.datastructure.TModelKey;
import com.sysanor.uddi.datastructure.TModels;
import com.sysanor.util.Logger;

import java.util.HashMap;

public class MappedTModels extends TModels {
	private HashMap
	m_tModels = new HashMap();

	public MappedTModels() {
	}

	private String getKeyForTModel(TModelKey tModelKey) {
		if(tModelKey == null)return null;
		String key = tModelKey.toString();
		Logger.debug("(TM) getting key : " + key);
		return key;
	}

	public void add(TModel tModelToAdd)
	throws UDDIException {
		super.add(tModelToAdd);

		// Both add and get use the key's toString(), so a lookup finds a tModel only if the two
		// keys print the same text.
		if (tModelToAdd.getTModelKey() != null) {
			////Get the key for accessing
			String theKey = getKeyForTModel(tModelToAdd.getTModelKey());

			Logger.debug("(TM) adding key : " + theKey);
			m_tModels.put(theKey, tModelToAdd);
		}
	}

	public TModel get(TModelKey tModelKey) {
		if(tModelKey == null)return null;
		String key=tModelKey.toString();
		Logger.debug("(TM) getting key : " + key);
		return (TModel)m_tModels.get(key);
	}
}
