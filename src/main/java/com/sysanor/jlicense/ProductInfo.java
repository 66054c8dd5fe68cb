/*
 * Groups a product name and Version with an ordered list of ComponentInfo entries. LicenseUtils
 * builds one per license file, adding components in document order, and that same order drives the
 * checked string used for signature verification, the product XML element, and equals, which is
 * how a caller's expected product is matched against the licensed one.
 */
package com.sysanor.jlicense;

import com.sysanor.util.Logger;
import com.sysanor.util.Util;

import java.util.ArrayList;

/**
 * Describes a licensed product and its components.
 */
public class ProductInfo implements XMLReadable, CheckedElement
{
  private String m_productName = null;
  private Version m_version = null;
  /**
   * Raw list that only addComponent fills, so every entry is a ComponentInfo and the casts below
   * hold.
   */
  private ArrayList m_components = null;

  public ProductInfo(String productName, String version)
  {
     this(productName, new Version(version));
  }

  public ProductInfo(String productName, Version version)
  {
    m_components = new ArrayList();
    m_productName = productName;
    m_version = version;
  }
  
  public String asCheckedString()
  {
    String comps = "";
  
    for(int i = 0; i < m_components.size(); i++) {
       // Component strings are appended with no separators after the name and version; for example
       // product P 2.0.1 with components a 1.0.0 x and b 1.0.0 y gives "P2.0.1a1.0.0xb1.0.0y".
       comps = comps + ((ComponentInfo)m_components.get(i)).asCheckedString();
    }
    
    return new StringBuffer().append(m_productName).append(m_version.asCheckedString())
      .append(comps).toString();
  }
  
  /**
   * Returns the formatted XML representation
   * @return The XML rep
   */
  public String toXML()
  {
    StringBuffer sb = new StringBuffer();   
    sb.append("<product name=\"").append(m_productName).append("\" version=\"")
      .append(m_version.toXML()).append("\">");
    
    for(int i = 0; i < m_components.size(); i++) {
      sb.append(((ComponentInfo)m_components.get(i)).toXML());
    }
       
    sb.append("</product>");
    
    return sb.toString();
  }
  
  /**
   * Gets the productName of this Product.
   * @return This Product Name.
   */
  public String getProductName() { 
    return m_productName;
  }
  
  /**
   * Gets the Version of this Product.
   * @return This Product's Version.
   */
  public Version getVersion() {
    return m_version;   
  }
  
  /**
   * Adds the specified Component to this product.
   * 
   * @param comp              The Component to add.
   */
  public void addComponent(ComponentInfo comp) {
     m_components.add(comp);
  }
  
  /**
   * Retrieves the components as an array
   * @return The components
   */
  public ComponentInfo[] getComponents()
  {
    // Returns a new array on each call, so callers changing it leave the list unchanged.
    return (ComponentInfo[])m_components.toArray(new ComponentInfo[0]);
  }
  
  public String toString()
  {
    String compsString = "";
    
    for(int i = 0; i < m_components.size(); i++) {
      compsString = compsString + m_components.get(i).toString();
    }
    
    return new StringBuffer().append(m_productName).append(":").append(m_version)
      .append(":").append(compsString).toString();
  }
  
  public boolean equals(Object obj)
  {
    if(!(obj instanceof ProductInfo)) {
      return false;
    }
    
    ProductInfo prod = (ProductInfo)obj;

    boolean result = true;
    
    result &= Util.isEqual(this.m_productName, prod.m_productName);
    result &= Util.isEqual(this.m_version, prod.m_version);
    
    // Different counts return false at once; with equal counts the components are compared
    // pairwise by position, so the same set in another order is not equal.
    boolean len = this.m_components.size() == prod.m_components.size();
    
    if (!len) {
      Logger.Log(3, "non equal length of comps");
      
      return false;
    }
    
    for(int i = 0; i < this.m_components.size(); i++) {
      result &= Util.isEqual(this.m_components.get(i), prod.m_components.get(i));
    }
    
    return result;
  }
}
