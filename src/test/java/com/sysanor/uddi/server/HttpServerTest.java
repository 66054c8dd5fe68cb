/*
 * Runs the UDDI API end to end over HTTP. start builds a temporary standalone home on a free port,
 * loads its settings, registers a licence, adds an extra web application and starts UDDIHttpServer
 * once for the whole class. The tests then post SOAP envelopes to the listener URL and check the
 * raw text of the answers. publishAndInquireOverSoap takes one business through token, save, find,
 * detail, discovery URL and delete, and then checks faults. The second test starts its own server
 * from UDDIServerFactory and talks to it through SOAPTransport.
 */
package com.sysanor.uddi.server;

import static com.sysanor.uddi.api.ApiTestSupport.API;
import static com.sysanor.uddi.api.ApiTestSupport.authInfo;
import static com.sysanor.uddi.api.ApiTestSupport.between;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sysanor.TestSupport;
import com.sysanor.http.server.UDDIServerFactory;
import com.sysanor.soap.SOAPTransport;
import com.sysanor.uddi.api.ApiTestSupport;
import com.sysanor.uddi.response.Result;
import com.sysanor.uddi.server.http.UDDIHttpServer;
import com.sysanor.util.PropertyManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.BeforeClass;
import org.junit.Test;
import org.mortbay.jetty.Server;
import org.w3c.dom.Element;

/**
 * The UDDI API over SOAP and HTTP: the standalone server's web application on a loopback port,
 * behind a licence the test registers itself, the server UDDIServerFactory builds, and the
 * client transport.
 */
public class HttpServerTest
{
    private static final String ENVELOPE = "http://schemas.xmlsoap.org/soap/envelope/";

    /**
     * Set once in start and used by call and by the first test.
     */
    private static String s_url = null;

    @BeforeClass
    public static void start() throws Exception
    {
        int port = StandaloneHome.freePort();
        File home = StandaloneHome.create(port);
        System.setProperty("auddi.home", home.getPath());
        // Loads the copied settings, which StandaloneHome has pointed at this port and at data and
        // user folders inside the home.
        PropertyManager.initialize(new File(home, "config/uddi.properties").getPath());
        ApiTestSupport.addLicense("-1");
        // An extra web application named by its absolute path.
        File extra = TestSupport.newFolder("extra");
        TestSupport.write(extra, "hello.txt", "hello");
        PropertyManager.setRuntimeProperty("auddi.webapp.0.warName", extra.getPath());
        PropertyManager.setRuntimeProperty("auddi.webapp.0.pattern", "/extra/*");
        new UDDIHttpServer().startUDDI();
        // The warName is cleared once the server is up, so it does not stay in the shared runtime
        // properties; the extra application is still served.
        PropertyManager.setRuntimeProperty("auddi.webapp.0.warName", null);
        // The listener URL, on the same port the home was created with.
        s_url = "http://localhost:" + port + "/uddi/uddilistener";
    }

    private static String envelope(String body)
    {
        return "<Envelope xmlns=\"" + ENVELOPE + "\"><Body>" + body + "</Body></Envelope>";
    }

