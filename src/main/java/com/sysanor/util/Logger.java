/*
 * Filters every message against a single level threshold, builds the line with an optional prefix
 * and indentation, and sends it to the console, a log file, or both, according to the singleton's
 * settings. Every static method goes through CanLog and the synchronized write. The file is opened
 * when first needed, appended to, and rotated once it passes the size limit. Changing the log type
 * closes the file at once, while a new directory or file stem is used only the next time the file
 * is opened.
 */
package com.sysanor.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The product's logger. All logging goes through the static methods; the singleton returned by
 * instance() holds the settings, whose getters and setters are also the attributes of the
 * Logger model MBean (LoggerMBeanImpl).
 *
 * Levels: 0 error, 1 warning, 2 info, 3 debug, 4 trace. A message is written when its level is
 * not above the trace level. Log types: LOG_CONSOLE (standard output), LOG_FILE (a file named
 * by the log directory and file stem) or LOG_BOTH. Output types: OUTPUT_PLAIN (the message only)
 * or OUTPUT_DETAILED (time and thread before the message). A quiet logger writes only errors,
 * warnings and info to the console; debug and trace then go to the file alone.
 */
public class Logger
{
    public static final int ERROR = 0;
    public static final int WARNING = 1;
    public static final int INFO = 2;
    public static final int DEBUG = 3;
    public static final int TRACE = 4;

    /**
     * Log types are compared only for equality in write, so a value other than these three sends
     * messages nowhere.
     */
    public static final int LOG_FILE = 10;
    public static final int LOG_CONSOLE = 15;
    public static final int LOG_BOTH = 25;

    public static final int OUTPUT_DETAILED = 10;
    public static final int OUTPUT_PLAIN = 20;

    private static final String[] s_levelNames = { "ERROR", "WARNING", "INFO", "DEBUG", "TRACE" };

    private static Logger s_instance = null;

    /**
     * The default of INFO drops debug and trace messages until the level is raised.
     */
    private int m_traceLevel = INFO;
    private int m_logType = LOG_CONSOLE;
    private int m_outputType = OUTPUT_PLAIN;
    private boolean m_quiet = false;
    private boolean m_addPrefix = true;
    private boolean m_indentingEnabled = false;
    private int m_indentSize = 2;
    private int m_indent = 0;
    private String m_logOutputDirectory = ".";
    private String m_logFileStem = "auddi";
    /**
     * A value of zero or less turns rotation off, so by default the file grows without limit.
     */
    private long m_maxSize = -1;
    private PrintWriter m_file = null;
    private File m_logFile = null;
    private SimpleDateFormat m_dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

    public Logger()
    {
    }

    public static synchronized Logger instance()
    {
        if (s_instance == null)
        {
            s_instance = new Logger();
        }
        return s_instance;
    }

    // ---- [ static logging ] -----------------------------------------------

    public static boolean CanLog(int level)
    {
        // With the level at INFO (2), debug (3) is dropped; a negative level always passes.
        return level <= instance().m_traceLevel;
    }

    public static void Log(int level, String message)
    {
        if (CanLog(level))
        {
            instance().write(level, message);
        }
    }

    public static void Log(int level, Throwable t)
    {
        if (CanLog(level))
        {
            // A null throwable writes an empty message; trim removes the stack trace's trailing
            // line break.
            StringWriter sw = new StringWriter();
            if (t != null)
            {
                t.printStackTrace(new PrintWriter(sw));
            }
            instance().write(level, sw.toString().trim());
        }
    }

    public static void trace(String message)
    {
        Log(TRACE, message);
    }

    public static void trace(Throwable t)
    {
        Log(TRACE, t);
    }

    public static void debug(String message)
    {
        Log(DEBUG, message);
    }

    public static void debug(Throwable t)
    {
        Log(DEBUG, t);
    }

    public static void info(String message)
    {
        Log(INFO, message);
    }

    public static void info(Throwable t)
    {
        Log(INFO, t);
    }

