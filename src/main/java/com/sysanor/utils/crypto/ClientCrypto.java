/*
 * Serializable pair of a public key and a signature algorithm name; getSignature turns the name
 * into a Signature object that the caller still has to initialize with the key before verifying.
 */
package com.sysanor.utils.crypto;

import java.io.Serializable;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;

/**
 * The client side of a signing scheme: a public key and the signature algorithm to check
 * signatures with. It is stored serialized (see LicenseUtils.writeClientCrypto).
 */
public class ClientCrypto implements Serializable
{
    private PublicKey m_publicKey = null;
    private String m_signatureAlgorithm = null;

    public ClientCrypto(PublicKey publicKey, String signatureAlgorithm)
    {
        m_publicKey = publicKey;
        m_signatureAlgorithm = signatureAlgorithm;
    }

    public PublicKey getPublicKey()
    {
        return m_publicKey;
    }

    /**
     * A new Signature on every call, since a Signature object holds verification state; throws
     * NoSuchAlgorithmException when no provider offers the algorithm.
     */
    public Signature getSignature() throws NoSuchAlgorithmException
    {
        return Signature.getInstance(m_signatureAlgorithm);
    }
}
