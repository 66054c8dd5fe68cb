/*
 * Starts an LDAP store on an in-memory server and fills it through the UDDI API, the data writer
 * and LDAPSetup. It then checks the object classes LdapTestSupport recorded for each added entry,
 * and that saved data reads back. saveBusiness and the static API helpers build the request text
 * and pick keys out of each response, so later requests can refer to entries made by earlier ones.
 * Entries are checked by DN suffix and by direct lookups on the server kept from setup.
 */
package com.sysanor.uddi.persistence.ldap;

import static com.sysanor.uddi.api.ApiTestSupport.API;
import static com.sysanor.uddi.api.ApiTestSupport.authInfo;
import static com.sysanor.uddi.api.ApiTestSupport.between;
import static com.sysanor.uddi.api.ApiTestSupport.call;
import static com.sysanor.uddi.api.ApiTestSupport.token;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sysanor.ldap.LDAPConnection;
import com.sysanor.uddi.datasource.DataSourceFactory;
import com.sysanor.uddi.datasource.DataSource;
import com.sysanor.uddi.datastructure.AuthorizedName;
import com.sysanor.uddi.datastructure.BusinessEntity;
import com.sysanor.uddi.datastructure.BusinessKey;
import com.sysanor.uddi.ldap.LDAPConnectionWrapper;
import com.sysanor.uddi.ldap.LDAPSetup;
import com.sysanor.uddi.persistence.CreateBusinessAction;
import com.sysanor.uddi.security.User;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.naming.directory.DirContext;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The entries the LDAP store and LDAPSetup add: each with top and its own object classes
 * (not only the last one given), read back as they were saved.
 */
public class LdapStoreEntriesTest
{
    /**
     * Kept from startStore so that tests can look entries up on the server directly.
     */
    private static InMemoryDirectoryServer s_server;

    @BeforeClass
    public static void start() throws Exception
    {
        s_server = LdapTestSupport.startStore("10");
    }

    private static String saveBusiness(String token, String name, String content)
        throws Exception
    {
        // An empty businessKey asks the registry for a new one; the key returned is the first
        // businessKey attribute in the response.
        return between(call("<save_business " + API + ">" + authInfo(token)
            + "<businessEntity businessKey=\"\"><name>" + name + "</name>" + content
            + "</businessEntity></save_business>"), "businessKey=\"", "\"");
    }

    @Test
    public void storedEntriesHaveTopAndTheirClassesAndReadBack() throws Exception
    {
        String alice = token("alice");
        // The tModel is saved first so that the binding below can name its key in a
        // tModelInstanceInfo.
        String tModel = between(call("<save_tModel " + API + ">" + authInfo(alice) + "<tModel "
            + "tModelKey=\"\"><name>rich-com:spec</name><overviewDoc><overviewURL>"
            + "http://localhost/spec</overviewURL></overviewDoc></tModel></save_tModel>"),
            "tModelKey=\"", "\"");
        // A business with a contact, phone, address, service, binding and instance details, so
        // that an entry of each of these kinds is added.
        String rich = saveBusiness(alice, "Rich Co", "<contacts><contact useType=\"sales\">"
            + "<personName>Ann</personName><phone useType=\"work\">555-1</phone><address>"
            + "<addressLine keyName=\"street\" keyValue=\"1\">Main Street 1</addressLine>"
            + "</address></contact></contacts><businessServices><businessService serviceKey=\"\">"
            + "<name>Rich Service</name><bindingTemplates><bindingTemplate bindingKey=\"\">"
            + "<accessPoint URLType=\"http\">http://localhost/rich</accessPoint>"
            + "<tModelInstanceDetails><tModelInstanceInfo tModelKey=\"" + tModel + "\">"
            + "<instanceDetails><overviewDoc><overviewURL>http://localhost/rich.wsdl</overviewURL>"
            + "</overviewDoc><instanceParms>parms</instanceParms></instanceDetails>"
            + "</tModelInstanceInfo></tModelInstanceDetails></bindingTemplate></bindingTemplates>"
            + "</businessService></businessServices>");
        String detail = call("<get_businessDetail " + API + "><businessKey>" + rich
            + "</businessKey></get_businessDetail>");
        // The service key is the first serviceKey attribute in the detail.
        String service = between(detail, "serviceKey=\"", "\"");
        String partner = saveBusiness(alice, "Rich Partner", "");
        // One assertion from the business to its partner, so that a publisher assertion entry is
        // added.
        call("<add_publisherAssertions " + API + ">" + authInfo(alice) + "<publisherAssertion>"
            + "<fromKey>" + rich + "</fromKey><toKey>" + partner + "</toKey><keyedReference "
            + "tModelKey=\"uuid:807A2C6A-EE22-470D-ADC7-E0424A337C03\" keyName=\"\" keyValue="
            + "\"parent-child\"/></publisherAssertion></add_publisherAssertions>");
        // A second publisher's business lists the first business's service by its service and
        // business keys; the class list below also expects uddirefobject.
        saveBusiness(token("bob"), "Rich Reseller", "<businessServices><businessService "
            + "serviceKey=\"" + service + "\" businessKey=\"" + rich + "\"><name xml:lang=\"en\">"
            + "Rich Service</name></businessService></businessServices>");
        DataSource store = DataSourceFactory.getDataSource();
        User erin = new User("erin");
        // A user with an entity quota of 3, written through the data writer so that a user entry
        // is added too; the quota is read back at the end.
        erin.getUserProfile().setQuotaEntity(3);
        store.getDataWriter().createUserProfile(erin);

        Set classes = new HashSet();
        for (Iterator i = LdapTestSupport.ADDED_CLASSES.entrySet().iterator(); i.hasNext();)
        {
            Map.Entry added = (Map.Entry)i.next();
            List list = (List)added.getValue();
            String dn = (String)added.getKey();
            // Only entries under the UDDI data tree and the users tree are checked, and each must
            // list top and at least one other class.
            if (dn.endsWith("ou=uddi,o=uddi") || dn.endsWith("ou=users,o=uddi"))
            {
                assertTrue(added.toString(), list.contains("top") && list.size() > 1);
                classes.addAll(list);
            }
        }
        // Across all checked entries, every expected class must have been used at least once.
        assertTrue(classes.toString(), classes.containsAll(Arrays.asList(new String[] {
            "uddibusinessentity", "uddicontact", "uddiaddress", "uddidiscoveryurl",
            "uddibusinessservice", "uddibindingtemplate", "udditmodelinstanceinfo",
            "uddiinstancedetails", "uddioverviewdoc", "udditmodel", "uddipublisherassertion",
            "uddirefobject", "inetorgperson", "uddi-user" })));

        // The detail read back keeps the address line's key name and value, the phone's use type
        // and the instance details.
        assertTrue(detail, detail.indexOf("keyName=\"street\" keyValue=\"1\">Main Street 1<") > 0
            && detail.indexOf("useType=\"work\">555-1<") > 0
            && detail.indexOf("<instanceParms>parms</instanceParms>") > 0
            && detail.indexOf("rich.wsdl") > 0);
        String assertions = call("<get_publisherAssertions " + API + ">" + authInfo(alice)
            + "</get_publisherAssertions>");
        // Splitting on <fromKey> gives one more piece than there are occurrences, so exactly one
        // assertion is returned.
        assertEquals(assertions, 1, assertions.split("<fromKey>").length - 1);
        User loaded = new User("erin");
        store.getDataReader().loadUserProfile(loaded);
        // The quota written for the new user reads back as 3, and the pattern "er%" finds exactly
        // one user.
        assertEquals(3, loaded.getUserProfile().getQuotaEntity());
        assertEquals(1, store.getDataReader().getUDDIUsers("er%").length);
    }

