/*
 * Checks that UDDI v2 request XML becomes the right request objects, and that response objects
 * write XML a client can read back. parse follows the registry's own path:
 * ParserWrapper.parseRequest gives a DOM, the root element's name picks a handler from
 * UDDIXMLHandlerMaker, and the handler builds the request. The three-argument form wraps a body in
 * an element that carries the v2 generic and namespace attributes. Each test reads fields back
 * through getters, and malformed input is checked by the UDDI error code the parse throws.
 */
package com.sysanor.uddi.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sysanor.uddi.UDDIException;
import com.sysanor.uddi.datastructure.BusinessEntities;
import com.sysanor.uddi.datastructure.BusinessEntity;
import com.sysanor.uddi.datastructure.BusinessKey;
import com.sysanor.uddi.datastructure.BusinessService;
import com.sysanor.uddi.datastructure.Name;
import com.sysanor.uddi.datastructure.Names;
import com.sysanor.uddi.datastructure.ServiceKey;
import com.sysanor.uddi.datastructure.TModelExt;
import com.sysanor.uddi.datastructure.UDDIKey;
import com.sysanor.uddi.datastructure.UDDIXMLHandlerMaker;
import com.sysanor.uddi.request.inquiry.FindBusinessRequest;
import com.sysanor.uddi.request.inquiry.FindServiceRequest;
import com.sysanor.uddi.request.inquiry.FindTModelRequest;
import com.sysanor.uddi.request.publish.GetAssertionStatusReportRequest;
import com.sysanor.uddi.request.publish.GetAuthTokenRequest;
import com.sysanor.uddi.request.publish.SaveBindingRequest;
import com.sysanor.uddi.request.publish.SaveBusinessRequest;
import com.sysanor.uddi.request.publish.SaveServiceRequest;
import com.sysanor.uddi.request.publish.SaveTModelRequest;
import com.sysanor.uddi.request.publish.UDDIPublishRequest;
import com.sysanor.uddi.response.BusinessListResponse;
import com.sysanor.uddi.response.DispositionReportResponse;
import com.sysanor.uddi.response.Result;
import com.sysanor.uddi.xml.ParserWrapper;
import com.sysanor.xml.SchemaException;

import java.util.List;

import org.junit.Test;
import org.w3c.dom.Element;

/**
 * Requests read from their XML text as the registry reads them (ParserWrapper, then the handler
 * of the root element), and responses written for clients.
 */
public class RequestParsingTest
{
    /**
     * Starts with a space so it can follow the element name directly; it gives every request here
     * the v2 generic and the v2 namespace.
     */
    private static final String V2 = " generic=\"2.0\" xmlns=\"urn:uddi-org:api_v2\"";
    /**
     * Publish requests put this first in their body; "tok" is the token later read back through
     * getAuthInfo.
     */
    private static final String AUTH = "<authInfo>tok</authInfo>";

    private static Object parse(String xml) throws Exception
    {
        Element root = ParserWrapper.parseRequest(xml).getDocumentElement();
        // The handler is chosen by the root's node name alone; an Envelope root still gives the
        // request inside it, as soapWrappedSaveTModelIsUnwrapped checks.
        return UDDIXMLHandlerMaker.getInstance().makeHandler(root.getNodeName()).create(root);
    }

    private static Object parse(String op, String attributes, String body) throws Exception
    {
        // attributes must be empty or begin with a space, because they are joined to V2 with
        // nothing between. For example, parse("find_service", " businessKey=\"B1\"",
        // "<name>Svc</name>") builds <find_service generic="2.0" xmlns="urn:uddi-org:api_v2"
        // businessKey="B1"><name>Svc</name></find_service>.
        return parse("<" + op + V2 + attributes + ">" + body + "</" + op + ">");
    }

