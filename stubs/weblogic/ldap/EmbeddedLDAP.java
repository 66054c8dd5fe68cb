/*
 * Stand-in for weblogic.ldap.EmbeddedLDAP of the WebLogic application server, which no package
 * registry serves. It holds only the members this program calls (WebLogicInit): where the
 * server's embedded LDAP directory is, taken from the System properties
 * "weblogic.embeddedldap.host", ".port", ".domain" and ".credential" (the password of its
 * cn=admin).
 */
package weblogic.ldap;

public class EmbeddedLDAP
{
    public static String getEmbeddedLDAPHost()
    {
        return System.getProperty("weblogic.embeddedldap.host");
    }

    public static int getEmbeddedLDAPPort()
    {
        return Integer.parseInt(System.getProperty("weblogic.embeddedldap.port"));
    }

    public static String getEmbeddedLDAPDomain()
    {
        return System.getProperty("weblogic.embeddedldap.domain");
    }

    public static String getEmbeddedLDAPCredential()
    {
        return System.getProperty("weblogic.embeddedldap.credential");
    }
}
