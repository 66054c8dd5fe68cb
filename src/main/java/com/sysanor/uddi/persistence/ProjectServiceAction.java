package com.sysanor.uddi.persistence;

import com.sysanor.uddi.UDDIException;
import com.sysanor.uddi.datastructure.BusinessEntity;
import com.sysanor.uddi.datastructure.BusinessService;

public class ProjectServiceAction extends ProjectionAction {
	public ProjectServiceAction(BusinessEntity b, BusinessService s) {
		super(b, s);
		// Type code rendered by getTypeAsString in toString; differs from the 321 shared by the
		// remove actions.
		m_type = CREATE;
	}
	/**
	 * Executes this action by passing it to the create method of the
	 * specified writer.
	 *
	 * @param dataWriter the writer to use.
	 *
	 * @throws UDDIException if problems processing this object.
	 * @return Object the BusinessService returned by the writer.
	 */
	public Object execute(DataWriter dataWriter) throws UDDIException {
		// The writer's create result must be a BusinessService, or this cast throws
		// ClassCastException.
		m_returnService = (BusinessService)dataWriter.create(this);
		return m_returnService;
	}
}
