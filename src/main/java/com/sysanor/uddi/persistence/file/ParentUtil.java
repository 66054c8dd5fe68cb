/*
 * Keeps a child-key to parent-key map in one shared Properties instance, loaded lazily from
 * Constants.PARENTS_PROPERTIES_FILE and rewritten in full after each setParent or remove. If the
 * file is missing, the map starts empty.
 */
package com.sysanor.uddi.persistence.file;

import com.sysanor.uddi.UDDIException;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * This is a utility class that provides access to the file mapping a child
 * UDDI key to its parent key.
 */
public class ParentUtil {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile ParentUtil instance = null;

    private static Object lock = new Object();

    private Properties parents = new Properties();

    /**
     * A load failure is thrown out of getInstance without assigning instance, so a later call
     * retries the load.
     */
    private ParentUtil() throws UDDIException {
        try {
            if (FileDataSourceUtility.isFileExist(Constants.PARENTS_PROPERTIES_FILE)) {
                FileInputStream fis = new FileInputStream(Constants.PARENTS_PROPERTIES_FILE);
                try {
                    parents.load(fis);
                } finally {
                    fis.close();
                }
            }
        } catch(IOException e) {
            throw new FileDataSourceException("error loading parents file", e);
        }
    }

    public static ParentUtil getInstance() throws UDDIException {
        if (instance == null) {
            synchronized(lock) {
                if (instance == null) {
                    instance = new ParentUtil();
                }
            }
        }
        return instance;
    }

    public void setParent(String childKey, String parentKey) throws UDDIException {
        parents.setProperty(childKey, parentKey);
        FileDataSourceUtility.storeProperties(parents, Constants.PARENTS_PROPERTIES_FILE);
    }

    public String getParent(String childKey) {
        // Returns null for an unknown key rather than throwing as OwnerUtil.getOwner does, so
        // callers must check for null.
        return parents.getProperty(childKey);
    }

    public void remove(String key) throws UDDIException {
        parents.remove(key);
        FileDataSourceUtility.storeProperties(parents, Constants.PARENTS_PROPERTIES_FILE);
    }
}
