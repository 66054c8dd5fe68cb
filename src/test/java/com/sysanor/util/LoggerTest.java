/*
 * Checks the shared Logger singleton's trace level, set by name or by number, and its file output
 * with directory, stem and type. The @After method puts back level INFO and console output,
 * because every test changes the one instance that other tests also log through.
 */
package com.sysanor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sysanor.TestSupport;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import org.junit.After;
import org.junit.Test;

/**
 * The Logger's levels and settings as LoggerConfig and the model MBean set them.
 */
public class LoggerTest
{
    @After
    public void restore()
    {
        Logger.instance().setTraceLevel(Logger.INFO);
        Logger.instance().setLogType(Logger.LOG_CONSOLE);
    }

    @Test
    public void levelsByNameAndNumber() throws Exception
    {
        // A level can be given by name, as with debug, or by number: the value 4 enables TRACE,
        // which the debug level does not.
        Logger.instance().setTraceLevel("debug");
        assertTrue(Logger.CanLog(Logger.DEBUG));
        assertFalse(Logger.CanLog(Logger.TRACE));
        Logger.instance().setTraceLevel("4");
        assertTrue(Logger.CanLog(Logger.TRACE));
        try
        {
            // An unknown name throws LoggerException and leaves the previous level, TRACE, in
            // place.
            Logger.instance().setTraceLevel("LOUD");
            fail();
        }
        catch (LoggerException expected)
        {
        }
        assertEquals(new Integer(Logger.TRACE), Logger.instance().getTraceLevel());
    }

    @Test
    public void fileLogHonoursLevelDirectoryAndStem() throws Exception
    {
        File dir = TestSupport.newFolder("logs");
        Logger logger = Logger.instance();
        logger.setLogOutputDirectory(dir.getPath());
        logger.setLogFileStem("unit");
        // The type is given here as the string "FILE" rather than as a constant.
        logger.setLogType("FILE");
        logger.setTraceLevel(Logger.INFO);
        Logger.info("kept line");
        Logger.debug("dropped line");
        // The file is read only after restartLog, and its name is the stem followed by .log.
        logger.restartLog();

        BufferedReader in = new BufferedReader(new FileReader(new File(dir, "unit.log")));
        String text = in.readLine();
        assertTrue(text.endsWith("kept line"));
        // Only the INFO line is written, because DEBUG is below the INFO level, so the second read
        // returns end of file.
        assertEquals(null, in.readLine());
        in.close();
        try
        {
            // A path naming an existing file rather than a directory is refused.
            logger.setLogOutputDirectory(new File(dir, "unit.log").getPath());
            fail();
        }
        catch (LoggerException expected)
        {
        }
    }
}
