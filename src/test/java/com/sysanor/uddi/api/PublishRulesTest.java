/*
 * Checks publisher assertions, registered info, the ownership and key checks on publish calls, and
 * the two limits on new businesses: the per-user quota and the licence. The class starts its own
 * file store with a quota of two businesses per user. Across these tests alice and bob each save
 * exactly two businesses, so one more for either would fail with E_accountLimitExceeded. assertion
 * builds one parent-child assertion between two business keys, and assertions sends any
 * authenticated call with the given content. status reads the first completion status in the
 * caller's report.
 */
package com.sysanor.uddi.api;

import static com.sysanor.uddi.api.ApiTestSupport.API;
import static com.sysanor.uddi.api.ApiTestSupport.authInfo;
import static com.sysanor.uddi.api.ApiTestSupport.between;
import static com.sysanor.uddi.api.ApiTestSupport.call;
import static com.sysanor.uddi.api.ApiTestSupport.fault;
import static com.sysanor.uddi.api.ApiTestSupport.token;
import static com.sysanor.uddi.api.FileStoreApiTest.count;
import static com.sysanor.uddi.api.FileStoreApiTest.naics;
import static com.sysanor.uddi.api.FileStoreApiTest.saveBusiness;
import static com.sysanor.uddi.api.FileStoreApiTest.service;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sysanor.TestSupport;
import com.sysanor.uddi.management.GlobalLimits;
import com.sysanor.util.PropertyManager;

import java.io.File;
import java.io.FileWriter;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * J8-J10 on the file store: publisher assertions, registered info and the rules every publish
 * call rests on.
 */
public class PublishRulesTest
{
    /**
     * The fixed tModel key put on every assertion this class makes.
     */
    private static final String RELATIONSHIPS = "uuid:807A2C6A-EE22-470D-ADC7-E0424A337C03";

    @BeforeClass
    public static void start() throws Exception
    {
        ApiTestSupport.startFileStore("2");
    }

    private static String assertion(String from, String to)
    {
        // from and to are business keys; an assertion is complete only when the owners of both
        // businesses send this same assertion.
        return "<publisherAssertion><fromKey>" + from + "</fromKey><toKey>" + to + "</toKey>"
            + "<keyedReference tModelKey=\"" + RELATIONSHIPS + "\" keyName=\"\" keyValue="
            + "\"parent-child\"/></publisherAssertion>";
    }

    private static String assertions(String call, String token, String content) throws Exception
    {
        return ApiTestSupport.call("<" + call + " " + API + ">" + authInfo(token) + content + "</"
            + call + ">");
    }

    private static String status(String token) throws Exception
    {
        // Reads only the first completionStatus, which is enough because this class makes only one
        // assertion pair; it returns null when the report is empty.
        return between(assertions("get_assertionStatusReport", token, ""), "completionStatus=\"",
            "\"");
    }

    @Test
    public void assertionsCompleteWhenBothSidesMakeThem() throws Exception
    {
        String alice = token("alice");
        String bob = token("bob");
        String parent = between(saveBusiness(alice, "Parent Co", ""), "businessKey=\"", "\"");
        String child = between(saveBusiness(bob, "Child Co", ""), "businessKey=\"", "\"");

        // Only the owner of the from business has asserted so far, so both owners see the to side
        // as incomplete.
        assertions("add_publisherAssertions", alice, assertion(parent, child));
        assertEquals("status:toKey_incomplete", status(alice));
        assertEquals("status:toKey_incomplete", status(bob));
        // The owner of the to business sends the same assertion, which completes it.
        assertions("add_publisherAssertions", bob, assertion(parent, child));
        assertEquals("status:complete", status(alice));
        assertEquals("status:complete", status(bob));

        // Deleting the from side's copy leaves the to side's copy in place, so the to side's owner
        // now sees fromKey_incomplete and still holds one assertion.
        assertions("delete_publisherAssertions", alice, assertion(parent, child));
        assertEquals("status:fromKey_incomplete", status(bob));
        assertEquals(0, count(assertions("get_publisherAssertions", alice, ""), "<fromKey>"));
        assertEquals(1, count(assertions("get_publisherAssertions", bob, ""), "<fromKey>"));

        // set replaces the caller's whole list, so a single entry makes the pair complete again.
        assertions("set_publisherAssertions", alice, assertion(parent, child));
        assertEquals("status:complete", status(bob));
        // An empty set removes every assertion the to side's owner made, leaving the from side's
        // copy toKey_incomplete.
        assertions("set_publisherAssertions", bob, "");
        assertEquals(0, count(assertions("get_publisherAssertions", bob, ""), "<fromKey>"));
        assertEquals("status:toKey_incomplete", status(alice));
        // A user who owns neither business cannot make this assertion.
        assertEquals("E_userMismatch", fault("<add_publisherAssertions " + API + ">"
            + authInfo(token("carol")) + assertion(parent, child) + "</add_publisherAssertions>"));
    }

    @Test
    public void registeredInfoListsOnlyTheCallersEntities() throws Exception
    {
        String carol = token("carol");
        saveBusiness(carol, "Carol Corner", "");
        call("<save_tModel " + API + ">" + authInfo(carol) + "<tModel tModelKey=\"\"><name>"
            + "carol-com:spec</name></tModel></save_tModel>");
        saveBusiness(token("bob"), "Bob Elsewhere", "");
        // One user's registered info lists that user's business and tModel but not the business
        // another user saved in between.
        String info = assertions("get_registeredInfo", carol, "");
        assertTrue(info, info.indexOf("Carol Corner") > 0 && info.indexOf("carol-com:spec") > 0);
        assertTrue(info.indexOf("Bob Elsewhere") < 0);
    }

