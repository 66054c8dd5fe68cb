/*
 * Runs LDAPUserTool in a separate process through LicensedMain, from a folder that holds
 * uddi.properties, against an in-memory LDAP store started once for the class. The store settings
 * are written twice, once under datasource.ldap and once renamed for security.custom.ldap, so the
 * data source and security both point at the same directory. Each tool call is a fresh run whose
 * exit status and output the tests check. State lives only in the directory and in s_dir, so the
 * admin group created during setup is shared by both tests.
 */
package com.sysanor.uddi.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sysanor.TestSupport;
import com.sysanor.uddi.persistence.ldap.LdapTestSupport;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * J12: LDAPUserTool, run as its users run it (from a folder holding uddi.properties), manages
 * the publishers of the LDAP store, behind a licence its launcher registers.
 */
public class LDAPUserToolTest
{
    /**
     * This is the working folder of every tool run, set once by start before any test runs.
     */
    private static File s_dir = null;

    @BeforeClass
    public static void start() throws Exception
    {
        // The argument is passed to LdapTestSupport.startStore unchanged.
        InMemoryDirectoryServer server = LdapTestSupport.startStore("10");
        String store = "datasource.ldap.server.url=" + LdapTestSupport.url(server) + "\n"
            + "datasource.ldap.server.root=" + LdapTestSupport.ROOT + "\n"
            + "datasource.ldap.manager.uid=" + LdapTestSupport.MANAGER + "\n"
            + "datasource.ldap.manager.password=" + LdapTestSupport.PASSWORD + "\n";
        s_dir = TestSupport.newFolder("usertool");
        // The second copy renames keys with two replaceAll calls: datasource.ldap.server.url
        // becomes security.custom.ldap.url, and datasource.ldap.manager.uid becomes
        // security.custom.ldap.manager.uid.
        TestSupport.write(s_dir, "uddi.properties", store
            + store.replaceAll("datasource.ldap.server", "security.custom.ldap")
                .replaceAll("datasource.ldap", "security.custom.ldap")
            + "security.custom.ldap.userroot=ou=users\n"
            + "security.custom.group.operators=operators\n"
            + "auddi.datasource.class=com.sysanor.uddi.persistence.ldap.LDAPDataSource\n"
            + "auddi.datasource.type=LDAP\nhttpserver.host=localhost\n"
            + "datasource.ldap.pool.increment=1\ndatasource.ldap.pool.initialsize=1\n"
            + "datasource.ldap.pool.maxsize=5\ndatasource.ldap.pool.systemmaxsize=5\n");
        // Setup fails unless createAdminGroup exits with status 0.
        assertEquals(0, tool(new String[] { "createAdminGroup" }).status);
    }

    /**
     * Prepends the tool class name so the launcher receives it as its first argument; for example,
     * {listUsers} becomes {the LDAPUserTool class name, listUsers}.
     */
    private static TestSupport.Run tool(String[] args) throws Exception
    {
        String[] all = new String[args.length + 1];
        all[0] = "com.sysanor.uddi.tools.LDAPUserTool";
        System.arraycopy(args, 0, all, 1, args.length);
        return TestSupport.runMain(s_dir, new String[0], "com.sysanor.LicensedMain", all);
    }

    @Test
    public void usersAreAddedListedLoggedInAndRemoved() throws Exception
    {
        // addUser takes a user ID, password and language followed by six numbers; the admin user
        // is given -1 for all six.
        assertEquals(0, tool(new String[] { "addUser", "ann", "ann-pw", "English", "2", "4",
            "8", "10", "10", "2000" }).status);
        assertEquals(0, tool(new String[] { "addAdminUser", "root", "root-pw", "fr", "-1", "-1",
            "-1", "-1", "-1", "-1" }).status);
        TestSupport.Run list = tool(new String[] { "listUsers" });
        String output = list.output;
        // Ordinary users are expected before the "Admin Users" heading and admins after it, so the
        // check compares the position of each ") name" entry with that heading.
        int admins = output.indexOf("Admin Users");
        assertTrue(output, output.indexOf(") ann") > 0 && output.indexOf(") ann") < admins
            && output.indexOf(") root") > admins);

        TestSupport.Run first = tool(new String[] { "login", "ann", "ann-pw" });
        assertTrue(first.output, first.output.indexOf("Login Successful.") >= 0);
        TestSupport.Run password = tool(new String[] { "setPassword", "ann", "new-pw" });
        assertEquals(password.output, 0, password.status);
        // After setPassword, logging in with the old password must make the run exit with a
        // non-zero status.
        assertTrue(tool(new String[] { "login", "ann", "ann-pw" }).status != 0);
        TestSupport.Run login = tool(new String[] { "login", "ann", "new-pw" });
        assertTrue(login.output, login.output.indexOf("Login Successful.") >= 0);

        assertEquals(0, tool(new String[] { "removeUser", "ann" }).status);
        assertTrue(tool(new String[] { "listUsers" }).output.indexOf(") ann") < 0);
        // A removed admin user added again is no admin user.
        assertEquals(0, tool(new String[] { "removeUser", "root" }).status);
        // The user is added again with addUser, not addAdminUser.
        assertEquals(0, tool(new String[] { "addUser", "root", "root-pw", "fr", "-1", "-1",
            "-1", "-1", "-1", "-1" }).status);
        output = tool(new String[] { "listUsers" }).output;
        int root = output.indexOf(") root");
        assertTrue(output, root > 0 && root < output.indexOf("Admin Users"));
    }

    @Test
    public void usersComeFromAFileAndDataIsRemovedByBranch() throws Exception
    {
        // The file starts with the command name, then a comment line, then one user per line in
        // the same argument order as addUser.
        TestSupport.write(s_dir, "users.txt", "addUser\n# userId password lang quotas\n"
            + "bea bea-pw en 1 1 1 1 1 100\ncid cid-pw de 1 1 1 1 1 100\n");
        assertEquals(0, tool(new String[] { "file", "users.txt" }).status);
        String output = tool(new String[] { "listUsers" }).output;
        assertTrue(output, output.indexOf(") bea") > 0 && output.indexOf(") cid") > 0);

        // Removing the ou=users branch, with false as the second argument, must drop every user
        // added from the file.
        assertEquals(0, tool(new String[] { "removeData", "ou=users", "false" }).status);
        output = tool(new String[] { "listUsers" }).output;
        assertTrue(output, output.indexOf(") bea") < 0 && output.indexOf(") cid") < 0);
    }
}