    /** The HTTP status and the body of the answer to a POST (a GET when the body is null). */
    private static String post(String url, String body, int status) throws Exception
    {
        // Without a body the connection stays a GET. With a body, the SOAPAction header is set to
        // an empty quoted string.
        HttpURLConnection con = (HttpURLConnection)new URL(url).openConnection();
        if (body != null)
        {
            con.setDoOutput(true);
            con.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            con.setRequestProperty("SOAPAction", "\"\"");
            OutputStream out = con.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
        }
        // The status is checked before reading, and it also picks the stream: HttpURLConnection
        // gives the body of an error answer only through getErrorStream.
        assertEquals(status, con.getResponseCode());
        InputStream in = (status == 200) ? con.getInputStream() : con.getErrorStream();
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0)
        {
            answer.write(buffer, 0, n);
        }
        // The bytes are collected first and decoded once as UTF-8, so a character split across two
        // reads stays whole.
        return answer.toString("UTF-8");
    }

    private static String call(String request) throws Exception
    {
        return post(s_url, envelope(request), 200);
    }

    @Test
    public void publishAndInquireOverSoap() throws Exception
    {
        // The token is cut out of the answer text between the authInfo tags; alice with alice-pw
        // is the user StandaloneHome writes to users.properties.
        String token = between(call("<get_authToken " + API
            + " userID=\"alice\" cred=\"alice-pw\"/>"), "<authInfo>", "</authInfo>");
        String saved = call("<save_business " + API + ">" + authInfo(token) + "<businessEntity "
            + "businessKey=\"\"><name>Soap Shop</name></businessEntity></save_business>");
        // The first businessKey attribute in the save answer is the key the registry gave the
        // entity that was sent with an empty key.
        String key = between(saved, "businessKey=\"", "\"");
        assertTrue(call("<find_business " + API + "><name>Soap</name></find_business>")
            .indexOf(key) > 0);
        String detail = call("<get_businessDetail " + API + "><businessKey>" + key
            + "</businessKey></get_businessDetail>");
        // The detail must contain a discovery URL that points back at the listener with
        // ?businessKey= and the key.
        assertTrue(detail, detail.indexOf("<businessDetail") > 0
            && detail.indexOf("/uddi/uddilistener?businessKey=" + key) > 0);
        // The discovery URL is the element text after the useType "businessEntity" attribute; a
        // GET on it must return exactly the text of the SOAP get_businessDetail answer.
        String discoveryURL = between(detail, "\"businessEntity\">", "</discoveryURL>");
        assertEquals(detail, post(discoveryURL, null, 200));
        assertTrue(call("<delete_business " + API + ">" + authInfo(token) + "<businessKey>" + key
            + "</businessKey></delete_business>").indexOf("E_success") > 0);
        // After the delete, the same URL answers with status 500 and E_invalidKeyPassed.
        assertTrue(post(discoveryURL, null, 500).indexOf("E_invalidKeyPassed") > 0);
        assertEquals("hello", post(s_url.replace("/uddi/uddilistener", "/extra/hello.txt"),
            null, 200));

        // An unknown user gets an HTTP 500 SOAP fault that carries errno 10150 and E_unknownUser.
        String fault = post(s_url, envelope("<get_authToken " + API
            + " userID=\"nobody\" cred=\"x\"/>"), 500);
        assertTrue(fault, fault.indexOf("Fault") > 0 && fault.indexOf("errno=\"10150\"") > 0
            && fault.indexOf("errCode=\"E_unknownUser\"") > 0);
        fault = post(s_url, "this is not XML", 500);
        // A body that is not XML still gets an E_fatalError answer, and the text must not contain
        // "Exception", so no Java exception text reaches the client.
        assertTrue(fault, fault.indexOf("E_fatalError") > 0 && fault.indexOf("Exception") < 0);
    }

    @Test
    public void factoryServerAndClientTransport() throws Exception
    {
        String port = String.valueOf(StandaloneHome.freePort());
        // This server is separate from the one start runs and listens on another free port, which
        // is passed as a string.
        Server server = UDDIServerFactory.getInstance().getWebAppServer("localhost", port);
        server.start();
        String url = "http://localhost:" + port + "/uddi/uddilistener";
        SOAPTransport transport = SOAPTransport.getInstance();
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        // toEnvelope wraps find_tModel in a SOAP envelope, and the envelope is parsed
        // namespace-aware into a DOM element, which is what sendSOAPRequest takes.
        Element request = factory.newDocumentBuilder().parse(new ByteArrayInputStream(
            transport.toEnvelope("<find_tModel " + API + "><name>uddi-org:types</name>"
            + "</find_tModel>").getBytes("UTF-8"))).getDocumentElement();

        String answer = transport.sendSOAPRequest(request, new URL(url), null, -1);
        // The answer must contain the tModel key the test expects a name lookup for uddi-org:types
        // to find.
        assertTrue(answer, answer.indexOf("uuid:C1ACF26D-9672-4404-9D70-39B756E62AB4") > 0);

        // createFaultMessage puts the Result into the fault's detail as a dispositionReport; the
        // test checks the Server fault code, errno 10500 and the message text.
        String fault = transport.createFaultMessage("Server", "Server Error",
            new Result(10500, "E_fatalError", "broken"));
        assertTrue(fault, fault.indexOf("<faultcode>SOAP-ENV:Server</faultcode>") > 0);
        String detail = between(fault, "<detail>", "</detail>");
        assertTrue(detail, detail.startsWith("<dispositionReport")
            && detail.indexOf("errno=\"10500\"") > 0 && detail.indexOf(">broken<") > 0);
    }
}
