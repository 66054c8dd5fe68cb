/*
 * Checks that two host-specific start paths, each a parameter initializer followed by BootStrap's
 * web-app init chain, pick up the settings file under the server root's lib folder. A class-level
 * setup registers a licence first, because every test then runs BootStrap. serverRoot builds a
 * fresh folder whose lib/uddi.properties names the host, port 9081, the discovery URL and a data
 * directory inside the same root. Each test points its initializer at that folder through a system
 * or runtime property and then reads the runtime properties that result. The second test goes on
 * to take a token and save a business through the file data source.
 */
package com.sysanor.uddi.server.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sysanor.TestSupport;
import com.sysanor.uddi.BootStrap;
import com.sysanor.uddi.api.ApiTestSupport;
import com.sysanor.uddi.datasource.DataSourceFactory;
import com.sysanor.util.PropertyManager;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * J20: the Pramati and WebSphere starts (their parameter initializers, then BootStrap's init
 * chain) read the settings in the server's lib folder, behind a licence the test registers; on
 * WebSphere the registry then gives tokens and saves a business.
 */
public class HostStartTest
{
    @BeforeClass
    public static void license()
    {
        // The licence is registered once for the whole class, and both tests rely on it before
        // BootStrap.initialize runs.
        ApiTestSupport.addLicense("-1");
    }

    private static File serverRoot() throws Exception
    {
        File root = TestSupport.newFolder("server");
        // The data directory is written as an absolute path under this root, so the stored data of
        // one run stays inside its own fresh folder.
        TestSupport.write(root, "lib/uddi.properties",
            "httpserver.host=localhost\nhttpserver.port=9081\n"
            + "auddi.discoveryurl=http://localhost:9081/uddi/uddilistener\n"
            + "datasource.file.directory=" + new File(root, "data").getPath() + "\n");
        return root;
    }

    @Test
    public void pramatiStartUsesItsInstallRoot() throws Exception
    {
        File root = serverRoot();
        // PramatiInitParam reads the install root and the port from system properties, so both
        // must be set before initialize is called.
        System.setProperty("install.root", root.getPath());
        System.setProperty("pramati.http.port", "9081");
        new PramatiInitParam().initialize(null);
        BootStrap.getInstance().initialize(BootStrap.MODE_WEB_APP, null);

        // The config folder is expected to be the install root with "/lib" appended, which is
        // where serverRoot put uddi.properties.
        assertEquals(root.getPath() + "/lib", PropertyManager.getRuntimeProperty(
            "auddi.webapp.config"));
        assertEquals("http://localhost:9081/uddi/uddilistener",
            PropertyManager.getRuntimeProperty("auddi.discoveryurl"));
    }

    @Test
    public void webSphereStartRunsWebSphereInit() throws Exception
    {
        ApiTestSupport.configure("com.sysanor.uddi.persistence.file.FileDataSource");
        File root = serverRoot();
        // The host's naming service, where the credential manager keeps the tokens.
        System.setProperty("java.naming.factory.initial", "weblogic.jndi.WLInitialContextFactory");
        // Here the server root comes from a runtime property, not from a system property as in the
        // other test.
        PropertyManager.setRuntimeProperty("server.root", root.getPath());
        new WebSphereInitParam().initialize(null);
        BootStrap.getInstance().initialize(BootStrap.MODE_WEB_APP, null);

        assertEquals("com.sysanor.uddi.security.CredentialManagerJndiImpl",
            PropertyManager.getRuntimeProperty("security.custom.credmanager.class"));
        assertEquals("9081", PropertyManager.getRuntimeProperty("httpserver.port"));
        // The licence directory is expected to be the server root itself, not its lib folder.
        assertEquals(root.getPath(), PropertyManager.getRuntimeProperty("auddi.license.dir"));

        // The data source is fetched once before the API call, and its return value is not used.
        DataSourceFactory.getDataSource();
        String saved = ApiTestSupport.call("<save_business " + ApiTestSupport.API + ">"
            + ApiTestSupport.authInfo(ApiTestSupport.token("alice")) + "<businessEntity "
            + "businessKey=\"\"><name>WebSphere Shop</name></businessEntity></save_business>");
        // The saved business must come back with a link built from the configured listener URL
        // followed by its new key. The index must be greater than 0, so a match at position 0 does
        // not count.
        assertTrue(saved, saved.indexOf("http://localhost:9081/uddi/uddilistener?businessKey=")
            > 0);
    }
}
