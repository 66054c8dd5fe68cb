/*
 * Base for actions on a binding template, holding the requested binding, the key of the owning
 * business and the binding the writer hands back. isSameElement matches on binding key alone,
 * while isSameTarget also requires the same business key. belongsTo looks only at the returned
 * binding, so it can be true only after a subclass's execute has stored m_returnBinding.
 */
package com.sysanor.uddi.persistence;

import com.sysanor.uddi.UDDIException;
import com.sysanor.uddi.datastructure.BindingTemplate;
import com.sysanor.uddi.datastructure.BusinessKey;
import com.sysanor.uddi.datastructure.BusinessService;

public abstract class BindingAction extends Action
{
   protected BindingTemplate m_binding;
   protected BusinessKey     m_entity;
   /**
    * Null until a subclass's execute assigns the writer's result.
    */
   protected BindingTemplate m_returnBinding;

   /**
    * Returns false for any action that is not a BindingAction; otherwise both the binding key and
    * the business key must be equal.
    */
   public boolean isSameTarget( Action a )
      throws UDDIException
   {
      boolean same = false;

      if ( a instanceof BindingAction ) {
         BindingAction ba = (BindingAction)a;
         same = ba.m_binding.getBindingKey().equals( m_binding.getBindingKey() );
         same &= ba.m_entity.equals( m_entity );
      }  // end if
      return same;
   }


   public boolean isSameElement( Action a )
      throws UDDIException
   {
      if ( a instanceof BindingAction ) {
         BindingAction ba = (BindingAction)a;
         return ba.m_binding.getBindingKey().equals( m_binding.getBindingKey() );
      }  // end if
      return false;
   }


   /**
    * A null entity falls back to the binding's own business key, so b must be non-null in that
    * case. m_entity stays null only if the binding carries no business key either.
    */
   public BindingAction (BindingTemplate b, BusinessKey entity) {
      m_binding = b;
      m_entity = entity;
      if (m_entity == null)
         m_entity = b.getBusinessKey();
   }


   public boolean belongsTo(BusinessService service)
   {
      // Compared against the binding returned by the writer, not the requested one.
      if ((service != null) && (service.getServiceKey() != null) &&
         (m_returnBinding != null) && (service.getServiceKey().equals(m_returnBinding.getServiceKey())))
      {
         return true;
      }

      return false;
   }


   public BusinessKey getEntity() {
      return m_entity;
   }


   public BindingTemplate getBinding() {
      return m_binding;
   }


   public BindingTemplate getReturnBinding() {
      return m_returnBinding;
   }

   public String toString()
   {
      StringBuffer sb = new StringBuffer();

      sb.append( Action.getTypeAsString( m_type) ).append( ", binding:").append(m_binding.getBindingKey());
      // The first parent label shows the binding's service key and the second shows the owning
      // business key.
      sb.append( ", parent:").append( m_binding.getServiceKey());
      sb.append( ", parent:").append( m_entity);

      return sb.toString();
   }

   public String toStringEx()
      throws UDDIException
   {
      StringBuffer sb = new StringBuffer();
      sb.append( toString()).append("\n");
      sb.append( m_binding.toXML());
      return sb.toString();
   }

}  // end class
