/*
 * Reads schema definitions from an LDIF-style text source into a Schema, then adds them to a
 * directory server. It connects and binds as the given admin, writes every attribute definition,
 * then every object class, and disconnects in a finally block. Failures from the Netscape LDAP
 * library are rethrown wrapped in this package's LDAPException. main runs the parse and the update
 * in that order from command-line arguments.
 */
package com.sysanor.ldap;

import com.sysanor.util.Logger;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.List;

import netscape.ldap.LDAPAttributeSchema;
import netscape.ldap.LDAPObjectClassSchema;
import netscape.ldap.LDAPSchema;

public class SchemaUtil {

	private SchemaUtil() {
	
	}

	/**
	 * Only opening or closing the file can raise IOException here, because the stream overload
	 * wraps its own read errors.
	 */
	public static Schema parseLDIF(String fileName) throws LDAPException {
		try {
			InputStream input = new FileInputStream(fileName);
			// The nested try lets the finally close the file even when parsing throws. The stream
			// overload never closes its input, so the caller owns it.
			try {
				return parseLDIF(input);
			} finally {
				input.close();
			}
		} catch ( IOException e ) {
			Logger.debug("File " + fileName + " not found!");
			throw new LDAPException(e, "File " + fileName + " not found!");
		}
	}

	public static Schema parseLDIF(InputStream input) throws LDAPException {
		try {

			Schema schema = new Schema();
			String rec, record;
			// Bytes are decoded with the platform default charset, as InputStreamReader does when
			// none is given.
			BufferedReader bf = new BufferedReader(new InputStreamReader(input));
			LDAPAttributeSchema newAttrSchema;
			LDAPObjectClassSchema newObjClassSchema;

			record = bf.readLine();
			while ( record != null ) {

				// Each line is handled on its own and file order is kept. A line starting with
				// "attr" or "obj" loses its first 15 characters, and the rest is parsed as one
				// definition; any other line is skipped. A matching line shorter than 15
				// characters throws StringIndexOutOfBoundsException, which the IOException handler
				// does not catch.
				if ( record.startsWith("attr") ) {
					rec = record.substring(15);
					newAttrSchema = new LDAPAttributeSchema(rec);
					schema.addAttrSchema(newAttrSchema);
					newAttrSchema = null;
				}
				if ( record.startsWith("obj") ) {
					rec = record.substring(15);
					newObjClassSchema = new LDAPObjectClassSchema(rec);
					schema.addObjectClass(newObjClassSchema);
					newObjClassSchema = null;
				}
				record = bf.readLine();
			}
			return schema;
		} catch ( IOException e ) {
			throw new LDAPException(e);
		}
	}

	private static void createObjectClasses(netscape.ldap.LDAPConnection ldConnection, List objClassesList) throws LDAPException {
		try {
			Iterator classes = objClassesList.iterator();
			LDAPObjectClassSchema objSchema = null;
			
			while ( classes.hasNext() ) {	
				objSchema = (LDAPObjectClassSchema)classes.next();			
				objSchema.add(ldConnection);
				objSchema = null;
			}			
		} catch (netscape.ldap.LDAPException e) {
			throw new LDAPException(e);			
		}
	}

	private static void createAttributes(netscape.ldap.LDAPConnection ldConnection, List attributesList) throws LDAPException {
		try { 
			Iterator attrs = attributesList.iterator();			
			LDAPAttributeSchema attrSchema = null;
			
			while ( attrs.hasNext() ) {
				attrSchema =(LDAPAttributeSchema)attrs.next();
				Logger.debug("Attribute : " + attrSchema.toString());
				attrSchema.add(ldConnection);
				attrSchema = null;
			}
		} catch ( netscape.ldap.LDAPException e ) {
			throw new LDAPException(e);			
		}
	}

	public static void updateSchema(Schema schema, String ldapHost, int ldapPort, String adminID, String adminPassword) throws LDAPException {
		netscape.ldap.LDAPConnection ld = new netscape.ldap.LDAPConnection();
		LDAPSchema dirSchema = new LDAPSchema();
		try {
			ld.connect(ldapHost, ldapPort);
			ld.authenticate(adminID, adminPassword);
			dirSchema.fetchSchema(ld);
			List attribList = schema.getAttrSchemaList();
			// Attributes go first so that object classes naming them find them already defined.
			// The first failing add stops the run, and definitions added before it stay on the
			// server.
			SchemaUtil.createAttributes(ld, attribList);
		
			
			List classesList = schema.getObjectClassList();		
			SchemaUtil.createObjectClasses(ld, classesList);	
			
		} catch ( Exception e ) {
			Logger.error(e);
			throw new LDAPException(e);
		} finally {
			try {
				// Runs after both success and failure. An error here is only logged, so it does
				// not replace the exception already being thrown.
				ld.disconnect();
			} catch ( netscape.ldap.LDAPException e ) {
				Logger.debug("Could not close LDAP connection.");
			}
		}
		
	}
	
	private static void usage() {
		Logger.debug("usage: java com.sysanor.ldap.SchemaUtil host port adminID adminPassword ldifFile");
	}

	public static void main(String args[]) throws Exception {
		// With fewer than five arguments only the usage line is logged, and nothing is parsed or
		// sent. A non-numeric port throws NumberFormatException.
		if ( args.length < 5 ) {
			usage();
		} else {
			String host = args[0];
			int port = Integer.parseInt(args[1]);
			String adminID = args[2];
			String adminPassword = args[3];
			String ldifFile = args[4];

			Schema newSchema = parseLDIF(ldifFile);			
			updateSchema(newSchema, host, port, adminID, adminPassword);
		}
	}
}
