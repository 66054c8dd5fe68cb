/*
 * Create action for a business service: execute passes itself to the writer's matching create
 * overload and keeps the returned service in m_returnService.
 */
package com.sysanor.uddi.persistence;

import com.sysanor.uddi.UDDIException;
import com.sysanor.uddi.datastructure.BusinessService;
import com.sysanor.uddi.datastructure.helper.MappedKeyedReferences;

public class CreateServiceAction extends ServiceAction
{

   public CreateServiceAction (BusinessService svc,
                               MappedKeyedReferences ldapKRs)
   {
      super( svc, ldapKRs );
      m_type = CREATE;
   }


   public Object execute( DataWriter writer )
      throws UDDIException {
      m_returnService = (BusinessService)writer.create( this );
      return m_returnService;
   }

}
