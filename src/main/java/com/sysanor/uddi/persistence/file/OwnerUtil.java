/*
 * Keeps a key-to-owner map in one shared Properties instance, loaded from
 * Constants.OWNERS_PROPERTIES_FILE on first request and written back in full after each change. If
 * the file is absent, the map starts empty.
 */
package com.sysanor.uddi.persistence.file;

import com.sysanor.uddi.InvalidKeyPassedException;
import com.sysanor.uddi.UDDIException;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * This is a utility class that provides access to the file mapping a UDDI key
 * to its owner.
 */
public class OwnerUtil {

    /**
     * volatile is needed for the double-checked locking in getInstance, so other threads see a
     * fully constructed instance.
     */
    private static volatile OwnerUtil instance = null;

    private static Object lock = new Object();

    private Properties owners = new Properties();

    /**
     * If reading fails, the constructor throws and getInstance leaves instance null, so the next
     * call tries to load again.
     */
    private OwnerUtil() throws UDDIException {
        try {
            if (FileDataSourceUtility.isFileExist(Constants.OWNERS_PROPERTIES_FILE)) {
                FileInputStream fis = new FileInputStream(Constants.OWNERS_PROPERTIES_FILE);
                try {
                    owners.load(fis);
                } finally {
                    fis.close();
                }
            }
        } catch(IOException e) {
            throw new FileDataSourceException("error loading owners file", e);
        }
    }

    public static OwnerUtil getInstance() throws UDDIException {
        if (instance == null) {
            synchronized(lock) {
                if (instance == null) {
                    instance = new OwnerUtil();
                }
            }
        }
        return instance;
    }

    public void setOwner(String key, String owner) throws UDDIException {
        // The whole map is rewritten to disk on every call, so each change costs a full file
        // write.
        owners.setProperty(key, owner);
        FileDataSourceUtility.storeProperties(owners, Constants.OWNERS_PROPERTIES_FILE);
    }

    public String getOwner(String key) throws UDDIException {
        // A missing key and a key stored with an empty owner are both reported as
        // InvalidKeyPassedException.
        String owner = owners.getProperty(key, "");
        if (owner.equals("")) {
            throw new InvalidKeyPassedException();
        }
        return owner;
    }

    public void remove(String key) throws UDDIException {
        owners.remove(key);
        FileDataSourceUtility.storeProperties(owners, Constants.OWNERS_PROPERTIES_FILE);
    }
}
