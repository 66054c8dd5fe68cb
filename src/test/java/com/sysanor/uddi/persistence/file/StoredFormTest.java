/*
 * Checks that stored objects survive the one-line XML form. Each object is written with toXML(),
 * or with FileDataSourceUtility.toXML for an extended tModel, parsed to a DOM, and rebuilt by the
 * handler that UDDIXMLHandlerMaker returns for the root element's name. assertRoundTrip compares
 * the copy's class and its XML with the original's, so any field lost or changed on the way shows
 * up as a text difference. Markup characters, nested lists and optional parts are filled in so
 * that escaping and every nested handler are used. A hand-written user file is loaded through
 * ObjectLoader.
 */
package com.sysanor.uddi.persistence.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sysanor.TestSupport;
import com.sysanor.uddi.datastructure.AccessPoint;
import com.sysanor.uddi.datastructure.Address;
import com.sysanor.uddi.datastructure.AddressLine;
import com.sysanor.uddi.datastructure.AddressLines;
import com.sysanor.uddi.datastructure.Addresses;
import com.sysanor.uddi.datastructure.AuthorizedName;
import com.sysanor.uddi.datastructure.BindingKey;
import com.sysanor.uddi.datastructure.BindingTemplate;
import com.sysanor.uddi.datastructure.BusinessEntity;
import com.sysanor.uddi.datastructure.BusinessKey;
import com.sysanor.uddi.datastructure.BusinessService;
import com.sysanor.uddi.datastructure.CategoryBag;
import com.sysanor.uddi.datastructure.Contact;
import com.sysanor.uddi.datastructure.Contacts;
import com.sysanor.uddi.datastructure.Description;
import com.sysanor.uddi.datastructure.Descriptions;
import com.sysanor.uddi.datastructure.DiscoveryURL;
import com.sysanor.uddi.datastructure.DiscoveryURLs;
import com.sysanor.uddi.datastructure.HostingRedirector;
import com.sysanor.uddi.datastructure.IdentifierBag;
import com.sysanor.uddi.datastructure.InstanceDetails;
import com.sysanor.uddi.datastructure.KeyedReference;
import com.sysanor.uddi.datastructure.Language;
import com.sysanor.uddi.datastructure.Name;
import com.sysanor.uddi.datastructure.Names;
import com.sysanor.uddi.datastructure.Operator;
import com.sysanor.uddi.datastructure.OverviewDoc;
import com.sysanor.uddi.datastructure.Phone;
import com.sysanor.uddi.datastructure.Phones;
import com.sysanor.uddi.datastructure.PublisherAssertion;
import com.sysanor.uddi.datastructure.ServiceKey;
import com.sysanor.uddi.datastructure.TModelExt;
import com.sysanor.uddi.datastructure.TModelInstanceInfo;
import com.sysanor.uddi.datastructure.TModelKey;
import com.sysanor.uddi.datastructure.UDDIElement;
import com.sysanor.uddi.datastructure.UDDIXMLHandlerMaker;
import com.sysanor.xml.ParserFactory;

import java.io.File;

import org.junit.Test;
import org.w3c.dom.Element;

/**
 * Each kind the file store keeps is written on one line by toXML() and read back, through the
 * handler UDDIXMLHandlerMaker picks by element name, into the same data; a user file laid out by
 * hand reads back as written.
 */
public class StoredFormTest
{
    /**
     * Category key used in the bags below; it appears in the XML as the keyedReference's
     * tModelKey.
     */
    private static final TModelKey NAICS = new TModelKey("uuid:C0B9FE13-179F-413D-8A5B-5004DB8E5BB2");

    private static Object reread(String xml) throws Exception
    {
        // Fails if the written form spans more than one line.
        assertTrue(xml, xml.indexOf('\n') < 0);
        Element root = new ParserFactory().createDOMParser().parse(xml).getDocumentElement();
        // The handler is chosen by the root element's name, so the same call rebuilds a business,
        // service, binding, assertion or tModel.
        return UDDIXMLHandlerMaker.getInstance().makeHandler(root.getNodeName()).create(root);
    }

