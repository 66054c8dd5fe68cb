package com.sysanor.ldap;

import com.sysanor.util.Logger;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.SearchResult;

/**
 * Represents an LDAP entry. Wraps SearchResult
 */
public class LDAPEntry {

  /**
   * Constructs an LDAP Entry
   *
   * @param in_searchResult The SearchResult representing the LDAP Entry.  This will not be null
   */
  public LDAPEntry(SearchResult in_searchResult) {
    // The upper context starts as "" rather than null, because getDN() tests it with equals("").
    m_searchResult = in_searchResult;
    m_superContext = "";
  }

  /**
   * Constructs an LDAP Entry
   *
   * @param in_searchResult The SearchResult representing the LDAP Entry.
   *                 This will not be null
   * @param in_upperContext The portion of the DN that is above this LDAP Entry.
   *                        e.g. "businessService=sampleservice,businessEntity=samplebusiness,ou=uddi,o=directory.example"
   */
  public LDAPEntry(SearchResult in_searchResult, String in_upperContext) {
    m_searchResult = in_searchResult;
    // in_upperContext must not be null, since getDN() calls equals on it. Pass "" when there is no
    // upper part.
    m_superContext = in_upperContext;
  }

  /**
   * @return Attributes This object's attributes.
   */
  public Attributes getAttributes() {
    return m_searchResult.getAttributes();
  }

  /**
   * Does not update the attribute values in the directory.  Only updates
   * the values in this object.
   *
   * @param attrs The current search results Attributes
   */
  public void setAttributes(Attributes attrs) {
    // Only the wrapped SearchResult changes. Other holders of the same SearchResult see the new
    // attributes too.
    m_searchResult.setAttributes(attrs);
  }

  /**
   * @return String Returns a string representation of this LDAPEntry
   */
  @Override
  public String toString() {
    return "dn: " + getDN() + " - " + m_searchResult.toString();
  }

  /**
   * @return SearchResult Gets the Search results that this entry represents
   */
  public SearchResult getSearchResult() {
    return m_searchResult;
  }

  /**
   * Sets the SearchResult for this LDAP entry.
   *
   * @param in_searchResult The SearchResult that represents this LDAP Entry
   */
  public void setSearchResult(SearchResult in_searchResult) {
    m_searchResult = in_searchResult;
  }

  /**
   * @return String Returns the upper portion of this objects DN.  This will
   *         be an empty string if not set.
   */
  public String getUpperContext() {
    return m_superContext;
  }

  /**
   * Sets the upperContext.  This builds on the lower-more context that is
   * set in the SearchResult.
   *
   * @param in_upperContext The portion of the DN that is above this LDAP Entry
   */
  public void setUpperContext(String in_upperContext) {
    m_superContext = in_upperContext;
  }

  /**
   * Returns the LDAP Attribute for the given attribute ID
   *
   * @param attrID The ID (string) of the Attribute to return
   *
   * @return Attribute The Attribute with the given attrID, or null if not found
   */
  public Attribute getAttribute(String attrID) {
    return m_searchResult.getAttributes().get(attrID);
  }

  /**
   * Returns the attribute value for the given parameters
   *
   * @param attrID The name of the attribute to obtain it's value
   * @param ix     The 0-based index of the data to return
   *
   * @return Object  the attribute value stored at the given index
   */
  public Object getAttributeValue(String attrID, int ix) {
    Attribute attribute = m_searchResult.getAttributes().get(attrID);
    try {
      // This returns null when the attribute is absent or has no values. An ix beyond the last
      // value is not checked here and is left to Attribute.get.
      return attribute == null || attribute.size() == 0 ? null : attribute.get(ix);
    } catch (NamingException e) {
      // A NamingException is logged and turned into null, so callers cannot tell a failure from a
      // missing value.
      Logger.error(e.getMessage());

      e.printStackTrace();
      return null;
    }
  }

  /**
   * Returns a NamingEnumeration of the values for the given attribute
   *
   * @param attrID The name of the Attribute to return it's values
   *
   * @return NamingEnumeration The NamingEnumeration contained within the attribute, or
   *         an empty Enumeration if not found.
   */
  public NamingEnumeration getAttributeValues(String attrID) {
    Attribute attribute = m_searchResult.getAttributes().get(attrID);
    try {
      // A missing attribute yields the empty enumeration of a new attribute that has no values, so
      // callers can loop without a null check. Null comes back only if getAll fails.
      return (attribute == null ? (new BasicAttribute("Default")).getAll() : attribute.getAll());
    } catch (NamingException e) {
      Logger.error(e.getMessage());

      e.printStackTrace();
      return null;
    }
  }


  /**
   * @return NamingEnumeration Gets all of the Attributes of this LDAPEntry
   */
  public NamingEnumeration getAllAttributes() {
    return m_searchResult.getAttributes().getAll();
  }

  /**
   * @return String Gets the distinguished name of this entry.  If the superContext has been set
   *         the DN will be an absolute DN.  Otherwise it will only be the lower part of the DN.
   */
  public String getDN() {
    // For example, a name of "cn=a" with an upper context of "o=x" gives "cn=a,o=x". An empty name
    // gives "o=x". An empty upper context gives just the name.
    String subContext = (m_searchResult.getName().equals("") ? "" : m_searchResult.getName() + ",");

    return (m_superContext.equals("") ? m_searchResult.getName() : subContext + m_superContext);
  }

  /**
   * @param n The number of dn component up the tree that you want to
   *          go.  NOTE 0 == this entries dn.
   *
   * @return String Gets the parent entry n levels above this entry.
   */
  public String getParentDN(int n) {
    // Each level drops the leading component. For example, n=1 on "cn=a,ou=b,o=c" gives
    // "ou=b,o=c". Once no comma is left, indexOf returns -1 and substring(0) keeps the last
    // component, so a larger n stops there.
    String dn = getDN();
    for (int x = 0; x < n; x++)
      dn = dn.substring(dn.indexOf(',') + 1);

    return dn;
  }

  private SearchResult m_searchResult;
  private String m_superContext;
}
