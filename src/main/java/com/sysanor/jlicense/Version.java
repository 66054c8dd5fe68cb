/*
 * Stores a version as three string parts split on dots and renders them back as
 * release.major.minor for XML, checked strings and display alike. equals compares the three parts
 * as text, so 1.0.0 and 1.00.0 differ.
 */
package com.sysanor.jlicense;

import com.sysanor.util.Util;

/**
  Defines a three-part version number (release.major.minor).
*/
public class Version implements XMLReadable, CheckedElement
{
  private String m_release = null;
  private String m_major = null;
  private String m_minor = null;
  
  /**
    Constructor
  */
  public Version(String version)
  {
    parseVersion(version);
  }

  /**
    Constructor
  */
  public Version(String release, String major, String minor)
  {
    m_release = release;
    m_major = major;
    m_minor = minor;
  }
 
  /**
   * Returns the formatted XML representation
   * @return The XML rep
   */
  public String toXML()
  {
     return toString();  
  }
  
  public String asCheckedString()
  {
    return toString();
  }
  
  /**
    @return Returns the m_release number.
  */
  public String getRelease()
  {
    return m_release;
  }

  /**
    @return Returns the m_major release number.
  */
  public String getMajor()
  {
    return m_major;
  }

  /**
    @return Returns the m_minor release number.
  */
  public String getMinor()
  {
    return m_minor;
  }

  public String toString()
  {
    String version = new StringBuffer().append(getRelease()).append(".")
        .append(getMajor()).append(".").append(getMinor()).toString();

    return version;
  }
  
  public boolean equals(Object obj)
  {
    if(!(obj instanceof Version)) {
        return false;
    }

    Version v = (Version)obj;
    
    boolean result = true;
    
    result &= Util.isEqual(this.m_release, v.m_release);
    result &= Util.isEqual(this.m_major, v.m_major);
    result &= Util.isEqual(this.m_minor, v.m_minor);
    
    return result;
  }

  /**
    Parses the version into its components.
  */
  private void parseVersion(String versionString)
  {
    //1.1.1
    String release, major, minor;

    int idxBegin = versionString.indexOf(".");
    int idxEnd = versionString.lastIndexOf(".");
    
    // With no dot, substring(0, -1) throws; with one dot, as in 1.2, both indexes are 1 and the
    // major substring(2, 1) throws, so at least two dots are needed.
    release = versionString.substring(0, idxBegin);
    major = versionString.substring(idxBegin + 1, idxEnd);
    minor = versionString.substring(idxEnd + 1);

    m_release = release;
    m_major = major;
    m_minor = minor;
  }   
}