    public static void error(String message)
    {
        Log(ERROR, message);
    }

    public static void error(Throwable t)
    {
        Log(ERROR, t);
    }

    /**
     * Writes one message. A trace message that opens ("+...") or closes ("-...") a method moves
     * the indentation when indenting is enabled.
     */
    private synchronized void write(int level, String message)
    {
        if (message == null)
        {
            message = "null";
        }
        // Decrementing before the line is built puts a closing "-" line at the same depth as its
        // "+" line; the check against zero keeps an unmatched "-" from making the depth negative.
        if (m_indentingEnabled && level == TRACE && message.startsWith("-") && m_indent > 0)
        {
            m_indent--;
        }

        StringBuffer line = new StringBuffer();
        if (m_addPrefix)
        {
            if (m_outputType == OUTPUT_DETAILED)
            {
                line.append(m_dateFormat.format(new Date())).append(" [");
                line.append(Thread.currentThread().getName()).append("] ");
            }
            // Out-of-range levels are clamped when choosing the name: 7 prints TRACE and -1 prints
            // ERROR.
            line.append(s_levelNames[Math.max(0, Math.min(level, TRACE))]).append(": ");
        }
        if (m_indentingEnabled)
        {
            line.append(Util.space(m_indent * m_indentSize));
        }
        line.append(message);

        // Incrementing after the line is built leaves "+a" at the current depth and indents lines
        // traced inside it one step further: "+a", "x" and "-a" print at depths 0, 1 and 0.
        if (m_indentingEnabled && level == TRACE && message.startsWith("+"))
        {
            m_indent++;
        }

        // Quiet mode filters only the console: with quiet on, debug and trace still reach the file
        // when one is in use. Errors go to standard error and every other level to standard
        // output.
        if ((m_logType == LOG_CONSOLE || m_logType == LOG_BOTH) && (!m_quiet || level <= INFO))
        {
            PrintStream out = (level == ERROR) ? System.err : System.out;
            out.println(line.toString());
        }
        if (m_logType == LOG_FILE || m_logType == LOG_BOTH)
        {
            writeFile(line.toString());
        }
    }

    private void writeFile(String line)
    {
        try
        {
            if (m_file == null)
            {
                File dir = new File(m_logOutputDirectory);
                dir.mkdirs();
                m_logFile = new File(dir, m_logFileStem + ".log");
                // The writer appends to an existing log, and its autoflush on println puts each
                // line in the file before the file length is checked below.
                m_file = new PrintWriter(new FileWriter(m_logFile, true), true);
            }
            m_file.println(line);
            // The line that passes the limit stays in the old file. For example, with a limit of
            // 1000 bytes and a 990-byte log, a 20-byte line is written first, then the file is
            // rotated.
            if (m_maxSize > 0 && m_logFile.length() > m_maxSize)
            {
                // The full log is kept as <stem>.log.old and a new log is started.
                m_file.close();
                File old = new File(m_logFile.getPath() + ".old");
                // Any earlier .old file is deleted first, so only one previous log is kept.
                old.delete();
                m_logFile.renameTo(old);
                m_file = null;
            }
        }
        catch (IOException ex)
        {
            // On failure the line is lost; if opening the file failed, m_file stays null and the
            // next message tries to open it again.
            System.err.println("Logger: cannot write " + m_logFile + ": " + ex.getMessage());
        }
    }

    /**
     * Closes the current log file, so the next message opens it again with the current
     * directory and file stem.
     */
    public synchronized void restartLog()
    {
        if (m_file != null)
        {
            m_file.close();
            m_file = null;
        }
    }

    // ---- [ settings ] -----------------------------------------------------

    public void setQuiet(boolean quiet)
    {
        m_quiet = quiet;
    }

    public boolean isQuiet()
    {
        return m_quiet;
    }

    public void setAddPrefix(boolean addPrefix)
    {
        m_addPrefix = addPrefix;
    }

    public void setTraceLevel(int level)
    {
        m_traceLevel = level;
    }

