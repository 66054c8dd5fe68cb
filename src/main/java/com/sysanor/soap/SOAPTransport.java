/*
 * Picks a SOAP implementation by class name at run time and gives callers one API over it. The
 * subclass fills the shared static envelope fields and implements sending and fault building,
 * while toEnvelope and fixSOAP build on those fields with plain string work. getInstance creates a
 * new object on every call. The fields are static, so all instances and subclasses share one set
 * of envelope names.
 */
package com.sysanor.soap;

import com.sysanor.uddi.response.Result;
import com.sysanor.util.Logger;
import com.sysanor.util.PropertyManager;

import java.net.URL;

import org.w3c.dom.Element;

/**
 * Sends UDDI messages in SOAP envelopes and builds SOAP faults, over the SOAP library of the
 * subclass that the runtime property "sysanor.soap.transport.type" names (by default
 * ApacheSOAPTransport). The subclass sets the envelope's namespace and prefix.
 */
public abstract class SOAPTransport
{
    private static final String DEFAULT_CLASS_NAME = "com.sysanor.soap.ApacheSOAPTransport";

    /**
     * These must be set by a subclass before toEnvelope or fixSOAP is used; string concatenation
     * turns a null here into the text null.
     */
    protected static String s_envelopeURI = null;
    protected static String s_bodyURI = null;
    protected static String s_envelopeQualifiedName = null;
    protected static String s_bodyQualifiedName = null;
    protected static String s_envelopePrefix = null;

    /**
     * The transport of the configured class.
     */
    public static SOAPTransport getInstance()
    {
        String className = PropertyManager.getRuntimeProperty("sysanor.soap.transport.type");
        if (className == null)
        {
            className = DEFAULT_CLASS_NAME;
        }
        try
        {
            // Needs a public no-argument constructor; a class that is not a SOAPTransport fails
            // the cast with ClassCastException, which the catch below also takes.
            return (SOAPTransport)Class.forName(className).newInstance();
        }
        catch (Exception ex)
        {
            Logger.error("Cannot create SOAP transport " + className);
            throw new IllegalStateException(ex.getMessage());
        }
    }

    /**
     * Builds a SOAP Fault element whose detail holds the disposition report of the result.
     */
    public abstract String createFaultMessage(String faultcode, String faultstring,
        Result result);

    /**
     * Sends a SOAP Envelope element to a URL and returns the answer's text.
     */
    public abstract String sendSOAPRequest(Element msg, URL url, String proxy_host,
        int proxy_port) throws SOAPWrapperException;

    /**
     * Wraps body content in this transport's SOAP Envelope and Body.
     */
    public String toEnvelope(String body)
    {
        // With prefix s, names s:Envelope and s:Body, and body <x/>, the result is <s:Envelope
        // xmlns:s="U"><s:Body><x/></s:Body></s:Envelope>, where U is s_envelopeURI; the body is
        // inserted without escaping.
        return "<" + s_envelopeQualifiedName + " xmlns:" + s_envelopePrefix + "=\""
            + s_envelopeURI + "\"><" + s_bodyQualifiedName + ">" + body + "</"
            + s_bodyQualifiedName + "></" + s_envelopeQualifiedName + ">";
    }

    /**
     * Gives a fault answer this transport's envelope namespace when it came in another one, so
     * its reader finds the Envelope, Body and Fault elements.
     */
    protected String fixSOAP(String soap)
    {
        // An Envelope without a prefix has no colon here and is returned as is; when name is -1,
        // lastIndexOf also gives -1, so the single check covers both cases.
        int name = soap.indexOf(":Envelope");
        int start = soap.lastIndexOf('<', name);
        if (name < 0 || start < 0)
        {
            return soap;
        }
        // For <soap:Envelope xmlns:soap="A"> the prefix is soap and A is replaced by
        // s_envelopeURI; only the first matching declaration in the text changes.
        String declaration = "xmlns:" + soap.substring(start + 1, name) + "=\"";
        int from = soap.indexOf(declaration);
        if (from < 0)
        {
            return soap;
        }
        from += declaration.length();
        int to = soap.indexOf('"', from);
        return soap.substring(0, from) + s_envelopeURI + soap.substring(to);
    }
}
