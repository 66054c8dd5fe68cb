/*
 * Creates the single CredentialManager for the class loader from the class named by the runtime
 * property "security.custom.credmanager.class", falling back to CredentialManagerImpl. getInstance
 * loads the class once through loadClass and creates it with its no-argument constructor under the
 * class lock, then returns the cached instance on every later call. A failure to find or create
 * the class becomes a SecurityException and leaves the instance null, so the next call tries
 * again.
 */
package com.sysanor.uddi.security;

import com.sysanor.util.Logger;
import com.sysanor.util.PropertyManager;

/**
 * This class creates the CredentialManager that manages all the AuthTokens.
 * The CredentialManager is a singleton that can be gotten by calling
 * getInstance().  Subclasses of CredentialManager can be configured to provide
 * functionality to the methods that executes whatever that subclass does.
 */
public class CredentialManagerFactory
{
        /**
         * Set by loadClass and used only in error messages.
         */
        private static String credManagerClassName = null;
        
        /**
         * Once loaded, the class is reused, so a later change to the property has no effect.
         */
        private static Class credManagerClass = null;
        /**
         * Volatile so that the unlocked check in getInstance sees a fully constructed manager.
         */
        private static volatile CredentialManager s_instance = null;
        private static final String CRED_MANAGER_CLASS_NAME_PROPERTY = 
                "security.custom.credmanager.class";
        /**
         * The in-memory implementation, used when the property is unset.
         */
        private static final String DEFAULT_CRED_MANAGER_CLASS_NAME = 
                "com.sysanor.uddi.security.CredentialManagerImpl";
        /**
         * Creates a new instance of CredentialManagerFactory 
         */
        private CredentialManagerFactory()
        {
        }
        //==========================================================================
        /**
         * Gets singleton instance of the configured CredentialManager.
         *
         */
        public static CredentialManager getInstance() throws SecurityException
        {
                Logger.trace("+CredentialManagerFactory.getInstance()");
                // The unlocked check avoids the lock once the manager exists. The check inside the
                // lock stops two threads that both saw null from creating two managers.
                if (s_instance == null) 
                {
                        synchronized(CredentialManagerFactory.class) 
                        {
                                if (s_instance == null) 
                                {
                                        // A class loaded by an earlier call whose newInstance
                                        // failed is reused, so the retry only repeats the
                                        // instantiation.
                                        if (credManagerClass == null) 
                                        {
                                                credManagerClass = loadClass();
                                        }
                                        try {
                                                // Needs a concrete class with an accessible
                                                // no-argument constructor. Exceptions thrown by that
                                                // constructor pass through unwrapped, and a class
                                                // that is not a CredentialManager fails the cast
                                                // with ClassCastException.
                                                s_instance = 
                                                        (CredentialManager) credManagerClass.newInstance();
                                        }
                                        catch (InstantiationException e) 
                                        {
                                                // Thrown for an abstract class, an interface, or a
                                                // class without a no-argument constructor.
                                                String message = 
                                                        "Exception while attempting to instantiate subclass of CredentialManager: " +
                                                                credManagerClassName;
                                                Logger.trace("-CredentialManagerFactory.getInstance()");
                                                throw new SecurityException(e, message);
                                        }
                                        catch (java.lang.IllegalAccessException e) 
                                        {
                                                // Thrown when the class or its constructor is not
                                                // accessible from here.
                                                String message = 
                                                        "Exception while attempting to instantiate subclass of CredentialManager: " + 
                                                                credManagerClassName;
                                                Logger.trace("-CredentialManagerFactory.getInstance()");
                                                throw new SecurityException(e, message);
                                        }
                                }
                        }
                }
                Logger.trace("-CredentialManagerFactory.getInstance()");
                return s_instance;
        }
        //==========================================================================
        /**
   	 * Loads the configured CredentialManager implementaiton.  This will throw a 
       * SecurityException when it cannot find the class configured in the 
       * properties file.
       */
        private static synchronized Class loadClass() 
                throws SecurityException
        {
                Logger.trace("+CredentialManagerFactory.loadClass()");
                // loadClass is static synchronized, so it locks the same class monitor that
                // getInstance already holds. The lock is reentrant, and the check repeats the
                // guard for any other caller.
                if (credManagerClass == null) 
                {
                        credManagerClassName = 
                                PropertyManager.getRuntimeProperty(CRED_MANAGER_CLASS_NAME_PROPERTY);
                        // A missing property falls back to the in-memory default.
                        if (credManagerClassName == null) 
                        {
                                credManagerClassName = DEFAULT_CRED_MANAGER_CLASS_NAME;
                        }
                        try 
                        {
                                credManagerClass = Class.forName(credManagerClassName);
                        }
                        catch (ClassNotFoundException e) 
                        {
                                String message = "Subclass of UDDIUserAuth not found in classpath: " +
                                        credManagerClassName +
                                        " not found.";
                                Logger.trace("-CredentialManagerFactory.loadClass()");
                                // The field stays null, so a later getInstance call tries to load
                                // the class again.
                                throw new SecurityException(e, message);
                        }
                }
                Logger.trace("-CredentialManagerFactory.loadClass()");
                return credManagerClass;
        }
        //==========================================================================
	static Class classForName(String className) {
		try {
			// Resolves the class with Class.forName.
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// Turns the checked ClassNotFoundException into the unchecked NoClassDefFoundError,
			// keeping only its message.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
