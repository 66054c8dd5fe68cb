/*
 * Checked exception signalling license expiry, with or without a message.
 */
package com.sysanor.jlicense;

public class LicenseExpiredException extends Exception
{
  public LicenseExpiredException(String message)
  {
    super(message);
  }
  
  public LicenseExpiredException()
  {
    super();
  }
}
