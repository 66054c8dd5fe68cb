/*
 * Create action for a business entity: execute passes itself to the writer's matching create
 * overload and keeps the result, which getReturnBusiness then exposes.
 */
package com.sysanor.uddi.persistence;

import com.sysanor.uddi.UDDIException;
import com.sysanor.uddi.datastructure.BusinessEntity;
import com.sysanor.uddi.datastructure.helper.MappedKeyedReferences;

public class CreateBusinessAction extends BusinessAction
{

   public CreateBusinessAction (BusinessEntity bp,
                                MappedKeyedReferences ldapKRs)
   {
      super( bp, ldapKRs );
      m_type = CREATE;
   }


   public Object execute( DataWriter writer )
      throws UDDIException {
      m_returnEntity = (BusinessEntity)writer.create( this );
      return m_returnEntity;
   }

}
