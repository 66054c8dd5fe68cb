/*
 * Models one license: expiry date, customer, product with components, a signature string and a
 * schema version. LicenseUtils fills it through the setters after parsing a license file, then
 * verifies the signature against toString, which is asCheckedString: customer name, then product
 * name, version and components, then expiry date. toXML writes the same data back in the
 * licenseList format that the parser reads, with "-1" marking a license that never expires.
 */
package com.sysanor.jlicense;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LicenseInfo implements XMLReadable, CheckedElement
{
  private Date m_expiryDate = null;
  private CustomerInfo m_customer = null;
  private Version m_version = null;
  private ProductInfo m_product = null;
  private String m_number = null;
  private String m_xmlFile = null;
  
  /**
   * Shared day-precision format used both to parse the expiration attribute and to rebuild the
   * checked string, so a parsed date formats back to the same text.
   */
  private static final SimpleDateFormat s_sdf = new SimpleDateFormat("yyyy-MM-dd");
  
  public LicenseInfo(Version version)
  {
    if(version == null)
	{
	   // A null version falls back to the shared LicenseVersion singleton, 1.0.0.
	   m_version = LicenseVersion.getInstance();
	}
	else
	{
       m_version = version;
	}
  }
  
  public LicenseInfo()
  {
    this(null);
  }
   
  /**
   * Returns the XML representation of the license
   * @return the XML representation of the license
   */
  public String toXML()
  {
     StringBuffer xmlString = new StringBuffer();
	   xmlString.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
	   xmlString.append("<licenseList>");	
	   String expire = "-1";
     if(getExpiryDate() != null) {
        expire = s_sdf.format(getExpiryDate());
     }
	   xmlString.append("<license expiration=\"").append(expire).append("\"");
	   xmlString.append(" version=\"").append(getVersion()
		      .toString()).append("\" ");
	   xmlString.append("signature=").append("\"").append(getSignature()).append("\"");
     xmlString.append(" >");
	   // Product and customer must be set before this call; otherwise it throws
	   // NullPointerException.
	   xmlString.append(m_product.toXML());
	   xmlString.append(m_customer.toXML());
	   xmlString.append("</license>");
	   xmlString.append("</licenseList>");
	
	   return xmlString.toString();
  }
  
  /**
  Always reports the license entry as not valid.
  @return false
  */  
  public boolean isLicenseValid() 
  {
    return false;
  }
  
  /**
   * Retrieves the license expiry date.
   * @return The expiry date
   */
  public Date getExpiryDateString()
  {
    return m_expiryDate;
  }
  
  public Date getExpiryDate()
  {
    return m_expiryDate;
  }
  
  /**
   * Retrieves the customer information
   * @return The customer information
   */
  public CustomerInfo getCustomerInfo()
  {
    return m_customer;
  }
  
  /**
   * Gets the Version of this License Object.
   * @return This license object's Version.
   */
  public Version getVersion() 
  {
     return m_version;
  }

  
  public ProductInfo getProduct()
  {
    return m_product;  
  }

  public static Date parseDate(String expiryDateStr) throws ParseException
  {
    return s_sdf.parse(expiryDateStr);
  }
  
  public void setExpiryDate(String expiryDateStr) throws ParseException
  {
    // indicates never expire
    if(expiryDateStr.equals("-1")) {
       m_expiryDate = null;
       return;
    }
    
    // Any other text must start with a yyyy-MM-dd date, or ParseException propagates; a null
    // argument throws NullPointerException from the equals call above.
    m_expiryDate = s_sdf.parse(expiryDateStr);
  }
  
  public void setExpiryDate(Date expiryDate)
  {
    m_expiryDate = expiryDate;
  }
    
  public void setCustomerInfo(CustomerInfo customer)
  {
    // Only the first non-null value is kept; later calls are ignored once a customer is set.
    if(m_customer == null)
      m_customer = customer;
  }
  
  public void setProductInfo(ProductInfo product)
  {
    if(m_product == null)
      m_product = product;
  }
  
  public void setSignature(String signature)
  {
    m_number = signature;
  }
  
  public String getSignature()
  {
    return m_number;
  }

  public String asCheckedString()
  {
    // "-1" stands for no expiry, mirroring toXML; for example customer "cust" and product "P"
    // version 1.0.0 without components and no expiry give "custP1.0.0-1".
    String licChecked =  "-1";
    if(getExpiryDate() != null) {
        licChecked = s_sdf.format(getExpiryDate());
    }
    return new StringBuffer().append(m_customer.asCheckedString())
        .append(m_product.asCheckedString()).append(licChecked).toString();
  }
  
  public String toString()
  {
    return asCheckedString();
  }
}
