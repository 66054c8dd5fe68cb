/*
 * Static test helpers with no shared state. newFolder and write set up throwaway files, while
 * runMain starts a child java process with this JVM's class path in a chosen working folder. It
 * reads all of the child's merged output, waits for it to end, and returns the status and text in
 * a Run.
 */
package com.sysanor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Helpers shared by the tests: temporary folders, small files, and running a program's main in
 * its own JVM (for programs that call System.exit or work in the current directory).
 */
public class TestSupport
{
    public static File newFolder(String name) throws IOException
    {
        // createTempFile reserves a unique name as a file, which is then deleted and recreated as
        // a directory under the same name.
        File dir = File.createTempFile(name, "");
        dir.delete();
        dir.mkdirs();
        // Deletion at JVM exit only succeeds if the folder is empty by then.
        dir.deleteOnExit();
        return dir;
    }

    public static File write(File dir, String name, String text) throws IOException
    {
        File file = new File(dir, name);
        // Parent folders are created, so name may hold sub-paths such as "a/b.txt".
        file.getParentFile().mkdirs();
        // FileWriter uses the platform default charset.
        FileWriter out = new FileWriter(file);
        out.write(text);
        out.close();
        return file;
    }

    /** The exit status and the joined standard output and error of a finished program. */
    public static class Run
    {
        public int status;
        public String output;
    }

    public static Run runMain(File dir, String[] jvmArgs, String mainClass, String[] args)
        throws IOException, InterruptedException
    {
        List command = new ArrayList();
        // Uses the java launcher of the running JVM and its class path, so the child sees the same
        // classes as the test.
        command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator
            + "java");
        command.add("-cp");
        command.add(System.getProperty("java.class.path"));
        // JVM options such as -D settings go before the main class, and program arguments go after
        // it.
        for (int i = 0; i < jvmArgs.length; i++)
        {
            command.add(jvmArgs[i]);
        }
        command.add(mainClass);
        for (int i = 0; i < args.length; i++)
        {
            command.add(args[i]);
        }
        ProcessBuilder builder = new ProcessBuilder(command);
        // Sets the child's working directory, so relative paths used by the program land inside
        // dir.
        builder.directory(dir);
        // Stderr is merged into stdout, so one stream carries all output and no unread stream can
        // block the child.
        builder.redirectErrorStream(true);
        Process process = builder.start();
        InputStream in = process.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // Output is read to end of stream before waitFor; waiting first could hang once the child
        // fills the pipe buffer.
        while ((n = in.read(buffer)) > 0)
        {
            out.write(buffer, 0, n);
        }
        Run run = new Run();
        run.status = process.waitFor();
        // Decoded with the platform default charset.
        run.output = out.toString();
        return run;
    }
}