    @Test
    public void businessWithoutDiscoveryURLsIsStored() throws Exception
    {
        BusinessEntity be = new BusinessEntity();
        be.setBusinessKey(new BusinessKey());
        be.setAuthorizedName(new AuthorizedName("alice"));
        be.setOperator("operator");
        // A business with no discovery URLs, written straight through the data writer; the entry
        // must still be added.
        DataSourceFactory.getDataSource().getDataWriter().create(
            new CreateBusinessAction(be, null));
        // The entry's DN is uddiBusinessKey=<key> under ou=businessEntities,ou=uddi,o=uddi.
        assertTrue(s_server.getEntry("uddiBusinessKey=" + be.getBusinessKey().getKey()
            + ",ou=businessEntities,ou=uddi,o=uddi") != null);
    }

    @Test
    public void treeIsMadeOnce() throws Exception
    {
        // The tree has existed since setup, so initLDAPRoot returns false, and the stored data
        // version reads 2.0.0.
        assertFalse(LDAPUtilities.initLDAPRoot(false, null));
        assertEquals("2.0.0", new LDAPInit().getDataStoreVersion());
    }

    @Test
    public void setupEntriesHaveTopAndTheirClasses() throws Exception
    {
        LDAPConnection con = LDAPConnectionWrapper.getWriteConnection();
        try
        {
            DirContext ctx = con.getContext();
            LDAPSetup.createUserRoot(ctx, "ou=people");
            // Creating the admin group also adds ou=Groups, as an assertion below expects.
            LDAPSetup.createAdminGroup(ctx, "admins");
            LDAPSetup.createAdminUser(ctx, "ou=people", "cn=admins", "root", "root-pw");
        }
        finally
        {
            LDAPConnectionWrapper.returnWriteConnection(con);
        }
        // The expected class lists are lower case and in alphabetical order; each holds top and
        // only the entry's own classes.
        assertEquals("[organizationalunit, top]",
            LdapTestSupport.addedClasses("ou=people,o=uddi").toString());
        assertEquals("[organizationalunit, top]",
            LdapTestSupport.addedClasses("ou=Groups,o=uddi").toString());
        assertEquals("[groupofuniquenames, top]",
            LdapTestSupport.addedClasses("cn=admins,ou=Groups,o=uddi").toString());
        assertEquals("[inetorgperson, organizationalperson, person, top]",
            LdapTestSupport.addedClasses("uid=root,ou=people,o=uddi").toString());
        // The group's uniqueMember holds the user's DN without the o=uddi root.
        assertTrue(s_server.getEntry("cn=admins,ou=Groups,o=uddi").hasAttributeValue(
            "uniqueMember", "uid=root,ou=people"));
    }
}
