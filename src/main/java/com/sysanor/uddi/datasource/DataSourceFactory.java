/*
 * Lazily builds one shared DataSource and hands the same instance to every later caller. On the
 * first call, getDataSource takes the class monitor and asks loadClass for the implementation
 * class, named by a runtime property or falling back to an LDAP default. It then creates the
 * instance reflectively, calls initialize, and only afterwards stores it in the volatile field.
 * loadClass caches each resolved class by property name and records the last name it tried, which
 * the error messages then report.
 */
package com.sysanor.uddi.datasource;

import com.sysanor.uddi.FatalErrorException;
import com.sysanor.util.InitializationException;
import com.sysanor.util.Logger;
import com.sysanor.util.PropertyManager;

import java.util.Hashtable;

/**
 * A DataSourceFactory creates and keeps the configured DataSource. The
 * DataSource class is named by the auddi.datasource.class runtime property.
 */
public class DataSourceFactory {

    /**
     * Maps a property name to its loaded Class, filled only on success, so a failed lookup is
     * retried on the next call.
     */
    private static Hashtable s_classMap = new Hashtable();

    /**
     * Written by loadClass on each uncached lookup and read by getDataSource's error messages.
     */
    private static String     s_dataSourceClassName = null;
    private static Class      s_dataSourceClass = null;
    /**
     * Being volatile lets the unlocked check below see the instance only after initialize has
     * finished.
     */
    private static volatile DataSource s_dataSource = null;

    private final static String DATASOURCE_CLASS_NAME_PROPERTY =
            "auddi.datasource.class";

    private final static String DEFAULT_DATASOURCE_CLASS_NAME =
            "com.sysanor.uddi.persistence.ldap.LDAPDataSource";

    /**
     * Returns a reference to a DataSource implementation instantiated using
     * the class name specified in the auddi.datasource.class runtime property.
     *
     * @return the configured DataSource implementation.
     * @throws FatalErrorException  if the DataSource cannot be initialized.
     */
    public static DataSource getDataSource() throws FatalErrorException {
        Logger.trace("+DataSourceFactory.getDataSource()");
        // Fast path that returns without locking once the instance exists.
        if( s_dataSource == null ) {
            // Locks the DataSourceFactory Class object, the same monitor the static synchronized
            // loadClass holds, so the nested loadClass call below re-enters without blocking.
            synchronized( dataSourceFactoryClass != null ? dataSourceFactoryClass
                                                         : (dataSourceFactoryClass =
                               classForName( "com.sysanor.uddi.datasource.DataSourceFactory" )) ) {
                // Rechecked under the lock so a thread that waited on the monitor does not build a
                // second instance.
                if( s_dataSource == null ) {
                    if (s_dataSourceClass == null)
                        s_dataSourceClass = loadClass(DATASOURCE_CLASS_NAME_PROPERTY,
                                                      DEFAULT_DATASOURCE_CLASS_NAME);
                    // loadClass returns null after logging a ClassNotFoundException, and that null
                    // becomes a fatal error here.
                    if (s_dataSourceClass == null)
                        throw new FatalErrorException("Subclass of DataSource not found in " +
                                                      "classpath: " + s_dataSourceClassName);

                    try {
                        Logger.debug("Attempting to instantiate DataSource: " +
                                    s_dataSourceClass);

                        // Needs an accessible no-argument constructor; otherwise one of the two
                        // reflective exceptions below is thrown.
                        DataSource tempDS = (DataSource) s_dataSourceClass.newInstance();
                        tempDS.initialize();
                        // Assigned only after initialize succeeds, so a failure leaves the field
                        // null and the next call retries with the cached class.
                        s_dataSource = tempDS;
                    } catch (InstantiationException ie) {
                        throw new FatalErrorException("Exception while attempting to " +
                                                      "instantiate subclass of " +
                                                      "DataReader: " + s_dataSourceClassName,
                                                      ie);
                    } catch (IllegalAccessException iae) {
                        throw new FatalErrorException("Exception while attempting to " +
                                                      "instantiate subclass of " +
                                                      "DataReader: " + s_dataSourceClassName,
                                                       iae);

                    } catch (InitializationException ine) {
                        // Rethrows a FatalErrorException nested by the implementation as is,
                        // rather than wrapping it again.
                        if (ine.getNestedException() instanceof FatalErrorException)
                            throw (FatalErrorException)ine.getNestedException();
                        throw new FatalErrorException("Exception while attempting to " +
                                                      "instantiate subclass of " +
                                                      "DataReader: " +
                                                       s_dataSourceClassName,
                                                       ine);
                    }
                }
            }
        }
        Logger.trace("-DataSourceFactory.getDataSource()");
        return s_dataSource;
    }

    /**
     * Loads and caches the class named by the given runtime property. If the
     * property is not set, the supplied default class name is used.
     */
    public static synchronized Class loadClass( String classNameEnv, String defaultClass )
    {
        // A cached class is returned before the property is read, so later changes to the property
        // have no effect.
        Class cls = (Class)s_classMap.get( classNameEnv );
        if( cls != null ) {
            return cls;
        }
        s_dataSourceClassName = null;

        try {
            s_dataSourceClassName = PropertyManager
                    .getRuntimeProperty( classNameEnv );

            Logger.debug("Attempting to load class: " +
                        s_dataSourceClassName);

            // With auddi.datasource.class unset, the LDAPDataSource default is loaded.
            if (s_dataSourceClassName == null)
                s_dataSourceClassName = defaultClass;

            // Only ClassNotFoundException is caught, in which case cls stays null and null is
            // returned.
            cls = Class.forName(s_dataSourceClassName);
            s_classMap.put( classNameEnv, cls );

        } catch (ClassNotFoundException cnfe) {

            String msg =
                 "Subclass of DataSource not found in classpath: " +
                  s_dataSourceClassName + " not found.";

            Logger.error(msg);
            Logger.error(cnfe);
        }
        return cls;
    }


    /**
     * Starts the store that config/uddi.properties of the current folder names.
     */
    public static void main(String args[])
        throws Exception {
        // The path is relative to the working folder, and properties must be loaded before
        // getDataSource reads its property.
        PropertyManager.initialize("config/uddi.properties");
        DataSource mds = DataSourceFactory.getDataSource();
        mds.getDataReader();
        mds.getDataWriter();
    }

    /**
     * Turns the checked exception into an Error so the call can sit inside the synchronized
     * expression.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Set on the first locked call and reused afterwards as the monitor object.
     */
    static Class dataSourceFactoryClass;
}
