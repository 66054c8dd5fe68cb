/*
 * Starts the UDDI service as a stand-alone Jetty server. main configures logging and the run mode,
 * loads config/uddi.properties and normalizes auddi.home, then starts this thread, whose run
 * method calls startUDDI. startUDDI reads the host, port and optional SSL settings and gets a
 * plain or secure server from HttpServerFactory. It then deploys the base web application plus any
 * numbered extra ones, adds a root context and a /docs context, and starts Jetty. Startup failures
 * are logged, license-related root causes get their own message, and the process ends through
 * exit, which runs the shutdown manager first.
 */
package com.sysanor.uddi.server.http;

import com.sysanor.http.server.HttpServerFactory;
import com.sysanor.uddi.UDDIProduct;
import com.sysanor.util.Logger;
import com.sysanor.util.PropertyManager;
import com.sysanor.util.ShutdownException;
import com.sysanor.util.ShutdownManager;
import com.sysanor.util.Util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletException;

import org.mortbay.http.HttpContext;
import org.mortbay.http.handler.NotFoundHandler;
import org.mortbay.http.handler.ResourceHandler;
import org.mortbay.http.handler.SecurityHandler;
import org.mortbay.jetty.Server;
import org.mortbay.jetty.servlet.ServletHandler;
import org.mortbay.jetty.servlet.WebApplicationContext;
import org.mortbay.util.Log;
import org.mortbay.util.MultiException;

/**
 * This class is responsible to start UDDI over Jetty HTTP Server
 */
public class UDDIHttpServer extends Thread {
    /**
     * Names the thread so it can be recognised in thread dumps.
     */
    public UDDIHttpServer() {
        super("UDDI Http Server");

        Logger.trace("+UDDIHttpServer.CTOR (default)");
        Logger.trace("-UDDIHttpServer.CTOR (default)");
    }

    /**
     * Logs the product name and version from UDDIProduct, followed by fixed notice lines.
     */
    static void printCopyRight() {
        Logger.info("\n");

        UDDIProduct prod = new UDDIProduct();
        Logger.info(prod.getProductName() + " " + prod.getVersion());
        Logger.info("Copyright (c) 2002, Acumen Advanced Technologies Inc.");
        Logger.info("All Rights Reserved");
        Logger.info("");
    }

    public static void main(String[] args) {
        try {

            Logger.instance().setQuiet(true);
            Logger.instance().setAddPrefix(false);
            Logger.instance().setTraceLevel(Logger.TRACE);
            System.setProperty("logger.verbosity", "TRACE");

            PropertyManager.setRuntimeProperty("auddi.run.mode", "STAND_ALONE_SERVER");
            printCopyRight();
            PropertyManager.initialize("config/uddi.properties");

            String home = System.getProperty("auddi.home");
            if (home.trim().equals(""))
                System.setProperty("auddi.home", ".");
            else
            {
                home = Util.replace(home, "\\", "/");
                home = Util.replace(home, "//", "/");
                System.setProperty("auddi.home", home);
            }
            Logger.debug("UDDI Home : " + home);
            Logger.debug("UDDI Signup Home : " + PropertyManager.getRuntimeProperty("browser.link.auth.signup"));

            // This is the standard JAXP system property, so later SAXParserFactory.newInstance
            // calls produce Xerces parsers.
            System.getProperties().setProperty("javax.xml.parsers.SAXParserFactory",
                    "org.apache.xerces.jaxp.SAXParserFactoryImpl");

            UDDIHttpServer server = new UDDIHttpServer();
            // start runs startUDDI on the new thread and main returns immediately; exceptions
            // raised inside startUDDI are not seen by the catch below.
            server.start();
        } catch (Exception exc) {
            Logger.trace("Fatal error during server start...");
            exc.printStackTrace();
        }        
    }

    /**
     * Runs every hook registered with ShutdownManager before terminating the JVM with the given
     * status; if shutdownAll throws, System.exit is not reached.
     */
    public static void exit(int mode) throws ShutdownException {
        ShutdownManager.shutdownAll();
        System.exit(mode);
    }

    public void run () {
        startUDDI();
    }

    private void initLogParameters() throws IOException {
        String logParameter = PropertyManager.getRuntimeProperty("auddi.server.jetty.log");
        // Jetty logging is switched off only when auddi.server.jetty.log is absent; any value it
        // holds is otherwise ignored.
        if (logParameter == null) {
            Log.instance().disableLog();
        }
    }

    /**
     * Pairs a WAR path, resolved under auddi.home unless absolute, with the URL pattern it is
     * mounted under.
     */
    private static class WebAppInfo {
        public String warName;
        public String pattern;

        public WebAppInfo(String warName, String pattern) {
            this.warName   = warName;
            this.pattern   = pattern;
        }

    }

