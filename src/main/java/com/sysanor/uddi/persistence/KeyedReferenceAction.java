/*
 * Base for actions on keyed references. It holds the mapped keyed-reference set, plus requested
 * and returned references for subclasses to fill. isSameElement treats two such actions as the
 * same element when their mapped sets are equal by equals. toStringEx adds only a newline to
 * toString.
 */
package com.sysanor.uddi.persistence;

import com.sysanor.uddi.UDDIException;
import com.sysanor.uddi.datastructure.KeyedReference;
import com.sysanor.uddi.datastructure.helper.MappedKeyedReferences;

public abstract class KeyedReferenceAction extends Action
{
   /**
    * Both single references are left null by this constructor, and only m_krs is set here.
    */
   protected KeyedReference         m_keyedReference;
   protected KeyedReference         m_returnKeyedReference;
   protected MappedKeyedReferences  m_krs;

   public KeyedReferenceAction (MappedKeyedReferences ldapKRs) {
      m_krs = ldapKRs;
   }


   public boolean isSameElement( Action a )
      throws UDDIException
   {
      if ( a instanceof KeyedReferenceAction )
      {
         KeyedReferenceAction kra = (KeyedReferenceAction)a;

         // Equality of the whole mapped sets decides the match, not any single reference.
         return kra.getKRs().equals(getKRs());
      }  // end if
      return false;
   }


   public MappedKeyedReferences getKRs() {
      return m_krs;
   }


   public String toString()
   {
      StringBuffer sb = new StringBuffer();

      sb.append( Action.getTypeAsString( m_type)).append(", keyedReferences:").append(getKRs());

      return sb.toString();
   }


   public String toStringEx()
      throws UDDIException
   {
      StringBuffer sb = new StringBuffer();
      sb.append( toString()).append("\n");
      return sb.toString();
   }

}  // end class
