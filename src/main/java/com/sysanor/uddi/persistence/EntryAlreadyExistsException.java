/*
 * PersistenceException subtype whose constructors forward either message, cause and error code, or
 * a cause alone, to the base class.
 */
package com.sysanor.uddi.persistence;

public class EntryAlreadyExistsException extends PersistenceException
{
   public EntryAlreadyExistsException (String msg, Throwable cause, int errCode)
   {
      super( msg, cause, errCode );
   }

   public EntryAlreadyExistsException(Throwable cause)
   {
      super(cause);
   }
}
