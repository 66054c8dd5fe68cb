/*
 * Gives the API tests a file store in a fresh temporary folder and a way to drive UDDIApi with
 * requests written as XML strings. configure writes the user file and sets the properties the
 * registry reads. startFileStore adds the quota and a licence before asking DataSourceFactory for
 * the store, so all of them are in place when the store is built. request turns XML into a request
 * object through the handler named after its root element, and call runs it on one shared UDDIApi.
 * fault returns the error code of a call that must fail, and token, between and authInfo log users
 * in and pull values out of answers.
 */
package com.sysanor.uddi.api;

import static org.junit.Assert.fail;

import com.sysanor.TestSupport;
import com.sysanor.jlicense.ComponentInfo;
import com.sysanor.jlicense.LicenseInfo;
import com.sysanor.jlicense.ProductInfo;
import com.sysanor.uddi.UDDIException;
import com.sysanor.uddi.datasource.DataSourceFactory;
import com.sysanor.uddi.datastructure.UDDIXMLHandlerMaker;
import com.sysanor.uddi.management.GlobalLimits;
import com.sysanor.uddi.request.UDDIRequest;
import com.sysanor.uddi.xml.ParserWrapper;
import com.sysanor.util.PropertyManager;

import java.io.File;

import org.w3c.dom.Element;

/**
 * Starts the file store in a temporary folder, behind a licence the test registers itself (as
 * WebLogicInit does), and sends UDDI requests, written as XML, to UDDIApi.
 */
public class ApiTestSupport
{
    /**
     * The attributes every v2 request root needs; callers paste them right after the element name.
     */
    public static final String API = "generic=\"2.0\" xmlns=\"urn:uddi-org:api_v2\"";
    public static final String NAICS = "uuid:C0B9FE13-179F-413D-8A5B-5004DB8E5BB2";

    /**
     * One UDDIApi serves every call from every test class that uses these helpers.
     */
    private static UDDIApi s_api = new UDDIApi();

    /**
     * The licence of a test: the given number of businesses (-1: any number), for both stores.
     */
    public static void addLicense(String entities)
    {
        ProductInfo product = new ProductInfo("AUDDI Standard Edition", "2.0.0");
        product.addComponent(new ComponentInfo("File Datasource", "2.0.0", entities));
        product.addComponent(new ComponentInfo("LDAP Datasource", "2.0.0", entities));
        LicenseInfo license = new LicenseInfo();
        license.setProductInfo(product);
        // The licence goes into the GlobalLimits singleton and stays there for every later test in
        // the same run.
        GlobalLimits.getInstance().addLicense(license);
    }

    /**
     * The settings of the registry (users alice, bob, carol and dave, operator admin) and an empty store.
     */
    public static File configure(String dataSourceClass) throws Exception
    {
        File home = TestSupport.newFolder("store");
        // Each line is user=password, where the password is the user name plus -pw, as token
        // expects; the text after $ names a group, which puts admin among the operators.
        TestSupport.write(home, "users/users.properties",
            "alice=alice-pw\nbob=bob-pw\ncarol=carol-pw\ndave=dave-pw\nadmin=admin-pw$operators\n");
        PropertyManager.setPersistentProperty("datasource.file.directory",
            new File(home, "data").getPath());
        PropertyManager.setRuntimeProperty("auddi.datasource.class", dataSourceClass);
        PropertyManager.setRuntimeProperty("security.custom.file.userdir",
            new File(home, "users").getPath());
        // Names the group whose members count as operators; PublishRulesTest relies on operators
        // having no business quota.
        PropertyManager.setRuntimeProperty("security.custom.group.operators", "operators");
        PropertyManager.setRuntimeProperty("auddi.search.maxrows", "100");
        PropertyManager.setRuntimeProperty("auddi.discoveryurl",
            "http://localhost:8080/uddi/uddilistener");
        PropertyManager.setRuntimeProperty("auddi.siteoperator", "http://localhost:8080");
        return home;
    }

    /**
     * Starts the file store; each user may publish the given number of businesses.
     */
    public static void startFileStore(String businessQuota) throws Exception
    {
        // configure must come first, so the folder, users and properties exist before
        // getDataSource builds the store.
        configure("com.sysanor.uddi.persistence.file.FileDataSource");
        PropertyManager.setRuntimeProperty("auddi.default.quota.entity", businessQuota);
        // -1 lets the licence allow any number of businesses, which leaves the per-user quota as
        // the only limit.
        addLicense("-1");
        DataSourceFactory.getDataSource();
    }

    public static UDDIRequest request(String xml) throws Exception
    {
        // The root element's name selects the handler, so the root must be a UDDI call name such
        // as save_business; the handler then builds the request from the whole element.
        Element root = ParserWrapper.parseRequest(xml).getDocumentElement();
        return (UDDIRequest)UDDIXMLHandlerMaker.getInstance().makeHandler(root.getNodeName())
            .create(root);
    }

    /**
     * Sends a request and returns the XML of the answer.
     */
    public static String call(String xml) throws Exception
    {
        // Any exception from execute, UDDIException included, goes straight to the caller.
        return s_api.execute(request(xml)).toXML();
    }

    /**
     * Sends a request that must fail, and returns the UDDI error code it fails with.
     */
    public static String fault(String xml) throws Exception
    {
        try
        {
            call(xml);
        }
        catch (UDDIException ex)
        {
            // Only UDDIException is caught here; any other exception still ends the test as an
            // error.
            return ex.getErrorCode();
        }
        // A call that succeeds fails the test, and because fail throws, the null return is never
        // reached.
        fail("no fault for " + xml);
        return null;
    }

    public static String token(String user) throws Exception
    {
        // An unknown user or a wrong password makes call throw UDDIException rather than return an
        // answer.
        String answer = call("<get_authToken " + API + " userID=\"" + user + "\" cred=\"" + user
            + "-pw\"/>");
        return between(answer, "<authInfo>", "</authInfo>");
    }

    /**
     * The text between the first start and the following end, or null.
     */
    public static String between(String text, String start, String end)
    {
        int from = text.indexOf(start);
        if (from < 0)
        {
            return null;
        }
        from += start.length();
        // For the text a businessKey="K1" b, start businessKey=" and end ", from moves just past
        // the start and the result is K1. If the end is missing, indexOf returns -1 and substring
        // throws.
        return text.substring(from, text.indexOf(end, from));
    }

    public static String authInfo(String token)
    {
        return "<authInfo>" + token + "</authInfo>";
    }
}
