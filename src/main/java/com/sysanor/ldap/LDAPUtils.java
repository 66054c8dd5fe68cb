package com.sysanor.ldap;

import com.sysanor.uddi.ldap.LDAPConnectionWrapper;
import com.sysanor.uddi.persistence.PersistenceException;
import com.sysanor.util.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
 * Collection of various utilities.
 */
public class LDAPUtils
{
    /**
     * Orders strings from longest to shortest.
     */
    public static class LengthComparator implements Comparator
	{
		public LengthComparator()
		{super();}

		/**
		 * A longer string sorts first. Strings of equal length compare as 0, and Arrays.sort keeps
		 * them in their incoming order.
		 */
		public int compare(Object o1, Object o2)
		{
			String s1 = (String) o1;
			String s2 = (String) o2;
			if(s1.length() < s2.length())
			{
				return 1;
			}
			else if(s1.length() > s2.length())
			{
				return -1;
			}
			else
			{
				return 0;
			}
		}

		/**
		 * All instances order strings the same way, so any two of them are equal.
		 */
		public boolean equals(Object obj)
		{
			return (obj instanceof LengthComparator);
		}
	}

  /**
   * Used to remove LDAP subtree structures, in sorted order, as LDAP requires non-leaf objects to be
   * removed last
   *
   * @param dn the root DN of the subtee to remove
   * @param removeRoot if true, then the root of the subtree is to be removed, otherwise it is left in
   * place
   * @exception PersistenceException
   * @exception NamingException
   */
  public static void removeBranch(String dn, boolean removeRoot) throws PersistenceException, NamingException
  {
      LDAPConnection con = null;
      try
      {
          con = LDAPConnectionWrapper.getWriteConnection();
          DirContext ctx = con.getContext();
          LDAPUtils.removeBranch(ctx, dn, removeRoot, null);
      }
      finally
      {
          // The write connection is returned in the finally block, so it goes back even when the
          // removal throws.
          LDAPConnectionWrapper.returnWriteConnection(con);
      }
  }
  
  /**
   * Used to remove LDAP subtree structures, in sorted order, as LDAP requires non-leaf objects to be
   * removed last
   *
   * @param dn the root DN of the subtee to remove
   * @param removeRoot if true, then the root of the subtree is to be removed, otherwise it is left in
   * place
   * @param filter if not null, only entries whose name contains this String are removed
   * @exception PersistenceException
   * @exception NamingException
   */
  public static void removeBranch(String dn, boolean removeRoot, String filter) throws PersistenceException, NamingException
  {
      LDAPConnection con = null;
      try
      {
          con = LDAPConnectionWrapper.getWriteConnection();
          DirContext ctx = con.getContext();
          LDAPUtils.removeBranch(ctx, dn, removeRoot, filter);
      }
      finally
      {
          LDAPConnectionWrapper.returnWriteConnection(con);
      }
  }
  
  /**
   * Used to remove LDAP subtree structures, in sorted order, as LDAP requires non-leaf objects to be
   * removed last
   *
   * @param ctx the JNDI context in which this tree exists
   * @param dn the root DN of the subtee to remove
   * @param removeRoot if true, then the root of the subtree is to be removed, otherwise it is left in
   * place
   * @exception NamingException
   */
  public static void removeBranch(DirContext ctx, String dn, boolean removeRoot) throws NamingException
  {
    LDAPUtils.removeBranch(ctx, dn, removeRoot, null);
  }
  
  /**
   * Used to remove LDAP subtree structures, in sorted order, as LDAP requires non-leaf objects to be
   * removed last
   *
   * @param ctx the JNDI context in which this tree exists
   * @param dn the root DN of the subtee to remove
   * @param removeRoot if true, then the root of the subtree is to be removed, otherwise it is left in
   * place
   * @param filter if not null, only entries whose name contains this String are removed
   * @exception NamingException
   */
  public static void removeBranch(DirContext ctx, String dn, boolean removeRoot, String filter) throws NamingException
  {
    final SearchControls searchControl = new SearchControls();
    searchControl.setSearchScope(SearchControls.SUBTREE_SCOPE);
    // No attributes are requested because only entry names are needed.
    searchControl.setReturningAttributes(new String[]{});
    
    // the search matches every entry below dn
    NamingEnumeration names = ctx.search(dn, "(objectclass=*)", searchControl);
    ArrayList list = new ArrayList();
    while (names.hasMore()) 
    {
        SearchResult result = (SearchResult)names.next();
        // Names are relative to dn. The base entry itself comes back with an empty name.
        String name = result.getName();
        if(filter != null)
        {
            // The filter is a plain substring match on the relative name, not an LDAP filter.
            if(name.indexOf(filter) == -1)
            {
                Logger.debug(" skipping " + name);
            }
            else
            {
                list.add(name);
            }
        }
        else
        {
            list.add(name);
        }
    }
    
    // longest names first, so children are unbound before their parents
    String [] arr = (String [])list.toArray(new String[]{});
	// A child's relative name contains its parent's, so it is longer and is unbound first. For
	// example, "cn=x,ou=y" (9 characters) sorts before "ou=y" (4).
	Arrays.sort(arr, new LDAPUtils.LengthComparator());
	Logger.debug(" removing " + arr.length + " items");
    // The loop stops before the shortest name, which is usually the empty name of the base entry,
    // handled below.
    for (int i = 0; i < arr.length-1; i++) 
    {
        Logger.debug("" + i + ") " + arr[i]);
		ctx.unbind(arr[i] + "," + dn);
	}
    // The shortest name is unbound only when it is not the base entry itself. The base is handled
    // only by removeRoot.
    if(arr.length > 0 && !arr[arr.length-1].equals("") && !arr[arr.length-1].equals(dn))
    {
        ctx.unbind(arr[arr.length-1] + "," + dn);
    }
	if(removeRoot)
	{
      Logger.debug("" + (arr.length-1) + ") " + dn);
	  // The root is unbound last, after all of its children have gone.
	  ctx.unbind(dn);
	}
  }

    public static void main(String [] args)
    {
    }
}
