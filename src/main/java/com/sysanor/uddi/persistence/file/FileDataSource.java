/*
 * Provides a file-backed data source that hands out one shared DataReader, DataWriter and
 * DataSourceInit. Each is built lazily from a class named by a property, or from a default class
 * name. initialize() checks the component with GlobalLimits, loads the schema properties and one
 * environment-specific property resource, then defers to the superclass. The three getters lock on
 * the DataSourceFactory Class object and keep their results in static fields, so every
 * FileDataSource instance returns the same objects. handleException turns any non-UDDI exception
 * into a FatalErrorException with a combined message.
 */
package com.sysanor.uddi.persistence.file;

import com.sysanor.jlicense.InvalidLicenseException;
import com.sysanor.uddi.BootStrap;
import com.sysanor.uddi.FatalErrorException;
import com.sysanor.uddi.UDDIException;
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

/**
  * File based implementation of the data source.
  */
public class FileDataSource extends DataSourceImpl {
	private static String	s_dataReaderClassName				= null;
	private static String	s_dataWriterClassName				= null;
	private static String	s_initializerClassName				= null;

	/**
	 * Implementation classes are resolved once by DataSourceFactory.loadClass inside the shared
	 * lock and kept for later calls, including retries after a failed instantiation.
	 */
	private static Class	s_dataReaderClass					= null;
	private static Class	s_dataWriterClass					= null;
	private static Class	s_initializerClass					= null;

	/** One instance per class */
	private static volatile DataReader		s_dataReader		= null;
	/**
	 * Volatile so a thread that sees a non-null value in the unlocked outer check also sees a
	 * fully constructed object.
	 */
	private static volatile DataWriter		s_dataWriter		= null;
	private static volatile DataSourceInit	s_initializer		= null;

	/**
	  * Property names holding the class names of the reader, writer
	  * and initializer to load.
	  */
	private final static String DATAREADER_CLASS_NAME_PROPERTY	=
	                                      "auddi.datareader.class";
	private final static String DATAWRITER_CLASS_NAME_PROPERTY	= 
										  "auddi.datawriter.class";
	private final static String INITIALIZER_CLASS_NAME_PROPERTY	=
	                                      "auddi.initializer.class"; 

	/** 
	  * Default class names used when the properties above are not set.
	  */
	private final static String DEFAULT_DATAREADER_CLASS_NAME  =
				 "com.sysanor.uddi.persistence.file.FileDataReader"; 
	private final static String DEFAULT_DATAWRITER_CLASS_NAME  = 
				 "com.sysanor.uddi.persistence.file.FileDataWriter"; 
	private final static String DEFAULT_INITIALIZER_CLASS_NAME =
				 "com.sysanor.uddi.persistence.file.FileDataInit"; 
	
	/**
	 * Only one of these four property resources is loaded per initialize() call: the isWebLogic,
	 * isStandAlone and isVde checks are tried in that order, and this plain file is the fallback.
	 */
	private final static String FILE_PROPERTY_FILE = "/uddifile.properties";
	
	private final static String FILE_PROPERTY_FILE_WEBLOGIC = 
							   "/uddifile_weblogic.properties";
	
	private final static String FILE_PROPERTY_FILE_STANDALONE = 
							   "/uddifile_standalone.properties";

	private final static String FILE_PROPERTY_FILE_VDE = 
							   "/uddifile_vde.properties";
	
	/**
	 * Resource prefix passed along with each environment-specific file; the schema file below is
	 * loaded by its full path without it.
	 */
	private final static String FILE_PROPERTY_PREFIX = "/com/sysanor/uddi/persistence/file/resources";

	private final static String FILE_SCHEMA_PARMS = 
								"/com/sysanor/uddi/persistence/file/resources/uddischema.properties";

	private final static String COMPONENT_NAME = "File Datasource";

	public	String		getComponentName() {
		return COMPONENT_NAME;
	}


