package com.sysanor.uddi.persistence;

import com.sysanor.uddi.UDDIException;
import com.sysanor.uddi.datastructure.BusinessEntity;
import com.sysanor.uddi.datastructure.BusinessService;
import com.sysanor.uddi.datastructure.helper.MappedKeyedReferences;

public abstract class ProjectionAction extends ServiceAction {
	protected BusinessEntity m_entity;

	public ProjectionAction(BusinessEntity b, BusinessService s) {
		super(s, null);
		m_entity = b;
	}

	/**
	 * Checks to see whether or not the specified BusinessEntity is the same
	 * as this target.
	 *
	 * @param b BusinessEntity to check.
	 *
	 * @return <code>true</code> if the specified BusinessEntity is the same as
	 *               this target.
	 */
	public boolean belongsTo(BusinessEntity b) {
		// False when either argument or its key is null; m_entity itself must be non-null or this
		// throws NullPointerException.
		if (b != null &&
				b.getBusinessKey() != null &&
				b.getBusinessKey().equals(m_entity.getBusinessKey())) {
			return true;
		} else {
			return false;
		}
	}
	public BusinessEntity getBusiness() {	return m_entity; }

	public MappedKeyedReferences getKRs() {
		// Always throws, so code handling generic actions must not call getKRs on a projection.
		throw new	IllegalArgumentException("getKRs() is not supported for ProjectionAction");
	}


	public String toString() {
		StringBuffer buf = new StringBuffer();
		// Both the projecting business and the target service must be non-null here.
		buf.append(Action.getTypeAsString(m_type)).
			append(", proj-bus:").
			append(m_entity.getBusinessKey());
		buf.append(", target-svc:").
			append(m_service.getServiceKey());
		buf.append(", target-bus:").
			append(m_service.getBusinessKey());

		return buf.toString();
	}
	public String toStringEx() throws UDDIException {
		StringBuffer buf = new StringBuffer();
		buf.append(toString());

		// The projecting business's XML comes before the target service's.
		buf.append(m_entity.toXML());
		buf.append(m_service.toXML());

		return buf.toString();
	}
	// /Inherited Members
}
