/*
 * Builds a temporary copy of the standalone home for tests. create reads
 * home/config/uddi.properties from the working folder and points the port, the data folder and the
 * user folder at the new home. It then writes the settings back, adds a single user alice and
 * copies the web application's web.xml. freePort finds a port number by opening a socket on port 0
 * and closing it again.
 */
package com.sysanor.uddi.server;

import com.sysanor.TestSupport;

import java.io.File;
import java.io.FileInputStream;
import java.net.ServerSocket;
import java.util.Properties;

/**
 * A copy of the standalone home that ships in home/ (its settings, web application and users),
 * in a temporary folder, on a free loopback port and with its data in that folder.
 */
public class StandaloneHome
{
    public static int freePort() throws Exception
    {
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        return port;
    }

    public static File create(int port) throws Exception
    {
        File home = TestSupport.newFolder("home");
        Properties settings = new Properties();
        // The path is relative, so the tests have to run with the project root as their working
        // folder.
        settings.load(new FileInputStream("home/config/uddi.properties"));
        settings.setProperty("httpserver.port", String.valueOf(port));
        settings.setProperty("datasource.file.directory", new File(home, "data").getPath());
        settings.setProperty("security.custom.file.userdir", new File(home, "config").getPath());
        StringBuffer text = new StringBuffer();
        String[] names = (String[])settings.keySet().toArray(new String[0]);
        for (int i = 0; i < names.length; i++)
        {
            // Written back as plain name=value lines in whatever order the Properties keys come;
            // the shipped file's comments are not kept.
            text.append(names[i]).append('=').append(settings.getProperty(names[i])).append('\n');
        }
        TestSupport.write(home, "config/uddi.properties", text.toString());
        TestSupport.write(home, "config/users.properties", "alice=alice-pw\n");
        File webXml = new File("home/lib/auddi.war/WEB-INF/web.xml");
        // Only web.xml is copied into the new home's web application folder.
        byte[] bytes = new byte[(int)webXml.length()];
        FileInputStream in = new FileInputStream(webXml);
        in.read(bytes);
        in.close();
        TestSupport.write(home, "lib/auddi.war/WEB-INF/web.xml", new String(bytes));
        return home;
    }
}