    @Test
    public void findRequestsCarryTheirCriteria() throws Exception
    {
        // One request fills every criterion at once, and each bag is checked through the value of
        // its first entry.
        FindBusinessRequest fb = (FindBusinessRequest)parse("find_business", " maxRows=\"5\"",
            "<findQualifiers><findQualifier>exactNameMatch</findQualifier></findQualifiers>"
            + "<name xml:lang=\"en\">Acme%</name><identifierBag><keyedReference"
            + " tModelKey=\"uuid:I\" keyName=\"n\" keyValue=\"1\"/></identifierBag><categoryBag>"
            + "<keyedReference tModelKey=\"uuid:C\" keyValue=\"2\"/></categoryBag><tModelBag>"
            + "<tModelKey>uuid:T"
            + "</tModelKey></tModelBag><discoveryURLs><discoveryURL useType=\"home\">http://a/"
            + "</discoveryURL></discoveryURLs>");
        assertEquals(5, fb.getMaxRows());
        assertEquals("exactNameMatch", fb.getFindQualifiers().getFirst().getValue());
        assertEquals("Acme%", fb.getNames().getFirst().getName());
        assertEquals("en", fb.getNames().getFirst().getLang().getLang());
        assertEquals("uuid:I", fb.getIdentifierBag().getFirst().getTModelKey().getKey());
        assertEquals("2", fb.getCategoryBag().getFirst().getValue());
        assertEquals("uuid:T", fb.getTModelBag().getFirst().getKey());
        assertEquals("http://a/", fb.getDiscoveryURLs().getFirst().getUrl());
        // The maxRows attribute must also survive writing the request back out as XML.
        assertTrue(fb.toXML().contains("maxRows=\"5\""));

        FindServiceRequest fs = (FindServiceRequest)parse("find_service", " businessKey=\"B1\"",
            "<name>Svc</name>");
        assertEquals("B1", fs.getBusinessKey().getKey());
        assertEquals("Svc", fs.getNames().getFirst().getName());
        // Without a maxRows attribute the request reports -1, and without a findQualifiers element
        // the getter gives null, not an empty list.
        assertEquals(-1, fs.getMaxRows());
        assertNull(fs.getFindQualifiers());

        FindTModelRequest ft = (FindTModelRequest)parse("find_tModel", "",
            "<name>uddi-org%</name>");
        Name name = ft.getNames().getFirst();
        assertEquals("uddi-org%", name.getName());
        // A name sent without xml:lang has a null lang, not an empty one.
        assertNull(name.getLang());
        assertNull(ft.getCategoryBag());
    }

    @Test
    public void keyListRequestsCarryTheirKeys() throws Exception
    {
        // Each row holds the operation, the key element's name and the prefix of the body: nothing
        // for the get operations, AUTH for the deletes.
        String[][] ops = {
            { "get_businessDetail", "businessKey", "" }, { "get_serviceDetail", "serviceKey", "" },
            { "get_bindingDetail", "bindingKey", "" }, { "get_tModelDetail", "tModelKey", "" },
            { "delete_business", "businessKey", AUTH }, { "delete_service", "serviceKey", AUTH },
            { "delete_binding", "bindingKey", AUTH }, { "delete_tModel", "tModelKey", AUTH } };
        for (int i = 0; i < ops.length; i++)
        {
            String key = ops[i][1];
            Object req = parse(ops[i][0], "", ops[i][2] + "<" + key + ">K1</" + key + "><" + key
                + ">K2</" + key + ">");
            // Builds the getter name from the key element, so "businessKey" becomes
            // "getBusinessKeys"; calling it by reflection lets one loop cover all eight request
            // classes.
            String getter = "get" + Character.toUpperCase(key.charAt(0)) + key.substring(1) + "s";
            List keys = (List)req.getClass().getMethod(getter, new Class[0]).invoke(req,
                new Object[0]);
            assertEquals(ops[i][0], 2, keys.size());
            // Checking the second key shows that both repeated elements are read and that their
            // order is kept.
            assertEquals(ops[i][0], "K2", ((UDDIKey)keys.get(1)).getKey());
            // Compares the key's class name with the element name, ignoring case (tModelKey and
            // TModelKey), to show that each key is built as its own kind.
            assertTrue(ops[i][0], keys.get(0).getClass().getSimpleName().equalsIgnoreCase(key));
            // The token is checked only where the request is a UDDIPublishRequest; the rows
            // without AUTH have no token to read.
            if (req instanceof UDDIPublishRequest)
            {
                assertEquals("tok", ((UDDIPublishRequest)req).getAuthInfo().getToken());
            }
        }
    }

