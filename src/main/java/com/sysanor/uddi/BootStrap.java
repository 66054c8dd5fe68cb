/*
 * Holds the process-wide run mode and start-up servlet in one lazily created singleton, and drives
 * start-up. initialize records the mode, runs the configured Initializable, and then calls
 * loadLicense, which checks the licence and registers it with GlobalLimits. The static is...
 * helpers read the mode through getInstance, so before initialize runs they see the default
 * MODE_WEB_APP; initialize must therefore run before any code that branches on the mode.
 */
package com.sysanor.uddi;

import com.sysanor.jlicense.InvalidLicenseException;
import com.sysanor.jlicense.LicenseExpiredException;
import com.sysanor.jlicense.LicenseInfo;
import com.sysanor.jlicense.LicenseUtils;
import com.sysanor.uddi.management.GlobalLimits;
import com.sysanor.uddi.server.init.InstallerInit;
import com.sysanor.util.Initializable;
import com.sysanor.util.InitializationException;
import com.sysanor.util.Logger;
import com.sysanor.util.PropertyManager;
import com.sysanor.utils.crypto.ClientCrypto;

import java.io.File;

import javax.servlet.Servlet;

/**
 * Starts the product in one of its run modes: it runs the initialization class that the
 * runtime property "auddi.webapp.init.class" names (DefaultInit, WebLogicInit, ...) and then
 * registers the licence. The mode tells the data sources which settings to load.
 */
public class BootStrap
{
    /**
     * The seven codes are consecutive from 3120, and getModeAsString relies on this to index
     * s_modeNames; a new mode needs the next number and its name at the matching position.
     */
    public static final int MODE_WEB_APP = 3120;
    public static final int MODE_STAND_ALONE = 3121;
    public static final int MODE_WEBLOGIC = 3122;
    public static final int MODE_VDE = 3123;
    public static final int MODE_TOOL = 3124;
    public static final int MODE_INSTALL = 3125;
    public static final int MODE_SOAP_CLIENT = 3126;

    private static final String[] s_modeNames = { "MODE_WEB_APP", "MODE_STAND_ALONE",
        "MODE_WEBLOGIC", "MODE_VDE", "MODE_TOOL", "MODE_INSTALL", "MODE_SOAP_CLIENT" };

    private static BootStrap s_instance = null;

    private int m_mode = MODE_WEB_APP;
    private Servlet m_servlet = null;

    private BootStrap()
    {
    }

    /**
     * Synchronized so that concurrent first callers share one instance.
     */
    public static synchronized BootStrap getInstance()
    {
        if (s_instance == null)
        {
            s_instance = new BootStrap();
        }
        return s_instance;
    }

    /**
     * Runs the initialization class of "auddi.webapp.init.class" in the given mode, then reads
     * the licence. The installer's mode (MODE_INSTALL) is the mode of its initialization class,
     * InstallerInit, alone.
     *
     * @param mode one of the MODE_ constants
     * @param servlet the start-up servlet, or null outside a web application
     */
    public void initialize(int mode, Servlet servlet) throws InitializationException
    {
        Logger.trace("+BootStrap.initialize()");
        try
        {
            // Set before the init class runs, so that its initialize already sees the caller's
            // mode through getCurrentMode and the is... helpers.
            m_mode = (mode == MODE_INSTALL) ? MODE_WEB_APP : mode;
            m_servlet = servlet;

            // When no init class is configured, no initialization runs, but the licence is still
            // loaded below.
            String className = PropertyManager.getRuntimeProperty("auddi.webapp.init.class");
            if (className != null)
            {
                Initializable init = null;
                try
                {
                    init = (Initializable)Class.forName(className).newInstance();
                }
                catch (Exception ex)
                {
                    // Class loading, instantiation and a failed cast to Initializable all end here
                    // as an InitializationException that names the class.
                    throw new InitializationException(ex, "Cannot create " + className);
                }
                if (init instanceof InstallerInit)
                {
                    // Set before init.initialize so that the installer runs in MODE_INSTALL and
                    // loadLicense below returns early through isInstall.
                    m_mode = MODE_INSTALL;
                }
                init.initialize();
            }
            Logger.debug("Run mode : " + getModeAsString(m_mode));
            loadLicense();
        }
        finally
        {
            Logger.trace("-BootStrap.initialize()");
        }
    }

