/*
 * Stores credentials through the JNDI default initial context. Each credential's key is bound as
 * "sysanor.uddi.security." plus the key to a CredentialHolder that actually holds the credential.
 * The constructor makes sure the subcontext chain exists before any key is bound. Lookups and
 * removals resolve the holder bound for the key and call it remotely. An add goes to the
 * CredentialHolderImpl instance, and only when nothing is bound for that key yet. getAllTokens
 * lists the names inside the subcontext for the base class sweep. Lookups, removals and listings
 * each open their own InitialContext and release it through CredentialHolderImpl.close.
 */
package com.sysanor.uddi.security;

import com.sysanor.uddi.AuthTokenExpiredException;
import com.sysanor.uddi.UDDIMessages;
import com.sysanor.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

/**
 * This class manages all the AuthTokens, storing them in a global JNDI name 
 * space.  
 * It is a singleton that can
 * be gotten by calling CredentialManagerFactory.getInstance().
 */
public class CredentialManagerJndiImpl extends CredentialManager
{
        /**
         * Makes sure the "sysanor.uddi.security" subcontext exists before any token is bound
         * under it, creating whichever of it and its parents are missing.
         */
        public CredentialManagerJndiImpl()
        {
                try 
                {
                        Logger.trace("+CredentialManagerJndiImpl()");
                        Context ctx = new InitialContext();
                        Object object = null;
                        try {
                                // Probes whether the subcontext already exists, so a second
                                // manager does not try to create it again.
                                object = ctx.lookup("sysanor.uddi.security");
                                Logger.debug("looked up sysanor.uddi.security and got " + object);
                        }
                        catch (javax.naming.NamingException e)
                        {
                                // Any lookup failure, including a missing name, is treated as
                                // absent. The exception itself is not logged.
                                Logger.debug("Exception while verifying existence of sysanor.uddi.security in JNDI:");
                        }
                        
                        // Only a missing subcontext triggers creation; an existing one is used as
                        // it is.
                        if (object == null) 
                        {
                                // Parents are created first because each name lives inside the
                                // previous one. One that already exists is kept as it is.
                                String[] names = { "sysanor", "sysanor.uddi", "sysanor.uddi.security" };
                                for (int i = 0; i < names.length; i++)
                                {
                                        try {
                                                // Any other NamingException here leaves the loop and
                                                // reaches the outer handler, which makes the
                                                // constructor fail.
                                                ctx.createSubcontext(names[i]);
                                        }
                                        catch (javax.naming.NameAlreadyBoundException e)
                                        {
                                                Logger.debug(names[i] + " already exists in JNDI");
                                        }
                                }
                        }
                }
                catch (javax.naming.NameAlreadyBoundException e)
                {
                        Logger.error("Tried to create sysanor.uddi.security SubContext in JNDI while it already existed... how did this happen?");
                        Logger.error(e);
                }
                catch (javax.naming.NamingException e)
                {
                        Logger.error("Failed to initialize CredentialManagerJndiImpl by creating sysanor.uddi.security SubContext in JNDI");
                        Logger.error(e);
                        // The cause is logged but not attached. Through
                        // CredentialManagerFactory.getInstance, this exception passes out
                        // unwrapped and no manager is cached.
                        throw new RuntimeException("Failed to initialize CredentialManagerJndiImpl by creating sysanor.uddi.security SubContext in JNDI" );
                }
                finally
                {
                        Logger.trace("-CredentialManagerJndiImpl()");
                }
        }
        //==========================================================================
        public Credential getCredentialFromMap(String key) throws AuthTokenExpiredException, SecurityException
        {
                Logger.trace("+CredentialManagerJndiImpl.getCredentialFromMap()");
                Credential cred = null;
                // A key with nothing bound yields a null holder and a null credential, which the
                // base class reports as AuthTokenExpiredException.
                CredentialHolder credentialHolder = getCredentialHolder(key);
                if (credentialHolder != null)
                {
                        try {
                                // The holder is resolved by name, so this is a remote call; its
                                // RemoteException is wrapped as a SecurityException.
                                cred = credentialHolder.getCredential(key);
                        }
                        catch (java.rmi.RemoteException re) 
                        {
                                Logger.trace("-CredentialManagerJndiImpl.getCredentialFromMap()");
                                throw new SecurityException(re, "Failed to get Credential from Holder");
                        }
                }
                Logger.trace("-CredentialManagerJndiImpl.getCredentialFromMap()");
                return cred;
        }
        //==========================================================================
        public void addCredentialToMap(Credential cred) throws SecurityException 
        {
                Logger.trace("+CredentialManagerJndiImpl.addCredentialToMap()");
                if (cred == null) 
                {
                        Logger.trace("-CredentialManagerJndiImpl.addCredentialToMap()");
                        throw new SecurityException(UDDIMessages.get("error.security.credential"));
                }
                // If a holder is already bound for the key, nothing is done: the given credential
                // is not stored, and the credential held for that key stays.
                CredentialHolder credentialHolder = getCredentialHolder(cred.getKey());
                if (credentialHolder == null) 
                {
                        try {
                                // The CredentialHolderImpl instance stores the credential and then
                                // binds the key to itself.
                                credentialHolder = CredentialHolderImpl.getInstance();
                                credentialHolder.addCredential(cred);
                        }
                        catch (java.rmi.RemoteException re) 
                        {
                                Logger.trace("-CredentialManagerJndiImpl.addCredentialToMap()");
                                throw new SecurityException(re, "Failed to add Credential to Holder");
                        }
                }
                Logger.trace("-CredentialManagerJndiImpl.addCredentialToMap()");
        }
        //==========================================================================
        public void removeCredentialFromMap(Credential cred) 
                throws SecurityException 
        {
                Logger.trace("+CredentialManagerJndiImpl.removeCredentialFromMap()");
                if (cred == null) 
                {
                        Logger.trace("-CredentialManagerJndiImpl.removeCredentialFromMap()");
                        throw new SecurityException(UDDIMessages.get("error.security.credential"));
                }
                CredentialHolder credentialHolder = getCredentialHolder(cred.getKey());
                // A key with nothing bound is ignored without error.
                if (credentialHolder != null) 
                {
                        try {
                                // The holder drops the credential from its table and then unbinds
                                // the name.
                                credentialHolder.removeCredential(cred);
                        }
                        catch (java.rmi.RemoteException re) 
                        {
                                Logger.trace("-CredentialManagerJndiImpl.removeCredentialFromMap()");
                                throw new SecurityException(re, "Failed to remove Credential from Holder");
                        }
                }
                Logger.trace("-CredentialManagerJndiImpl.removeCredentialFromMap()");
        }
        //==========================================================================
        private CredentialHolder getCredentialHolder(String key) 
                throws SecurityException
        {
                Logger.trace("+CredentialManagerJndiImpl.getCredentialHolder()");
                // Must match the prefix in CredentialHolderImpl.register: key "abc" is looked up
                // as "sysanor.uddi.security.abc".
                key = ("sysanor.uddi.security." + key);
                CredentialHolder credHolder = null;
                Context ctx = null;
                try 
                {
                        ctx = new InitialContext();
                        // The bound object is cast directly. Anything else bound under the name
                        // throws ClassCastException, which the catch below does not handle.
                        credHolder = (CredentialHolder) ctx.lookup(key);
                        Logger.debug("Found credential for " + key);
                }
                catch (NamingException e) {
                        // Every NamingException, not only a missing name, is treated as not bound
                        // and returns null.
                        Logger.debug("Not found credential for " + key);
                }
                finally
                {
                        // Runs on both paths. A null context, from a failed InitialContext, is
                        // skipped by close.
                        CredentialHolderImpl.close(ctx);
                }
                Logger.trace("-CredentialManagerJndiImpl.getCredentialHolder()");
                return credHolder;
        }
        //==========================================================================
        Iterator getAllTokens()
        {
                try 
                {
                        Logger.trace("+CredentialManagerJndiImpl.getAllTokens()");
                        List tokens = new ArrayList();
                        Context ctx = null;
                        try
                        {
                                // prefix is the name of the sub context 
                                // holding the token bindings
                                String keyPrefix = 
                                        "sysanor.uddi.security";
                                ctx = new InitialContext();
                                // Lists the names bound inside the subcontext; the sweep passes
                                // each one back as a key.
                                NamingEnumeration enumeration =  ctx.list(keyPrefix); 
                                while (enumeration.hasMore())
                                {
                                        NameClassPair tokenBinding = (NameClassPair)enumeration.next();
                                        String token = tokenBinding.getName();
                                        Logger.debug("Found binding [" + token + "]");
                                        tokens.add(token);
                                }
                                // The names are already copied into the list, so the iterator
                                // stays usable after the finally block closes the context.
                                return tokens.iterator();
                        }
                        catch (NamingException e)
                        {
                                Logger.debug("Failed to returned bound Authentication Tokens " );
                                Logger.debug(e);
                                // Null tells the base class sweep to skip this round.
                                return null;
                        }
                        finally
                        {
                                CredentialHolderImpl.close(ctx);
                        }
                }
                finally
                {
                        // Logs the exit on every path, including the null return.
                        Logger.trace("-CredentialManagerJndiImpl.getAllTokens()");
                }
        }
}
