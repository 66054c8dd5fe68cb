/*
 * Runs the Logger model MBean demo's main through TestSupport.runMain in a fresh folder and checks
 * what it prints. The run must end with status 0 and report the ModelMBean created. It must print
 * no "!!!" and no "failed". Each attribute change must then show up in the same order the demo
 * makes it. after cuts the output at each "Setting" line, so every later check sees only what was
 * printed after that change.
 */
package com.sysanor.management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sysanor.TestSupport;

import org.junit.Test;

/**
 * The Logger model MBean demo: its main registers the Logger in an MBean server and changes
 * its attributes through that server.
 */
public class LoggerModelMBeanTest
{
    /** The output from the given line on. */
    private static String after(String output, String line)
    {
        // A missing line fails here with the whole output as the message, so substring never gets
        // -1.
        int from = output.indexOf(line);
        assertTrue(output, from >= 0);
        return output.substring(from);
    }

    @Test
    public void attributesChangeThroughTheMBeanServer() throws Exception
    {
        TestSupport.Run run = TestSupport.runMain(TestSupport.newFolder("logger"), new String[0],
            "com.sysanor.management.LoggerModelMBean", new String[0]);
        String out = run.output;
        assertEquals(out, 0, run.status);
        assertTrue(out, out.indexOf("ModelMBean has been successfully created.") > 0
            && out.indexOf("!!!") < 0 && out.indexOf("failed") < 0);
        // Before any change, both TraceLevel and IndentSize print as 2.
        assertTrue(out, out.indexOf("TraceLevel    = \"2\"") > 0
            && out.indexOf("IndentSize    = \"2\"") > 0);
        out = after(out, "Setting Level attribute to value \"3\"");
        assertTrue(out, out.indexOf("TraceLevel    = \"3\"") > 0);
        out = after(out, "Setting Indent attribute to value \"4\"");
        // IndentSize is now 4 while TraceLevel still prints 3, so changing one attribute does not
        // reset the other.
        assertTrue(out, out.indexOf("IndentSize    = \"4\"") > 0
            && out.indexOf("TraceLevel    = \"3\"") > 0);
        out = after(out, "Setting IndentEnabled attribute to value \"false\"");
        // The last change leaves IndentSize at 4, so the printout after it still carries the
        // earlier value.
        assertTrue(out, out.indexOf("IndentEnabled = \"false\"") > 0
            && out.indexOf("IndentSize    = \"4\"") > 0);
    }
}