    public void setTraceLevel(Integer level)
    {
        setTraceLevel(level.intValue());
    }

    /**
     * Takes a level name (ERROR, WARNING, INFO, DEBUG, TRACE, in any case) or its number 0 to 4.
     */
    public void setTraceLevel(String level) throws LoggerException
    {
        setTraceLevel(parse(level, s_levelNames, new int[] { ERROR, WARNING, INFO, DEBUG, TRACE },
            "trace level"));
    }

    public Integer getTraceLevel()
    {
        return new Integer(m_traceLevel);
    }

    public void setLogType(int type)
    {
        m_logType = type;
        // Closing the file here means the next file write reopens it with whatever directory and
        // stem are set at that time.
        restartLog();
    }

    public void setLogType(Integer type)
    {
        setLogType(type.intValue());
    }

    /**
     * Takes FILE, CONSOLE or BOTH (in any case), or the number of the type.
     */
    public void setLogType(String type) throws LoggerException
    {
        setLogType(parse(type, new String[] { "FILE", "CONSOLE", "BOTH" },
            new int[] { LOG_FILE, LOG_CONSOLE, LOG_BOTH }, "log type"));
    }

    public Integer getLogType()
    {
        return new Integer(m_logType);
    }

    public void setOutputType(int type)
    {
        m_outputType = type;
    }

    /**
     * Takes DETAILED or PLAIN (in any case), or the number of the output type.
     */
    public void setOutputType(String type) throws LoggerException
    {
        setOutputType(parse(type, new String[] { "DETAILED", "PLAIN" },
            new int[] { OUTPUT_DETAILED, OUTPUT_PLAIN }, "output type"));
    }

    public int getOutputType()
    {
        return m_outputType;
    }

    public void setLogOutputDirectory(String dir) throws LoggerException
    {
        if (dir == null || dir.trim().length() == 0)
        {
            throw new LoggerException("Invalid log directory: " + dir);
        }
        File file = new File(dir);
        // A path that does not exist yet is accepted; writeFile creates it with mkdirs when the
        // file is next opened.
        if (file.exists() && !file.isDirectory())
        {
            throw new LoggerException("Not a directory: " + dir);
        }
        m_logOutputDirectory = dir;
    }

    public String getLogOutputDirectory()
    {
        return m_logOutputDirectory;
    }

    public void setIndentingEnabled(boolean enabled)
    {
        m_indentingEnabled = enabled;
        // Resetting the depth means a method that was open when indenting changed does not leave
        // later lines shifted.
        m_indent = 0;
    }

    public void setIndentingEnabled(Boolean enabled)
    {
        setIndentingEnabled(enabled.booleanValue());
    }

    public Boolean isIndentingEnabled()
    {
        return Boolean.valueOf(m_indentingEnabled);
    }

    public void setIndentSize(Integer size)
    {
        m_indentSize = size.intValue();
    }

    public Integer getIndentSize()
    {
        return new Integer(m_indentSize);
    }

    public void setLogFileStem(String stem)
    {
        m_logFileStem = stem;
    }

    public String getLogFileStem()
    {
        return m_logFileStem;
    }

    public void setMaxSize(long size)
    {
        m_maxSize = size;
    }

    public long getMaxSize()
    {
        return m_maxSize;
    }

    private static int parse(String value, String[] names, int[] values, String what)
        throws LoggerException
    {
        if (value != null)
        {
            String v = value.trim();
            for (int i = 0; i < names.length; i++)
            {
                // After trimming, a value matches by name ignoring case or by the decimal string
                // of its number: " debug " gives 3, "15" gives LOG_CONSOLE, but "1" is not a log
                // type.
                if (names[i].equalsIgnoreCase(v) || String.valueOf(values[i]).equals(v))
                {
                    return values[i];
                }
            }
        }
        // A null value or one that matches no entry ends here.
        throw new LoggerException("Invalid " + what + ": " + value);
    }
}
