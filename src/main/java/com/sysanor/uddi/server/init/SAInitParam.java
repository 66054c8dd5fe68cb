package com.sysanor.uddi.server.init;

import com.sysanor.util.InitializationException;
import com.sysanor.util.Logger;
import com.sysanor.util.PropertyManager;

import javax.servlet.Servlet;

/**
 * Parameter initializer for the standalone server, based on the
 * auddi.home system property.
 */
public class SAInitParam implements ParamInitializer {
    /*
    * @see com.sysanor.uddi.server.init.ParamInitializer#initialize(javax.servlet.Servlet)
    */
    public void initialize(Servlet servlet) throws InitializationException {


        Logger.trace("+SAInitParam.initialize()");

        try {

            // auddi.home is not checked. When it is unset, home_dir is null and config becomes the
            // string "null/config".
            String home_dir = System.getProperty("auddi.home");

            Logger.debug("home_dir : "+home_dir);


            String version = "unknown";

            // Configuration is read from the config subdirectory of auddi.home, e.g.
            // "/opt/auddi/config".
            String ctx = "STAND_ALONE";
            String config =  home_dir + "/config";
            
            String initClass = "com.sysanor.uddi.server.init.DefaultInit";

            // These lines provide a shim to preserve the operation of existing servlet-based
            // AUDDI code which uses the PropertyManager servlet initialization parameters to
            // discover the location of the property files used to configure the installation.
            PropertyManager.setRuntimeProperty("auddi.webapp.home", home_dir, true);
            PropertyManager.setRuntimeProperty("auddi.webapp.version", version, true);
            PropertyManager.setRuntimeProperty("auddi.webapp.ctx", ctx, true);
            PropertyManager.setRuntimeProperty("auddi.webapp.config", config, true);
            PropertyManager.setRuntimeProperty("auddi.webapp.init.class", initClass, true);

            // The standalone browser links are root-relative, so the signup link is "/admin"
            // rather than the JSP path the other initializers use.
            PropertyManager.setRuntimeProperty("auddi.webapp.context.name", "uddi", true);
            PropertyManager.setRuntimeProperty("browser.link.auddilogo", "/", true);
            PropertyManager.setRuntimeProperty("browser.link.auth.signup", "/admin", true);
            PropertyManager.setRuntimeProperty("browser.link.auddi.home", "/", true);

        }
        finally {
            Logger.trace("-SAInitParam.initialize()");
        }

    }

    public static void main(String[] args) throws Exception {

    }

}
