package com.sysanor.uddi.persistence.ldap;

import com.sysanor.jlicense.InvalidLicenseException;
import com.sysanor.uddi.BootStrap;
import com.sysanor.uddi.FatalErrorException;
import com.sysanor.uddi.UDDIException;
import com.sysanor.uddi.UDDISchema;
import com.sysanor.uddi.datasource.DataSourceFactory;
import com.sysanor.uddi.datasource.DataSourceImpl;
import com.sysanor.uddi.management.GlobalLimits;
import com.sysanor.uddi.persistence.DataReader;
import com.sysanor.uddi.persistence.DataSourceInit;
import com.sysanor.uddi.persistence.DataWriter;
import com.sysanor.util.InitializationException;
import com.sysanor.util.Logger;
import com.sysanor.util.PropertyFileException;
import com.sysanor.util.PropertyManager;

// DataSourceImpl subclass for LDAP usage
public class LDAPDataSource extends DataSourceImpl
{
	// names of the DataReader, DataWriter and initializer classes
    private static String s_dataReaderClassName = null;
    private static String s_dataWriterClassName = null;
    private static String s_initializerClassName = null;
     
     // cached classes
    private static Class s_dataReaderClass = null;
    private static Class s_dataWriterClass = null;
    private static Class s_initializerClass = null;
   
    // the instances of the classes;
    private static volatile DataReader s_dataReader = null;
    private static volatile DataWriter s_dataWriter = null;
    private static volatile DataSourceInit s_initializer = null;
    
    
    // declare well known Java Property name
    private static final String DATAREADER_CLASS_NAME_PROPERTY = "auddi.datareader.class";
    private static final String DATAWRITER_CLASS_NAME_PROPERTY = "auddi.datawriter.class";
    private static final String INITIALIZER_CLASS_NAME_PROPERTY = "auddi.initializer.class";
    
    // declare default DataReader and DataWriter class names
    private static final String DEFAULT_DATAREADER_CLASS_NAME = "com.sysanor.uddi.persistence.ldap.LDAPDataReader";
    private static final String DEFAULT_DATAWRITER_CLASS_NAME = "com.sysanor.uddi.persistence.ldap.LDAPDataWriter";
    private static final String DEFAULT_INITIALIZER_CLASS_NAME = "com.sysanor.uddi.persistence.ldap.LDAPInit";

	private static final String LDAP_PROPERTY_FILE = "/uddildap.properties";
	private static final String LDAP_PROPERTY_FILE_WEBLOGIC = "/uddildap_weblogic.properties";
	private static final String LDAP_PROPERTY_FILE_STANDALONE = "/uddildap_standalone.properties";	
	private static final String LDAP_PROPERTY_FILE_VDE = "/uddildap_vde.properties";	
	private static final String LDAP_PROPERTY_PREFIX = "/com/sysanor/uddi/persistence/ldap/resources";
	private static final String LDAP_SCHEMA_PARMS = "/com/sysanor/uddi/persistence/ldap/resources/uddischema.properties";	
	
	/*  is used to separate the URL type string into a single string
	 */
	public static final String LDAP_URLTYPE_SEPARATOR = "!";

	/*  is used to separate the language string into a single string
	 */
	public static final String LDAP_LANG_SEPARATOR = "!";

	/*  is used to separate the addressLine string into a single string
	 */
	public static final String LDAP_ADDRESSLINE_SEPARATOR = "!";

	/*  is used to separate the email string into a single string
	 */
	public static final String LDAP_EMAIL_SEPARATOR = "!";

	/*  is used to separate the phone string into a single string
	 */
	public static final String LDAP_PHONE_SEPARATOR = "!";

	/*  is used to separate the keyedReferenceGroup tModelKey string into a single string
	 */
	public static final String LDAP_KEY_SEPARATOR = "!";

	/**
	 * Same name is checked against the license in initialize() and returned by getComponentName().
	 */
	private static final String COMPONENT_NAME = "LDAP Datasource";
	