    /**
     * Reads the licence file ${auddi.license.dir}/${auddi.license.file} (by default
     * uddilicense.xml), checks it with the product's public key and registers it with
     * GlobalLimits. A licence GlobalLimits already holds (as the one WebLogicInit adds) is kept,
     * and the installer runs without one.
     *
     * @exception InitializationException holding the InvalidLicenseException or
     *            LicenseExpiredException when the licence is missing, invalid or expired
     */
    private void loadLicense() throws InitializationException
    {
        Logger.trace("+BootStrap.loadLicense()");
        try
        {
            if (GlobalLimits.getInstance().getLicense() != null || isInstall())
            {
                return;
            }
            String file = PropertyManager.getRuntimeProperty("auddi.license.file");
            // For example, dir conf with no file property gives conf, the separator, then
            // uddilicense.xml, which is conf/uddilicense.xml on Unix.
            String path = PropertyManager.getRuntimeProperty("auddi.license.dir") + File.separator
                + ((file == null) ? "uddilicense.xml" : file);
            // isFile is false both for a missing path and for a directory; either case stops
            // start-up with the path in the message.
            if (!new File(path).isFile())
            {
                throw new InvalidLicenseException("No license file " + path);
            }
            LicenseInfo info = LicenseUtils.getLicenseInfo(path, true);
            ClientCrypto crypto = null;
            try
            {
                crypto = LicenseUtils.retrieveClientCrypto();
            }
            catch (Exception ex)
            {
                // The cause is only logged at debug level; the exception thrown carries just its
                // own text.
                Logger.debug(ex);
                throw new InvalidLicenseException("No public key to check the license with");
            }
            // Expiry is checked only after the key is retrieved, so a missing key reports an
            // invalid licence even when the licence has also expired.
            if (LicenseUtils.isLicenseExpired(info, crypto, null))
            {
                throw new LicenseExpiredException("License expired on " + info.getExpiryDate());
            }
            // Reached only when every check has passed, so GlobalLimits never receives a licence
            // that was rejected above.
            GlobalLimits.getInstance().addLicense(info);
        }
        catch (InvalidLicenseException ex)
        {
            // Both licence failures become the single checked type that initialize declares,
            // keeping the original as the cause and reusing its message.
            throw new InitializationException(ex, ex.getMessage());
        }
        catch (LicenseExpiredException ex)
        {
            throw new InitializationException(ex, ex.getMessage());
        }
        finally
        {
            Logger.trace("-BootStrap.loadLicense()");
        }
    }

    /**
     * Null before initialize runs and whenever initialize was given null.
     */
    public Servlet getServlet()
    {
        return m_servlet;
    }

    public int getCurrentMode()
    {
        return m_mode;
    }

    public static String getModeAsString(int mode)
    {
        // For example, MODE_TOOL (3124) gives index 4 and the name MODE_TOOL; any value outside
        // 3120 to 3126 gives MODE_UNKNOWN.
        int index = mode - MODE_WEB_APP;
        return (index >= 0 && index < s_modeNames.length) ? s_modeNames[index] : "MODE_UNKNOWN";
    }

    /**
     * The standalone server, which says so in the runtime property "auddi.run.mode", or a start
     * in the standalone mode.
     */
    public static boolean isStandAlone()
    {
        // The property is checked first, so a standalone server reports standalone whatever mode
        // initialize received; each call reads the property again.
        return "STAND_ALONE_SERVER".equals(PropertyManager.getRuntimeProperty("auddi.run.mode"))
            || getInstance().m_mode == MODE_STAND_ALONE;
    }

    public static boolean isWebLogic()
    {
        return getInstance().m_mode == MODE_WEBLOGIC;
    }

    public static boolean isVde()
    {
        return getInstance().m_mode == MODE_VDE;
    }

    /**
     * The installer's mode, in which the data sources start without a licence.
     */
    public static boolean isInstall()
    {
        return getInstance().m_mode == MODE_INSTALL;
    }
}