    private static void assertRoundTrip(UDDIElement element) throws Exception
    {
        // Both sides are compared as XML text, which covers every field toXML writes.
        Object copy = reread(element.toXML());
        assertEquals(element.getClass(), copy.getClass());
        assertEquals(element.toXML(), ((UDDIElement)copy).toXML());
    }

    private static CategoryBag naics(String value)
    {
        CategoryBag bag = new CategoryBag();
        // The empty key name is still written as keyName="", as one of the assertions below
        // expects.
        bag.add(new KeyedReference(NAICS, "", value));
        return bag;
    }

    private static Names names(String name)
    {
        Names names = new Names();
        names.add(new Name(name, new Language("en")));
        return names;
    }

    @Test
    public void businessWithServicesContactsAndBags() throws Exception
    {
        BusinessEntity be = new BusinessEntity();
        be.setBusinessKey(new BusinessKey());
        be.setAuthorizedName(new AuthorizedName("alice"));
        be.setOperator("http://localhost:8080");
        // The ampersand here and the quotes in the description must be escaped on writing and come
        // back unchanged on reading.
        be.setNames(names("Shop & Co"));
        Descriptions descriptions = new Descriptions();
        descriptions.add(new Description("Sells \"things\"", new Language("en")));
        be.setDescriptions(descriptions);
        DiscoveryURLs urls = new DiscoveryURLs();
        urls.add(new DiscoveryURL("businessEntity", "http://localhost/uddi?businessKey=1"));
        be.setDiscoveryURLs(urls);
        Contact contact = new Contact("Ann");
        Phones phones = new Phones();
        phones.add(new Phone("fax", "555-1"));
        contact.setPhones(phones);
        Address address = new Address();
        AddressLines lines = new AddressLines();
        // An address line with both a key name and a value; the reread below checks that the key
        // name survives.
        lines.add(new AddressLine("1 Main St", "street", "1"));
        address.setAddressLines(lines);
        Addresses addresses = new Addresses();
        addresses.add(address);
        contact.setAddresses(addresses);
        Contacts contacts = new Contacts();
        contacts.add(contact);
        be.setContacts(contacts);
        be.setCategoryBag(naics("44"));
        IdentifierBag ids = new IdentifierBag();
        ids.add(new KeyedReference(new TModelKey("uuid:8609C81E-EE1F-4D5A-B202-3EB13AD01823"),
            "D-U-N-S", "123"));
        be.setIdentifierBag(ids);
        // Two services, so the business nests a service list; the name of the second service is
        // then looked for in the text.
        for (int i = 0; i < 2; i++)
        {
            BusinessService bs = new BusinessService();
            bs.setServiceKey(new ServiceKey());
            bs.setBusinessKey(be.getBusinessKey());
            bs.setNames(names("Service " + i));
            bs.setCategoryBag(naics("45"));
            be.addBusinessService(bs);
        }
        assertRoundTrip(be);

        String xml = be.toXML();
        // Spot checks on the exact written form: authorizedName as an attribute, xml:lang on
        // names, an empty keyName written out in full, and useType on the discovery URL.
        assertTrue(xml.indexOf("authorizedName=\"alice\"") > 0);
        assertTrue(xml.indexOf("<name xml:lang=\"en\">Service 1</name>") > 0);
        assertTrue(xml.indexOf("<categoryBag><keyedReference tModelKey=\"" + NAICS
            + "\" keyName=\"\" keyValue=\"44\"></keyedReference></categoryBag>") > 0);
        assertTrue(xml.indexOf("<discoveryURLs><discoveryURL useType=\"businessEntity\">") > 0);
        BusinessEntity copy = (BusinessEntity)reread(xml);
        // The escaped name comes back as plain text, and an address line's key name is read back
        // from four levels down.
        assertEquals("Shop & Co", copy.getNames().getFirst().getName());
        assertEquals("street", copy.getContacts().getFirst().getAddresses().getFirst()
            .getAddressLines().getFirst().getKeyName());
    }

