/*
 * Loads the default per-user quotas once, when the class is first used, from runtime properties.
 * Any setting that is absent falls back to a built-in number. UserProfile's default constructor
 * copies these values, so they seed every new user's limits.
 */
package com.sysanor.uddi.security;

import com.sysanor.util.Logger;
import com.sysanor.util.PropertyManager;

/**
 * This class defines all the default values for the system.
 *
 */
public class UserDefaults
{
  /**
   * Actual values loaded from the runtime properties.
   * If the setting for a field is missing, it is given the built-in default value.
   */
	public static int QUOTA_ENTITY;
	/**
	 * These fields are public and not final, so other code may reassign them; only profiles built
	 * after such a change pick up the new value.
	 */
	public static int QUOTA_SERVICE;
	public static int QUOTA_BINDING;
	public static int QUOTA_TMODEL;
  public static int QUOTA_ASSERTION;
  public static int QUOTA_MESSAGE_SIZE;

  /*
   * Static Initialization Block
   */
  static
  {
    // Each property is read and parsed in turn. A value that isn't an integer makes
    // Integer.parseInt throw, and because this is a static initializer, the class then fails to
    // load with ExceptionInInitializerError.
    String val;

    if ((val=PropertyManager.getRuntimeProperty("auddi.default.quota.entity"))!=null)
    {
      // Parsed values are not range-checked here, so any integer reaches UserProfile unchanged,
      // including -1, which means unlimited.
      QUOTA_ENTITY	= Integer.parseInt(val);
    }
    else
    {
      QUOTA_ENTITY	= 1;
    }

    if ((val=PropertyManager.getRuntimeProperty("auddi.default.quota.service"))!=null)
    {
      QUOTA_SERVICE	= Integer.parseInt(val);
    }
    else
    {
      QUOTA_SERVICE	= 4;
    }

    if ((val=PropertyManager.getRuntimeProperty("auddi.default.quota.binding"))!=null)
    {
      QUOTA_BINDING	= Integer.parseInt(val);
    }
    else
    {
      QUOTA_BINDING	= 8;
    }

    if ((val=PropertyManager.getRuntimeProperty("auddi.default.quota.tmodel"))!=null)
    {
      QUOTA_TMODEL	= Integer.parseInt(val);
    }
    else
    {
      QUOTA_TMODEL	= 100;
    }

    if ((val=PropertyManager.getRuntimeProperty("auddi.default.quota.assertion"))!=null)
    {
      QUOTA_ASSERTION	= Integer.parseInt(val);
    }
    else
    {
      QUOTA_ASSERTION	= 10;
    }

    if ((val=PropertyManager.getRuntimeProperty("auddi.default.quota.messageSize"))!=null)
    {
      QUOTA_MESSAGE_SIZE	= Integer.parseInt(val);
    }
    else
    {
      QUOTA_MESSAGE_SIZE	= 2000;
    }

    // Logged once all six values are settled, showing the effective numbers whether they came from
    // properties or fallbacks.
    Logger.debug(new StringBuffer().append("   default entity : ").append(QUOTA_ENTITY).toString());
    Logger.debug(new StringBuffer().append("  default service : ").append(QUOTA_SERVICE).toString());
    Logger.debug(new StringBuffer().append("  default binding : ").append(QUOTA_BINDING).toString());
    Logger.debug(new StringBuffer().append("   default tmodel : ").append(QUOTA_TMODEL).toString());
    Logger.debug(new StringBuffer().append("default assertion : ").append(QUOTA_ASSERTION).toString());
    Logger.debug(new StringBuffer().append("  default message : ").append(QUOTA_MESSAGE_SIZE).toString());
  }
}