    /**
     * Returns the component name used for license validation.
     */
    public String getComponentName()
    {
    	return COMPONENT_NAME;
    }

    
    /**
     * One initializer is shared by every instance. It is guarded by the DataSourceFactory.class
     * lock, which the reader and writer getters also take. If instantiation fails, the error is
     * logged and null is returned; the next call tries again.
     */
    public DataSourceInit getInitializer() throws UDDIException
    {
        Logger.trace("+LDAPDataSource.getInitializer()");

        if (s_initializer == null)
        {
            synchronized(DataSourceFactory.class)
            {
                if (s_initializer == null)
                {

        
        			if (s_initializerClass == null)
        			{
        			    // The class is cached even if instantiation below fails, so a retry skips
        			    // the lookup.
        			    s_initializerClass = DataSourceFactory.loadClass(INITIALIZER_CLASS_NAME_PROPERTY, DEFAULT_INITIALIZER_CLASS_NAME);
				    }
        
                    // instantiate the initializer

                    try
                    {
                        Logger.debug("Attempting to instantiate Initializer: " + s_initializerClass);
                        s_initializer = (DataSourceInit) s_initializerClass.newInstance();
                    }
                    catch(Exception e)
                    {
                        Logger.error("Exception while attempting to instantiate subclass of Initializer: " + s_initializerClass 
                        		+ "\n" +
                                e.getMessage());
                        Logger.error(e);
                    }
                }
            }

        }
        
        Logger.trace("-LDAPDataSource.getInitializer()");
        
        return s_initializer;
    }
    
	/**
	 * This initializes this object
     */
    public void initialize()
        throws InitializationException
    { 
    	// The license is checked first, so an unlicensed component loads no properties. Schema
    	// properties load before the environment file. super.initialize() runs last, with both
    	// already loaded.
    	Logger.trace("+LDAPDataSource.initialize()");
		try
		{
			// check license info
			//
			GlobalLimits.getInstance().validateComponent(COMPONENT_NAME);
			
			// load the LDAP schema properties
			//
            PropertyManager.loadAsResource(LDAP_SCHEMA_PARMS);
            
			// load the LDAP property file
			//
			if (BootStrap.isWebLogic())
			{
				// Exactly one environment file is loaded, tested in this order. The plain file is
				// the fallback when no environment matches.
				PropertyManager.loadAsResource(LDAP_PROPERTY_FILE_WEBLOGIC, LDAP_PROPERTY_PREFIX);
			}
			else if (BootStrap.isStandAlone())
			{
				PropertyManager.loadAsResource(LDAP_PROPERTY_FILE_STANDALONE, LDAP_PROPERTY_PREFIX);
			}
			else if (BootStrap.isVde())
			{
				PropertyManager.loadAsResource(LDAP_PROPERTY_FILE_VDE, LDAP_PROPERTY_PREFIX);
			}
			else
			{
				PropertyManager.loadAsResource(LDAP_PROPERTY_FILE, LDAP_PROPERTY_PREFIX);
			}
            Class c = UDDISchema.class;
                    	


			super.initialize();
		}
		catch (PropertyFileException exc)
		{
			Logger.trace("-EXCEPTION(InitializationException) LDAPDataSource.initialize()");
			throw new InitializationException(exc);
		}
		catch (InvalidLicenseException exc)
		{
			Logger.trace("-EXCEPTION(InitializationException) LDAPDataSource.initialize()");
			throw new InitializationException(exc);
		}
        catch (InitializationException exc)
        {
            // we already have an init exception - we can just rethrow it
            // since we don't want to wrap it in another init exception
            throw exc;
        }
		catch (Exception exc)
		{
			// Any other failure, runtime ones included, is wrapped, so callers only ever see
			// InitializationException. The closing trace is skipped on every error path.
			Logger.trace("-EXCEPTION(InitializationException) LDAPDataSource.initialize()");
			throw new InitializationException(exc);
		}
    	Logger.trace("-LDAPDataSource.initialize()");
    }

    
    /**
     * Does nothing; the shared reader, writer and initializer stay cached for later instances.
     */
    public void close() throws UDDIException 
    {
    }
    
       
      
    
    /**
     * No work is done here; loading happens in initialize() and the lazy getters.
     */
    public LDAPDataSource()
    {
        Logger.trace("+LDAPDataSource.CTOR()");
        Logger.trace("-LDAPDataSource.CTOR()");
    }
    
    
    
