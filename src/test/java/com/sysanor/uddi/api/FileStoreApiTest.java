/*
 * Exercises the UDDI v2 calls on the file store: tokens, saving, reading and deleting of
 * businesses, services, bindings and tModels, refusal of unnamed entities, finds, and one
 * name-matching rule of DataSourceUtilities. All tests share one store, started once for the class
 * with a quota of 10 businesses per user. Entities saved by one test therefore stay visible to the
 * others, and each test uses names the others never search for. The static helpers build request
 * XML, and PublishRulesTest reuses them.
 */
package com.sysanor.uddi.api;

import static com.sysanor.uddi.api.ApiTestSupport.API;
import static com.sysanor.uddi.api.ApiTestSupport.NAICS;
import static com.sysanor.uddi.api.ApiTestSupport.authInfo;
import static com.sysanor.uddi.api.ApiTestSupport.between;
import static com.sysanor.uddi.api.ApiTestSupport.call;
import static com.sysanor.uddi.api.ApiTestSupport.fault;
import static com.sysanor.uddi.api.ApiTestSupport.token;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sysanor.uddi.datasource.DataSourceUtilities;
import com.sysanor.uddi.datastructure.BusinessEntity;
import com.sysanor.uddi.datastructure.Language;
import com.sysanor.uddi.datastructure.Name;
import com.sysanor.uddi.datastructure.Names;
import com.sysanor.util.PropertyManager;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * J2-J7 and J17 on the file store, through UDDIApi.
 */
public class FileStoreApiTest
{
    @BeforeClass
    public static void start() throws Exception
    {
        // No user saves more than four businesses in this class, so the quota of 10 never
        // interferes.
        ApiTestSupport.startFileStore("10");
    }

    static String naics(String value)
    {
        // Wraps one keyed reference under the NAICS key with the given value; PublishRulesTest
        // shows that the value 99 is refused with E_invalidValue.
        return "<categoryBag><keyedReference tModelKey=\"" + NAICS + "\" keyValue=\"" + value
            + "\"/></categoryBag>";
    }

    static String service(String key, String name, String url)
    {
        // An empty key asks the store to create the service; the single binding always has an
        // empty bindingKey, so every call adds a new binding with the given access URL.
        return "<businessService serviceKey=\"" + key + "\"><name>" + name + "</name>"
            + "<bindingTemplates><bindingTemplate bindingKey=\"\"><accessPoint URLType=\"http\">"
            + url + "</accessPoint><tModelInstanceDetails/></bindingTemplate></bindingTemplates>"
            + "</businessService>";
    }

    static String saveBusiness(String token, String name, String content) throws Exception
    {
        // The empty businessKey makes every call create a new business; callers read the assigned
        // key out of the answer with between.
        return call("<save_business " + API + ">" + authInfo(token)
            + "<businessEntity businessKey=\"\"><name>" + name + "</name>" + content
            + "</businessEntity></save_business>");
    }

    static String get(String call, String keyName, String key) throws Exception
    {
        // For a fetch call such as get_businessDetail with businessKey K, builds the root element
        // with one child holding K; no authInfo is sent.
        return ApiTestSupport.call("<" + call + " " + API + "><" + keyName + ">" + key + "</"
            + keyName + "></" + call + ">");
    }

    static String delete(String token, String call, String keyName, String key) throws Exception
    {
        // Same shape as get, with the caller's authInfo placed before the key, as delete calls
        // need it.
        return ApiTestSupport.call("<" + call + " " + API + ">" + authInfo(token) + "<" + keyName
            + ">" + key + "</" + keyName + "></" + call + ">");
    }

    @Test
    public void newStoreHoldsTheCoreTModels() throws Exception
    {
        String answer = call("<find_tModel " + API + "><name>uddi-org:types</name></find_tModel>");
        // A new store already holds a tModel named uddi-org:types, recognised here by its fixed
        // key.
        assertTrue(answer, answer.indexOf("uuid:C1ACF26D-9672-4404-9D70-39B756E62AB4") > 0);
    }

