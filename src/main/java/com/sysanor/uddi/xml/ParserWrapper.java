/*
 * Turns request text into a DOM document for the request handlers. A bare request is returned as
 * parsed. For an envelope, the method finds the Body and the first element inside it, and
 * deep-copies that element into a new document so the request becomes the document element. SAX
 * parse errors become SchemaException, while IOException passes through.
 */
package com.sysanor.uddi.xml;

import com.sysanor.uddi.datastructure.UDDIElement;
import com.sysanor.util.Logger;
import com.sysanor.xml.ParserFactory;
import com.sysanor.xml.SchemaException;

import java.io.IOException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Reads the text of a UDDI request into a DOM document whose document element is the request
 * element (as save_tModel). A request wrapped in a SOAP Envelope, of any namespace and prefix,
 * is taken out of its Body.
 */
public class ParserWrapper
{
    private ParserWrapper()
    {
    }

    /**
     * Parses a request, or a SOAP envelope holding one.
     *
     * @exception SchemaException when the text is not XML, or its SOAP Body holds no element
     */
    public static Document parseRequest(String xml) throws SchemaException, IOException
    {
        Logger.trace("+ParserWrapper.parseRequest()");
        try
        {
            Document doc = new ParserFactory().createDOMParser().parse(xml);
            // Any document whose root is not named Envelope is treated as the request itself and
            // returned unchanged.
            if (!UDDIElement.nameOf(doc.getDocumentElement()).equals("Envelope"))
            {
                return doc;
            }
            // firstElement accepts a null parent, so a missing Body and an empty Body both end at
            // the null check below; text and comments between elements are skipped.
            Element request = firstElement(firstElement(doc.getDocumentElement(), "Body"), null);
            if (request == null)
            {
                throw new SchemaException("The SOAP envelope holds no request");
            }
            // importNode with deep set to true copies the request and all its descendants into the
            // new document; the copy is needed because a node can only be appended to the document
            // that owns it.
            Document result = doc.getImplementation().createDocument(null, null, null);
            result.appendChild(result.importNode(request, true));
            return result;
        }
        catch (SAXException ex)
        {
            throw new SchemaException(ex, "The request is not well-formed XML: " + ex.getMessage());
        }
        finally
        {
            // The closing trace runs on both return and throw, which keeps the Logger's "+" and
            // "-" indentation paired.
            Logger.trace("-ParserWrapper.parseRequest()");
        }
    }

    /**
     * The first child element of the given name (any name when null), or null.
     */
    private static Element firstElement(Element parent, String name)
    {
        for (Node node = (parent == null) ? null : parent.getFirstChild(); node != null;
            node = node.getNextSibling())
        {
            if (node.getNodeType() == Node.ELEMENT_NODE
                && (name == null || UDDIElement.nameOf(node).equals(name)))
            {
                return (Element)node;
            }
        }
        return null;
    }
}
