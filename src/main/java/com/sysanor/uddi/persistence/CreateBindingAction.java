/*
 * Create action for a binding template: execute passes itself to the writer's binding create
 * overload and keeps the returned template as m_returnBinding. equals always compares binding and
 * service keys, and compares business keys only when both bindings carry one.
 */
package com.sysanor.uddi.persistence;

import com.sysanor.uddi.UDDIException;
import com.sysanor.uddi.datastructure.BindingTemplate;
import com.sysanor.uddi.datastructure.BusinessKey;
import com.sysanor.util.Util;

public class CreateBindingAction extends BindingAction
{

   public CreateBindingAction (BindingTemplate bt, BusinessKey key)
   {
      super( bt, key );
      m_type = CREATE;
   }


   public Object execute( DataWriter writer )
      throws UDDIException {
      m_returnBinding = (BindingTemplate)writer.create( this );
      return m_returnBinding;
   }

   public boolean equals( Object obj )
   {
      if ((obj instanceof CreateBindingAction) && (obj != null))
      {
         CreateBindingAction cba = (CreateBindingAction)obj;
         BindingTemplate bt = cba.getBinding();
         // When either binding is null, the actions are equal only if both are null.
         if (bt == null || m_binding == null)
            return bt == m_binding;
         boolean equals = Util.isEqual(bt.getBindingKey(), m_binding.getBindingKey());
         // A binding with business key B and one with no business key still count as equal if
         // their binding and service keys match.
         if (bt.getBusinessKey() != null && m_binding.getBusinessKey() != null)
            equals &= Util.isEqual(bt.getBusinessKey(), m_binding.getBusinessKey());
         equals &= Util.isEqual(bt.getServiceKey(), m_binding.getServiceKey());
         return equals;
      }
      else
         return false;

   }
}
