package com.sysanor.http.server;

import com.sysanor.util.Logger;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.Hashtable;

import org.mortbay.http.HttpServer;
import org.mortbay.http.SocketListener;
import org.mortbay.http.SunJsseListener;
import org.mortbay.jetty.Server;

/**
 * Caches one server per port, so repeated requests for a port share the same server and listeners.
 */
public class HttpServerFactory
{
    private static HttpServerFactory  s_instance = null;
    /**
     * Keyed by the port string exactly as given, so "80" and "080" map to two different servers.
     */
    private static Hashtable          s_servers = null;
    /**
     * Keyed by Integer.toString(port) and kept apart from s_servers, so a port can hold one server
     * of each kind.
     */
    private static Hashtable          s_webappservers = null;
    /**
     * Thread pool bounds applied to every listener this factory creates.
     */
    private static final int MIN_THREADS = 5;
    private static final int MAX_THREADS = 20;

    private HttpServerFactory()
    {
        s_servers = new Hashtable();
        s_webappservers = new Hashtable();
    }

    /**
     * The constructor replaces both maps, so it must run only once; the second null check inside
     * the lock ensures that.
     */
    public static HttpServerFactory getInstance()
    {
        if (s_instance == null)
        {
            synchronized (HttpServerFactory.class)
            {
                if (s_instance == null)
                {
                    s_instance = new HttpServerFactory();
                }
            }
        }
        return s_instance;
    }

    /**
     * Returns the Http server for the given port and host, creating it
     * on first request for the port.
     *
     *@return the instance of HttpServer
     */

    public synchronized HttpServer getServer(String host, String port)
                throws UnknownHostException
    {
        Logger.trace("+HttpServerFactory.getServer()");

        // Parsed before the cache lookup, so a null or non-numeric port throws
        // NumberFormatException.
        int port_num = Integer.parseInt(port);
        // Only negative ports are rejected; 0 and values above 65535 reach the listener unchanged.
        if (port_num < 0)
        {
            throw new IllegalArgumentException("Port cannot be negative, " +
                                               "got " + port);
        }

        HttpServer server = (HttpServer)s_servers.get(port);
        // The host matters only on the first call for a port. Later calls return the cached server
        // whatever host they pass.
        if (server == null)
        {
            Logger.trace("creating new server on port : " + port +
                         "  host : " + host);
            server = new HttpServer();
            SocketListener listener = new SocketListener();
            if ( host != null)
                listener.setHost( host );
            if ( port != null)
                listener.setPort( port_num );
            listener.setMinThreads(MIN_THREADS);
            listener.setMaxThreads(MAX_THREADS);
            // Nothing here starts the server; it is returned with its listener attached.
            server.addListener( listener );
            if(host == null)
                host = "localhost";
            s_servers.put(port, server);
        }
        Logger.trace("-HttpServerFactory.getServer()");
        return server;
    }

    /**
     * Returns the Web Application Server for the given port, creating it
     * on first request, optionally with an SSL listener.
     *
     * @param host The host name as a String
     * @param port The port number as an int, for HTTP requests.
     * @param secure_port 0 or less to not do SSL, or the port number to listen
     * @param keystore The name of the keyStore file containing optional entries for the SSL support.
     * @param keystorePassword Optional password for the keyStore
     * @param keyPassword Optional password for the key the SSL support.
     *
     * @return the instance of Server
     */
    public synchronized Server getSecureWebAppServer(String host, int port, int secure_port, String keystore, String keystorePassword, String keyPassword) throws UnknownHostException, Exception
    {
        Logger.trace("+HttpServerFactory.getSecureWebAppServer()");

        // Cached by HTTP port only. After the first call, host, secure_port and keystore arguments
        // are ignored, so a later SSL request on a plain server's port gets no SSL listener.
        Server server = (Server)s_webappservers.get(Integer.toString(port));
        if (server == null)
        {
            server = new Server();
            SocketListener listener = new SocketListener();
            if ( host != null)
                listener.setHost( host );
            listener.setPort( port );
            listener.setMinThreads(MIN_THREADS);
            listener.setMaxThreads(MAX_THREADS);
            server.addListener( listener );
            // A secure_port of 0 or less means no SSL listener.
            if(secure_port > 0)
            {
                server.addListener( getSSLListener( host, secure_port, keystore, keystorePassword, keyPassword ) );
                Logger.info("Server:  created Secure Web App. Server for host " +
                host + " on port " + secure_port);
            }

           s_webappservers.put(Integer.toString(port), server);
           if (host == null)
               host = "localhost";
            Logger.info("Server:  created Web App. Server for host " +
                    host + " on port " + port);
        }
        Logger.trace("-HttpServerFactory.getSecureWebAppServer()");
        return server;
    }

    /**
     * Returns the Web Application Server for Non-Secure connections.
     *
     * @param host The host name as a String
     * @param port The port number as an int, for HTTP requests.
     *
     * @return the instance of Server
     */

    public Server getWebAppServer(String host, int port) throws UnknownHostException, Exception
    {
        Logger.trace("+HttpServerFactory.getWebAppServer()");
        // -1 turns off SSL. If a secure server was already built for this port, that server is
        // returned as it is.
        Server server = getSecureWebAppServer( host, port, -1, null, null, null );
        Logger.trace("-HttpServerFactory.getWebAppServer()");
        return server;
    }

    /**
     * Creates an SSL Listener with the given keystore and passwords.
     *
     * @param host The host name as a String
     * @param port The port number as an int
     *
     * @return the instance of SunJsseListener
     */
    private SunJsseListener getSSLListener(String host, int port, String keystore, String keystorePassword, String keyPassword) throws UnknownHostException, IOException
    {
        Logger.trace("+HttpServerFactory.getSSLListener()");
        SunJsseListener sslListener = new SunJsseListener();
        sslListener.setHost( host );
        sslListener.setPort( port );
        sslListener.setMinThreads(MIN_THREADS);
        sslListener.setMaxThreads(MAX_THREADS);
        // Keystore and passwords are handed straight to the listener; nothing here checks them.
        sslListener.setKeystore( keystore );
        sslListener.setKeyPassword( keyPassword );
        sslListener.setPassword( keystorePassword );

        Logger.trace("-HttpServerFactory.getSSLListener()");
        return sslListener;
     }
     /**
      * Looks up a class by name. A missing class surfaces as NoClassDefFoundError, carrying the
      * original message.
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

	static Class httpServerFactoryClass;
}
