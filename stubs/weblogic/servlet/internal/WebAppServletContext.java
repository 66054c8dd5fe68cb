/*
 * Stand-in for weblogic.servlet.internal.WebAppServletContext of the WebLogic application
 * server, which no package registry serves: the servlet context of a web application deployed
 * in the server. Besides its name and the security realm (the System property
 * "weblogic.security.realm") that this program asks for, it holds attributes; it has no
 * resources, servlets or init parameters of its own.
 */
package weblogic.servlet.internal;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Set;

import javax.servlet.RequestDispatcher;
import javax.servlet.Servlet;
import javax.servlet.ServletContext;

public class WebAppServletContext implements ServletContext
{
    private String m_name = null;
    private Hashtable m_attributes = new Hashtable();

    public WebAppServletContext(String name)
    {
        m_name = name;
    }

    public String getName()
    {
        return m_name;
    }

    public String getSecurityRealmName()
    {
        return System.getProperty("weblogic.security.realm");
    }

    public ServletContext getContext(String uripath)
    {
        return null;
    }

    public int getMajorVersion()
    {
        return 2;
    }

    public int getMinorVersion()
    {
        return 3;
    }

    public String getMimeType(String file)
    {
        return null;
    }

    public Set getResourcePaths(String path)
    {
        return Collections.EMPTY_SET;
    }

    public URL getResource(String path)
    {
        return null;
    }

    public InputStream getResourceAsStream(String path)
    {
        return null;
    }

    public RequestDispatcher getRequestDispatcher(String path)
    {
        return null;
    }

    public RequestDispatcher getNamedDispatcher(String name)
    {
        return null;
    }

    public Servlet getServlet(String name)
    {
        return null;
    }

    public Enumeration getServlets()
    {
        return new Hashtable().elements();
    }

    public Enumeration getServletNames()
    {
        return new Hashtable().keys();
    }

    public void log(String msg)
    {
        System.out.println(m_name + ": " + msg);
    }

    public void log(Exception exception, String msg)
    {
        log(msg, exception);
    }

    public void log(String message, Throwable throwable)
    {
        log(message + ": " + throwable);
    }

    public String getRealPath(String path)
    {
        return null;
    }

    public String getServerInfo()
    {
        return weblogic.version.getBuildVersion();
    }

    public String getInitParameter(String name)
    {
        return null;
    }

    public Enumeration getInitParameterNames()
    {
        return new Hashtable().keys();
    }

    public Object getAttribute(String name)
    {
        return m_attributes.get(name);
    }

    public Enumeration getAttributeNames()
    {
        return m_attributes.keys();
    }

    public void setAttribute(String name, Object object)
    {
        // A null value makes Hashtable throw NullPointerException in this stub, whereas the
        // servlet API treats it as removeAttribute, and no attribute listeners are notified.
        m_attributes.put(name, object);
    }

    public void removeAttribute(String name)
    {
        m_attributes.remove(name);
    }

    public String getServletContextName()
    {
        return m_name;
    }
}
