/*
 * Two JUnit tests of the file-backed config store. The first points config.file.name at a fresh
 * temp file, stores a value through the factory's manager, calls ShutdownManager.shutdownAll and
 * reads the value back with a second manager. The second clears that property, points user.home at
 * a temp folder and checks the default file location. Both steer the manager only through
 * PropertyManager runtime properties, which are static and shared by every test in the JVM.
 */
package com.sysanor.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sysanor.TestSupport;
import com.sysanor.util.PropertyManager;
import com.sysanor.util.ShutdownManager;

import java.io.File;

import org.junit.Test;

/**
 * J15: the configured ConfigManager keeps values in its file across a shutdown.
 */
public class ConfigFactoryTest
{
    @Test
    public void valueSetIsSavedAtShutdownAndReadBack() throws Exception
    {
        File file = new File(TestSupport.newFolder("config"), "app.txt");
        // Set without force, so only the runtime layer changes; it stays set after the test.
        PropertyManager.setRuntimeProperty("config.file.name", file.getPath());

        ConfigManager manager = ConfigFactory.getConfigManager();
        assertTrue(manager instanceof FileConfigManager);
        manager.setConfigValue("color", "blue");
        // The test expects this call to write the file, so the manager must be registered for
        // shutdown.
        ShutdownManager.shutdownAll();

        assertTrue(file.exists());
        // A fresh manager reads the same file because config.file.name is still set.
        assertEquals("blue", new FileConfigManager().getConfigValue("color"));
    }

    @Test
    public void withoutNameOrPrefixTheFileIsInTheHomeFolder() throws Exception
    {
        File home = TestSupport.newFolder("home");
        // A null value removes any name the other test left behind; JUnit does not fix the order
        // of the tests.
        PropertyManager.setRuntimeProperty("config.file.name", null);
        // Runtime properties shadow System properties in getRuntimeProperty, so this redirects the
        // home folder for code reading through PropertyManager without touching the JVM's real
        // user.home.
        PropertyManager.setRuntimeProperty("user.home", home.getPath());
        try
        {
            FileConfigManager manager = new FileConfigManager();
            manager.setConfigValue("color", "red");
            manager.shutdown();
        }
        finally
        {
            // Removing the override lets later readers fall back to the System value.
            PropertyManager.setRuntimeProperty("user.home", null);
        }
        assertTrue(new File(home, "AcumenConfig.txt").exists());
    }
}
