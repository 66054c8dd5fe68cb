/*
 * Pairs an int action code with a UDDI element in two private fields.
 */
package com.sysanor.uddi.persistence;

import com.sysanor.uddi.datastructure.UDDIElement;

public class EntityActionPair
{
   private int m_action;
   private UDDIElement m_entity;


   public EntityActionPair()
   {
   }
}
