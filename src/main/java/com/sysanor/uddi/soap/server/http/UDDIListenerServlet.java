/*
 * Handles UDDI calls over HTTP. doPost passes the raw request body to answer, and doGet passes a
 * generated get_businessDetail request. answer parses the XML, builds a request object from the
 * root element's name, runs it with the shared UDDIApi, and wraps the response XML in a SOAP
 * envelope. Every reply is UTF-8 XML with an explicit content length.
 */
package com.sysanor.uddi.soap.server.http;

import com.sysanor.soap.SOAPTransport;
import com.sysanor.uddi.FatalErrorException;
import com.sysanor.uddi.UDDIException;
import com.sysanor.uddi.api.UDDIApi;
import com.sysanor.uddi.datastructure.UDDIElement;
import com.sysanor.uddi.datastructure.UDDIXMLHandlerMaker;
import com.sysanor.uddi.request.UDDIRequest;
import com.sysanor.uddi.response.Result;
import com.sysanor.uddi.xml.ParserWrapper;
import com.sysanor.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Element;

/**
 * The registry's SOAP endpoint (/uddilistener): takes a UDDI v2 request in a SOAP 1.1
 * envelope, carries it out with UDDIApi and answers with the response element in an envelope,
 * or with a SOAP fault (HTTP status 500) whose detail holds the dispositionReport of the UDDI
 * error. An HTTP GET of a business's discovery URL (?businessKey=K) answers as
 * get_businessDetail of K does.
 */
public class UDDIListenerServlet extends HttpServlet
{
    /**
     * The container shares one servlet instance across request threads, so this single UDDIApi
     * serves concurrent requests.
     */
    private UDDIApi m_api = new UDDIApi();

    protected void doGet(HttpServletRequest request, HttpServletResponse response)
        throws IOException
    {
        Logger.trace("+UDDIListenerServlet.doGet()");
        // The key is escaped so that characters such as < or & stay text inside the element
        // instead of changing the XML.
        answer("<get_businessDetail generic=\"2.0\" xmlns=\"urn:uddi-org:api_v2\"><businessKey>"
            + UDDIElement.escape(request.getParameter("businessKey"))
            + "</businessKey></get_businessDetail>", response);
        Logger.trace("-UDDIListenerServlet.doGet()");
    }

    protected void doPost(HttpServletRequest request, HttpServletResponse response)
        throws IOException
    {
        Logger.trace("+UDDIListenerServlet.doPost()");
        answer(read(request.getInputStream()), response);
        Logger.trace("-UDDIListenerServlet.doPost()");
    }

    /**
     * Carries out a request and writes the answer, or the fault.
     */
    private void answer(String xml, HttpServletResponse response) throws IOException
    {
        SOAPTransport transport = SOAPTransport.getInstance();
        String answer = null;
        try
        {
            Element root = ParserWrapper.parseRequest(xml).getDocumentElement();
            // The root element's name selects the handler; for example, a <get_businessDetail>
            // root selects the handler registered for that element.
            UDDIRequest uddiRequest = (UDDIRequest)UDDIXMLHandlerMaker.getInstance()
                .makeHandler(root.getNodeName()).create(root);
            answer = transport.toEnvelope(m_api.execute(uddiRequest).toXML());
            response.setStatus(HttpServletResponse.SC_OK);
        }
        catch (Exception ex)
        {
            Logger.debug(ex);
            // UDDI errors keep their own errno and error code. Anything else, such as an XML parse
            // error, is reported as a FatalErrorException carrying the cause's message.
            UDDIException error = (ex instanceof UDDIException) ? (UDDIException)ex
                : new FatalErrorException("The request could not be read: " + ex.getMessage());
            answer = transport.toEnvelope(transport.createFaultMessage("Client", "Client Error",
                new Result(error.getErrno(), error.getErrorCode(), error.getMessage())));
            // A fault always goes out with status 500, whatever UDDI error it carries.
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        }
        // The content length comes from the encoded bytes, not the string length, because
        // multi-byte UTF-8 characters make the two differ.
        byte[] bytes = answer.getBytes("UTF-8");
        response.setContentType("text/xml; charset=utf-8");
        response.setContentLength(bytes.length);
        OutputStream out = response.getOutputStream();
        out.write(bytes);
        out.close();
    }

    private static String read(InputStream in) throws IOException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // Reads until read returns -1 at the end of the stream. The body is then decoded as UTF-8,
        // whatever charset the request declared.
        while ((n = in.read(buffer)) > 0)
        {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }
}
