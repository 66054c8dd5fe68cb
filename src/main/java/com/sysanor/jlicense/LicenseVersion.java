/*
 * Fixes the license schema version at 1.0.0 as a lazily created shared Version; LicenseInfo uses
 * it whenever no version is given.
 */
package com.sysanor.jlicense;

/**
  Defines the version of the license version schema. This is a singleton.
*/
public final class LicenseVersion extends Version
{
  /**
   * Singleton instance
   */
  private static LicenseVersion m_instance;
  
  /**
  * Does not initialize anything just calls the base class.
  */
  private LicenseVersion()
  {
    super("1.0.0");
  }

  /**
  * Gets the singleton license version instance.
  */
  public static LicenseVersion getInstance()
  {
    if(m_instance == null)
    {
      m_instance = new LicenseVersion(); 
    }
    
    return m_instance;
  }
  

}
