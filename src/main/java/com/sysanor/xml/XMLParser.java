package com.sysanor.xml;

import java.io.IOException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Parses XML into a DOM document. Instances come from ParserFactory.
 */
public interface XMLParser
{
    /**
     * Parses XML text (not a file name or URI).
     */
    public Document parse(String xmlText) throws SchemaException, IOException, SAXException;

    /**
     * Parses the file at the given path.
     */
    public Document parseFile(String fileName) throws SchemaException;

    /**
     * Parses a class path resource, such as "/com/x/resources/file.xml".
     */
    public Document parseAsStream(String resourceName) throws SchemaException;
}