	/**
	 * Returns null if the initializer class cannot be instantiated: the error is only logged, and
	 * because the field stays null the next call tries again with the cached class.
	 */
	public DataSourceInit getInitializer() throws UDDIException {
		Logger.Log(Logger.TRACE, "+FileDataSource.getInitializer()");
		// Checked again inside the lock so only one instance is created.
		if (s_initializer == null) {
			// Locks on the DataSourceFactory Class object, the same monitor that getDataReader and
			// getDataWriter use, resolving and caching that object on first use.
			synchronized (dataSourceFactoryClass == null ?
					dataSourceFactoryClass = classForName("com.sysanor.uddi.datasource.DataSourceFactory"):
					dataSourceFactoryClass) {

				// Second check under the lock, so a thread that waited here finds the instance
				// another thread created and does not build a second one.
				if (s_initializer == null) {
					if (s_initializerClass == null) {
						s_initializerClass = DataSourceFactory.loadClass(
												INITIALIZER_CLASS_NAME_PROPERTY,
						 DEFAULT_INITIALIZER_CLASS_NAME);
					}
					try {
						Logger.Log(Logger.DEBUG,
						 "Attempting to instantiate Initializer: " +
						 s_initializerClass);
						s_initializer =
						  (DataSourceInit) s_initializerClass.newInstance();
					} catch (Exception e) {
						Logger.Log(Logger.ERROR,
						 "Exception while attempting to instantiate subclass" +
						 " of Initializer: " + s_initializerClass +
						 "\n" + e.getMessage());
						Logger.Log(Logger.ERROR, e);
					}
				}
			}
		}
		Logger.Log(Logger.TRACE, "-FileDataSource.getInitializer()");
		return s_initializer;
	}


	public void initialize() throws InitializationException {
		Logger.Log(Logger.TRACE, "+FileDataSource.initialize()");
		try {
			// The component check comes first, so an InvalidLicenseException stops initialization
			// before any property file is read.
			GlobalLimits.getInstance().validateComponent(COMPONENT_NAME);
			
			PropertyManager.loadAsResource(FILE_SCHEMA_PARMS);
			if(BootStrap.isWebLogic() ){
				PropertyManager.loadAsResource(FILE_PROPERTY_FILE_WEBLOGIC,FILE_PROPERTY_PREFIX);
			}else if(BootStrap.isStandAlone()) {
				PropertyManager.loadAsResource(FILE_PROPERTY_FILE_STANDALONE,FILE_PROPERTY_PREFIX);
			}else if(BootStrap.isVde()) {
				PropertyManager.loadAsResource(FILE_PROPERTY_FILE_VDE,FILE_PROPERTY_PREFIX);
			}else{
				PropertyManager.loadAsResource(FILE_PROPERTY_FILE,FILE_PROPERTY_PREFIX);
			}
			// Resolves the schema class; the reference itself is not used.
			Class temp = uddiSchemaClass == null ? 
						 uddiSchemaClass = classForName("com.sysanor.uddi.UDDISchema") :
						 uddiSchemaClass;
			// Runs only after the schema and environment properties have been loaded and the
			// schema class has been resolved.
			super.initialize();
		} catch (PropertyFileException pfe) {
			Logger.Log(Logger.DEBUG, pfe);
			Logger.Log(Logger.TRACE, "-EXCEPTION(InitializationException)"+
							   " FileDataSource.initialize()");
			// Both handled exception types are wrapped in InitializationException; any other
			// exception from these calls is not caught here.
			throw new InitializationException(pfe);
		}catch(InvalidLicenseException ile){
			Logger.Log(3, ile);
			Logger.Log(4, "-EXCEPTION(InitializationException)"+
							   " FileDataSource.initialize()");
			throw new InitializationException(ile);
		}
		Logger.Log(Logger.TRACE, "-FileDataSource.initialize()");
	}


	/**
	 * Nothing is released; the shared reader, writer and initializer stay cached in static fields.
	 */
	public void close() throws UDDIException {
	}


	/**
	 * Holds no per-instance state; everything this class serves lives in static fields.
	 */
	public FileDataSource() {
		Logger.Log(Logger.TRACE, "+FileDataSource.CTOR()");
		Logger.Log(Logger.TRACE, "-FileDataSource.CTOR()");
	}


