/*
 * getInstance reads the runtime property on every call and builds a new shared generator only when
 * the named class differs from the one last built, so changing the property switches generators at
 * the next call. A subclass supplies its own ids by overriding generate.
 */
package com.sysanor.util.uuid;

import com.sysanor.util.Logger;
import com.sysanor.util.PropertyManager;

import java.util.UUID;

/**
 * Makes the 36-character UUIDs of new UDDI keys. The class in use is the one the runtime
 * property "uuidgen.class" names (a subclass with a public no-argument constructor); without it,
 * this class, which makes random (version 4) UUIDs.
 */
public class UUIDGenerator
{
    /**
     * The shared generator and the class name it was built for; getInstance changes both together.
     */
    private static UUIDGenerator s_instance = null;
    private static String s_className = null;

    public UUIDGenerator()
    {
    }

    public static synchronized UUIDGenerator getInstance()
    {
        String className = PropertyManager.getRuntimeProperty("uuidgen.class");
        if (className == null)
        {
            className = UUIDGenerator.class.getName();
        }
        if (s_instance == null || !className.equals(s_className))
        {
            try
            {
                // newInstance needs an accessible no-argument constructor; a class that is not a
                // UUIDGenerator fails the cast, and both failures land in the catch.
                s_instance = (UUIDGenerator)Class.forName(className).newInstance();
            }
            catch (Exception ex)
            {
                Logger.error("Cannot create UUID generator " + className + ", using the default");
                Logger.debug(ex);
                s_instance = new UUIDGenerator();
            }
            // The requested name is recorded even after a fallback, so a failing class is not
            // retried until the property changes.
            s_className = className;
        }
        return s_instance;
    }

    /**
     * Returns a new UUID in its 36-character text form.
     */
    public String generate()
    {
        // Random version 4 UUID, formatted as 8-4-4-4-12 hex digits with hyphens.
        return UUID.randomUUID().toString();
    }
}
