/*
 * Keeps credentials in a Hashtable owned by this manager, keyed by each credential's key, so they
 * live only as long as this instance. The map hooks read, write and remove table entries directly.
 * getAllTokens returns a snapshot of the keys, which lets the base class sweep remove entries
 * while it iterates.
 */
package com.sysanor.uddi.security;

import com.sysanor.uddi.AuthTokenExpiredException;
import com.sysanor.util.Logger;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

/**
 * This class manages all the AuthTokens, keeping them in an in-memory table.
 */
public class CredentialManagerImpl extends CredentialManager
{
        /**
         * A Hashtable, so each call is synchronized and a null key throws NullPointerException.
         */
        private Hashtable m_creds = null;

        /**
         * Creates a new instance of CredentialManagerImpl
         */
        public CredentialManagerImpl()
        {
                m_creds = new Hashtable();
        }
        //==========================================================================
        public Credential getCredentialFromMap(String key) throws AuthTokenExpiredException
        {
                // Null for an unknown key, which the base getCredential turns into
                // AuthTokenExpiredException.
                return (Credential) m_creds.get(key);
        }
        //==========================================================================
        public void addCredentialToMap(Credential cred)
        {
                // A credential with an existing key replaces the earlier one.
                m_creds.put(cred.getKey(), cred);
        }
        //==========================================================================
        public void removeCredentialFromMap(Credential cred)
        {
                Logger.trace("+CredentialManagerImpl.removeCredentialFromMap()");
                // Removing a key that is not present leaves the table unchanged.
                m_creds.remove(cred.getKey());
                Logger.trace("-CredentialManagerImpl.removeCredentialFromMap()");
        }
        //==========================================================================
        Iterator getAllTokens()
        {
                try
                {
                        Logger.trace("+CredentialManagerImpl.getAllTokens()");
                        // The constructor always sets the table, so this null return is not
                        // reached through the shown constructor.
                        if (m_creds == null)
                        {
                            return null;
                        }
                        // Copies the keys so that removals made by the sweep do not disturb
                        // iteration over the live key set.
                        Set keys = new HashSet(m_creds.keySet());
                        Iterator tokens = keys.iterator();
                        Logger.debug("returning bound AuthTokens " 
                                +tokens);
                        return tokens;
                }
                finally
                {
                        // Logs the exit on both return paths.
                        Logger.trace("-CredentialManagerImpl.getAllTokens()");
                }
                
        }



}
