/*
 * Runs the inherited FileStoreApiTest cases against an LDAP store that startStore("10") brings up
 * before any of them.
 */
package com.sysanor.uddi.persistence.ldap;

import com.sysanor.uddi.api.FileStoreApiTest;

import org.junit.BeforeClass;

/**
 * J2-J7, J11 and J17 on the LDAP store: the tests of the file store, run on the in-memory
 * directory server.
 */
public class LdapStoreApiTest extends FileStoreApiTest
{
    @BeforeClass
    public static void start() throws Exception
    {
        LdapTestSupport.startStore("10");
    }
}
