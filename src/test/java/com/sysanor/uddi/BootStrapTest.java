/*
 * Checks how BootStrap reacts to a licence file in the licence folder at start. With only that
 * file present, initialize fails in both the stand-alone and the install mode. The failure is an
 * InitializationException whose nested exception is an InvalidLicenseException, and the install
 * flag stays unset. Once a licence is registered in GlobalLimits through
 * ApiTestSupport.addLicense, initialize in MODE_WEBLOGIC completes, and the current mode reads
 * back under that name.
 */
package com.sysanor.uddi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sysanor.TestSupport;
import com.sysanor.jlicense.InvalidLicenseException;
import com.sysanor.uddi.api.ApiTestSupport;
import com.sysanor.util.InitializationException;
import com.sysanor.util.PropertyManager;

import java.io.File;

import org.junit.Test;

/**
 * The licence BootStrap reads at start: a licence file is refused without the product's key,
 * in every mode but the installer's, and a licence already registered is kept.
 */
public class BootStrapTest
{
    @Test
    public void licenceFileIsRefusedUntilALicenceIsRegistered() throws Exception
    {
        File dir = TestSupport.newFolder("licence");
        // The file is well-formed XML naming the product and its file store component, yet both
        // modes below are expected to refuse it as an invalid licence.
        TestSupport.write(dir, "uddilicense.xml", "<licenseList><license expiration=\"-1\" "
            + "version=\"1.0.0\" signature=\"1\"><product name=\"AUDDI Standard Edition\" "
            + "version=\"2.0.0\"><component name=\"File Datasource\" version=\"2.0.0\" "
            + "extended=\"-1\"/></product><customer name=\"a\" company=\"b\" email=\"c\"/>"
            + "</license></licenseList>");
        // Points the licence lookup at this folder; the runtime property is not reset afterwards,
        // so later code in the same run sees it too.
        PropertyManager.setRuntimeProperty("auddi.license.dir", dir.getPath());
        int[] modes = { BootStrap.MODE_STAND_ALONE, BootStrap.MODE_INSTALL };
        for (int i = 0; i < modes.length; i++)
        {
            try
            {
                // The null second argument is passed in both modes; the call must throw before
                // returning.
                BootStrap.getInstance().initialize(modes[i], null);
                fail("licence accepted in mode " + modes[i]);
            }
            catch (InitializationException expected)
            {
                // The nested exception must come from the licence check and not from some other
                // start-up failure.
                assertTrue(expected.getNestedException() instanceof InvalidLicenseException);
            }
            // A refused start, even in MODE_INSTALL, must not leave BootStrap reporting install
            // mode.
            assertFalse(BootStrap.isInstall());
        }

        // The licence is registered before initialize runs, while the folder still holds the
        // refused file, so the success below rests on the registered licence.
        ApiTestSupport.addLicense("-1");
        BootStrap.getInstance().initialize(BootStrap.MODE_WEBLOGIC, null);
        assertTrue(BootStrap.isWebLogic());
        assertEquals("MODE_WEBLOGIC", BootStrap.getModeAsString(
            BootStrap.getInstance().getCurrentMode()));
    }
}
