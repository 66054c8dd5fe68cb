package com.sysanor.soap;

import org.apache.soap.Envelope;
import org.apache.soap.Fault;
import org.apache.soap.SOAPException;
import org.apache.soap.messaging.Message;
import org.apache.soap.rpc.SOAPContext;
import org.apache.soap.transport.http.SOAPHTTPConnection;
import org.apache.soap.util.xml.NSStack;

import com.sysanor.uddi.UDDIMessages;
import com.sysanor.uddi.response.DispositionReportResponse;
import com.sysanor.uddi.response.ErrorDispositionReportResponse;
import com.sysanor.uddi.response.Result;
import com.sysanor.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URL;
import java.util.Vector;

import javax.activation.DataHandler;
import javax.mail.MessagingException;

import org.w3c.dom.Element;

/**
 * Wrapper class for the Apache SOAP implementation
 */
class ApacheSOAPTransport extends SOAPTransport {

    /**
     * Sole constructor.
     */
    public ApacheSOAPTransport() {

        // Set namespace and prefix
        if (s_envelopeURI == null) {
            // These are static, so only the first instance sets them; later instances see
            // s_envelopeURI as non-null. The body uses the envelope namespace.
            s_envelopeURI = "http://schemas.xmlsoap.org/soap/envelope/";
            s_bodyURI = s_envelopeURI;
            s_envelopeQualifiedName = "SOAP-ENV:Envelope";
            s_bodyQualifiedName = "SOAP-ENV:Body";
            s_envelopePrefix = "SOAP-ENV";
        }
    }

    /**
     * Create a SOAP fault message.
     * <p>
     * The disposition report for the result is placed inside the fault's detail element.
     * <p>
     *
     * @param faultcode The SOAPBody's FaultCode
     * @param faultstring The SOAPBody's FaultString
     * @param result The Result to be converted to XML
     * @return String A SOAP Body Fault element as XML
     */
    public String createFaultMessage
    (String faultcode, String faultstring, Result result) {
        // The Result is the only content of the fault detail, so null is rejected.
        if (result == null) {
            throw new IllegalArgumentException
                (UDDIMessages.get("error.runtime.null","Result"));
        }
        if (faultstring == null) faultstring = "";
        // The code always ends up with the envelope prefix. null gives "SOAP-ENV:Client",
        // "ns:Server" gives "SOAP-ENV:Server", and "Server" gives "SOAP-ENV:Server". lastIndexOf
        // keeps only the last segment, so "a:b:Server" also gives "SOAP-ENV:Server".
        if (faultcode == null) faultcode = s_envelopePrefix + ":Client";
        else {
            // check to see if faultcode has a prefix (if not use envelopeprefix)
            int index = faultcode.lastIndexOf(':');
            if (index != -1) {
                faultcode = s_envelopePrefix + faultcode.substring(index);
            }
            else {
                faultcode = s_envelopePrefix + ":" + faultcode;
            }
        }

        // Create SOAP Fault component
        Fault fault = new Fault();
        fault.setFaultCode(faultcode);
        fault.setFaultString(faultstring);

        DispositionReportResponse dr = new ErrorDispositionReportResponse();
        dr.addResult(result);

        String faultdetailstart = "";
        String faultdetailend = "";
        String faultdetail = "";

        // empty detail list; the dr XML is spliced into the detail element below
        Vector detail = new Vector();
        // With no entries, marshall writes an empty detail element for the disposition report XML
        // to be spliced into.
        fault.setDetailEntries(detail);

        // create the fault body
        StringWriter xmlWriter = new StringWriter();
        try {
            fault.marshall(null, xmlWriter, new NSStack(), null, null);
        }
        catch (IOException ioe) {
            Logger.error(ioe);
            throw new IllegalStateException(ioe.getMessage());

        }
        String xmlFaultString = xmlWriter.toString();
        // 8 is the length of "<detail>", so startindex points just past the opening tag. This
        // relies on the marshalled text holding that exact unprefixed tag.
        int startindex = xmlFaultString.indexOf("<detail>")+8;

        faultdetailstart = xmlFaultString.substring(0, startindex);
        faultdetailend = xmlFaultString.substring(startindex);
        if (dr != null) {
            faultdetail = dr.toXML();

        }

        // The disposition report XML sits between "<detail>" and the rest of the fault.
        return faultdetailstart + faultdetail +  faultdetailend;
    }