    @Test
    public void publishRequestsCarryTheirEntities() throws Exception
    {
        GetAuthTokenRequest auth = (GetAuthTokenRequest)parse("get_authToken",
            " userID=\"pub\" cred=\"pw\"", "");
        assertEquals("pub", auth.getUserID());
        assertEquals("pw", auth.getCred());

        // An empty businessKey attribute is how a new entity is sent to be saved.
        SaveBusinessRequest sb = (SaveBusinessRequest)parse("save_business", "", AUTH
            + "<businessEntity businessKey=\"\"><name xml:lang=\"en\">Acme</name>"
            + "</businessEntity>");
        assertEquals("Acme", sb.getBusinessEntities().getFirst().getNames().getFirst().getName());
        SaveServiceRequest ss = (SaveServiceRequest)parse("save_service", "", AUTH
            + "<businessService serviceKey=\"\" businessKey=\"B1\"><name>S</name>"
            + "</businessService>");
        assertEquals("B1", ss.getBusinessServices().getFirst().getBusinessKey().getKey());
        SaveBindingRequest sbt = (SaveBindingRequest)parse("save_binding", "", AUTH
            + "<bindingTemplate bindingKey=\"\" serviceKey=\"S1\"><accessPoint URLType=\"http\">"
            + "http://x/</accessPoint><tModelInstanceDetails/></bindingTemplate>");
        assertEquals("S1", sbt.getBindingTemplates().getFirst().getServiceKey().getKey());

        String assertion = "<publisherAssertion><fromKey>B1</fromKey><toKey>B2</toKey>"
            + "<keyedReference tModelKey=\"uuid:R\" keyName=\"k\" keyValue=\"peer\"/>"
            + "</publisherAssertion>";
        // The three assertion operations share one body; each must give a UDDIPublishRequest whose
        // first assertion has the toKey B2.
        String[] ops = { "add_publisherAssertions", "delete_publisherAssertions",
            "set_publisherAssertions" };
        for (int i = 0; i < ops.length; i++)
        {
            UDDIPublishRequest pa = (UDDIPublishRequest)parse(ops[i], "", AUTH + assertion);
            assertEquals(ops[i], "B2", pa.getPublisherAssertions().getFirst().getToKey().getKey());
        }
        // set_publisherAssertions with no assertion gives an empty collection rather than null, so
        // size() is 0.
        UDDIPublishRequest empty = (UDDIPublishRequest)parse("set_publisherAssertions", "", AUTH);
        assertEquals(0, empty.getPublisherAssertions().size());

        // These operations carry only the token, so reading it back is all the loop checks.
        String[] authOnly = { "discard_authToken", "get_publisherAssertions",
            "get_registeredInfo", "get_assertionStatusReport" };
        for (int i = 0; i < authOnly.length; i++)
        {
            assertEquals("tok", ((UDDIPublishRequest)parse(authOnly[i], "", AUTH)).getAuthInfo()
                .getToken());
        }
        GetAssertionStatusReportRequest report = (GetAssertionStatusReportRequest)parse(
            "get_assertionStatusReport", "", AUTH + "<completionStatus>status:complete"
            + "</completionStatus>");
        // completionStatus is read as plain text, prefix included.
        assertEquals("status:complete", report.getCompletionStatus());
    }

    @Test
    public void soapWrappedSaveTModelIsUnwrapped() throws Exception
    {
        // The whole SOAP envelope is parsed; what comes back is the save_tModel inside it, with
        // its tModel built as a TModelExt.
        SaveTModelRequest st = (SaveTModelRequest)parse(
            "<Envelope xmlns=\"http://schemas.xmlsoap.org/soap/envelope/\"><Body><save_tModel"
            + V2 + ">" + AUTH + "<tModel tModelKey=\"\"><name>uddi-org:types</name></tModel>"
            + "</save_tModel></Body></Envelope>");
        assertTrue(st.getTModels().getFirst() instanceof TModelExt);
        assertEquals("tok", st.getAuthInfo().getToken());

        // toSOAP writes the request back inside an envelope, and parsing that again must give the
        // same tModel name, so writing and reading agree.
        SaveTModelRequest again = (SaveTModelRequest)parse(st.toSOAP());
        assertEquals("uddi-org:types", again.getTModels().getFirst().getName().getName());
    }

