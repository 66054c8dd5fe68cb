package com.sysanor.uddi.server.init;

import com.sysanor.util.InitializationException;

import javax.servlet.Servlet;

/**
 * Servlet initializers implementing this interface can be used to initialize
 * Java system variable required by this UDDI implementation.  Use of a
 * servlet allows the use of context configuration options and allows an
 * arbitrary implementation class to be defined as a startup servlet.
 *
 * Implementations of this interface will be given a reference to the Servlet
 * class once the instance has been constructed by the context.  Servlet
 * configuration data can be obtained via the ServletConfig reference and
 * runtime context information (e.g. the base path) can be obtained
 * through the ServletContext reference.
 *
 * The context configuration entry will use the following format to define
 * the implementation:
 *
 * <servlet>
 *   <servlet-name>Startup<servlet-name>
 *   <servlet-class>com.sysanor.uddi.server.init.StartupServlet</servlet-class>
 *   <init-param>
 *     <param-name>initClass</param-name>
 *     <param-value>some.other.java.packagename.className</param-value>
 *   </init-param>
 * </servlet>
 */
public interface
    ParamInitializer
{
    /**
     * Initializes Java system variables to support the functional
     * requirements of this UDDI implementation.
     *
     * @param servlet reference to the in-stance used to invoke
     *        this method.
     * @throws InitializationException
     */
    public void
        initialize(Servlet servlet)
        throws InitializationException;
}