    /**
     * Send a SOAP request message represented as a DOM
     * element to a designated server.
     *
     * @param msg The Element representing a SOAPEnvelope.
     * @param url The URL of the destination to send the current UDDI messages to.
     * @param proxy_host Optional proxy host.
     * @param proxy_port Optional proxy port.
     * @return String A SOAP response XML String
     * @exception SOAPWrapperException.
     */
    public String sendSOAPRequest(Element msg, URL url, String proxy_host, int proxy_port)
        throws SOAPWrapperException {
        Logger.trace("+ApacheSOAPTransport.sendSOAPRequest(org.w3c.dom.Element)");
        // The exit trace is logged before each throw so the +/- trace lines stay paired.
        if (msg == null) {
            Logger.trace("-ApacheSOAPTransport.sendSOAPRequest(org.w3c.dom.Element)");
            throw new IllegalArgumentException("Parameter request is null");
        }
        else if (url == null) {
            Logger.trace("-ApacheSOAPTransport.sendSOAPRequest(org.w3c.dom.Element)");
            throw new IllegalArgumentException("Parameter url is null");
        }
        // Package into a SOAP Envelope
        Envelope env = Envelope.unmarshall(msg, null);

        // send using that
        String res = sendSOAPRequest(env, url, proxy_host, proxy_port);
        Logger.trace("-ApacheSOAPTransport.sendSOAPRequest(org.w3c.dom.Element)");
        return res;
    }

    /**
     * Marshals the envelope to text with a fresh SOAPContext.
     */
    private String envelopeToString(Envelope env) throws IOException {
        Logger.trace("+ApacheSOAPTransport.envelopeToString()");
        // get String representation of envelope
        Writer xmlWriter = new StringWriter();

        env.marshall(xmlWriter,
                     null,
                     new SOAPContext());
        Logger.trace("-ApacheSOAPTransport.envelopeToString()");
        return xmlWriter.toString();
    }

    private String sendSOAPRequest(Envelope env, URL url, String proxy_host, int proxy_port)
        throws SOAPWrapperException {
        Logger.trace("+ApacheSOAPTransport.sendSOAPRequest(org.apache.soap.Envelope)");
        Message msg = null;
        try {
            SOAPHTTPConnection conn = new SOAPHTTPConnection();
            // The proxy is used only when the host is non-empty and the port is 0 or above;
            // otherwise the connection is direct.
            if (proxy_host != null &&
                !proxy_host.equals("") &&
                proxy_port > -1) {
                // set the proxy stuff
                conn.setProxyHost(proxy_host);
                conn.setProxyPort(proxy_port);
            }
            msg = new Message();
            msg.setSOAPTransport(conn);
            // Sent with an empty SOAPAction.
            msg.send(url, "", env);

            // read response
            DataHandler rdh = msg.receive();

            ByteArrayOutputStream bOut = new ByteArrayOutputStream();
            rdh.writeTo(bOut);
            // Decoded as UTF-8, the charset the listener answers in.
            String res = bOut.toString("UTF-8");
            // This substring test catches fault elements under any prefix, in either case of the
            // leading letter, and only then is fixSOAP applied.
            if (res.indexOf("Fault>") != -1 ||
                res.indexOf("fault>") != -1) {
                res = fixSOAP(res);
            }
            return res;
        }
        catch (SOAPException soape) {
            // All three failure types are wrapped in SOAPWrapperException with the same message.
            // The finally block logs the exit trace on both the success and the failure path.
            soape.printStackTrace();
            // WRAP IN UDDI SPECIFIC EXCEPTION
            throw new SOAPWrapperException
                (soape, UDDIMessages.get("error.soap.sendmessage"));
        }
        catch (MessagingException msge) {
            msge.printStackTrace();
            // WRAP IN UDDI SPECIFIC EXCEPTION
            throw new SOAPWrapperException
                (msge, UDDIMessages.get("error.soap.sendmessage"));
        }
        catch (IOException ioe) {
            ioe.printStackTrace();
            // WRAP IN UDDI SPECIFIC EXCEPTION
            throw new SOAPWrapperException
                (ioe, UDDIMessages.get("error.soap.sendmessage"));
        }
        finally {
            Logger.trace("-ApacheSOAPTransport.sendSOAPRequest(org.apache.soap.Envelope)");
        }
    }
}
