/*
 * Contract through which a signing scheme supplies its key, signature and key-file settings.
 */
package com.sysanor.utils.crypto;

/**
 * The crypto settings of a signing scheme: key algorithm and size, signature algorithm and
 * where the keys are kept.
 */
public interface CryptoConstants
{
    public String getCryptoAlgorithm();

    public int getAlgorithmKeySize();

    public String getPrivateKeyFile();

    public String getPublicKeyFile();

    public String getSignatureAlgorithm();

    public String getPublicKeyJarName();
}
