/*
 * Runs the server's and the factory's main methods through TestSupport.runMain against a home from
 * StandaloneHome, and checks the exit status and output of each run. Each test rewrites
 * config/uddi.properties between runs to bring about the next failure.
 */
package com.sysanor.uddi.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sysanor.TestSupport;

import java.io.File;

import org.junit.Test;

/**
 * J1: the standalone server, started as its README says, refuses to run without a licence or a
 * port. J17: DataSourceFactory's main starts the store of the home it is run from, and reports
 * a data source class it cannot find.
 */
public class StandaloneStartTest
{
    private static TestSupport.Run start(File home) throws Exception
    {
        // auddi.home is ".", so the server uses the home the run is started in.
        return TestSupport.runMain(home, new String[] { "-Dauddi.home=." },
            "com.sysanor.uddi.server.http.UDDIHttpServer", new String[0]);
    }

    @Test
    public void startWithoutLicenceOrPortEnds() throws Exception
    {
        File home = StandaloneHome.create(StandaloneHome.freePort());
        TestSupport.Run run = start(home);
        // Without a licence the server exits with status 1 and prints the licence message.
        assertEquals(run.output, 1, run.status);
        assertTrue(run.output, run.output.indexOf(
            "License:  Invalid license.  Please get a new license.") >= 0);
        // The refused start must not have created the store's data folder.
        assertTrue(new File(home, "data/TModels").exists() == false);

        // Replacing the settings with only a host leaves httpserver.port unset, which gives the
        // empty-port message.
        TestSupport.write(home, "config/uddi.properties", "httpserver.host=localhost\n");
        run = start(home);
        assertTrue(run.output, run.output.indexOf("Property <httpserver.port> cannot be empty") >= 0);
    }

    @Test
    public void dataSourceFactoryStartsTheStoreOfTheHome() throws Exception
    {
        File home = StandaloneHome.create(StandaloneHome.freePort());
        // Run through com.sysanor.LicensedMain with the factory's class name as its argument; it
        // must exit with 0 and create data/TModels in the home.
        TestSupport.Run run = TestSupport.runMain(home, new String[0], "com.sysanor.LicensedMain",
            new String[] { "com.sysanor.uddi.datasource.DataSourceFactory" });
        assertEquals(run.output, 0, run.status);
        assertTrue(run.output, new File(home, "data/TModels").isDirectory());

        // auddi.datasource.class now names a class that cannot be found; run directly, the factory
        // reports a FatalErrorException about the Subclass.
        TestSupport.write(home, "config/uddi.properties", "auddi.datasource.class=NoSuch\n");
        run = TestSupport.runMain(home, new String[0],
            "com.sysanor.uddi.datasource.DataSourceFactory", new String[0]);
        assertTrue(run.output, run.output.indexOf("FatalErrorException: Subclass") > 0);
    }
}
