/*
 * Collects persistence actions into one ordered batch and runs them against a DataWriter. add
 * always appends an action to m_allList, and it also files the action by operation (create,
 * update, remove) and by target kind (binding, service, business, tModel, keyed reference). Only
 * m_allList drives execute, toString, toStringEx and the isBefore/isAfter tests. The category
 * lists serve only as lookups for callers, and the getters hand out the live lists rather than
 * copies.
 */
package com.sysanor.uddi.persistence;

import com.sysanor.uddi.UDDIException;
import com.sysanor.util.Logger;

import java.util.ArrayList;

public class ActionList extends Action
{
   ArrayList m_createList = null;
   ArrayList m_removeList = null;
   ArrayList m_updateList = null;
   /**
    * Every added action in insertion order, including actions that no category list accepted.
    */
   ArrayList m_allList = null;
   ArrayList m_bindingList = null;
   ArrayList m_serviceList = null;
   ArrayList m_businessList = null;
   ArrayList m_tModelList = null;
   ArrayList m_KRList = null;


   public ActionList()
   {
      m_createList = new ArrayList();
      m_updateList = new ArrayList();
      m_removeList = new ArrayList();
      m_allList = new ArrayList();
      m_bindingList = new ArrayList();
      m_serviceList = new ArrayList();
      m_businessList = new ArrayList();
      m_tModelList = new ArrayList();
      m_KRList = new ArrayList();
   }


   public void printBindings(int logLevel)
   {
      if (Logger.CanLog(logLevel))
      {
      }  // end if


   }


   public ArrayList getBindingList()
   {
      return m_bindingList;
   }


   public ArrayList getBusinessList()
   {
      return m_businessList;
   }


   public ArrayList getServiceList()
   {
      return m_serviceList;
   }


   public ArrayList getTModelList()
   {
      return m_tModelList;
   }


   public ArrayList getCreateList()
   {
      return m_createList;
   }


   public ArrayList getRemoveList()
   {
      return m_removeList;
   }


   public ArrayList getUpdateList()
   {
      return m_updateList;
   }


   public ArrayList getAllList()
   {
      return m_allList;
   }


   /**
    * Positions come from indexOf, so a match depends on equals, not on identity. An action that
    * was never added has index -1 and so counts as earlier than every added one: with a1 at index
    * 2 and a2 absent, 2 > -1 gives true.
    */
   public boolean isAfter(Action a1, Action a2)
   {
      int first = m_allList.indexOf(a1);
      int second = m_allList.indexOf(a2);
      return (first > second);
   }


   public boolean isBefore(Action a1, Action a2)
   {
      int first = m_allList.indexOf(a1);
      int second = m_allList.indexOf(a2);
      return (first < second);
   }


   /**
    * The switch and the instanceof chain work independently. An action whose type is none of the
    * three, or whose class matches no branch, skips that filing but still reaches m_allList.
    */
   public void add(Action action) {
      switch( action.getType()) {
         case REMOVE:
            m_removeList.add(action);
            break;
         case UPDATE:
            m_updateList.add(action);
            break;
         case CREATE:
            m_createList.add(action);
            break;
      }  // end switch


      // Only the first matching branch applies, so each action enters at most one target list;
      // ProjectionAction instances are filed with services.
      if ( action instanceof BindingAction )
         m_bindingList.add(action);
      else if ( action instanceof ServiceAction )
         m_serviceList.add(action);
      else if ( action instanceof ProjectionAction )
         m_serviceList.add(action);
      else if ( action instanceof BusinessAction )
         m_businessList.add(action);
      else if ( action instanceof TModelAction )
         m_tModelList.add(action);
      else if ( action instanceof KeyedReferenceAction )
         m_KRList.add(action);

      m_allList.add(action);
   }

   /**
    * Actions run strictly in insertion order and their individual results are dropped. An
    * exception from one action propagates at once, so earlier actions stay applied and later ones
    * never run.
    */
   public Object execute(DataWriter writer)
      throws UDDIException {
      for( int i = 0; i < m_allList.size(); i++ ) {
         Action action = (Action)m_allList.get(i);
         action.execute(writer);
      }  // end for

      return null;
   }

   public String toString() {
      StringBuffer sb = new StringBuffer();

      for( int i = 0; i < m_allList.size(); i++ ) {
         sb.append(m_allList.get(i).toString()).append("\n");
      }  // end for
      return sb.toString();
   }


   public String toStringEx()
      throws UDDIException
   {
      StringBuffer sb = new StringBuffer();

      for (int i = 0; i < m_allList.size(); i++)
      {
         // Entries are separated by a blank line because each one ends with a multi-line XML dump.
         sb.append(((Action)m_allList.get(i)).toStringEx()).append("\n\n");
      }  // end for

      return sb.toString();
   }

}  // end class