    @Test
    public void tokensAreGivenCheckedAndDiscarded() throws Exception
    {
        String token = token("alice");
        // A wrong password and an unknown user both get the same E_unknownUser code.
        assertEquals("E_unknownUser", fault("<get_authToken " + API
            + " userID=\"alice\" cred=\"wrong\"/>"));
        assertEquals("E_unknownUser", fault("<get_authToken " + API
            + " userID=\"nobody\" cred=\"x\"/>"));
        call("<discard_authToken " + API + ">" + authInfo(token) + "</discard_authToken>");
        // A discarded token is answered as expired, not as unknown.
        assertEquals("E_authTokenExpired", fault("<get_registeredInfo " + API + ">"
            + authInfo(token) + "</get_registeredInfo>"));

        token = token("alice");
        // With a life of 0 the token fetched above is already too old; the short sleep makes sure
        // some time has passed since it was issued.
        PropertyManager.setRuntimeProperty("security.cred.life", "0");
        Thread.sleep(5);
        try
        {
            assertEquals("E_authTokenExpired", fault("<get_registeredInfo " + API + ">"
                + authInfo(token) + "</get_registeredInfo>"));
        }
        finally
        {
            // Restored in finally, so tokens made by the other tests, which read the same
            // property, keep working even if the check fails.
            PropertyManager.setRuntimeProperty("security.cred.life", "1800");
        }
    }

    @Test
    public void businessServiceAndBindingLifecycle() throws Exception
    {
        String alice = token("alice");
        String saved = saveBusiness(alice, "Acme Supplies",
            "<description>Tools</description><contacts><contact useType=\"sales\">"
            + "<personName>Ann</personName><phone>555-1</phone></contact></contacts>"
            + "<businessServices>" + service("", "Orders", "http://localhost/orders")
            + service("", "Billing", "http://localhost/billing") + "</businessServices>"
            + naics("44"));
        // The first businessKey in the answer is that of the new business, because the nested
        // services come after its start tag.
        String key = between(saved, "businessKey=\"", "\"");
        String detail = get("get_businessDetail", "businessKey", key);
        assertTrue(detail, detail.indexOf("<personName>Ann</personName>") > 0);
        assertTrue(detail.indexOf("http://localhost/orders") > 0
            && detail.indexOf("http://localhost/billing") > 0);
        assertTrue(detail.indexOf("keyValue=\"44\"") > 0);
        // The store gives the business a discovery URL ending in a businessKey query with the new
        // key.
        assertTrue(detail.indexOf("?businessKey=" + key + "</discoveryURL>") > 0);
        // Steps back 120 characters from the first Orders text and takes the first serviceKey
        // found after that point. That key must be the Orders service's own, so the window has to
        // reach back past its start tag but not into any earlier service. The Orders text must
        // also lie at least 120 characters into the answer, or substring throws.
        String orders = between(detail.substring(detail.indexOf("Orders") - 120), "serviceKey=\"",
            "\"");

        // A service saved on its own names its business by businessKey and gets a new serviceKey
        // in the answer.
        String svc = call("<save_service " + API + ">" + authInfo(alice)
            + "<businessService serviceKey=\"\" businessKey=\"" + key + "\"><name>Quotes</name>"
            + "</businessService></save_service>");
        String quotes = between(svc, "serviceKey=\"", "\"");
        String saveBinding = "<save_binding " + API + ">" + authInfo(alice)
            + "<bindingTemplate bindingKey=\"\" serviceKey=\"" + quotes + "\"><accessPoint "
            + "URLType=\"http\">http://localhost/quotes</accessPoint><tModelInstanceDetails/>"
            + "</bindingTemplate></save_binding>";
        // saveBinding is sent again below; each send creates a fresh binding under the Quotes
        // service.
        String binding = between(call(saveBinding), "bindingKey=\"", "\"");
        assertTrue(get("get_bindingDetail", "bindingKey", binding).indexOf("/quotes") > 0);
        delete(alice, "delete_binding", "bindingKey", binding);
        // Once deleted, the binding key is unknown to get_bindingDetail.
        assertEquals("E_invalidKeyPassed", fault("<get_bindingDetail " + API + "><bindingKey>"
            + binding + "</bindingKey></get_bindingDetail>"));
        binding = between(call(saveBinding), "bindingKey=\"", "\"");
        // A service saved again without its bindings keeps none.
        call("<save_service " + API + ">" + authInfo(alice) + "<businessService serviceKey=\""
            + quotes + "\" businessKey=\"" + key + "\"><name>Quotes</name></businessService>"
            + "</save_service>");
        // The binding made just before is gone, because the service was saved again without any
        // bindings.
        assertEquals("E_invalidKeyPassed", fault("<get_bindingDetail " + API + "><bindingKey>"
            + binding + "</bindingKey></get_bindingDetail>"));

        String bob = token("bob");
        // A second user's business lists the first user's Orders service by its key and the
        // owner's businessKey; the new business's detail must then show that serviceKey.
        String projecting = saveBusiness(bob, "Bob Resale", "<businessServices>"
            + "<businessService serviceKey=\"" + orders + "\" businessKey=\"" + key
            + "\"><name>Orders</name></businessService></businessServices>");
        String bobKey = between(projecting, "businessKey=\"", "\"");
        assertTrue(get("get_businessDetail", "businessKey", bobKey).indexOf(orders) > 0);

        // Removes the service first and then the whole business; each key then fails as unknown.
        delete(alice, "delete_service", "serviceKey", quotes);
        assertEquals("E_invalidKeyPassed", fault("<get_serviceDetail " + API + "><serviceKey>"
            + quotes + "</serviceKey></get_serviceDetail>"));
        delete(alice, "delete_business", "businessKey", key);
        assertEquals("E_invalidKeyPassed", fault("<get_businessDetail " + API + "><businessKey>"
            + key + "</businessKey></get_businessDetail>"));
    }

