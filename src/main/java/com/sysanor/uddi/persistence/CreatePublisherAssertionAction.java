/*
 * Create action for a publisher assertion: the assertion and both mapped collections go to the
 * base class, and execute stores the writer's create result in m_returnPublisherAssertion.
 */
package com.sysanor.uddi.persistence;

import com.sysanor.uddi.UDDIException;
import com.sysanor.uddi.datastructure.PublisherAssertion;
import com.sysanor.uddi.datastructure.helper.MappedKeyedReferences;
import com.sysanor.uddi.datastructure.helper.MappedPublisherAssertions;

public class CreatePublisherAssertionAction extends PublisherAssertionAction
{

   public CreatePublisherAssertionAction ( PublisherAssertion pa,
                                           MappedKeyedReferences ldapKRs,
                                           MappedPublisherAssertions mpas) {
      super( pa, ldapKRs, mpas);
      m_type = CREATE;
   }


   public Object execute( DataWriter writer )
      throws UDDIException {
      // The cast requires the writer to return a PublisherAssertion; any other object throws
      // ClassCastException.
      m_returnPublisherAssertion = (PublisherAssertion)writer.create( this );
      return m_returnPublisherAssertion;
   }

}