	/**
	 * Same lazy, double-checked scheme as getInitializer, driven by the reader class property;
	 * returns null if instantiation throws.
	 */
	public DataReader getDataReader() {
		Logger.Log(Logger.TRACE, "+FileDataSource.getDataReader()");
		if (s_dataReader == null) {
			synchronized (dataSourceFactoryClass == null ?
				  dataSourceFactoryClass = classForName("com.sysanor.uddi.datasource.DataSourceFactory"):
				  dataSourceFactoryClass) {
	
				if (s_dataReader == null) {
					if (s_dataReaderClass == null) {
						s_dataReaderClass = DataSourceFactory.loadClass(
												DATAREADER_CLASS_NAME_PROPERTY,
						 DEFAULT_DATAREADER_CLASS_NAME);
					}
					try {
						Logger.Log(Logger.DEBUG, 
						 "Attempting to instantiate DataReader: " + 
						 s_dataReaderClass);
						s_dataReader = (DataReader) s_dataReaderClass.newInstance();
					}
					catch (Exception e) {
						Logger.Log(Logger.ERROR,
						 "Exception while attempting to instantiate subclass" +
						 " of DataReader: " + s_dataReaderClass +
						 "\n" + e.getMessage());
						Logger.Log(Logger.ERROR, e);
					}
				}
			}
		}
		Logger.Log(Logger.TRACE, "-FileDataSource.getDataReader()");
		return s_dataReader;
	}


	/**
	 * Same lazy, double-checked scheme as getInitializer, driven by the writer class property;
	 * returns null if instantiation throws.
	 */
	public DataWriter getDataWriter() {
		Logger.Log(Logger.TRACE, "+FileDataSource.getDataWriter()");
		if (s_dataWriter == null) {
			synchronized (dataSourceFactoryClass == null ?
					dataSourceFactoryClass = classForName("com.sysanor.uddi.datasource.DataSourceFactory"):
					dataSourceFactoryClass) {

				if (s_dataWriter == null) {
					if (s_dataWriterClass == null) {
						s_dataWriterClass = DataSourceFactory.loadClass(
												DATAWRITER_CLASS_NAME_PROPERTY,
						 DEFAULT_DATAWRITER_CLASS_NAME);
					}
					try {
						Logger.Log(Logger.DEBUG, 
						 "Attempting to instantiate DataWriter: " + 
						 s_dataWriterClass);
						s_dataWriter = (DataWriter) s_dataWriterClass.newInstance();
					}
					catch (Exception e) {
						Logger.Log(Logger.ERROR,
							"Exception while attempting to instantiate subclass" +
							" of DataWriter: " + s_dataWriterClass +
							"\n" + e.getMessage());
						Logger.Log(Logger.ERROR, e);
					}
				}
			}
		}
		Logger.Log(Logger.TRACE, "-FileDataSource.getDataWriter()");
		return s_dataWriter;
	}


    /**
     * Rethrows a UDDIException unchanged; anything else becomes a FatalErrorException carrying
     * only the text of the original. For example, defaultMsg "Save failed" with message "disk
     * full" gives "Save failed(disk full)", while a null or blank message leaves "Save failed".
     */
    public static void handleException(Exception e, String defaultMsg)
       throws UDDIException {
        String Msg = defaultMsg;

        if (e instanceof UDDIException){
          throw (UDDIException)e;
        }else {
          if (Logger.CanLog(Logger.DEBUG)){
            Logger.Log(Logger.DEBUG,"handling exception : ");
            Logger.Log(Logger.DEBUG,e);
          }
          if (e.getMessage() != null && ! e.getMessage().trim().equals(""))
          {
            Msg = defaultMsg + "(" +(e.getMessage() +")");
          }

          Logger.Log(Logger.TRACE, "-EXCEPTION(" +e.getClass().getName() + ") : " + Msg);
          throw new FatalErrorException(Msg);
        }
      }

	// Resolves a class by name for the lazily cached class references below.
	static Class classForName(String name) {
		try {
			return Class.forName(name);
		}
		catch(ClassNotFoundException e) {
			// A missing class becomes an Error, so the ternary expressions that call this need no
			// checked-exception handling.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
	/**
	 * Filled on first use by the ternary expressions in the getters and initialize(); this one is
	 * the lock object for all three getters.
	 */
	static Class dataSourceFactoryClass = null;
	static Class uddiSchemaClass = null;
}
