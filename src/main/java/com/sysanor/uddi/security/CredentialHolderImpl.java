/*
 * Keeps credentials in an in-memory table keyed by each credential's key, and publishes the holder
 * in the JNDI default initial context under "sysanor.uddi.security." plus that key. addCredential
 * writes the table and then binds the name, removeCredential drops the entry and then unbinds, and
 * getCredential reads only the table. getInstance creates at most one holder per class loader,
 * lazily and under a class lock. Each naming operation opens its own InitialContext and releases
 * it through close, which CredentialManagerJndiImpl also uses for its own contexts.
 */
package com.sysanor.uddi.security;

import com.sysanor.uddi.UDDIMessages;
import com.sysanor.util.Logger;

import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Map;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;

/**
 * Remote object holding credentials by key. Each key it holds is also bound in JNDI as
 * "sysanor.uddi.security." + key, always to this one shared instance, so a lookup by any key
 * reaches the same holder.
 */
public class CredentialHolderImpl extends PortableRemoteObject implements CredentialHolder
{
        /**
         * A later credential with the same key replaces the earlier one. As a Hashtable, each call
         * is synchronized, and a null key or value throws NullPointerException.
         */
        private Map m_creds = null;
        /**
         * Volatile so that the unlocked read in getInstance sees a fully constructed holder
         * published by another thread.
         */
        private static volatile CredentialHolderImpl s_instance = null;
        //==========================================================================
        private CredentialHolderImpl() throws RemoteException
        {
                m_creds = new Hashtable();
        }
        //==========================================================================
        /**
         * Gets singleton instance of this class created when this method was first
         * called.  This method will throw a RemoteException if there is a
         * problem creating the instance of this class.
         */
        public static CredentialHolderImpl getInstance() throws RemoteException 
        {
                Logger.trace("+CredentialHolderImpl.getInstance()");
                // The unlocked check skips the lock once the holder exists. The second check under
                // the lock stops two threads that both saw null from each creating one.
                if (s_instance == null)
                {
                        synchronized (CredentialHolderImpl.class)
                        {
                                if (s_instance == null)
                                {
                                        // The PortableRemoteObject constructor exports the object
                                        // and may throw RemoteException. The field then stays
                                        // null, and the next call tries again.
                                        s_instance = new CredentialHolderImpl();
                                }
                        }
                }
                Logger.trace("-CredentialHolderImpl.getInstance()");
                return s_instance;
        }
        //==========================================================================
        public boolean addCredential(Credential cred) throws RemoteException, SecurityException 
        {
                Logger.trace("+CredentialHolderImpl.addCredential()");
                boolean success = false;
                if (cred == null) 
                {
                        // A null credential is rejected before the table or JNDI is touched.
                        throw new SecurityException(UDDIMessages.get("error.security.credential"));
                }
                
                // The table is written before binding, so if register throws, the credential is
                // still held here but cannot be reached by name.
                m_creds.put(cred.getKey(), cred);
                // register either returns true or throws, so a normal return from this method
                // always reports true.
                success = register(cred.getKey());
                Logger.trace("-CredentialHolderImpl.addCredential()");
                return success;
        }
        //==========================================================================
        public boolean removeCredential(Credential cred) 
                throws RemoteException, SecurityException 
        {
                Logger.trace("+CredentialHolderImpl.removeCredential()");
                boolean success = false;
                if (cred == null) 
                {
                        throw new SecurityException(UDDIMessages.get("error.security.credential"));
                }
                
                m_creds.remove(cred.getKey());
                // unregister either returns true or throws, so a normal return always reports
                // true.
                success = unregister(cred.getKey());
                Logger.trace("-CredentialHolderImpl.removeCredential()");
                return success;
        }
        //==========================================================================
        public Credential getCredential(String key) throws RemoteException, SecurityException 
        {
                Logger.trace("+CredentialHolderImpl.getCredential()");
                Credential cred = null;
                // Returns null for an unknown key. Only the table is read, never JNDI.
                cred = (Credential) m_creds.get(key);
                Logger.trace("-CredentialHolderImpl.getCredential()");
                return cred;
        }
        //==========================================================================
        private boolean register(String key) throws SecurityException 
        {
                Logger.trace("+CredentialHolderImpl.register()");
                // This prefix must match CredentialManagerJndiImpl.getCredentialHolder and the
                // subcontext it lists. For example, key "abc" is bound as
                // "sysanor.uddi.security.abc".
                key = "sysanor.uddi.security." + key;
                boolean success = false;
                Context ctx = null;
                try 
                {
                        ctx = new InitialContext();
                        // bind, not rebind, so an existing binding for this name is never
                        // replaced.
                        ctx.bind(key, this);
                        success = true;
                }
                catch (javax.naming.NameAlreadyBoundException e) 
                {
                        // A key bound by an earlier add keeps its binding and counts as
                        // registered. The table entry has already been replaced above.
                        success = true;
                }
                catch (javax.naming.directory.InvalidAttributesException e) 
                {
                        // InvalidAttributesException is a NamingException subclass and gets the
                        // same handling. Either failure is wrapped together with its cause.
                        Logger.trace("-CredentialHolderImpl.register()");
                        throw new SecurityException(e, "Failed registering CredentialHolder object");
                }
                catch (javax.naming.NamingException e) 
                {
                        Logger.trace("-CredentialHolderImpl.register()");
                        throw new SecurityException(e, "Failed registering CredentialHolder object");
                }
                finally
                {
                        // Runs on success and on both rethrow paths, so the per-call context is
                        // always released.
                        close(ctx);
                }
                Logger.trace("-CredentialHolderImpl.register()");
                return success;
        }
        //==========================================================================
        private boolean unregister(String key) 
                throws SecurityException 
        {
                Logger.trace("+CredentialHolderImpl.unregister()");
                key = "sysanor.uddi.security." + key;
                boolean success = false;
                Context ctx = null;
                try 
                {
                        ctx = new InitialContext();
                        ctx.unbind(key);
                        success = true;
                }
                catch (javax.naming.NameNotFoundException e) 
                {
                        // A name that is not bound counts as removed, so removing a key that was
                        // never added succeeds.
                        success = true;
                }
                catch (javax.naming.NamingException e) 
                {
                        Logger.trace("-CredentialHolderImpl.unregister()");
                        throw new SecurityException(e, "Failed to unregister CredentialHolder object");
                }
                finally
                {
                        close(ctx);
                }
                Logger.trace("-CredentialHolderImpl.unregister()");
                return success;
        }
        //==========================================================================
        /**
         * Closes a naming context opened for one call; a null one was never opened.
         */
        static void close(Context ctx)
        {
                try
                {
                        if (ctx != null)
                        {
                                ctx.close();
                        }
                }
                catch (javax.naming.NamingException e)
                {
                        // Close errors are logged at debug level and dropped, so they cannot
                        // replace the caller's result or an exception already leaving its finally
                        // block.
                        Logger.debug(e);
                }
        }
        //==========================================================================
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// Turns the checked ClassNotFoundException into the unchecked NoClassDefFoundError,
			// keeping only its message.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
