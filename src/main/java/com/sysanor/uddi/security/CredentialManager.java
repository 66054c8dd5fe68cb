/*
 * Applies time-based expiry to credentials kept in a store that subclasses provide through the map
 * hooks and getAllTokens. getCredential returns a stored credential only while less than the
 * time-to-live has passed since its getTime, calling updateTime on it first. An expired or missing
 * credential is reported as AuthTokenExpiredException, and an expired one is also removed. At most
 * once per time-to-live interval, a lookup first sweeps every key from getAllTokens and removes
 * any expired credentials. addCredential and removeCredential pass straight to the subclass hooks.
 */
package com.sysanor.uddi.security;

import com.sysanor.uddi.AuthTokenExpiredException;
import com.sysanor.util.Logger;
import com.sysanor.util.PropertyManager;

import java.util.Date;
import java.util.Iterator;

public abstract class CredentialManager 
{
        /**
         * Milliseconds. Static, so all managers share it, and timeToLive overwrites it whenever
         * the property parses.
         */
        private static long s_timeToLive = 30 * 60 * 1000; // half an hour
        /**
         * Set per instance at construction, so the first sweep comes only after one full
         * time-to-live has passed.
         */
        private long m_lastCacheClean = System.currentTimeMillis();
    /**
     * The property value is in seconds; timeToLive multiplies it by 1000.
     */
    private static final String TIME_TO_LIVE_ENV = "security.cred.life";
        /**
         * Check all the credentials in the domain that they are current.  If we 
         * find any expired ones, we will remove them.
         */
        private void checkAllTokens()
        {
                Logger.trace("+CredentialManager.checkAllTokens()");
		Iterator tokens = getAllTokens();
		// A null iterator, which CredentialManagerJndiImpl returns on a naming failure, skips the
		// sweep.
		if (tokens != null) 
		{
			while (tokens.hasNext()) 
			{
				// Each key gets its own try, so a failure on one key is logged and the sweep moves
				// on to the next.
				try {
					String thisToken = tokens.next().toString();
					Logger.debug("Going to check " + thisToken);
					Credential cred = getCredentialFromMap(thisToken);
					if (cred == null) {
						Logger.debug
							("Found an invalid AuthToken in memory: " + thisToken);
					}
					// An expired credential is removed through removeCredential, the same path
					// getCredential uses.
					if (hasCredentialExpired(cred))
					{
						Logger.debug("Found an expired AuthToken in memory!");
						removeCredential(cred);
					}
				}
                                catch (AuthTokenExpiredException e)
				{
                                        Logger.debug("Found an expired AuthToken in memory!");
					Logger.debug(e);
				} catch(SecurityException e) {
                                    Logger.debug("SecurityException while loading AuthToken from memory!");
                                    Logger.debug(e); 
                                } catch(Throwable e) {
                                    Logger.error("Problem while loading AuthToken from memory!");
                                    Logger.error(e);
                                }
			}
		}
                Logger.trace("-CredentialManager.checkAllTokens()");
        }
        //==========================================================================
    protected abstract Credential getCredentialFromMap(String key) 
                throws AuthTokenExpiredException, SecurityException;
        protected abstract void addCredentialToMap(Credential cred) throws SecurityException;
        protected abstract void removeCredentialFromMap(Credential cred) throws SecurityException;
        //==========================================================================
        public Credential getCredential(String key) 
                throws AuthTokenExpiredException, SecurityException
        {
                // The sweep runs before the lookup, so it may remove the very credential
                // requested; the lookup then finds nothing and throws below.
                cleanCacheIfNeeded();
               Credential cred = getCredentialFromMap(key);      
               Logger.debug("key "+ key);
                if (cred != null) 
                {
                        // Expired credentials are removed, so a second lookup with the same key
                        // finds nothing.
                        if (hasCredentialExpired(cred) == true)
                        {
                                removeCredential(cred);
                                throw new AuthTokenExpiredException();
                        }
                        else
                        {
                                // updateTime is called only on the non-expired path, just before
                                // the credential is returned.
                                cred.updateTime();
                                return cred;
                        }
                }
                // Reached when the store has no credential for the key, so callers get the same
                // exception for missing and expired tokens.
                throw new AuthTokenExpiredException();
        }
        //==========================================================================
        private void cleanCacheIfNeeded()
        {
                long now = System.currentTimeMillis();
                long elapsed = now - m_lastCacheClean;
                // Strictly greater: with a 1800000 ms lifetime, a sweep happens at 1800001 ms
                // after the last one but not at 1800000.
                if (elapsed > timeToLive())
                {
                        // Stamped before sweeping, so the next interval is measured from the start
                        // of this sweep.
                        m_lastCacheClean = now;
                        checkAllTokens();
                }
                
        }
        //==========================================================================
        private boolean hasCredentialExpired(Credential cred)
        {
                Logger.trace("+CredentialManager.hasCredentialExpired()");
                Date time = cred.getTime();
                Date now = new Date();
                Logger.debug("expired: " + ((now.getTime() - time.getTime()) > timeToLive()));
                // Expired only when the age exceeds the lifetime. With 1800000 ms, an age of
                // 1800000 is still valid and 1800001 is expired.
                boolean expired = (now.getTime() - time.getTime()) > timeToLive(); 
                Logger.trace("-CredentialManager.hasCredentialExpired()"); 
                return expired;
        }
        //==========================================================================
        private long timeToLive()
        {
                // The property is reread on every call, so a changed value takes effect on the
                // next check without recreating the manager.
                String timeToLiveString = 
                        PropertyManager.getRuntimeProperty(TIME_TO_LIVE_ENV);
                if (timeToLiveString != null) 
                {
                        try 
                        {
                                // "600" gives 600000 ms. An unparsable value keeps whatever
                                // s_timeToLive last held: the default, or the last good setting.
                                s_timeToLive = Long.parseLong(timeToLiveString) * 1000;               
                        }
                        catch (NumberFormatException e) 
                        {
                                Logger.debug(e);
                        }
                }
                return s_timeToLive;
        }
        //==========================================================================
        public void addCredential(Credential cred) throws SecurityException 
        {
                // No checks are made here; null handling is left to the subclass hook.
                addCredentialToMap(cred);
        }
        //==========================================================================
        public void removeCredential(Credential cred) throws SecurityException
        {
                // No checks are made here; null handling is left to the subclass hook.
                removeCredentialFromMap(cred);
        }
        //==========================================================================
        abstract java.util.Iterator getAllTokens();
        //==========================================================================
}
