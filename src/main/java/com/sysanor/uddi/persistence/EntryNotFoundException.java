/*
 * PersistenceException subtype whose constructors forward either message, cause and error code, or
 * a cause alone, to the base.
 */
package com.sysanor.uddi.persistence;

public class EntryNotFoundException extends PersistenceException
{
   public EntryNotFoundException (String msg, Throwable cause, int errCode)
   {
      super( msg, cause, errCode );
   }


   public EntryNotFoundException(Throwable cause)
   {
      super(cause);
   }
}
