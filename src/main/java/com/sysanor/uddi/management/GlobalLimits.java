/*
 * Holds the process-wide license state as one lazily created instance. addLicense keeps the first
 * LicenseInfo it receives, merges the component names of later licenses into it, and sets the
 * business entity cap from the first component's extended info. validateComponent and getVersion
 * scan the stored license's components by name, and install mode (BootStrap.isInstall) lets both
 * work without a license. isLimited and getEntities expose the cap, where -1 means unlimited, for
 * callers that count entities against it.
 */
package com.sysanor.uddi.management;

import com.sysanor.jlicense.ComponentInfo;
import com.sysanor.jlicense.InvalidLicenseException;
import com.sysanor.jlicense.LicenseInfo;
import com.sysanor.uddi.BootStrap;
import com.sysanor.uddi.UDDIException;
import com.sysanor.uddi.datasource.DataSource;
import com.sysanor.uddi.persistence.ldap.LDAPDataSource;
import com.sysanor.util.Logger;
import com.sysanor.util.PropertyManager;

import java.util.Date;

/**
 *
 * Global limits.
 *
 */
public class GlobalLimits {

    /**
     * Constructor for GlobalLimits.
     */
    private GlobalLimits() {
        super();
    }

    /**
     * Is the number of businessEntities limited?
     * @return boolean
     */
    public boolean isLimited() {
        // Only the exact value -1 means unlimited; any other value, including 0, is treated as a
        // limit.
        boolean limited = true;

        if (m_entities == -1) {
            limited = false;
        }

        return limited;
    }

    /**
     * The number of businessEntities.
     * Returns -1 if not limited.
     * @return int
     */
    public int getEntities() {
        return m_entities;
    }

    /**
     * Sets the maximum number of businessEntities.
     * A value of -1 is
     * interpreted as unlimited.
     * @param entities
     */
    public void setEntities(int entities) {
        m_entities = entities;
    }

    public void verifyLimit(int maxBusinessEntities) throws UDDIException {
    }

    public void validateComponent(String componentName) throws InvalidLicenseException {
        Logger.trace("+GlobalLimits.validateComponent()");
        Logger.debug("validate component " + componentName);

        // With no license loaded, install mode lets every component pass; outside install mode the
        // call fails.
        if (m_license == null) {
            if (BootStrap.isInstall()) {
                Logger.trace("-GlobalLimits.validateComponent()");

                return;
            } else {
                Logger.trace("-GlobalLimits.validateComponent()");
                throw new InvalidLicenseException("license was null");
            }
        }

        // Names are compared with equals, so matching is exact and case-sensitive; the first match
        // returns without throwing.
        ComponentInfo[] comps = m_license.getProduct().getComponents();

        for (int i = 0; i < comps.length; ++i) {
            if (comps[i].getComponentName().equals(componentName)) {
                Logger.trace("-GlobalLimits.validateComponent()");

                return;
            }
        }

        Logger.trace("-GlobalLimits.validateComponent()");
        throw new InvalidLicenseException("component '"
                                          + componentName
                                          + "' was not included in license.");
    }

    public String getVersion(DataSource ds) throws UDDIException {
        // In install mode no license is read: LDAP data sources report the runtime property, any
        // other source a fixed version string.
        if (BootStrap.isInstall()) {
            if (ds instanceof LDAPDataSource) {
                return PropertyManager.getRuntimeProperty("auddi.version.ldap");
            } else {
                return "1.0.0";
            }
        } else {
            // Looks up the data source's component name in the license; if no component matches,
            // version stays null and null is returned.
            ComponentInfo[] comps = getLicense().getProduct().getComponents();
            String version = null;

            for (int i = 0; i < comps.length; ++i) {
                if (comps[i].getComponentName().equals(ds.getComponentName())) {
                    version = comps[i].getVersion().toString();

                    break;
                }
            }

            return version;
        }
    }

    public Date getExpiration() {
        return m_license.getExpiryDate();
    }

    public void addLicense(LicenseInfo lic) {
        Logger.info("Reading AUDDI License Information");
        
        // The cap comes only from the first component's extended info: "500" sets it to 500 and
        // "-1" means unlimited. A non-numeric value makes parseInt throw NumberFormatException,
        // and an empty component array throws, both before m_entities changes.
        String ex = lic.getProduct().getComponents()[0].getExtendedInfo();
        m_entities = Integer.parseInt(ex);
        
        if (m_entities != -1) {
            Logger.info("License:  Limited entries with maximum " + ex + " entries.");
        } else {
            Logger.info("License:  Unlimited entries.");
        }
        
        ComponentInfo[] comps = lic.getProduct().getComponents();
        
        Logger.info("License:  Product List: ");
        
        for (int i=0; i< comps.length; i++) {
        
        	Logger.info("License:      "+comps[i].getComponentName());
        }
        
        // The first license is stored as is; each later one adds only component names the stored
        // license lacks, and a repeated name is logged as an error and skipped. The later
        // license's extended info has still overwritten m_entities above.
        if (m_license != null) {
            ComponentInfo[] components = lic.getProduct().getComponents();
            for (int i = 0; i < components.length; ++i) {

                boolean alreadyThere = hasComponent(m_license, components[i].getComponentName());

                if (alreadyThere) {
                    Logger.error("Component " + components[i].getComponentName() + " already registered in this license");
                } else {
                    // this looks strange, but isnt...we are adding
                    // components from the argument to the existing
                    // license component list
                    m_license.getProduct().addComponent(components[i]);
                    
                    Logger.debug("Component: "+components[i].getComponentName()+" added");
                }
            }
        } else {
            m_license = lic;
        }
    }

    private boolean hasComponent(LicenseInfo lic, String componentName) {
        if (lic == null) {
            return false;
        }

        boolean found = false;
        ComponentInfo[] components = m_license.getProduct().getComponents();

        for (int i = 0; i < components.length; ++i) {
            if (components[i].getComponentName().equals(componentName)) {
                found = true;

                break;
            }
        }

        return found;
    }

    public LicenseInfo getLicense() {
        return m_license;
    }

    /**
     * Gets the only instance of GlobalLimits.
     * @return GlobalLimits
     */
    public static GlobalLimits getInstance() {
        // The unsynchronized test skips locking once the instance exists; the second test inside
        // the lock keeps two threads that both saw null from creating two instances.
        if (s_instance == null) {
            // The lock is this class's Class object, resolved by name on first use and cached in
            // globalLimitsClass.
            synchronized ((globalLimitsClass == null)
                          ? (globalLimitsClass =
                              loadClass("com.sysanor.uddi.management.GlobalLimits"))
                          : globalLimitsClass) {
                if (s_instance == null) {
                    s_instance = new GlobalLimits();
                }
            }
        }

        return s_instance;
    }

    // Resolves a class by name; used for the singleton lock
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // Rethrown as an Error, so callers need no checked exception handling.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    // The maximum number of business entities.
    // -1 is no license limit.
    private int m_entities;
    /**
     * Null until the first addLicense call; later licenses merge their components into it.
     */
    private LicenseInfo m_license;

    // A unique instance of self
    private static GlobalLimits s_instance;
    static Class globalLimitsClass;
}
