/*
 * Runs the inherited PublishRulesTest cases against an LDAP store that start() brings up with
 * startStore("2") before any of them.
 */
package com.sysanor.uddi.persistence.ldap;

import com.sysanor.uddi.api.PublishRulesTest;

import org.junit.BeforeClass;

/**
 * J8-J10 on the LDAP store: the publisher assertions, registered info and publishing rules
 * of the file store's tests, run on the in-memory directory server.
 */
public class LdapPublishRulesTest extends PublishRulesTest
{
    @BeforeClass
    public static void start() throws Exception
    {
        LdapTestSupport.startStore("2");
    }
}
