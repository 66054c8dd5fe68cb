package com.sysanor.ldap;

/**
 * Encapsulates information necessary to obtain an LDAP connection
 */
public class LDAPConnectionInfo {
  /**
   * With the no-argument constructor, strings stay null and sizes stay 0 until the public fields
   * are set.
   */
  public LDAPConnectionInfo() {
  }

  /**
   * Constructor of a LDAPConnectionInfo object
   *
   * @param in_poolName a String descriptive naming for this connection
   * @param in_root     a String input the root DN for this connection
   * @param in_url      a String input the URL for this connection, in the format
   *                    <u>ldap://servername:portnumber/</u>
   * @param in_increment the integer number of connections to create in an overflow situation
   * @param in_initialSize the integer initial size of the connection pool
   * @param in_maxSize the integer maximum size of the connection pool
   * @param in_maxSystemSize the integer maximum size of all pools
   * @param in_managerId a String input the Distinguished Name of the `Directory Manager'
   *                     object in this directory tree<br>
   *                     <i>Example: cn=Directory Manager</i>
   * @param in_managerPassword a String input the password for this tree
   */
  public LDAPConnectionInfo(String in_poolName, String in_root, String in_url,
                            int in_increment, int in_initialSize, int in_maxSize, int in_maxSystemSize,
                            String in_managerId, String in_managerPassword) {
    // The constructor takes the initial size before the maximum sizes, which is not the order the
    // fields are declared in. Nothing checks that the initial size, the maximum size and the
    // system maximum size are consistent with each other.
    poolName = in_poolName;
    url = in_url;
    root = in_root;
    managerId = in_managerId;
    managerPassword = in_managerPassword;
    poolIncrement = in_increment;
    poolMaxSize = in_maxSize;
    poolSystemMaxSize = in_maxSystemSize;
    poolInitialSize = in_initialSize;
  }

  /**
   * LDAPReplicaManager reads these public fields directly to build each pool, so the values must
   * be complete before they are passed there.
   */
  public String poolName;
  public String url;
  public String root;
  public String managerId;
  public String managerPassword;
  public int poolIncrement;
  public int poolMaxSize;
  public int poolSystemMaxSize;
  public int poolInitialSize;

  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append("          poolName : ").append(poolName).append("\n");
    sb.append("               url : ").append(url).append("\n");
    sb.append("              root : ").append(root).append("\n");
    sb.append("         managerId : ").append(managerId).append("\n");
    // the password is masked since this text ends up in the logs
    sb.append("   managerPassword : ").append("********").append("\n");
    sb.append("     poolIncrement : ").append(poolIncrement).append("\n");
    sb.append("       poolMaxSize : ").append(poolMaxSize).append("\n");
    sb.append(" poolSystemMaxSize : ").append(poolSystemMaxSize).append("\n");
    sb.append("   poolInitialSize : ").append(poolInitialSize).append("\n");

    return sb.toString();
  }
}
