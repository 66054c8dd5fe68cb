/*
 * Collects attribute type and object class definitions in two ordered lists. The getters return
 * those same lists, so anything added later also shows up in a list already handed out.
 */
package com.sysanor.ldap;

import java.util.ArrayList;
import java.util.List;

import netscape.ldap.LDAPAttributeSchema;
import netscape.ldap.LDAPObjectClassSchema;

public class Schema {

	private List objSchema = null;
	private List attrSchema = null;

	public Schema() {
		objSchema = new ArrayList();
		attrSchema = new ArrayList();
	}

	public void addObjectClass(LDAPObjectClassSchema objClass) {
		objSchema.add(objClass);
	}

	public void addAttrSchema(LDAPAttributeSchema attrClass) {
		attrSchema.add(attrClass);
	}

	public List getObjectClassList() {
		return objSchema;
	}

	public List getAttrSchemaList() {
		return attrSchema;
	}
}
