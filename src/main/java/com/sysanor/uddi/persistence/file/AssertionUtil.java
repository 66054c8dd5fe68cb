/*
 * Tracks how far both sides of each publisher assertion have agreed. The states live in one
 * properties file under the data directory, which is rewritten after every change. A single lazily
 * built instance loads that file once. getStatus reads a state, while create, update and remove
 * move an assertion between four states depending on whether the caller owns the from key, the to
 * key or both. An assertion with no entry counts as incomplete.
 */
package com.sysanor.uddi.persistence.file;

import com.sysanor.uddi.UDDIException;
import com.sysanor.uddi.datastructure.PublisherAssertion;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class AssertionUtil {

    //--------------------------------------------------------------
    // singleton data members
    //--------------------------------------------------------------

    private static volatile AssertionUtil instance = null;
    /**
     * This is the monitor for building the single instance. The volatile field, together with the
     * second null check taken inside the lock, stops concurrent first calls from building two
     * instances.
     */
    private static Object lock = new Object();


    //--------------------------------------------------------------
    // constants
    //--------------------------------------------------------------
    public static final String FROM_KEY_INCOMPLETE = "fromKey_incomplete";
    /**
     * The status values mean the following. toKey_incomplete is set when only the from-key owner
     * has asserted, fromKey_incomplete when only the to-key owner has, and complete when both
     * have.
     */
    public static final String TO_KEY_INCOMPLETE = "toKey_incomplete";
    public static final String COMPLETE = "complete";
    public static final String INCOMPLETE = "incomplete";


    //--------------------------------------------------------------
    // data members
    //--------------------------------------------------------------

    private Properties assertionStatus= new Properties(); 

    private AssertionUtil() throws UDDIException{
        try {
            // A missing status file is not an error. The table simply starts empty, so every
            // assertion reads as incomplete.
            if (FileDataSourceUtility.isFileExist(Constants.PUBLISHER_ASSERTIONS_STATUS_FILE)) {
                FileInputStream fis = new FileInputStream(Constants.PUBLISHER_ASSERTIONS_STATUS_FILE);
                try {
                    assertionStatus.load(fis);
                } finally {
                    fis.close();
                }
            }
        }
        catch (IOException e) {
            // If the read fails, getInstance throws and leaves the instance null, so a later call
            // tries to load again.
            throw new FileDataSourceException("error loading publisher assertions status file",e);
        }
    }

    public static AssertionUtil getInstance() throws UDDIException {
        if (instance == null) {
            synchronized (lock) {
                if (instance==null) {
                    instance = new AssertionUtil();
                }
            }
        }
        return instance;
    }


    public String getStatus(PublisherAssertion pa) {
        String assertionId = FileDataSourceUtility.getPublisherAssertionId(pa);
        // An unknown id falls back to incomplete rather than null.
        String status = assertionStatus.getProperty(assertionId , INCOMPLETE);
        return status;
    }


    public synchronized String remove(PublisherAssertion pa)throws UDDIException {
        String assertionId = FileDataSourceUtility.getPublisherAssertionId(pa);
        String status = assertionStatus.getProperty(assertionId , INCOMPLETE);
        // Each owned side withdraws its half. For example, a complete assertion removed by an
        // owner of both keys goes from complete to fromKey_incomplete, then to incomplete.
        if (pa.isFromKeyOwner()) {
            if (status.equals(COMPLETE)) {
                status = FROM_KEY_INCOMPLETE;
            }
            else if (status.equals(TO_KEY_INCOMPLETE)) {
                status = INCOMPLETE;
            }
        }
        if (pa.isToKeyOwner()) {
            if (status.equals(COMPLETE)) {
                status = TO_KEY_INCOMPLETE;
            }
            else if (status.equals(FROM_KEY_INCOMPLETE)) {
                status = INCOMPLETE;
            }
        }
        // An assertion that neither side still holds is dropped from the table instead of being
        // stored as incomplete.
        if (status.equals(INCOMPLETE)) {
            assertionStatus.remove(assertionId);
        }
        else assertionStatus.setProperty(assertionId , status);
        // persist status file on removal
       FileDataSourceUtility.storeProperties(assertionStatus, Constants.PUBLISHER_ASSERTIONS_STATUS_FILE);
        // The returned status tells the caller whether the other side still holds the assertion.
        return status;
    }

    public synchronized void remove(String assertionId)throws UDDIException {
        // This removes the entry whatever its status and rewrites the file.
        assertionStatus.remove(assertionId);
        FileDataSourceUtility.storeProperties(assertionStatus, Constants.PUBLISHER_ASSERTIONS_STATUS_FILE);
    }


    public synchronized void update(PublisherAssertion pa)throws UDDIException {
        String assertionId = FileDataSourceUtility.getPublisherAssertionId(pa);
        String status = assertionStatus.getProperty(assertionId , INCOMPLETE);


        // update adds the caller's halves. For example, fromKey_incomplete updated by the from-key
        // owner becomes complete, and an unknown id updated by the from-key owner becomes
        // toKey_incomplete.
        if (pa.isFromKeyOwner()) {
            if (status.equals(INCOMPLETE)) status = TO_KEY_INCOMPLETE;
            else if (status.equals(FROM_KEY_INCOMPLETE)) status = COMPLETE;
        }
        if (pa.isToKeyOwner()) {
            if (status.equals(INCOMPLETE)) status = FROM_KEY_INCOMPLETE;
            else if (status.equals(TO_KEY_INCOMPLETE)) status = COMPLETE;
        }

        assertionStatus.setProperty(assertionId , status);
        FileDataSourceUtility.storeProperties(assertionStatus, Constants.PUBLISHER_ASSERTIONS_STATUS_FILE);
    }


    public synchronized void create(PublisherAssertion pa)throws UDDIException {
        String assertionId = FileDataSourceUtility.getPublisherAssertionId(pa);
        String status = INCOMPLETE;

        // create ignores any stored status and starts from incomplete. The from-key owner alone
        // gives toKey_incomplete, the to-key owner alone gives fromKey_incomplete, and both give
        // complete. A caller owning neither key stores an explicit incomplete entry.
        if (pa.isFromKeyOwner()) status = TO_KEY_INCOMPLETE;
        if (pa.isToKeyOwner()) {
            if (status.equals(INCOMPLETE)) status = FROM_KEY_INCOMPLETE;
            else if (status.equals(TO_KEY_INCOMPLETE)) status = COMPLETE;
        }
        assertionStatus.setProperty(assertionId , status);
        FileDataSourceUtility.storeProperties(assertionStatus, Constants.PUBLISHER_ASSERTIONS_STATUS_FILE);
    }






}