    private WebAppInfo[] getWebApps() {
        ArrayList list = new ArrayList();
        //consider base webapp auddi.war
        int counter = -1;
        String warName = "lib/auddi.war";
        String pattern = "/uddi/*";

        //consider additional webapps configured as auddi.webapp.N.*
        while (warName != null) {
            // counter starts at -1, so the base app is logged as number -1 and the increment below
            // makes the first property lookup use index 0.
            Logger.debug("Adding Web Application number " + counter + " which is called " + warName);
            WebAppInfo app = new WebAppInfo(warName, pattern);
            list.add(app);

            counter++;
            warName = PropertyManager.getRuntimeProperty("auddi.webapp." + counter + ".warName");
            pattern = PropertyManager.getRuntimeProperty("auddi.webapp." + counter + ".pattern");
        }        
        return (WebAppInfo[])list.toArray(new WebAppInfo[0]);
    }

    public void startUDDI() {
        Logger.trace("+UDDIHttpServer.startUDDI()");
        try {
                        
            String host = PropertyManager.getRuntimeProperty("httpserver.host");
            String secure_host = PropertyManager.getRuntimeProperty("httpserver.secure");

            String portString = PropertyManager.getRuntimeProperty("httpserver.port");
            // A missing port throws here and a non-numeric one throws NumberFormatException from
            // parseInt; zero passes the sign check.
            if (portString == null) {
                throw new IllegalArgumentException("Property <httpserver.port> cannot be empty");
            }

            int port = Integer.parseInt(portString);
            if (port < 0) {
                throw new IllegalArgumentException("Port cannot be negative, got " + port);
            }
            
            Logger.debug("Going to start server with httpserver.host of [" + host + "] and httpserver.port of [" + port +
                    "]");

            boolean isSecure = false;
            int secure_port = -1;
            String keystore = null;
            String keystorePassword = null;
            String keyPassword = null;
            keystore = PropertyManager.getRuntimeProperty("auddi.ssl.keystore.file");
            keystorePassword = PropertyManager.getRuntimeProperty("auddi.ssl.keystore.password");
            keyPassword = PropertyManager.getRuntimeProperty("auddi.ssl.key.password");
            boolean isKeyStoreSet = (keystore != null) && (keystorePassword != null) && (keyPassword != null);
            // A value of "0" for httpserver.secure always disables SSL. If the property is unset,
            // SSL is on only when all three keystore properties exist. Any other value forces SSL,
            // after which httpserver.ssl.port and each keystore property become mandatory. For
            // example, with the property unset and the keystore file and both passwords present,
            // the server starts secure.
            if (secure_host != null && secure_host.equals("0")) {
                isSecure = false;
            } else if (secure_host == null && !isKeyStoreSet) {
                isSecure = false;
            } else {
                isSecure = true;

                String secure_portString = PropertyManager.getRuntimeProperty("httpserver.ssl.port");
                if (secure_portString == null) {
                    throw new IllegalArgumentException("Property <httpserver.ssl.port> cannot be empty");
                }

                secure_port = Integer.parseInt(secure_portString);
                if (secure_port < 0) {
                    throw new IllegalArgumentException("Port cannot be negative, got " + secure_port);
                }

                if (keystore == null) throw new IllegalArgumentException("Property <auddi.ssl.keystore.file> cannot be empty");
                if (keystorePassword == null) throw new IllegalArgumentException("Property <auddi.ssl.keystore.password> cannot be empty");
                if (keyPassword == null) throw new IllegalArgumentException("Property <auddi.ssl.key.password> cannot be empty");
            }

            String docpath = PropertyManager.getRuntimeProperty("httpserver.docpath");
            String home = System.getProperty("auddi.home");
            // home comes from the system property that main normalized, so home "." gives
            // "./htdocs/".
            if (docpath == null) {
                // Make docpath default to auddi.home/htdocs
                docpath = home + "/" + "htdocs" + "/";
            }

            Logger.trace("docpath : " + docpath);
            Logger.trace("host : " + host);
            Logger.trace("port : " + port);
            Logger.trace("secure_port : " + secure_port);

            // init log parameters
            initLogParameters();

            final Server server;
            // The secure server receives both ports; the plain one receives only port, leaving
            // secure_port at -1.
            if (isSecure) {
                server = HttpServerFactory.getInstance().getSecureWebAppServer(host, port, secure_port, 
                        keystore, keystorePassword, keyPassword);
            } else {
                server = HttpServerFactory.getInstance().getWebAppServer(host, port);
            }

            //deploy apps we found
            WebAppInfo[] apps = getWebApps();
            WebApplicationContext webAppContext;
            ResourceHandler reshan;

            for (int i = 0; i < apps.length; ++i) {
                String warName = apps[i].warName;
                Logger.debug("war : " + warName);

                // Prefix AUDDI home unless the name is an absolute path.
                if (!new File(warName).isAbsolute()) {
                    // With home "." the name "lib/auddi.war" becomes "./lib/auddi.war", and
                    // getCanonicalPath below resolves "." segments and links before the WAR is
                    // deployed.
                    warName = home + (File.separator) + warName;                    
                }
                File f = new File(warName);
                warName = f.getCanonicalPath();
                Logger.trace("Server:  canonical path: " + f.getCanonicalPath());
                // Each WAR is mounted on its own pattern under the configured host.
                webAppContext = server.addWebApplication(host, apps[i].pattern, warName);

                // Disable directory listings
                webAppContext.setDefaultsDescriptor("com/sysanor/uddi/server/http/webdefault.xml");

                Logger.info("Server:  deployed " + warName + " for pattern " + apps[i].pattern);

            }

            // The root context serves files from docpath. Its handlers run in the order added:
            // security, the JSP servlet, static resources, and finally NotFoundHandler for
            // anything the earlier handlers left unanswered.
            HttpContext context = server.getContext(host, "/");

            context.addHandler(new SecurityHandler());

            // Serve JSP pages
            ServletHandler jspHandler = new ServletHandler();
            // The colon-separated pattern lists every upper and lower case mix of the .jsp
            // extension, so JSP pages match whatever their case.
            jspHandler.addServlet("JSP", "*.jsp:*.jsP:*.jSp:*.jSP:*.Jsp:*.JsP:*.JSp:*.JSP", "org.apache.jasper.servlet.JspServlet");
            context.addHandler(jspHandler);
            reshan = new ResourceHandler();
            reshan.setDirAllowed(false);
            reshan.setAllowedMethods(new String[] {"GET", "POST", "HEAD", "OPTIONS", "TRACE"});
            reshan.setAcceptRanges(true);
            // Adding index file
            context.addWelcomeFile("index.html");
            // Only files up to 32,000 bytes are cached in memory.
            context.setMaxCachedFileSize(32*1000);
            context.addHandler(reshan);
            context.setResourceBase(docpath);

            context.addHandler(new NotFoundHandler());

            //  add docs
            HttpContext docContext = server.getContext(host, "/docs/*");
            docContext.addHandler(new SecurityHandler());
            reshan = new ResourceHandler();
            reshan.setDirAllowed(false);
            reshan.setAllowedMethods(new String[] {"GET", "POST", "HEAD", "OPTIONS", "TRACE"});
            reshan.setAcceptRanges(true);
            docContext.addWelcomeFile("index.html");
            docContext.addWelcomeFile("index.jsp");
            docContext.setMaxCachedFileSize(32*1000);
            docContext.addHandler(reshan);
            docContext.setResourceBase(home + "/docs/");
            docContext.addHandler(new NotFoundHandler());

            Logger.info("UDDI:  " + "Server listening on port " + port);

            // Deployment errors show up here; a MultiException collects the failures of individual
            // web applications.
            server.start();

        } catch (Throwable e) {
            try {
                //use getRootCause() to show the real reason if it's available

                if (e instanceof MultiException) {
                    // The root cause of each ServletException is compared by class name with two
                    // license exception classes; a match logs a license message and exits with
                    // status 1. Any other cause is logged. Every collected exception is then
                    // printed before the general failure exits with status 0.
                    MultiException multiException = (MultiException)e;
                    List exceptions = multiException.getExceptions();

                    for (int i = 0; i < exceptions.size(); i++) {
                        Exception ee = (Exception)exceptions.get(i);

                        if (ee instanceof ServletException) {
                            ServletException servletException = (ServletException)ee;
                            Throwable cause = servletException.getRootCause();

                            if (cause != null) {
                                // The class is loaded on first use and cached in the static field
                                // through the conditional expression, then compared by name rather
                                // than with instanceof.
                                if (cause.getClass().getName().equals((invalidLicenseExceptionClass == null ? (invalidLicenseExceptionClass = classForName("com.sysanor.jlicense.InvalidLicenseException")) : invalidLicenseExceptionClass).getName())) {
                                    Logger.info("License:  Invalid license.  Please get a new license.");
                                    exit(1);
                                } else if (cause.getClass().getName().equals((licenseExpiredExceptionClass == null ? (licenseExpiredExceptionClass = classForName("com.sysanor.jlicense.LicenseExpiredException")) : licenseExpiredExceptionClass).getName())) {
                                    Logger.info("License:  Your license is expired.  Please get a new license.");
                                    exit(1);
                                } else {
                                    Logger.error("Root Cause:");
                                    Logger.error(cause);
                                }
                            }
                        }

                        Logger.info("---- exc " + i + " ---------------------------------------");
                        Logger.info(ee);
                    }
                }

                Logger.info("Error initializing UDDI listener: " + e.getMessage());
                Logger.error(e);

                exit(0);
            }            
            catch (ShutdownException exc) {
                // If a shutdown hook fails during exit, the error is printed and startUDDI returns
                // normally.
                Logger.trace("ShutdownManager :  Error during shutdown the server ...");
                exc.printStackTrace();
            }
        }
        
        // Reached both after a successful start and after a failure whose shutdown threw.
        Logger.instance().setTraceLevel(Logger.TRACE);
        Logger.trace("-UDDIHttpServer.startUDDI() new one...");
    }

    /**
     * Null until the first license check in startUDDI fills it.
     */
    private static Class invalidLicenseExceptionClass;
    private static Class licenseExpiredExceptionClass;

    /**
     * A missing class is rethrown as NoClassDefFoundError carrying the original message. Inside
     * the startup catch block, the inner try does not catch that Error, so it leaves startUDDI.
     */
    static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }
}