    @Test
    public void publishingRules() throws Exception
    {
        String alice = token("alice");
        String bob = token("bob");
        String saved = saveBusiness(alice, "Owned Co", "<businessServices>"
            + service("", "Owned Service", "http://localhost/owned") + "</businessServices>");
        String business = between(saved, "businessKey=\"", "\"");
        String svc = between(saved, "serviceKey=\"", "\"");
        String binding = between(saved, "bindingKey=\"", "\"");
        String tModel = between(call("<save_tModel " + API + ">" + authInfo(alice) + "<tModel "
            + "tModelKey=\"\"><name>owned-com:spec</name></tModel></save_tModel>"), "tModelKey=\"",
            "\"");
        // Every publish call a second user could make on the owner's business, service, binding
        // and tModel; each must fail with E_userMismatch.
        String[] others = {
            "<save_business " + API + ">" + authInfo(bob) + "<businessEntity businessKey=\""
                + business + "\"><name>Taken</name></businessEntity></save_business>",
            "<save_service " + API + ">" + authInfo(bob) + "<businessService serviceKey=\"\" "
                + "businessKey=\"" + business + "\"><name>Intruder</name></businessService>"
                + "</save_service>",
            "<save_binding " + API + ">" + authInfo(bob) + "<bindingTemplate bindingKey=\""
                + binding + "\" serviceKey=\"" + svc + "\"><accessPoint>http://localhost/x"
                + "</accessPoint><tModelInstanceDetails/></bindingTemplate></save_binding>",
            "<save_tModel " + API + ">" + authInfo(bob) + "<tModel tModelKey=\"" + tModel
                + "\"><name>taken</name></tModel></save_tModel>",
            "<delete_business " + API + ">" + authInfo(bob) + "<businessKey>" + business
                + "</businessKey></delete_business>",
            "<delete_service " + API + ">" + authInfo(bob) + "<serviceKey>" + svc
                + "</serviceKey></delete_service>",
            "<delete_binding " + API + ">" + authInfo(bob) + "<bindingKey>" + binding
                + "</bindingKey></delete_binding>",
            "<delete_tModel " + API + ">" + authInfo(bob) + "<tModelKey>" + tModel
                + "</tModelKey></delete_tModel>",
        };
        for (int i = 0; i < others.length; i++)
        {
            assertEquals(others[i], "E_userMismatch", fault(others[i]));
        }
        // A well-formed key that no stored entity has; with the uuid: prefix added, it serves as a
        // tModel key.
        String unknown = "0BADC0DE-0000-4000-8000-000000000000";
        assertEquals("E_invalidKeyPassed", fault("<save_service " + API + ">" + authInfo(alice)
            + "<businessService serviceKey=\"\" businessKey=\"" + unknown + "\"><name>Lost</name>"
            + "</businessService></save_service>"));
        assertEquals("E_invalidKeyPassed", fault("<delete_tModel " + API + ">" + authInfo(alice)
            + "<tModelKey>uuid:" + unknown + "</tModelKey></delete_tModel>"));
        // NAICS value 99 is refused with E_invalidValue.
        assertEquals("E_invalidValue", fault("<save_business " + API + ">" + authInfo(alice)
            + "<businessEntity businessKey=\"\"><name>Bad Sector</name>" + naics("99")
            + "</businessEntity></save_business>"));
    }

    @Test
    public void quotasAndTheLicenceLimitStopNewBusinesses() throws Exception
    {
        String admin = token("admin");
        String dave = token("dave");
        saveBusiness(dave, "Dave One", "");
        saveBusiness(dave, "Dave Two", "");
        // With a quota of 2, this user's third new business is refused.
        assertEquals("E_accountLimitExceeded", fault("<save_business " + API + ">"
            + authInfo(dave) + "<businessEntity businessKey=\"\"><name>Dave Three</name>"
            + "</businessEntity></save_business>"));

        // % matches every name, so this counts all stored businesses, as long as the find answer
        // is not cut short.
        int stored = count(call("<find_business " + API + "><name>%</name></find_business>"),
            "<businessInfo ");
        // With 7 businesses stored, the limit becomes 8: Last One makes 8 and One Too Many is
        // refused. admin saves both, because as an operator admin has no quota of its own.
        GlobalLimits.getInstance().setEntities(stored + 1);
        try
        {
            saveBusiness(admin, "Last One", "");
            assertEquals("E_accountLimitExceeded", fault("<save_business " + API + ">"
                + authInfo(admin) + "<businessEntity businessKey=\"\"><name>One Too Many</name>"
                + "</businessEntity></save_business>"));
        }
        finally
        {
            // Setting -1 restores an unlimited licence even if a check above fails.
            GlobalLimits.getInstance().setEntities(-1);
        }
    }

    @Test
    public void operatorsListedAfterACommaAndSpaceHaveNoQuota() throws Exception
    {
        File dir = new File(PropertyManager.getRuntimeProperty("security.custom.file.userdir"));
        FileWriter users = new FileWriter(new File(dir, "users.properties"), true);
        // The text after frank's last $ lists the groups staff and operators, separated by a comma
        // and a space; erin's line names no group.
        users.write("erin=erin-pw\nfrank=frank-pw$staff, operators\n");
        users.close();
        // erin becomes an operator through the groups file instead, and admin stays in the group
        // it already had.
        TestSupport.write(dir, "groups.properties", "operators=admin, erin\n");
        String[] operators = { "erin", "frank" };
        for (int i = 0; i < operators.length; i++)
        {
            String token = token(operators[i]);
            // Three businesses each is one more than the quota of 2, so any refusal here makes
            // call throw; both users must count as operators.
            for (int j = 0; j < 3; j++)
            {
                saveBusiness(token, operators[i] + " Co " + j, "");
            }
        }
    }
}
