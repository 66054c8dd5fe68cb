/*
 * Create action for a tModel: execute passes itself to the writer's matching create overload and
 * keeps the returned tModel in m_returnTModel.
 */
package com.sysanor.uddi.persistence;

import com.sysanor.uddi.UDDIException;
import com.sysanor.uddi.datastructure.TModel;
import com.sysanor.uddi.datastructure.helper.MappedKeyedReferences;

public class CreateTModelAction extends TModelAction
{

   public CreateTModelAction (TModel tModel,
                              MappedKeyedReferences ldapKRs)
   {
      super( tModel, ldapKRs );
      m_type = CREATE;
   }


   public Object execute( DataWriter writer )
      throws UDDIException {
      m_returnTModel = (TModel)writer.create( this );
      return m_returnTModel;
   }

}
