/*
 * Checks the two property layers: a persistent layer backed by the settings file, and a runtime
 * layer that falls back to system properties. Persistent changes are written to the file at once
 * but leave the running value alone. Runtime changes stay out of the system properties unless
 * forced with the third argument.
 */
package com.sysanor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.sysanor.TestSupport;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import org.junit.Test;

/**
 * The two property layers as the init classes and the config MBeans use them.
 */
public class PropertyManagerTest
{
    @Test
    public void persistentChangeIsSavedWithoutChangingTheRunningValue() throws Exception
    {
        File file = TestSupport.write(TestSupport.newFolder("props"), "uddi.properties",
            "httpserver.port=8080\n");
        // Initializing loads the file, so the runtime value starts as 8080.
        PropertyManager.initialize(file.getPath());
        assertEquals("8080", PropertyManager.getRuntimeProperty("httpserver.port"));

        // Reading the file back with java.util.Properties shows the new value is saved
        // immediately, while the runtime layer still holds 8080.
        PropertyManager.setPersistentProperty("httpserver.port", "9090");
        assertEquals("8080", PropertyManager.getRuntimeProperty("httpserver.port"));
        assertEquals("9090", PropertyManager.getPersistentProperty("httpserver.port"));
        Properties saved = new Properties();
        saved.load(new FileInputStream(file));
        assertEquals("9090", saved.getProperty("httpserver.port"));

        // Setting null removes the key from the persistent layer.
        PropertyManager.setPersistentProperty("httpserver.port", null);
        assertNull(PropertyManager.getPersistentProperty("httpserver.port"));
    }

    @Test
    public void runtimeLayerFallsBackToAndCanForceSystemProperties()
    {
        System.setProperty("pm.test.sys", "from-system");
        // A key the runtime layer does not hold is answered from the system properties.
        assertEquals("from-system", PropertyManager.getRuntimeProperty("pm.test.sys"));

        // A runtime value hides the system property without changing it.
        PropertyManager.setRuntimeProperty("pm.test.sys", "runtime");
        assertEquals("runtime", PropertyManager.getRuntimeProperty("pm.test.sys"));
        assertEquals("from-system", System.getProperty("pm.test.sys"));

        // With true as the third argument, the value is also written to the system properties.
        PropertyManager.setRuntimeProperty("pm.test.forced", "forced", true);
        assertEquals("forced", System.getProperty("pm.test.forced"));
    }

    @Test
    public void missingFilesAndResourcesAreRefused()
    {
        try
        {
            // A missing file and a missing classpath resource both throw PropertyFileException
            // instead of giving an empty set.
            PropertyManager.initialize("/no/such/dir/uddi.properties");
            fail();
        }
        catch (PropertyFileException expected)
        {
        }
        try
        {
            PropertyManager.loadAsResource("/none.properties", "/com/sysanor");
            fail();
        }
        catch (PropertyFileException expected)
        {
        }
    }
}
