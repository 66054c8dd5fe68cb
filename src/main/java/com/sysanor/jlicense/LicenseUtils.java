/*
 * Loads license files and decides whether a license has expired. A public ClientCrypto, which
 * supplies the Signature and PublicKey, is deserialized from a class path resource and can be
 * written out with writeClientCrypto. getLicenseInfo parses the license XML into a LicenseInfo,
 * and isLicenseExpired then compares the product, verifies the signature over the LicenseInfo's
 * checked string, and finally compares the expiry date with the current time. Checked exceptions
 * from parsing and crypto are turned into InvalidLicenseException with a short message, so callers
 * handle a single exception type.
 */
package com.sysanor.jlicense;

import com.sysanor.util.Logger;
import com.sysanor.utils.crypto.ClientCrypto;
import com.sysanor.xml.ParserFactory;
import com.sysanor.xml.SchemaException;
import com.sysanor.xml.XMLParser;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.MissingResourceException;
import java.util.StringTokenizer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class LicenseUtils 
{
    /**
     * Same resource name as JLicenseCryptoConstants.getPublicKeyJarName; the two are not linked,
     * so changing one leaves the other as it is.
     */
    private static final String m_publicKeyJarName = "/com/sysanor/jlicense/resources/test.gif";

    /**
     * Month/day/year format used only for log output; parsing and the signed text use the
     * yyyy-MM-dd format in LicenseInfo.
     */
    private static SimpleDateFormat s_sdf = new SimpleDateFormat("MM/dd/yyyy");

    /**
        private constructor to prevent instantiation.
    */
    private LicenseUtils()
    {};
    
    public static final ClientCrypto retrieveClientCrypto()
        throws OptionalDataException, IOException, ClassNotFoundException
    {
        return retrieveClientCrypto(m_publicKeyJarName);
    }
    
    private static final ClientCrypto retrieveClientCrypto(String fileName)
        throws OptionalDataException, IOException, ClassNotFoundException
    {
        Logger.Log(4, "+LicenseUtils.retrieveClientCrypto()");
		    
        // Resolves the class once and caches it in licenseUtilsClass; getResourceAsStream treats
        // the leading slash as an absolute class path name. A missing resource gives a null
        // stream, so the next line throws.
        InputStream in = (licenseUtilsClass == null
		        ? (licenseUtilsClass = classForName("com.sysanor.jlicense.LicenseUtils"))
						: licenseUtilsClass).getResourceAsStream(fileName);

        ObjectInputStream input = new ObjectInputStream(in);
        ClientCrypto client = null;
        
        try 
        {
            // Reads exactly one serialized object; a wrong type fails the cast below with
            // ClassCastException, and the finally block closes the streams in either case.
            Object obj = input.readObject();    

            Logger.Log(3, "obj : " + obj.getClass().getName());
            client=(ClientCrypto)obj;
        }
	    finally {
	       in.close();
            input.close();
	    }

        Logger.Log(4, "-LicenseUtils.retrieveClientCrypto()");
        
        return client;
    }
    
    public static final void writeClientCrypto(String fileName, ClientCrypto crypto)
        throws OptionalDataException, IOException, ClassNotFoundException
    {
        Logger.Log(4, "+LicenseUtils.writeClientCrypto()");
        
        // Overwrites any existing file at fileName with the serialized crypto object, in the form
        // retrieveClientCrypto reads back.
        ObjectOutputStream output = new ObjectOutputStream(new FileOutputStream(fileName));

        try 
        {
            output.writeObject(crypto);
        }
   	    finally {
	    	output.close();
   	    }

        Logger.Log(4, "-LicenseUtils.writeClientCrypto()");
    }
    
    private static final LicenseInfo parseFile(String xmlFileName, boolean isAbsolutePath)
        throws SchemaException, InvalidLicenseException, ParseException 
    {
        Logger.Log(4, "+LicenseUtils.parseFile(), new");

        LicenseInfo licInfo = null;
        
        ParserFactory fact = new ParserFactory();
        XMLParser parser = fact.createDOMParser();
        Document root = null;
		      
        // The flag selects parsing from the file system or a stream lookup by the parser.
        if (isAbsolutePath)
            root = parser.parseFile(xmlFileName);
        else
            root = parser.parseAsStream(xmlFileName);

        // -- use the root with the license
        NodeList licenses = root.getElementsByTagName("license");
  
        // Exactly one license element is required anywhere in the document; zero or several are
        // rejected with the same message.
        if (licenses.getLength() != 1) {
            Logger.Log(4, 
                  "-EXCEPTION(InvalidLicenseException) LicenseUtils.parseFile()");
            throw new InvalidLicenseException(
                "The license node in the file is empty");
        }
  
        Element lic = (Element)licenses.item(0);
        String expiration = lic.getAttribute("expiration");
        String version = lic.getAttribute("version");
        String signature = lic.getAttribute("signature");
        
        // === process the product
        NodeList products = lic.getElementsByTagName("product");            
        
        // The lookup searches all descendants of the license element, so exactly one product
        // element is allowed.
        if (products.getLength() != 1) {
            Logger.Log(4, 
                "-EXCEPTION(InvalidLicenseException) LicenseUtils.parseFile()");
            throw new InvalidLicenseException("The product node does not exist");
        }
        
        Element prod = (Element)products.item(0);
        ProductInfo pi = new ProductInfo(prod.getAttribute("name"), 
            new Version(prod.getAttribute("version")));
            
        // === process the components
        NodeList comps = lic.getElementsByTagName("component");            
        
        // At least one component is required; they are added in document order, which matters
        // because ProductInfo.equals and the checked string both depend on component order.
        if (comps.getLength() < 1) {
            Logger.Log(4, 
                "-EXCEPTION(InvalidLicenseException) LicenseUtils.parseFile()");
            throw new InvalidLicenseException(
                "There are no component nodes");
        }

        for (int i=0; i < comps.getLength(); i++) {
            Element comp = (Element)comps.item(i);
            ComponentInfo ci = new ComponentInfo(comp.getAttribute("name"), 
                new Version(comp.getAttribute("version")), comp.getAttribute("extended"));
                
            pi.addComponent(ci);
        }

        // === process the customer
        NodeList customers = lic.getElementsByTagName("customer");        
        
        if (customers.getLength() != 1) {
            Logger.Log(4, 
                "-EXCEPTION(InvalidLicenseException) LicenseUtils.parseFile()");
            throw new InvalidLicenseException("The customer node does not exist");
        }
        
        Element cust = (Element)customers.item(0);
        CustomerInfo ci = new CustomerInfo(cust.getAttribute("name"), 
            cust.getAttribute("company"), cust.getAttribute("email"));
            
        // The license's own version attribute becomes the LicenseInfo version; it takes no part in
        // the checked string.
        licInfo = new LicenseInfo(new Version(version));
        // Dates must be yyyy-MM-dd or "-1"; a ParseException here is wrapped by getLicenseInfo.
        licInfo.setExpiryDate(expiration);
        licInfo.setProductInfo(pi);
        licInfo.setCustomerInfo(ci);
        licInfo.setSignature(signature);
        
        Logger.Log(4, "-LicenseUtils.parseFile()");

        return licInfo;
    }
    
    
    /**
     * Rebuilds the signed text from the parsed fields and checks it with the client's Signature
     * and PublicKey; the stored signature attribute is a list of colon-separated decimal numbers,
     * each the byte value plus 128.
     */
    private static final boolean isLicenseValid(LicenseInfo info, ClientCrypto client)
        throws InvalidLicenseException, ParseException, InvalidKeyException, 
        ClassNotFoundException, SignatureException, NoSuchAlgorithmException
    {

        boolean result = false;
        
        String signature = info.getSignature();
        
        String licenseInfo = info.toString();
        
        Logger.Log(3, "licenseInfo : " + licenseInfo);
        
        // Uses the platform default charset to turn the checked string into the bytes being
        // verified.
        byte[] newSignature = licenseInfo.getBytes();
        
        StringTokenizer st = new StringTokenizer(signature, ":");
        
        int count = st.countTokens();
        
        Logger.Log(3, "length : " + count);
        
        byte[] signatureFromXMLAttr = new byte[count];
        
        int i = 0;
        
        while(st.hasMoreTokens()) {
          String token = st.nextToken();
          // Each token is shifted back by 128, mapping 0..255 to -128..127; for example token 200
          // becomes byte 72 and token 0 becomes -128. A non-numeric token throws
          // NumberFormatException, which the callers do not catch.
          signatureFromXMLAttr[i++] = (byte)(Integer.parseInt(token) - 128);
        }
        
        Signature sig = client.getSignature();
        PublicKey key = client.getPublicKey();
        // initVerify must come before update and verify; verify returns false for a mismatched
        // signature rather than throwing, while a malformed encoding can raise SignatureException.
        sig.initVerify(key);
        sig.update(newSignature);
        
        result = sig.verify(signatureFromXMLAttr);
                 
        return result;
    }
    
    /**
  * Determines whether a license has expired based on the expiration information in the XML file.
  * @param xmlFileName the XML formatted license file.
  * @param client the proper crypto mechanism to be used in verifying signature of the XML file.
  * @param product the product for which this license is verified.
  * @return true if the license has expired, false otherwise.
       */
    public static final boolean isLicenseExpired(String xmlFileName, ClientCrypto client, 
        ProductInfo product)
        throws InvalidLicenseException
    {
        return isLicenseExpired(xmlFileName, client, product, false);
    }
    
    /**
     * Parses only; no signature or date check happens here. ParseException and SchemaException
     * become InvalidLicenseException, while InvalidLicenseException from the node checks passes
     * through unchanged.
     */
    public static final LicenseInfo getLicenseInfo(String xmlFileName, boolean isAbsolutePath)
        throws InvalidLicenseException
    {
        try {
            Logger.Log(3, "xmlFileName : " + xmlFileName);
            Logger.Log(3, "isAbsolutePath : " + isAbsolutePath);

            LicenseInfo info = parseFile(xmlFileName, isAbsolutePath);
            
            return info;
        } catch (java.text.ParseException e) {
            throw new InvalidLicenseException("(java.text.ParseException)"
                + " Problems occurred while parsing of data");
        } catch (SchemaException e) {
            Logger.Log(3, e);
            throw new InvalidLicenseException("(SchemaException)"
                + " Problems occurred while parsing of data");
        }
    }
    
    public static final boolean isLicenseExpired(LicenseInfo info, ClientCrypto client, 
        ProductInfo product)
        throws InvalidLicenseException
    {
        boolean expired = false;
        
        try {
            boolean valid = false;
            
            Logger.Log(2, "License:  Licensed to " 
                + info.getCustomerInfo().getCustomerName());
            
            // A null expiry date, from "-1" in the file, returns false before the product and
            // signature checks run.
            if(info.getExpiryDate() == null) {
               Logger.Log(2, "License:  Does not expire");
               return false;
            }
            
            Logger.Log(2, "License:  Expires on " 
                + s_sdf.format(info.getExpiryDate()));
                
            ProductInfo pInfo = info.getProduct();

            Logger.Log(3, "pInfo : " + pInfo);
            Logger.Log(3, "product : " + product);
            // A null product skips this comparison; otherwise name, version and every component
            // must match in the same order, or the license is rejected.
            if (product != null && !pInfo.equals(product)) {
                throw new InvalidLicenseException("License is invalid, products were not equal.");
            }

            // The signature check runs only after the product match, and its failure is reported
            // as an invalid license rather than an expired one.
            valid = isLicenseValid(info, client);
            
            if(!valid)
            {
                throw new InvalidLicenseException("License is invalid.");
            }
                    
            Date curDate = new Date();
            
            Date licDate = info.getExpiryDate();
            
            // The parsed date is midnight at the start of the expiry day, so the license counts as
            // expired from any moment after that midnight, including most of the expiry day
            // itself.
            if ((curDate).after(licDate))
                expired = true;

        } catch (java.text.ParseException e) {
            throw new InvalidLicenseException("(java.text.ParseException)"
                + " Problems occurred while parsing of data");
        } catch (InvalidKeyException e) {
            throw new InvalidLicenseException("(InvalidKeyException)"
                + " Problems occurred while reading public key");
        } catch (SignatureException e) {
            throw new InvalidLicenseException("(SignatureException)"
                + " Problems occurred during while validating license");  
        } catch (ClassNotFoundException e) {
            throw new InvalidLicenseException("(ClassNotFoundException)"
                + " Problems occurred while loading public key");
        } catch (NoSuchAlgorithmException e) {
            throw new InvalidLicenseException("(NoSuchAlgorithmException)"
                + " Problems occurred while validating");
        } catch(java.util.MissingResourceException mre) {
            throw new InvalidLicenseException("license not found");
        }
        
        return expired;
    }
    
    /**
  * Determines whether a license has expired based on the expiration information in the XML file.
  * @param xmlFileName the XML formatted license file.
  * @param client the proper crypto mechanism to be used in verifying signature of the XML file.
  * @param product the product for which this license is verified.
  * @param isAbsolutePath flag indicating whether the license is an absolute file path rather than a class path resource
  */
    public static final boolean isLicenseExpired(String xmlFileName, ClientCrypto client, 
        ProductInfo product, boolean isAbsolutePath)
        throws InvalidLicenseException
    {
        LicenseInfo info = getLicenseInfo(xmlFileName, isAbsolutePath);
        return isLicenseExpired(info, client, product);
    }

    /**
     * Loads the serialized crypto object from the class path resource named in the first argument,
     * as a check that it deserializes; a missing argument throws ArrayIndexOutOfBoundsException.
     */
    public static void main(String[] args) throws Exception 
    {
       retrieveClientCrypto(args[0]);
    }
    
    /**
	 * @see java.lang.Class#forName(java.lang.String) Class.forName(java.lang.String)
	 */
	static Class licenseUtilsClass;

	/**
	 * Converts ClassNotFoundException into NoClassDefFoundError so the caching expression in
	 * retrieveClientCrypto need not declare it.
	 */
	static Class classForName(String className) {

		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
