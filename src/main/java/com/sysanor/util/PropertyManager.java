/*
 * Keeps two static property tables shared by the whole JVM: a runtime table that shadows System
 * properties, and a persistent table tied to one file. initialize() must succeed before persistent
 * changes reach disk; until then save() quietly writes nothing. Both loaders merge into the
 * runtime table, so later loads override earlier keys but never remove them. Every stream goes
 * through close(), which swallows close errors so they cannot replace a load or save result.
 */
package com.sysanor.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Holds the product's properties in two layers.
 *
 * Runtime properties are the values the running program uses: an in-memory layer, filled by
 * initialize(), loadAsResource() and setRuntimeProperty(), over the System properties. Setting
 * one with force also sets the System property of that name.
 *
 * Persistent properties are the contents of the property file given to initialize(); setting
 * one writes the file back at once. A persistent value changed after start-up therefore differs
 * from its runtime value until the next start (see MBeanProperties).
 */
public class PropertyManager
{
    /**
     * Runtime layer; only keys absent here fall through to System properties in
     * getRuntimeProperty.
     */
    private static Properties s_runtime = new Properties();
    /**
     * Exactly the contents of the last file read by initialize(), plus later persistent changes;
     * it is what save() writes.
     */
    private static Properties s_persistent = new Properties();
    /**
     * Stays null until initialize() succeeds, and save() tests it to skip writing.
     */
    private static String s_fileName = null;

    private PropertyManager()
    {
    }

    /**
     * Loads a property file as the persistent properties, and its values into the runtime
     * properties.
     */
    public static synchronized void initialize(String fileName) throws PropertyFileException
    {
        Logger.trace("+PropertyManager.initialize()");

        // Loaded into a fresh table first, so a read failure leaves the file name, persistent
        // table and runtime table unchanged.
        Properties props = new Properties();
        InputStream in = null;
        try
        {
            in = new FileInputStream(fileName);
            props.load(in);
        }
        catch (IOException ex)
        {
            Logger.trace("-PropertyManager.initialize()");
            throw new PropertyFileException(ex, "Cannot read property file " + fileName);
        }
        finally
        {
            // in may still be null when the file cannot be opened; close() ignores anything that
            // is not a stream.
            close(in);
        }
        s_fileName = fileName;
        s_persistent = props;
        // Merge, not replace: runtime keys set earlier survive unless the file holds the same key.
        s_runtime.putAll(props);

        Logger.trace("-PropertyManager.initialize()");
    }

    /**
     * Loads a properties resource from the class path into the runtime properties.
     */
    public static void loadAsResource(String resource) throws PropertyFileException
    {
        // With an empty prefix the name is used as given; without a leading slash
        // Class.getResourceAsStream resolves it inside the com/sysanor/util package, so
        // "a.properties" means com/sysanor/util/a.properties.
        loadAsResource(resource, "");
    }

    /**
     * Loads the properties resource prefix + file (for example "/com/x/resources" and
     * "/a.properties") from the class path into the runtime properties.
     */
    public static synchronized void loadAsResource(String file, String prefix)
        throws PropertyFileException
    {
        Logger.trace("+PropertyManager.loadAsResource()");

        String resource = prefix + file;
        InputStream in = PropertyManager.class.getResourceAsStream(resource);
        try
        {
            // Thrown inside the try so the finally still logs the exit; it is not an IOException,
            // so it passes the catch below unchanged.
            if (in == null)
            {
                throw new PropertyFileException("Property resource not found: " + resource);
            }
            Properties props = new Properties();
            props.load(in);
            // Only the runtime layer is touched; resources never become persistent or get saved.
            s_runtime.putAll(props);
        }
        catch (IOException ex)
        {
            throw new PropertyFileException(ex, "Cannot read property resource " + resource);
        }
        finally
        {
            close(in);
            Logger.trace("-PropertyManager.loadAsResource()");
        }
    }

    public static String getRuntimeProperty(String key)
    {
        String value = s_runtime.getProperty(key);
        if (value == null)
        {
            // Example: with no runtime "user.home", the JVM's own value is returned; setting one
            // at runtime hides it without changing System.
            value = System.getProperty(key);
        }
        return value;
    }

    public static void setRuntimeProperty(String key, String value)
    {
        setRuntimeProperty(key, value, false);
    }

    /**
     * Sets a runtime property; a null value removes it. With forceSystemProperty the System
     * property of that name is set as well.
     */
    public static void setRuntimeProperty(String key, String value, boolean forceSystemProperty)
    {
        // Removing a runtime key re-exposes any System property of the same name unless force
        // removes that too.
        if (value == null)
        {
            s_runtime.remove(key);
            if (forceSystemProperty)
            {
                System.getProperties().remove(key);
            }
            return;
        }
        s_runtime.setProperty(key, value);
        if (forceSystemProperty)
        {
            System.setProperty(key, value);
        }
    }

    public static String getPersistentProperty(String key)
    {
        return s_persistent.getProperty(key);
    }

    public static void setPersistentProperty(String key, String value)
    {
        setPersistentProperty(key, value, false);
    }

    /**
     * Sets a persistent property (a null value removes it) and writes the property file back
     * when the value changed. With forceSystemProperty the System property of that name is set
     * as well.
     */
    public static synchronized void setPersistentProperty(String key, String value,
        boolean forceSystemProperty)
    {
        // Compared before the table changes; equal values, or removing a key that is absent, skip
        // the file write.
        boolean changed = !Util.isEqual(value, s_persistent.getProperty(key));
        if (value == null)
        {
            s_persistent.remove(key);
        }
        else
        {
            s_persistent.setProperty(key, value);
            if (forceSystemProperty)
            {
                System.setProperty(key, value);
            }
        }
        // Persistent changes never reach the runtime table, so getRuntimeProperty keeps the
        // start-up value.
        if (changed)
        {
            save();
        }
    }

    /**
     * Writes the whole persistent table, replacing the file; a write failure is logged, never
     * thrown, so the in-memory change stays even when the file does not.
     */
    private static void save()
    {
        if (s_fileName == null)
        {
            return;
        }
        OutputStream out = null;
        try
        {
            out = new FileOutputStream(new File(s_fileName));
            s_persistent.store(out, null);
        }
        catch (IOException ex)
        {
            Logger.error("Cannot write property file " + s_fileName + ": " + ex.getMessage());
        }
        finally
        {
            close(out);
        }
    }

    private static void close(Object stream)
    {
        try
        {
            // Accepts Object so one helper serves both directions; null or any other type is
            // silently ignored.
            if (stream instanceof InputStream)
            {
                ((InputStream)stream).close();
            }
            else if (stream instanceof OutputStream)
            {
                ((OutputStream)stream).close();
            }
        }
        catch (IOException ex)
        {
            // Close failures are only logged at debug level.
            Logger.debug(ex);
        }
    }
}
