/*
 * Base for actions on a business entity, holding the requested entity, its mapped keyed references
 * and the entity the writer returns. isSameElement and isSameTarget both compare business keys
 * only, so they agree for every pair of actions. contains checks whether the requested entity
 * lists a given service.
 */
package com.sysanor.uddi.persistence;

import com.sysanor.uddi.UDDIException;
import com.sysanor.uddi.datastructure.BusinessEntity;
import com.sysanor.uddi.datastructure.BusinessService;
import com.sysanor.uddi.datastructure.BusinessServices;
import com.sysanor.uddi.datastructure.helper.MappedKeyedReferences;

public abstract class BusinessAction extends Action
{
   protected BusinessEntity m_entity;
   /**
    * Stays null until a subclass's execute stores the writer's result.
    */
   protected BusinessEntity m_returnEntity;
   protected MappedKeyedReferences m_krs;

   public boolean isSameElement( Action a )
      throws UDDIException
   {
      if ( a instanceof BusinessAction ) {
         BusinessAction ba = (BusinessAction)a;
         return ba.m_entity.getBusinessKey().equals( m_entity.getBusinessKey() );
      }  // end if
      return false;
   }


   public boolean isSameTarget( Action a )
      throws UDDIException
   {
      if ( a instanceof BusinessAction ) {
         BusinessAction ba = (BusinessAction)a;
         boolean same = ba.m_entity.getBusinessKey().equals( m_entity.getBusinessKey() );
         return same;
      }
      return false;
   }


   public BusinessAction (BusinessEntity entity,
                              MappedKeyedReferences ldapKRs) {
      m_entity = entity;
      m_krs = ldapKRs;
   }


   public MappedKeyedReferences getKRs() {
      return m_krs;
   }


   /**
    * Walks the entity's services through getFirst/getNext and stops at the first service key equal
    * to the given one. It returns false when no key matches.
    */
   public boolean contains( BusinessService service )
   {
      BusinessServices services = m_entity.getBusinessServices();
      BusinessService svc = services.getFirst();
      while ( svc != null ) {
         if ( svc.getServiceKey().equals( service.getServiceKey() ) )
            return true;
         svc = services.getNext();
      }  // end while

      return false;
   }


   public BusinessEntity getBusiness() {
      return m_entity;
   }


   public BusinessEntity getReturnBusiness() {
      return m_returnEntity;
   }


   public String toString()
   {
      StringBuffer sb = new StringBuffer();

      // Only the operation type and the business key are printed; toStringEx adds the full entity
      // XML.
      sb.append( Action.getTypeAsString( m_type) ).append( ", bus:").append(m_entity.getBusinessKey());

      return sb.toString();
   }


   public String toStringEx()
      throws UDDIException
   {
      StringBuffer sb = new StringBuffer();
      sb.append( toString()).append("\n");
      sb.append( m_entity.toXML());
      return sb.toString();
   }

}  // end class
