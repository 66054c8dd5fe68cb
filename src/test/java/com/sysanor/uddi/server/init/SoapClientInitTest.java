/*
 * Walks the SOAP client start through its two steps. SoapClientInitParam sets the context name,
 * the config folder and the name of the init class. That class, created by reflection as an
 * Initializable, then loads uddi.properties from the config folder. The one test writes a settings
 * file that names only the discovery URL, checks what the second step derives from it, and then
 * shows that an empty config folder makes SoapClientInit fail.
 */
package com.sysanor.uddi.server.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.sysanor.TestSupport;
import com.sysanor.util.Initializable;
import com.sysanor.util.InitializationException;
import com.sysanor.util.PropertyManager;

import java.io.File;

import org.junit.Test;

/**
 * The initialization of a SOAP client: SoapClientInitParam chooses the folders and
 * SoapClientInit, which loads the client's uddi.properties.
 */
public class SoapClientInitTest
{
    @Test
    public void chainLoadsTheClientSettings() throws Exception
    {
        File home = TestSupport.newFolder("client");
        String url = "http://localhost:8123/uddi/uddilistener";
        TestSupport.write(home, "uddi.properties", "auddi.discoveryurl=" + url + "\n");
        // The home folder must be set before SoapClientInitParam runs, because the config folder
        // is expected to equal it.
        PropertyManager.setRuntimeProperty("auddi.webapp.home", home.getPath());

        new SoapClientInitParam().initialize(null);
        assertEquals("SOAP_CLIENT", PropertyManager.getRuntimeProperty("auddi.webapp.ctx"));
        // The next statement creates the init class from the name the first step stored, so the
        // chain follows whatever class that property names.
        assertEquals(home.getPath(), PropertyManager.getRuntimeProperty("auddi.webapp.config"));
        ((Initializable)Class.forName(PropertyManager.getRuntimeProperty(
            "auddi.webapp.init.class")).newInstance()).initialize();

        assertEquals(url, PropertyManager.getRuntimeProperty("auddi.discoveryurl"));
        assertEquals(url, PropertyManager.getPersistentProperty("auddi.discoveryurl"));
        // The LDAP host is expected to hold the whole discovery URL value, not just a host name
        // taken from it.
        assertEquals(url, PropertyManager.getRuntimeProperty("auddi.ldap.server.host"));
        // The licence directory defaults to the config folder, which here is the home folder.
        assertEquals(home.getPath(), PropertyManager.getRuntimeProperty("auddi.license.dir"));
        assertEquals("/", PropertyManager.getRuntimeProperty("browser.link.auddilogo"));
        assertEquals("com.sysanor.xml.UDDIParser",
            PropertyManager.getRuntimeProperty("xml.parser.class"));
        assertEquals("/com/sysanor/uddi/resources/uddi_v2.xsd",
            PropertyManager.getRuntimeProperty("uddi.schema.resource"));

        // Pointing the config folder at an empty directory makes the next load find no
        // uddi.properties, and initialize must throw.
        PropertyManager.setRuntimeProperty("auddi.webapp.config",
            TestSupport.newFolder("empty").getPath());
        try
        {
            new SoapClientInit().initialize();
            fail("no uddi.properties");
        }
        catch (InitializationException expected)
        {
        }
    }
}
