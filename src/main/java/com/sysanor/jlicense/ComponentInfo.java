/*
 * Holds one licensed component's name, version and extended text, and renders them in three forms:
 * a plain concatenation used for signature checking, an XML attribute element, and a
 * colon-separated debug string. ProductInfo collects these and folds their checked strings and XML
 * into its own, so any change to the concatenation order changes what a signature must cover.
 */
package com.sysanor.jlicense;

import com.sysanor.util.Logger;
import com.sysanor.util.Util;

public class ComponentInfo implements XMLReadable, CheckedElement {
   
   private String m_componentName = null;
   private Version m_version = null;
   private String m_extendedInfo = null;

   public ComponentInfo(String componentName, String version, String extendedInfo) {
      this(componentName, new Version(version), extendedInfo);
   }
      
   public ComponentInfo(String componentName, Version version, String extendedInfo) {
      m_componentName = componentName;
      m_version = version;
      m_extendedInfo = extendedInfo;
   }

   /**
    * Joins name, version text and extended info with no separators; for name "core", version 1.0.0
    * and extended "x" the result is "core1.0.0x". A null name or extended value appends the text
    * "null", while a null version throws NullPointerException.
    */
   public String asCheckedString() {
      return new StringBuffer().append(m_componentName).append(m_version.asCheckedString())
            .append(m_extendedInfo).toString();
   }

   /**
    * Get the formatted XML representation
    * @return The XML representation
    */
   public String toXML() {
      StringBuffer sb = new StringBuffer();
      sb.append("<component name=\"").append(m_componentName).append("\" version=\"")
            .append(m_version.toXML()).append("\" extended=\"")
            .append(m_extendedInfo).append("\" />");
      return sb.toString();
   }

   public String getComponentName() {
      return m_componentName;
   }

   public Version getVersion() {
      return m_version;
   }
   
   public String getExtendedInfo() {
      return m_extendedInfo;
   }
   
   public void setExtendedInfo(String exi) {
      m_extendedInfo = exi;
   }
   
   public String toString() {
      return new StringBuffer().append(m_componentName).append(":")
            .append(m_version).append(":").append(m_extendedInfo).toString();
   }
    
   public boolean equals(Object obj) {
      if(!(obj instanceof ComponentInfo)) {
         return false;
      }
      
      ComponentInfo prod = (ComponentInfo)obj;
     
      boolean result = true;
      
      result &= Util.isEqual(m_componentName, prod.m_componentName);
      result &= Util.isEqual(m_version, prod.m_version);
      result &= Util.isEqual(m_extendedInfo, prod.m_extendedInfo);
      
      Logger.Log(3,"comp equals " + result);
      
      return result;
   }
}
