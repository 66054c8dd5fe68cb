/*
 * Sets up and versions the file-based data store, with every location taken from Constants.
 * initDataStructure builds the directories and empty files on a first run. getDataStoreVersion and
 * setDataStoreVersion read and rewrite the version key in the general properties file.
 * createInternalUser builds an administrator user in memory.
 */
package com.sysanor.uddi.persistence.file;

import com.sysanor.uddi.UDDIException;
import com.sysanor.uddi.persistence.DataSourceInit;
import com.sysanor.uddi.security.User;
import com.sysanor.uddi.security.UserProfile;
import com.sysanor.util.Logger;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class FileDataInit extends DataSourceInit {
    
    public User createInternalUser(String userId) throws UDDIException {
        Logger.trace("+FileDataInit.createInternalUser()");
        // The user is made an admin and given -1 for all four quotas. It is only built and
        // returned here, not written to the store.
        User user = new User(userId);
        user.setAdmin(true);

        UserProfile profile = new UserProfile();
        profile.setQuotaEntity(-1);
        profile.setQuotaService(-1);
        profile.setQuotaBinding(-1);
        profile.setQuotaTModel(-1);
        user.setUserProfile(profile);
        Logger.trace("-FileDataInit.createInternalUser()");
        return user;
    }
    
    public String getDataStoreVersion() throws UDDIException {
        Logger.trace("+FileDataInit.getDataStoreVersion()");
        try {
            Properties generalProperties = new Properties();
            // If the general properties file is missing, opening it fails and surfaces as a
            // FileDataSourceException. initDataStructure is what creates that file, empty.
            FileInputStream fis = new FileInputStream(Constants.GENERAL_PROPERTIES_FILE);
            try {
                generalProperties.load(fis);
            } finally {
                fis.close();
            }
            // A file without the version key yields an empty string rather than null.
            String version = generalProperties.getProperty(Constants.DATA_STORE_VERSION_PROPERTY , "");
            Logger.trace("-FileDataInit.getDataStoreVersion()");
            return version;
        }
        catch (IOException e) {
            throw new FileDataSourceException(e);
        }
    }
    
    public void setDataStoreVersion(String version) throws UDDIException {
        Logger.trace("+FileDataInit.setDataStoreVersion()");
        try {
            Properties generalProperties = new Properties();
            // The whole file is loaded first so that its other properties are written back
            // unchanged next to the new version. Storing only the version would drop them.
            FileInputStream fis = new FileInputStream(Constants.GENERAL_PROPERTIES_FILE);
            try {
                generalProperties.load(fis);
            } finally {
                fis.close();
            }
            generalProperties.setProperty(Constants.DATA_STORE_VERSION_PROPERTY , version);
            FileOutputStream fos = new FileOutputStream(Constants.GENERAL_PROPERTIES_FILE);
            try {
                // Properties.store writes the given comment and a timestamp line ahead of the
                // entries.
                generalProperties.store(fos, "general datasource properties");
            } finally {
                fos.close();
            }
        }
        catch (IOException e) {
            throw new FileDataSourceException(e);
        }
        Logger.trace("-FileDataInit.setDataStoreVersion()");
    }
    
    public void migrateDataStore(String fromVersion , String toVersion) throws UDDIException {
        Logger.trace("+FileDataInit.migrateDataStore()");
        Logger.debug("fromVersion = "+fromVersion);
        Logger.debug("toVersion = "+toVersion);
        Logger.trace("-FileDataInit.migrateDataStore()");
    }
    
    public boolean initDataStructure() throws UDDIException {
        Logger.trace("+FileDataInit.initDataStructure()");
        // The tModels directory acts as the marker. If it exists, nothing is created and the
        // result is false; otherwise all directories and files below are made and the result is
        // true.
        if (!FileDataSourceUtility.isFileExist(Constants.TMODLES_DIR)) {
            Logger.debug(">>>>> creating initial directories & files ...");
            // Only these four directories are made. The service and binding template names from
            // Constants, and the parents and owners files, are not created here.
            FileDataSourceUtility.makeDirecoty(Constants.BUSINESS_ENTITIES_DIR);
            FileDataSourceUtility.makeDirecoty(Constants.PUBLISHER_ASSERTIONS_DIR);
            FileDataSourceUtility.makeDirecoty(Constants.TMODLES_DIR);
            FileDataSourceUtility.makeDirecoty(Constants.USER_PROFILES_DIR);
            // The soundex, assertion status and general files start empty. AssertionUtil and
            // getDataStoreVersion treat an empty file as having no entries.
            FileDataSourceUtility.makeFile(Constants.BUSINESS_ENTITIES_SOUNDEX_FILE , "");
            FileDataSourceUtility.makeFile(Constants.BUSINESS_SERVICES_SOUNDEX_FILE , "");
            FileDataSourceUtility.makeFile(Constants.TMODLES_SOUNDEX_FILE , "");
            FileDataSourceUtility.makeFile(Constants.PUBLISHER_ASSERTIONS_STATUS_FILE , "");
            FileDataSourceUtility.makeFile(Constants.GENERAL_PROPERTIES_FILE , "");
            Logger.trace("-FileDataInit.initDataStructure()");
            return true;
        }
        Logger.trace("-FileDataInit.initDataStructure()");
        return false;
    }

}