    @Test
    public void entitiesWithoutANameAreRefusedAndNothingIsStored() throws Exception
    {
        String carol = token("carol");
        String business = between(saveBusiness(carol, "Named Co", ""), "businessKey=\"", "\"");
        String registered = "<get_registeredInfo " + API + ">" + authInfo(carol)
            + "</get_registeredInfo>";
        // A snapshot of everything this user has registered, used below to show that none of the
        // refused calls stored anything.
        String before = call(registered);
        // Four ways to leave out a name: on a business, on a service inside a named business, on a
        // service saved alone, and on a tModel.
        String[] unnamed = {
            "<save_business " + API + ">" + authInfo(carol) + "<businessEntity businessKey=\"\">"
                + "<description>d</description></businessEntity></save_business>",
            "<save_business " + API + ">" + authInfo(carol) + "<businessEntity businessKey=\"\">"
                + "<name>Named</name><businessServices><businessService serviceKey=\"\">"
                + "<description>d</description></businessService></businessServices>"
                + "</businessEntity></save_business>",
            "<save_service " + API + ">" + authInfo(carol) + "<businessService serviceKey=\"\" "
                + "businessKey=\"" + business + "\"><description>d</description>"
                + "</businessService></save_service>",
            "<save_tModel " + API + ">" + authInfo(carol) + "<tModel tModelKey=\"\">"
                + "<description>d</description></tModel></save_tModel>",
        };
        for (int i = 0; i < unnamed.length; i++)
        {
            assertEquals(unnamed[i], "E_fatalError", fault(unnamed[i]));
        }
        // The registered info is the same text as before, so not even the named business in the
        // second request was stored.
        assertEquals(before, call(registered));
        // The existing business also gained no service from the refused standalone save_service.
        assertTrue(get("get_businessDetail", "businessKey", business).indexOf("serviceKey") < 0);
    }