    /**
     * This is the main getter for the dataReader property
     * The data reader will be instantiated lazily
     * and cached on success 
     *
     * @return The DataReader for this data source
     */
    public DataReader getDataReader()
    {
        Logger.trace("+LDAPDataSource.getDataReader()");

        // Shared by all instances. On a failed instantiation, null is returned and the next call
        // retries with the cached class.
        if (s_dataReader == null)
        {
            synchronized(DataSourceFactory.class)
            {
                if (s_dataReader == null)
                {
        
        			if (s_dataReaderClass == null)
        			{
        			    s_dataReaderClass = DataSourceFactory.loadClass(DATAREADER_CLASS_NAME_PROPERTY, DEFAULT_DATAREADER_CLASS_NAME);
				    }
        
                    // instantiate the data reader

                    try
                    {
                        Logger.debug("Attempting to instantiate DataReader: " + s_dataReaderClass);
                        s_dataReader = (DataReader) s_dataReaderClass.newInstance();
                    }
                    catch(Exception e)
                    {
                        Logger.error("Exception while attempting to instantiate subclass of DataReader: " + s_dataReaderClass 
                        		+ "\n" +
                                e.getMessage());
                        Logger.error(e);
                    }
                }
            }

        }
        
        Logger.trace("-LDAPDataSource.getDataReader()");
        return s_dataReader;
    }
    
    
    
    
    /**
     * This is the main getter for the datawriter property
     * The data writer will be instantiated lazily
     * and cached on success 
     *
     * @return The DataWriter for this data source
     */
    public DataWriter getDataWriter()
    {
        Logger.trace("+LDAPDataSource.getDataWriter()");

        // Shared by all instances. On a failed instantiation, null is returned and the next call
        // retries with the cached class.
        if (s_dataWriter == null)
        {
            synchronized(DataSourceFactory.class)
            {
                if (s_dataWriter == null)
                {
        
        			if (s_dataWriterClass == null)
        			{
        			    s_dataWriterClass = DataSourceFactory.loadClass(DATAWRITER_CLASS_NAME_PROPERTY, DEFAULT_DATAWRITER_CLASS_NAME);
				    }
        
                    // instantiate the data writer

                    try
                    {
                        Logger.debug("Attempting to instantiate DataWriter: " + s_dataWriterClass);
                        s_dataWriter = (DataWriter) s_dataWriterClass.newInstance();
                    }
                    catch(Exception e)
                    {
                        Logger.error("Exception while attempting to instantiate subclass of DataWriter: " + s_dataWriterClass 
                        		+ "\n" +
                                e.getMessage());
                        Logger.error(e);
                    }
                }
            }

        }
        
        Logger.trace("-LDAPDataSource.getDataWriter()");
        return s_dataWriter;
    }


	
	/*  Rethrows a UDDIException as is; any other exception is turned into a FatalErrorException.
	 *  Note that an UDDIException will be thrown no matter what Exception type is supplied.
	 *  The supplied exception's message, if any, is appended to the given message.
	 */
	public static void handleException(Exception exc, String message) throws UDDIException
	{
		// if this exception was already handled once, just rethrow - don't modify original
		if (exc instanceof UDDIException)
		{
			throw (UDDIException)exc;
		}

		if (Logger.CanLog(Logger.DEBUG))
		{
			Logger.debug("handling exception : ");
			Logger.debug(exc);
		}
		
		// Example: message "load failed" with exception message "timeout" gives "load
		// failed(timeout)". A null or blank exception message adds nothing.
		if (exc.getMessage() != null && !exc.getMessage().trim().equals(""))
			message = message + "(" + exc.getMessage() + ")";

		Logger.trace("-EXCEPTION(" + exc.getClass().getName() + ") : " + message);
		throw new FatalErrorException(message);
	}	
    
}
