/*
 * Runs the startup sequence once, when the container calls init. The class named by "initClass"
 * must run first, because getMode reads the "auddi.webapp.ctx" property that it sets. BootStrap is
 * then initialized in that mode, and the data source is created last.
 */
package com.sysanor.uddi.server.init;

import com.sysanor.NestedException;
import com.sysanor.uddi.BootStrap;
import com.sysanor.uddi.datasource.DataSourceFactory;
import com.sysanor.util.Logger;
import com.sysanor.util.PropertyManager;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

/**
 * Starts the registry when its web application is loaded (load-on-startup): the
 * ParamInitializer of the init-param "initClass" sets the host's properties, BootStrap runs the
 * initialization class and reads the licence, and the data source is started.
 *
 * A failure is thrown as a ServletException whose root cause is the original exception (for
 * a licence, the InvalidLicenseException or LicenseExpiredException).
 */
public class StartupServlet extends HttpServlet
{
    public void init() throws ServletException
    {
        Logger.trace("+StartupServlet.init()");
        try
        {
            ParamInitializer initializer =
                (ParamInitializer)Class.forName(getInitParameter("initClass")).newInstance();
            initializer.initialize(this);
            BootStrap.getInstance().initialize(getMode(), this);
            // The return value is discarded; the call creates the data source now instead of on
            // the first request.
            DataSourceFactory.getDataSource();
        }
        catch (Exception ex)
        {
            Throwable cause = ex;
            // Walks down the chain while a nested exception is present. For example, a wrapper
            // holding a wrapper that holds an IOException yields the IOException, while the whole
            // chain is still logged.
            while (cause instanceof NestedException
                && ((NestedException)cause).getNestedException() != null)
            {
                cause = ((NestedException)cause).getNestedException();
            }
            Logger.error(ex);
            throw new ServletException(cause.getMessage(), cause);
        }
        finally
        {
            Logger.trace("-StartupServlet.init()");
        }
    }

    /**
     * The BootStrap mode of the context the ParamInitializer set in "auddi.webapp.ctx".
     */
    private static int getMode()
    {
        String ctx = PropertyManager.getRuntimeProperty("auddi.webapp.ctx");
        if ("STAND_ALONE".equals(ctx))
        {
            return BootStrap.MODE_STAND_ALONE;
        }
        if ("WEBLOGIC_7".equals(ctx) || "WEBLOGIC_8".equals(ctx))
        {
            return BootStrap.MODE_WEBLOGIC;
        }
        if ("SOAP_CLIENT".equals(ctx))
        {
            return BootStrap.MODE_SOAP_CLIENT;
        }
        // Any other value, or no value at all, selects web-application mode.
        return BootStrap.MODE_WEB_APP;
    }
}
