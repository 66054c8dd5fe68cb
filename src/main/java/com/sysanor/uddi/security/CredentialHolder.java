/*
 * Declares a remote store of credentials keyed by token string. Credential arguments and results
 * travel by serialization, and any call can fail with a RemoteException.
 */
package com.sysanor.uddi.security;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * A store of credentials that lives in a naming service (see CredentialManagerJndiImpl), so the
 * servers of a cluster share the tokens.
 */
public interface CredentialHolder extends Remote
{
    public boolean addCredential(Credential cred) throws RemoteException, SecurityException;

    public boolean removeCredential(Credential cred) throws RemoteException, SecurityException;

    public Credential getCredential(String key) throws RemoteException, SecurityException;
}
