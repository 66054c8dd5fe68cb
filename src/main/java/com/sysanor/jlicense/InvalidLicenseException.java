/*
 * Checked exception carrying the reason a license file or signature was rejected.
 */
package com.sysanor.jlicense;

public class InvalidLicenseException extends Exception
{
  public InvalidLicenseException(String message)
  {
    super(message);
  }
}
