/*
 * Abstract sink that carries out persistence actions, with one create, remove or update overload
 * per concrete action class, plus user-profile creation and removal. The create actions pass
 * themselves as this, so the overload is chosen at compile time by their class. remove for
 * RemoveAssertionsFromTargetAction is the only concrete method. It splits the work into one
 * RemovePublisherAssertionAction per assertion and routes each through the abstract remove
 * overload.
 */
package com.sysanor.uddi.persistence;

import com.sysanor.uddi.UDDIException;
import com.sysanor.uddi.datastructure.BusinessKey;
import com.sysanor.uddi.datastructure.PublisherAssertion;
import com.sysanor.uddi.datastructure.PublisherAssertions;
import com.sysanor.uddi.datastructure.helper.RelatedEntity;
import com.sysanor.uddi.security.User;
import com.sysanor.uddi.security.UserAlreadyExistsException;
import com.sysanor.util.Logger;

public abstract class DataWriter
{

   public abstract Object create( CreateBindingAction action)
      throws UDDIException;


   public abstract Object create( CreateServiceAction action)
      throws UDDIException;


   public abstract Object create( CreateBusinessAction action)
      throws UDDIException;


   public abstract Object create( CreateTModelAction action)
      throws UDDIException;


   public abstract Object create( ProjectServiceAction action)
      throws UDDIException;


   public abstract Object remove( RemoveBindingAction action)
      throws UDDIException;


   public abstract Object remove( RemoveServiceAction action)
      throws UDDIException;


   public abstract Object remove( RemoveBusinessAction action)
      throws UDDIException;


   public Object remove( RemoveAssertionsFromTargetAction action )
      throws UDDIException
   {
      Logger.trace( "+DataWriter.remove( RemoveAssertionsFromTargetAction )" );

      // The action's business must be a RelatedEntity, or the cast throws ClassCastException.
      RelatedEntity re = (RelatedEntity)action.getBusiness();
      PublisherAssertions pas = re.getPublisherAssertions();

      BusinessKey entityKey = re.getBusinessKey();

      PublisherAssertion pa = pas.getFirst();
      // The end of the assertion that differs from the target business gets marked. For an
      // assertion from A to B with target A, the from end matches and is left alone, while
      // setToKeyOwner is called.
      while (pa != null) {
         if (! pa.getFromKey().equals(entityKey))
            pa.setFromKeyOwner();
         if (! pa.getToKey().equals(entityKey))
            pa.setToKeyOwner();

         // A fresh removal action for this one assertion, with its other two arguments null.
         RemovePublisherAssertionAction rAction =
            new RemovePublisherAssertionAction(pa, null, null);

         // Calls this writer's own overload directly instead of going through the action's
         // execute. A failure stops the loop, and assertions already removed stay removed.
         remove(rAction);  // handle remove for an individual assertion
         pa = pas.getNext();
      }  // end while

      Logger.trace( "-DataWriter.remove( RemoveAssertionsFromTargetAction )" );
      // Returns the business taken from the action, not any result from the per-assertion
      // removals.
      return action.getBusiness();
   }


   public abstract Object remove( RemoveTModelAction action)
      throws UDDIException;


   public abstract Object update( UpdateBindingAction action)
      throws UDDIException;


   public abstract Object update( UpdateServiceAction action)
      throws UDDIException;


   public abstract Object update( UpdateBusinessAction action)
      throws UDDIException;


   public abstract Object update( UpdateTModelAction action)
      throws UDDIException;


   public abstract Object create( CreatePublisherAssertionAction action)
      throws UDDIException;


   public abstract Object remove( RemovePublisherAssertionAction action)
      throws UDDIException;


   public abstract Object remove( RemoveUserAssertionsAction action)
      throws UDDIException;


   public abstract void createUserProfile( User user)
      throws UDDIException, UserAlreadyExistsException;


   public abstract void removeUserProfile( String authorizedName)
      throws UDDIException;

}
