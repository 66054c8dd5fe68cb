/*
 * Stand-in for com.sun.jdmk.TraceManager of Sun's Java Dynamic Management Kit, which no package
 * registry serves. It holds only the member this program calls (LoggerModelMBean.main).
 */
package com.sun.jdmk;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class TraceManager
{
    /**
     * Reads the trace settings: when the System property "com.sun.jdmk.trace.file" names a
     * properties file, its entries become System properties.
     */
    public static void parseTraceProperties() throws IOException
    {
        String fileName = System.getProperty("com.sun.jdmk.trace.file");
        if (fileName == null)
        {
            return;
        }
        Properties props = new Properties();
        InputStream in = new FileInputStream(fileName);
        try
        {
            props.load(in);
        }
        finally
        {
            in.close();
        }
        System.getProperties().putAll(props);
    }
}
