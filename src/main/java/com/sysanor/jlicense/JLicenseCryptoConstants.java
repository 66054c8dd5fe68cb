/*
 * Supplies fixed crypto settings through the CryptoConstants interface: the DSA algorithm with
 * 1024-bit keys, SHA1withDSA signatures, two key file names and a class path resource name for the
 * public key. A single lazily created instance is shared; getInstance builds it on the first call,
 * and every getter then returns the values set in the constructor, except the algorithm name,
 * which comes from a field initializer.
 */
package com.sysanor.jlicense;

import com.sysanor.utils.crypto.CryptoConstants;

/**
  Defines the compile-time crypto settings used by the licensing mechanism.
  This is a singleton.
*/
public class JLicenseCryptoConstants implements CryptoConstants
{
  /**
  Constructor
  */
  private JLicenseCryptoConstants()
  {
    // Field initializers such as the algorithm name run before this body, so both kinds of setting
    // are in place once the constructor returns.
    m_cryptoAlgorithmKeySize = 1024;
    m_privateKeyFileName = "private.key";
    m_publicKeyFileName = "public.key";
    m_signatureAlgorithm = "SHA1withDSA";
    m_publicKeyJarName = "/com/sysanor/jlicense/resources/test.gif";
  }

  private static JLicenseCryptoConstants s_instance = null;
  
  /**
  Retrieves the crypto instance.
  @return The instance
  */
  public static JLicenseCryptoConstants getInstance()
  {
    // Created on first use; every instance holds identical values, so which instance a caller
    // receives does not change the settings.
    if (s_instance == null)
      s_instance = new JLicenseCryptoConstants();
    
    return s_instance;
  }
    
  private String m_cryptoAlgorithm = "DSA"; 
  
  /**
  * Specifies The name of the crypto algorithm being used.
  * @return crypto algoritm name
  */
  public String getCryptoAlgorithm()
  {
    return m_cryptoAlgorithm;
  }

  private int m_cryptoAlgorithmKeySize;
  
  /**
  * Returns the cryptographic key size in number of bits that should be used. Some 
  * algorithms might ignore this value, for other's its vital to use specific key sizes.
  * @return  crypto algoritm key size in number of bits
  */
  public int getAlgorithmKeySize()
  {
    return m_cryptoAlgorithmKeySize;
  }
  
  private String m_privateKeyFileName;
  
  /**
  * Returns the file name where the private key resides.
  * @return   the file name where the private key resides
  */
  public String getPrivateKeyFile()
  {
    return m_privateKeyFileName;
  }

  private String m_publicKeyFileName;
  
  /**
  * Returns the file name where the public key resides
  * @return the file name where the public key resides
  */
  public String getPublicKeyFile()
  {
    return m_publicKeyFileName;
  }
  
  private String m_signatureAlgorithm;
  
  /**
  * Returns the algorithm used for computing the signature
  * @return the algorithm used for computing the signature
  */
  public String getSignatureAlgorithm()
  {
    return m_signatureAlgorithm;
  }

  private String m_publicKeyJarName;
  
  /**
  * Returns the resource name under which the public key is stored.
  * @return   the resource name under which the public key is stored
  */
  public String getPublicKeyJarName()
  {
    return m_publicKeyJarName;
  }
  
  
}
