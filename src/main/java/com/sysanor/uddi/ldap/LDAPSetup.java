/*
 * Creates the directory entries a UDDI server needs: an organizational-unit user root, an
 * ou=Groups container holding an admin group, and an admin user who is added to that group. Each
 * method writes through the given DirContext, so names are relative to it. An entry or member that
 * already exists is treated as success, which lets setup run more than once. createAdminUser()
 * adds the user to adminRoot + ",ou=Groups", so that group must already exist, as
 * createAdminGroup() makes it; otherwise the NamingException propagates.
 */
package com.sysanor.uddi.ldap;

import com.sysanor.util.Logger;

import javax.naming.NameAlreadyBoundException;
import javax.naming.NamingException;
import javax.naming.directory.AttributeInUseException;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;

public class LDAPSetup {

	private LDAPSetup() {
	}

	public static void createUserRoot(DirContext ctx, String userRoot)
		throws NamingException {

		Logger.trace("+LDAPSetup.createUserRoot()");

		// Splits at the first '=': "ou=Users" gives key ou and value Users. A userRoot with no '='
		// gives idx -1, and substring throws.
		int idx = userRoot.indexOf("=");
		String opKey = userRoot.substring(0, idx);
		String opVal = userRoot.substring(idx + 1);

		// The argument true makes attribute IDs case-insensitive, so get("objectclass") finds the
		// value put under that name.
		Attributes attrs = new BasicAttributes(true);

		attrs.put(opKey, opVal);
		attrs.put("objectclass", "top");
		attrs.get("objectclass").add("organizationalunit");

		String dn = userRoot;

		try {
			ctx.createSubcontext(dn, attrs);
		} catch (NameAlreadyBoundException exc) {
			Logger.trace("Exception indicates entry already exists:");
			Logger.trace(exc);
			Logger.trace("\nWe ignore the exception and continue\n");
		}

		Logger.trace("-LDAPSetup.createUserRoot()");
	}

	public static void createAdminGroup(DirContext ctx, String operatorGroup)
		throws NamingException {

		Logger.trace("+LDAPSetup.createAdminGroup()");

		Attributes attrs = new BasicAttributes(true);

		attrs.put("ou", "Groups");
		attrs.put("objectclass", "top");
		attrs.get("objectclass").add("organizationalunit");

		String dn = "ou=Groups";

		try {
			ctx.createSubcontext(dn, attrs);
		} catch (NameAlreadyBoundException exc) {
			Logger.trace("Exception indicates " + dn + " already exists:");
			Logger.trace(exc);
			Logger.trace("\nWe ignore the exception and continue\n");
		}

		try {
			// "cn=Admins" splits into cn and Admins. A bare "Admins" keeps the key cn and is
			// rewritten to "cn=Admins", so dn becomes cn=Admins,ou=Groups either way.
			int idx = operatorGroup.indexOf("=");
			String opKey = "cn";
			String opVal = operatorGroup;
			if (idx != -1) {
				opKey = operatorGroup.substring(0, idx);
				opVal = operatorGroup.substring(idx + 1);
			} else {
				operatorGroup = opKey + "=" + opVal;
			}

			Logger.debug(
				"start creating admin group: " + operatorGroup);

			attrs = new BasicAttributes(true);

			attrs.put(opKey, opVal);
			attrs.put("objectclass", "top");
			attrs.get("objectclass").add("groupofuniquenames");
			// groupOfUniqueNames requires at least one uniqueMember, so a placeholder value is
			// stored when the group is created.
			attrs.put("uniqueMember", "cn=dummy");

			dn = operatorGroup + "," + "ou=Groups";

			ctx.createSubcontext(dn, attrs);

			Logger.debug(
				"Successfully created admin group: "
					+ operatorGroup);

		} catch (NameAlreadyBoundException exc) {
			Logger.trace("Exception indicates entry already exists:");
			Logger.trace(exc);
			Logger.trace("\nWe ignore the exception and continue\n");
		}

		Logger.trace("-LDAPSetup.createAdminGroup()");

	}

	public static void createAdminUser(
		DirContext ctx,
		String userRoot,
		String adminRoot,
		String adminName,
		String adminPassword)
			throws NamingException {

		Logger.trace("+LDAPSetup.createAdminUser()");

		Attributes attrs = new BasicAttributes(true);

		attrs.put("uid", adminName);
		attrs.put("sn", adminName + "_sn");
		attrs.put("cn", adminName + "_cn");
		attrs.put("userPassword", adminPassword);
		attrs.put("objectclass", "top");
		attrs.get("objectclass").add("person");
		attrs.get("objectclass").add("organizationalPerson");
		attrs.get("objectclass").add("inetorgperson");

		// For example, adminName admin and userRoot ou=Users give uid=admin,ou=Users, which is
		// also the value added as the group member below.
		String dn = "uid=" + adminName + "," + userRoot;

		try {
			ctx.createSubcontext(dn, attrs);
			Logger.info("Admin:  User created successfully.");
		} catch (NameAlreadyBoundException exc) {
			Logger.trace("Exception indicates entry already exists:");
			Logger.trace(exc);
			Logger.trace("\nWe ignore the exception and continue\n");
		}

		attrs = new BasicAttributes(true);

		attrs.put("uniqueMember", dn);

		String adm = adminRoot +  ",ou=Groups";

		try {
			// Adding a value the group already holds raises AttributeInUseException, which is
			// ignored; a missing group entry raises another NamingException, which propagates.
			ctx.modifyAttributes(adm, DirContext.ADD_ATTRIBUTE, attrs);
			Logger.info(
				"Admin:  User added to Admin group successfully.");
		} catch (AttributeInUseException exc) {
			Logger.trace("Exception indicates entry already exists:");
			Logger.trace(exc);
			Logger.trace("\nWe ignore the exception and continue\n");
		}

		Logger.trace("-LDAPSetup.createAdminUser()");

	}

}
