/*
 * Holds the file data source's fixed names, plus the paths it derives once, in a static block,
 * from the persistent property datasource.file.directory. Most paths are joined to that base
 * directory, while the BusinessServices, ProjectedServices and BindingTemplates entries are bare
 * names. The path fields are public and not final, so every reader shares whatever values they
 * currently hold.
 */
package com.sysanor.uddi.persistence.file;

import com.sysanor.util.PropertyManager;

import java.io.File;

public class Constants {

    //--------------------------------------------------------------
    // Property Names
    //--------------------------------------------------------------

    private static String FILEDATASOURCE_BASEDIRECTORY_PROPERTY = "datasource.file.directory";

    //--------------------------------------------------------------
    // Constants
    //--------------------------------------------------------------

    public static String FILES_EXTENSION = ".xml";
    
    public static final String DATA_STORE_VERSION = "2.0.0";
    /**
     * This is the key under which FileDataInit reads and writes the store version in the general
     * properties file.
     */
    public static final String DATA_STORE_VERSION_PROPERTY = "file.datastore.version";
    
    /**
     * These are patterns of allowed characters. VALID_CHARS also admits =, <, > and /, which
     * NAME_VALID_CHARS does not.
     */
    public static final String NAME_VALID_CHARS = "([:alnum:]|[:blank:]|_|-|\'|,|;|:|\\.|\")*";
    public static final String VALID_CHARS = "([:alnum:]|[:blank:]|_|-|=|\'|,|;|:|\\.|\"|<|>|/)*";
    public static String BUSINESS_ENTITIES_DIR = null;
    public static String BUSINESS_ENTITIES_SOUNDEX_FILE = null;
    public static String BUSINESS_SERVICES_DIR = null;
    public static String PROJECTED_SERVICES_DIR = null;
    public static String BUSINESS_SERVICES_SOUNDEX_FILE = null;
    public static String TMODLES_DIR = null;
    public static String TMODLES_SOUNDEX_FILE = null;
    public static String PUBLISHER_ASSERTIONS_DIR = null;
    public static String PUBLISHER_ASSERTIONS_STATUS_FILE = null;
    public static String BINDING_TEMPLATES_DIR = null;
    public static String USER_PROFILES_DIR = null;
    public static String BASE_DIR = null;
    public static String GENERAL_PROPERTIES_FILE = null;
    public static String PARENTS_PROPERTIES_FILE = null;
    public static String OWNERS_PROPERTIES_FILE = null;

    static {
        // init directory paths
        BASE_DIR = PropertyManager.getPersistentProperty(Constants.FILEDATASOURCE_BASEDIRECTORY_PROPERTY);
        // The block runs once, when the class is first used, so changing the base property
        // afterwards does not move these paths.
        BUSINESS_ENTITIES_DIR = BASE_DIR + File.separatorChar + "BusinessEntities";
        BUSINESS_ENTITIES_SOUNDEX_FILE = BASE_DIR + File.separatorChar + "business_soundex.properties";
        // These three hold bare names with no base directory in front of them.
        BUSINESS_SERVICES_DIR = "BusinessServices";
        PROJECTED_SERVICES_DIR = "ProjectedServices";
        BUSINESS_SERVICES_SOUNDEX_FILE = BASE_DIR + File.separatorChar + "service_soundex.properties";
        TMODLES_DIR = BASE_DIR + File.separatorChar + "TModels";
        TMODLES_SOUNDEX_FILE = BASE_DIR + File.separatorChar + "tmodel_soundex.properties";
        PUBLISHER_ASSERTIONS_DIR = BASE_DIR + File.separatorChar + "PublisherAssertions";
        // AssertionUtil loads and rewrites this file to keep assertion states.
        PUBLISHER_ASSERTIONS_STATUS_FILE = BASE_DIR + File.separatorChar + "assertions.properties";
        BINDING_TEMPLATES_DIR = "BindingTemplates";
        USER_PROFILES_DIR = BASE_DIR + File.separatorChar + "UserProfiles";
        GENERAL_PROPERTIES_FILE = BASE_DIR + File.separatorChar + "general.properties";
        PARENTS_PROPERTIES_FILE = BASE_DIR + File.separatorChar + "parents.properties";
        OWNERS_PROPERTIES_FILE = BASE_DIR + File.separatorChar + "owners.properties";
    }

}
