/*
 * Looks up message patterns in a resource bundle that is loaded on first use, and fills in up to
 * two string arguments with MessageFormat.
 */
package com.sysanor.uddi;

import com.sysanor.util.Logger;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The texts of the product's messages, from the bundle com/sysanor/uddi/UDDIMessages.properties.
 * An unknown key gives the key itself.
 */
public class UDDIMessages
{
    private static final String BUNDLE_NAME = "com.sysanor.uddi.UDDIMessages";

    private static ResourceBundle s_bundle = null;

    private UDDIMessages()
    {
    }

    public static String get(String key)
    {
        return format(key, new Object[0]);
    }

    public static String get(String key, String arg0)
    {
        return format(key, new Object[] { arg0 });
    }

    public static String get(String key, String arg0, String arg1)
    {
        return format(key, new Object[] { arg0, arg1 });
    }

    /**
     * Synchronized so that the lazy load of the shared bundle happens under one lock. If the
     * bundle itself is missing, that MissingResourceException is caught too, s_bundle stays null,
     * and the next call tries again.
     */
    private static synchronized String format(String key, Object[] args)
    {
        try
        {
            if (s_bundle == null)
            {
                s_bundle = ResourceBundle.getBundle(BUNDLE_NAME);
            }
            // Every text goes through MessageFormat, even with no arguments, so a single quote in
            // a pattern is a quoting character; for example, "Cannot find {0}" with argument abc
            // gives "Cannot find abc".
            return MessageFormat.format(s_bundle.getString(key), args);
        }
        catch (MissingResourceException ex)
        {
            Logger.error("No message for key " + key);
            return key;
        }
    }
}
