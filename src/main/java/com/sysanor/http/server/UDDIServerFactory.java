package com.sysanor.http.server;

import com.sysanor.util.Logger;
import com.sysanor.util.PropertyManager;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Hashtable;

import org.mortbay.http.HttpContext;
import org.mortbay.http.SocketListener;
import org.mortbay.jetty.Server;
import org.mortbay.jetty.servlet.ServletHandler;

public class UDDIServerFactory
{
    private static UDDIServerFactory  s_instance = null;
    /**
     * Keyed by the port string exactly as passed in, so "8080" and "08080" get separate servers.
     */
    private static Hashtable          s_webappservers = null;
    private static final int MIN_THREADS = 5;
    private static final int MAX_THREADS = 20;

    private UDDIServerFactory()
    {
        // The static table is created here, and getInstance constructs only once.
        s_webappservers = new Hashtable();
    }

    public static UDDIServerFactory getInstance()
    {
        // The outer test skips locking once the instance exists. The inner test stops two threads
        // that both saw null from each constructing one.
        if (s_instance == null)
        {
            synchronized (UDDIServerFactory.class)
            {
                if (s_instance == null)
                {
                    s_instance = new UDDIServerFactory();
                }
            }
        }
        return s_instance;
    }

    /**
     * Reads the web applications to deploy from the properties
     * auddi.webapp.N.warName and auddi.webapp.N.pattern, N counting from 0.
     *
     *@return the configured web applications
     */
    private WebAppInfo[] getWebApps()
    {
        // Indices are read from 0 up to the first missing warName. For example, entries 0, 1 and 3
        // yield only 0 and 1.
        int counter = 0;
        ArrayList list = new ArrayList();

        while (true)
        {
            String warName = PropertyManager.getRuntimeProperty("auddi.webapp." + counter + ".warName");
            if (warName == null)
                break;

            WebAppInfo app = new WebAppInfo();
            list.add(app);
            app.warName = warName;
            // Left null when the pattern property is absent, and passed on as is.
            app.pattern = PropertyManager.getRuntimeProperty("auddi.webapp." + counter + ".pattern");

            counter++;
        }

        // Returns an empty array when index 0 has no warName.
        return (WebAppInfo[])list.toArray(new WebAppInfo[0]);
    }

    /**
     * Returns the UDDI Web Application Server for the given port, creating it
     * on first request.
     *
     *@return the instance of Server
     */

    public synchronized Server getWebAppServer(String host, String port)
        throws UnknownHostException, IOException
    {
        Logger.trace("+UDDIServerFactory.getWebAppServer()");

        Server server = null;

        // A cached server is returned even if the host differs from the one it was created with.
        server = (Server)s_webappservers.get(port);
        if (server == null)
        {
            Logger.trace("creating new web app server on port : " + port +
                         "  host : " + host);
            server = new Server();
            SocketListener listener = new SocketListener();
            if ( host != null)
                listener.setHost( host );
            if ( port != null)
                listener.setPort( Integer.parseInt(port) );
            listener.setMinThreads(MIN_THREADS);
            listener.setMaxThreads(MAX_THREADS);
            server.addListener( listener );

            // Properties are read only at creation; later changes do not affect an existing
            // server.
            WebAppInfo[] apps = getWebApps();
            for (int i=0; i<apps.length; i++)
            {
                server.addWebApplication(apps[i].pattern, apps[i].warName);
                Logger.info("Server:  deployed " + apps[i].warName + " for pattern " + apps[i].pattern);
            }

            // Register the UDDI listener servlet under /uddi/*
            HttpContext uddiContext = server.getContext(host, "/uddi" + "/*");
            ServletHandler   handler  = new ServletHandler();
            // The servlet class is given by name and is not loaded here.
            handler.addServlet("UDDI",
                "/uddilistener",
                "com.sysanor.uddi.soap.server.http.UDDIListenerServlet");
            uddiContext.addHandler( handler );
            // The server is cached only after full setup, so an exception above leaves no partial
            // entry.
            s_webappservers.put(port, server);
        }

        Logger.trace("-UDDIServerFactory.getWebAppServer()");
        return server;
    }

    /**
     * Turns a ClassNotFoundException into an unchecked NoClassDefFoundError with the same message.
     */
    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException cnfe)
        {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }

    static Class uddiServerFactoryClass;

    /**
     * One deployable application: the archive name and its URL pattern, filled by getWebApps.
     */
    private static class WebAppInfo
    {
        public String warName;
        public String pattern;
    }
}
