package com.sysanor.uddi.persistence;

import com.sysanor.uddi.UDDIException;
import com.sysanor.uddi.datastructure.BindingTemplate;
import com.sysanor.uddi.datastructure.BusinessKey;
import com.sysanor.util.Util;

public class RemoveBindingAction extends BindingAction {

	public RemoveBindingAction(BindingTemplate b, BusinessKey entity) {
		super(b, entity);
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
	 * @return Object the BindingTemplate returned by the writer.
	 */
	public Object execute(DataWriter dataWriter) throws UDDIException {
		m_returnBinding = (BindingTemplate)dataWriter.remove(this);
		return  m_returnBinding;
	}

  /**
   * Overrides the {@link Object#equals(Object obj)} superclass action.
   *
   */
  public boolean equals(Object obj) {
    // Only another RemoveBindingAction can be equal.
    if (obj instanceof RemoveBindingAction && obj != null) {
      BindingTemplate bt = ((RemoveBindingAction)obj).getBinding();
      // A null binding equals only another null binding.
      if ((bt == null) || (m_binding == null)) {
        return bt == m_binding;
      }
      boolean retval = Util.isEqual(bt.getBindingKey(), m_binding.getBindingKey());
      // So a binding without a business key matches on binding and service keys alone.
      if (bt.getBusinessKey() != null && m_binding.getBusinessKey() != null) {
        // business keys are compared only when both are present
        retval &= Util.isEqual(bt.getBusinessKey(), m_binding.getBusinessKey());
      }
      // Service keys must always match, unlike business keys.
      retval &= Util.isEqual(bt.getServiceKey(), m_binding.getServiceKey());
      return retval;
    } else {
      return false;
    }
  }
}