    @Test
    public void serviceBindingAndAssertion() throws Exception
    {
        BusinessService bs = new BusinessService();
        bs.setServiceKey(new ServiceKey());
        bs.setBusinessKey(new BusinessKey());
        bs.setNames(names("Orders"));
        assertRoundTrip(bs);

        BindingTemplate bt = new BindingTemplate();
        bt.setBindingKey(new BindingKey());
        bt.setServiceKey(bs.getServiceKey());
        bt.setAccessPoint(new AccessPoint("http", "http://localhost/orders"));
        TModelInstanceInfo info = new TModelInstanceInfo(NAICS);
        InstanceDetails details = new InstanceDetails("parms");
        details.setOverviewDoc(new OverviewDoc("http://localhost/doc"));
        info.setInstanceDetails(details);
        // Instance details with an overview document make the nested tModelInstanceInfo handlers
        // run as well.
        bt.getTModelInstanceDetails().add(info);
        assertRoundTrip(bt);

        BindingTemplate redirected = new BindingTemplate();
        redirected.setBindingKey(new BindingKey());
        redirected.setServiceKey(bs.getServiceKey());
        redirected.setHostingRedirector(new HostingRedirector(bt.getBindingKey()));
        // A binding with a hosting redirector in place of an access point; only the redirector's
        // binding key is compared.
        assertEquals(bt.getBindingKey(),
            ((BindingTemplate)reread(redirected.toXML())).getHostingRedirector().getBindingKey());

        PublisherAssertion pa = new PublisherAssertion(new BusinessKey(), new BusinessKey(),
            new KeyedReference(new TModelKey("uuid:807B95AE-F4CA-4AFB-9A88-EA8D0C72A0E2"), "",
            "parent-child"));
        assertRoundTrip(pa);
        // Besides equal XML, the reread assertion must also be equal by equals().
        assertEquals(pa, reread(pa.toXML()));
    }

    @Test
    public void tModelExtFileFormKeepsHiddenFlag() throws Exception
    {
        TModelExt tm = new TModelExt();
        tm.setTModelKey(new TModelKey());
        tm.setAuthorizedName(new AuthorizedName("alice"));
        tm.setOperator(new Operator("http://localhost:8080"));
        tm.setName(new Name("My taxonomy"));
        tm.setOverviewDoc(new OverviewDoc("http://localhost/tax"));
        CategoryBag types = new CategoryBag();
        types.add(new KeyedReference(new TModelKey(TModelExt.TYPES_TMODEL_KEY), "", "checked"));
        types.add(new KeyedReference(new TModelKey(TModelExt.TYPES_TMODEL_KEY), "",
            "categorization"));
        tm.setCategoryBag(types);
        tm.setHidden(true);

        // The file store's own form of an extended tModel; the asserted <name> element shows the
        // name written as element text without a language.
        String xml = FileDataSourceUtility.toXML(tm);
        assertTrue(xml.indexOf("<name>My taxonomy</name>") > 0);
        TModelExt copy = (TModelExt)reread(xml);
        // Writing the copy again gives the same text, so nothing is lost in either direction.
        assertEquals(xml, FileDataSourceUtility.toXML(copy));
        assertTrue(copy.isHidden());
        // The hidden flag survives the file form. Checked and the type are set only through the
        // two keyedReferences of the types tModel, and both come back.
        assertTrue(copy.isChecked());
        assertEquals("categorization", copy.getType());
    }

    @Test
    public void userFileLaidOutByHandKeepsOnlyItsGroups() throws Exception
    {
        // Indentation, a comment and two group elements on one line must all be accepted.
        File file = TestSupport.write(TestSupport.newFolder("users"), "ann.xml", "<user>\n"
            + "  <userId>ann</userId>\n  <groups>\n    <!-- publishers -->\n"
            + "    <group>pub</group> <group>ops</group>\n  </groups>\n</user>\n");
        FileUser user = ObjectLoader.loadUserByFileName(file.getPath());
        // Only the group elements are kept, in file order.
        assertArrayEquals(new String[] {"pub", "ops"}, user.getGroups());
    }
}