    @Test
    public void deletedTModelIsHiddenButKept() throws Exception
    {
        String alice = token("alice");
        String saved = call("<save_tModel " + API + ">" + authInfo(alice)
            + "<tModel tModelKey=\"\"><name>acme-com:orders</name><overviewDoc><overviewURL>"
            + "http://localhost/orders.wsdl</overviewURL></overviewDoc></tModel></save_tModel>");
        String key = between(saved, "tModelKey=\"", "\"");
        // A new tModel key is uuid: followed by 36 characters, 41 in all.
        assertTrue(key, key.startsWith("uuid:") && key.length() == 41);
        String find = "<find_tModel " + API + "><name>acme-com:orders</name></find_tModel>";
        assertTrue(call(find).indexOf(key) > 0);
        delete(alice, "delete_tModel", "tModelKey", key);
        // After delete_tModel, find no longer lists the tModel, yet get_tModelDetail still returns
        // it with its overview URL.
        assertTrue(call(find).indexOf(key) < 0);
        assertTrue(get("get_tModelDetail", "tModelKey", key).indexOf("orders.wsdl") > 0);
    }

    @Test
    public void findByNameWildcardBagSortAndMaxRows() throws Exception
    {
        String alice = token("alice");
        // Two of the three businesses share code 51, and their names sort as Alpha, Beta, Gamma.
        saveBusiness(alice, "Finder Alpha", naics("51"));
        saveBusiness(alice, "Finder Beta", naics("52"));
        saveBusiness(alice, "Finder Gamma", naics("51"));

        String exact = call("<find_business " + API + "><findQualifiers><findQualifier>"
            + "exactNameMatch</findQualifier></findQualifiers><name>Finder Beta</name>"
            + "</find_business>");
        assertEquals(1, count(exact, "<businessInfo "));
        // % matches any run of characters, so F%der G% matches only Finder Gamma.
        String wildcard = call("<find_business " + API + "><name>F%der G%</name></find_business>");
        assertTrue(wildcard.indexOf("Finder Gamma") > 0 && count(wildcard, "<businessInfo ") == 1);
        String bag = call("<find_business " + API + ">" + naics("51") + "</find_business>");
        assertEquals(2, count(bag, "<businessInfo "));
        // All three names start with Finder. Sorted in descending order they run Gamma, Beta,
        // Alpha, and maxRows 2 keeps Gamma then Beta and marks the answer truncated.
        String sorted = call("<find_business " + API + " maxRows=\"2\"><findQualifiers>"
            + "<findQualifier>sortByNameDesc</findQualifier></findQualifiers><name>Finder</name>"
            + "</find_business>");
        assertTrue(sorted, sorted.indexOf("truncated=\"true\"") > 0);
        assertEquals(2, count(sorted, "<businessInfo "));
        assertTrue(sorted.indexOf("Finder Gamma") < sorted.indexOf("Finder Beta"));
    }

    static int count(String text, String part)
    {
        int n = 0;
        // Each search restarts one character after the last hit, so overlapping hits count: aa in
        // aaa counts 2.
        for (int i = text.indexOf(part); i >= 0; i = text.indexOf(part, i + 1))
        {
            n++;
        }
        return n;
    }

    @Test
    public void passwordsMayHoldTheGroupSeparator() throws Exception
    {
        // Appends to the user file of the running store; the new line holds two $ signs.
        FileWriter users = new FileWriter(new File(PropertyManager.getRuntimeProperty(
            "security.custom.file.userdir"), "users.properties"), true);
        users.write("erin=er$n-pw$staff\n");
        users.close();
        // The password sent is everything before the line's final $, and the call must still
        // return a token.
        String answer = call("<get_authToken " + API + " userID=\"erin\" cred=\"er$n-pw\"/>");
        assertTrue(answer, answer.indexOf("<authInfo>") > 0);
    }

    @Test
    public void caseSensitiveMatchOfAStoredNameWithoutLanguage() throws Exception
    {
        // The stored name has no language set, while the searched name carries the language en.
        BusinessEntity stored = new BusinessEntity();
        stored.setNames(new Names());
        stored.getNames().add(new Name("Old Co"));
        Names search = new Names();
        search.add(new Name("Old", new Language("en")));
        List found = new ArrayList();
        found.add(stored);
        // doCaseSensitiveMatch must return an empty list for this pair rather than keep the stored
        // entity.
        assertEquals(0, DataSourceUtilities.doCaseSensitiveMatch(found, search).size());
    }
}