    @Test
    public void malformedRequestsFailWithTheirUDDIError() throws Exception
    {
        // Rows hold operation, body, attributes and expected error code. parse takes attributes
        // before body, so the loop passes cases[i][2] and then cases[i][1]. A save_business with
        // no entity, a delete_tModel with no key, a get_registeredInfo with no authInfo, a
        // get_authToken with no userID and a maxRows that is not a number each give E_fatalError.
        // An unknown find qualifier and an uploadRegister element give E_unsupported.
        String[][] cases = {
            { "save_business", AUTH, "", "E_fatalError" },
            { "delete_tModel", AUTH, "", "E_fatalError" },
            { "get_registeredInfo", "", "", "E_fatalError" },
            { "get_authToken", "", " cred=\"pw\"", "E_fatalError" },
            { "find_business", "", " maxRows=\"ten\"", "E_fatalError" },
            { "find_tModel", "<findQualifiers><findQualifier>fuzzy</findQualifier>"
                + "</findQualifiers>", "", "E_unsupported" },
            { "save_business", AUTH + "<uploadRegister>http://x/</uploadRegister>", "",
                "E_unsupported" } };
        for (int i = 0; i < cases.length; i++)
        {
            try
            {
                parse(cases[i][0], cases[i][2], cases[i][1]);
                // Reaching this line means the bad input was accepted; the message names the case.
                fail(cases[i][0] + " " + cases[i][1] + cases[i][2]);
            }
            catch (UDDIException ex)
            {
                assertEquals(cases[i][0], cases[i][3], ex.getErrorCode());
            }
        }
        try
        {
            // Text that is not well formed already fails inside ParserWrapper, before any handler
            // is chosen, so it surfaces as a SchemaException rather than a UDDIException.
            ParserWrapper.parseRequest("<find_business");
            fail("not XML");
        }
        catch (SchemaException ex)
        {
        }
    }

    @Test
    public void responsesWriteTheirData() throws Exception
    {
        BusinessEntity be = new BusinessEntity();
        be.setBusinessKey(new BusinessKey("B1"));
        be.setNames(new Names());
        // The ampersand checks escaping: the name comes back as "Acme & Co" only if toXML wrote
        // well-formed XML.
        be.getNames().add(new Name("Acme & Co"));
        BusinessService bs = new BusinessService();
        bs.setServiceKey(new ServiceKey("S1"));
        bs.setBusinessKey(be.getBusinessKey());
        be.addBusinessService(bs);
        BusinessEntities list = new BusinessEntities();
        list.add(be);
        BusinessListResponse response = new BusinessListResponse(list);
        response.setTruncated(true);
        // The response is read back through ParserWrapper, so the test checks what a client would
        // actually parse.
        Element root = ParserWrapper.parseRequest(response.toXML()).getDocumentElement();
        assertEquals("businessList", root.getNodeName());
        assertEquals("true", root.getAttribute("truncated"));
        // A business list holds businessInfo summaries, and the service appears as a serviceInfo
        // inside one of them.
        Element info = (Element)root.getElementsByTagName("businessInfo").item(0);
        assertEquals("B1", info.getAttribute("businessKey"));
        assertEquals("Acme & Co", info.getElementsByTagName("name").item(0).getTextContent());
        Element service = (Element)info.getElementsByTagName("serviceInfo").item(0);
        assertEquals("S1", service.getAttribute("serviceKey"));

        DispositionReportResponse report = new DispositionReportResponse();
        // A new report already holds one success result, with errno 0 and E_success.
        assertTrue(report.toXML(), report.toXML().contains(
            "<result errno=\"0\"><errInfo errCode=\"E_success\">"));
        // Adding an error result leaves exactly one result, the 10500 fatal error, as the last
        // assertion shows; the success entry does not stay beside it.
        report.addResult(new Result(10500, "E_fatalError", "boom"));
        root = ParserWrapper.parseRequest(report.toXML()).getDocumentElement();
        Element result = (Element)root.getElementsByTagName("result").item(0);
        assertEquals("10500", result.getAttribute("errno"));
        assertEquals("E_fatalError", ((Element)result.getElementsByTagName("errInfo").item(0))
            .getAttribute("errCode"));
        assertEquals(1, root.getElementsByTagName("result").getLength());
    }
}
