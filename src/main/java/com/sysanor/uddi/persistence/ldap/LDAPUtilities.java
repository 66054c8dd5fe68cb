/*
 * Creates the container entries of the LDAP store over one write connection taken from
 * LDAPConnectionWrapper, and always hands that connection back. initLDAPRoot creates the LDAP_UDDI
 * container first. It goes on to the four other containers only when that entry was new.
 * createContainer builds each entry's attributes from its DN and reports an entry that already
 * exists as false rather than as an error, so running the setup a second time does no harm.
 */
package com.sysanor.uddi.persistence.ldap;

import com.sysanor.ldap.LDAPConnection;
import com.sysanor.uddi.UDDIException;
import com.sysanor.uddi.UDDISchema;
import com.sysanor.uddi.datasource.PrivilegedAccess;
import com.sysanor.uddi.ldap.LDAPConnectionWrapper;
import com.sysanor.util.Logger;

import javax.naming.NameAlreadyBoundException;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;

/**
 * Builds the tree of the LDAP data store under the store's root.
 */
public class LDAPUtilities
{
    /**
     * No instances are made; every member is static.
     */
    private LDAPUtilities()
    {
    }

    /**
     * Creates the containers of a new store: LDAP_UDDI, then LDAP_BUSINESS_ENTITY, LDAP_TMODEL,
     * LDAP_KEYED_REFERENCE and LDAP_USER, each an organizationalUnit and uddiContainer whose
     * nextID starts at "0". A store whose LDAP_UDDI exists is left as it is; a container that
     * exists already (as LDAP_USER, kept when LDAP_UDDI was removed) is kept. Nothing is
     * published: the caller seeds the core tModels itself (DataSourceInit.populateInitialData),
     * so neither the flag nor the privileged access is used here.
     *
     * @return true only when this call created the tree
     */
    public static boolean initLDAPRoot(boolean populate, PrivilegedAccess access)
        throws UDDIException
    {
        Logger.trace("+LDAPUtilities.initLDAPRoot()");
        // The finally block returns this connection whether the creates succeed or throw an
        // LDAPException.
        LDAPConnection con = LDAPConnectionWrapper.getWriteConnection();
        try
        {
            DirContext ctx = con.getContext();
            // Only the result of the LDAP_UDDI create decides the return value. The results of the
            // four child creates are ignored, so a child entry that already exists never makes the
            // call report failure.
            boolean created = createContainer(ctx, UDDISchema.LDAP_UDDI);
            if (created)
            {
                createContainer(ctx, UDDISchema.LDAP_BUSINESS_ENTITY);
                createContainer(ctx, UDDISchema.LDAP_TMODEL);
                createContainer(ctx, UDDISchema.LDAP_KEYED_REFERENCE);
                createContainer(ctx, UDDISchema.LDAP_USER);
            }
            return created;
        }
        finally
        {
            LDAPConnectionWrapper.returnWriteConnection(con);
            Logger.trace("-LDAPUtilities.initLDAPRoot()");
        }
    }

    /**
     * Creates the container entry dn, named by the attr=value of its first RDN
     * ("ou=tModels,ou=uddi" gives ou: tModels).
     *
     * @return false when the entry exists already
     */
    private static boolean createContainer(DirContext ctx, String dn) throws UDDIException
    {
        // Precondition: the first RDN holds an '='; without one, equals is -1 and substring
        // throws. For example, "ou=tModels,ou=uddi" gives comma 10 and rdn "ou=tModels", then
        // equals 2, so the naming attribute is ou with the value tModels.
        int comma = dn.indexOf(',');
        String rdn = (comma < 0) ? dn : dn.substring(0, comma);
        int equals = rdn.indexOf('=');
        // true makes the attribute ids case-insensitive.
        Attributes attrs = new BasicAttributes(true);
        Attribute objectClass = new BasicAttribute("objectclass", "top");
        objectClass.add("organizationalUnit");
        objectClass.add(UDDISchema.uddiContainer);
        attrs.put(objectClass);
        attrs.put(rdn.substring(0, equals), rdn.substring(equals + 1));
        attrs.put(UDDISchema.nextID, "0");
        try
        {
            ctx.createSubcontext(dn, attrs);
            Logger.debug(dn + " created");
            return true;
        }
        catch (NameAlreadyBoundException exc)
        {
            // An entry that already exists is expected on a second run, so it is logged and
            // reported as false, not thrown.
            Logger.debug(dn + " exists");
            return false;
        }
        catch (NamingException exc)
        {
            // Any other naming failure aborts the whole setup; initLDAPRoot still returns the
            // connection in its finally block.
            throw new LDAPException(exc);
        }
    }
}
