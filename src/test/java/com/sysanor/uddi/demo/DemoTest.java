/*
 * Starts one UDDI HTTP server in this JVM on a free port over a fresh home folder, then checks the
 * demo programs against it. The class-wide setup must run first: it fills the home, points
 * auddi.home and PropertyManager at it, registers the licence and starts the server. Every test
 * then reaches that server through the config folder of the same home. The SOAP demos run as
 * separate JVMs through TestSupport.runMain, while ClientAPIDemo's java mode runs in this JVM with
 * System.out captured.
 */
package com.sysanor.uddi.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sysanor.TestSupport;
import com.sysanor.uddi.api.ApiTestSupport;
import com.sysanor.uddi.server.StandaloneHome;
import com.sysanor.uddi.server.http.UDDIHttpServer;
import com.sysanor.util.PropertyManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The demos against the standalone server, started in this JVM behind a licence the test
 * registers: the SOAP demos as programs of their own, ClientAPIDemo's java mode in this JVM.
 */
public class DemoTest
{
    /**
     * Home folder made by start(); run() and clientAPIDemo pass its config folder to the demos, so
     * it must be set before any test runs.
     */
    private static File s_home = null;

    @BeforeClass
    public static void start() throws Exception
    {
        s_home = StandaloneHome.create(StandaloneHome.freePort());
        // The users file is copied from home/config relative to the working directory, so the
        // tests must be started from the folder that holds it.
        TestSupport.write(s_home, "config/users.properties", new String(Files.readAllBytes(
            new File("home/config/users.properties").toPath())));
        // auddi.home is set before PropertyManager is initialized and before the server is
        // started, so both come after the test home is known.
        System.setProperty("auddi.home", s_home.getPath());
        PropertyManager.initialize(new File(s_home, "config/uddi.properties").getPath());
        ApiTestSupport.addLicense("-1");
        new UDDIHttpServer().startUDDI();
    }

    /** Runs a demo as a SOAP client of the server, in a new folder. */
    private static TestSupport.Run run(File dir, String demo, String[] args) throws Exception
    {
        // The child JVM is given the config folder of the same home the server was initialized
        // from, and the demo class name is built from the short name passed in.
        return TestSupport.runMain(dir, new String[] { "-Dauddi.webapp.config="
            + new File(s_home, "config").getPath() }, "com.sysanor.uddi.demo." + demo, args);
    }

    @Test
    public void saveBusinessDemo() throws Exception
    {
        File dir = TestSupport.newFolder("demo");
        // The first run only has to exit with 0. The second run, in the same folder where the
        // first left its files, is the one whose output and files are checked.
        assertEquals(0, run(dir, "SaveBusinessDemo", new String[0]).status);
        TestSupport.Run run = run(dir, "SaveBusinessDemo", new String[0]);
        assertEquals(run.output, 0, run.status);
        String key = ApiTestSupport.between(run.output, "Saved business ", "\n");
        // The key is the text between "Saved business " and the next newline, and it must be 36
        // characters long.
        assertTrue(run.output, key != null && key.length() == 36);
        assertTrue(new File(dir, "saveBusinessRequest.xml").isFile());
        String answer = new String(Files.readAllBytes(
            new File(dir, "saveBusinessResponse.xml").toPath()));
        // The saved response must hold a businessDetail element and the very key this run printed.
        assertTrue(answer, answer.indexOf("<businessDetail") > 0 && answer.indexOf(key) > 0);
    }

    @Test
    public void publisherAssertionDemo() throws Exception
    {
        TestSupport.Run run = run(TestSupport.newFolder("demo"), "PublisherAssertionDemo",
            new String[0]);
        assertEquals(run.output, 0, run.status);
        // The listing before the first change and after each of the four changes.
        String[] listings = run.output.split("\nAssertions:");
        assertEquals(run.output, 6, listings.length);
        assertTrue(run.output, listings[1].indexOf("status:") < 0
            && listings[2].indexOf("status:toKey_incomplete") > 0
            && listings[3].split("status:complete").length == 3
            && listings[4].indexOf("status:fromKey_incomplete") > 0
            && listings[5].indexOf("status:") < 0);
    }

    @Test
    public void clientAPIDemo() throws Exception
    {
        // A client whose platform charset is not UTF-8 reads the answer as UTF-8.
        TestSupport.Run run = TestSupport.runMain(TestSupport.newFolder("demo"), new String[] {
            "-Dauddi.webapp.config=" + new File(s_home, "config").getPath(),
            "-Dfile.encoding=ISO-8859-1", "-Dsun.stderr.encoding=UTF-8" },
            "com.sysanor.uddi.demo.ClientAPIDemo", new String[] { "soap", "Zo\u00eb", "wrong" });
        // The run must exit with status 1 and report E_unknownUser. The non-ASCII name must appear
        // intact, so it was decoded as UTF-8 despite the ISO-8859-1 default, and there must be no
        // "\tat " line, that is, no stack trace.
        assertTrue(run.output, run.status == 1 && run.output.indexOf("E_unknownUser: ") >= 0
            && run.output.indexOf("Zo\u00eb") > 0 && run.output.indexOf("\tat ") < 0);

        // System.out is swapped for a buffer so that main's output can be read. It is restored in
        // finally, so a failing main does not leave later output going to the buffer.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try
        {
            ClientAPIDemo.main(new String[] { "java" });
        }
        finally
        {
            System.setOut(out);
        }
        assertTrue(printed.toString(), printed.toString().indexOf("Saved business ") >= 0);
    }
}
