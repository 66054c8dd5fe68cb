/*
 * Each parse call builds its own namespace-aware, non-validating DocumentBuilder through
 * newBuilder and wraps the work in entry and exit trace logging. parse takes XML text and lets
 * SAXException and IOException through unchanged, while parseFile and parseAsStream wrap them in
 * SchemaException naming the file or resource. A builder setup failure becomes SchemaException in
 * every method.
 */
package com.sysanor.xml;

import com.sysanor.util.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * The product's DOM parser (the class the runtime property "xml.parser.class" names): a
 * namespace-aware JAXP parser that does not validate.
 */
public class UDDIParser implements XMLParser
{
    public UDDIParser()
    {
    }

    /**
     * Factory and builder are made per call, so no DocumentBuilder is shared between calls or
     * threads; JAXP does not promise that a builder is safe for concurrent use.
     */
    private DocumentBuilder newBuilder() throws SchemaException
    {
        try
        {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            factory.setValidating(false);
            return factory.newDocumentBuilder();
        }
        catch (ParserConfigurationException ex)
        {
            throw new SchemaException(ex, "No XML parser available");
        }
    }

    public Document parse(String xmlText) throws SchemaException, IOException, SAXException
    {
        Logger.trace("+UDDIParser.parse()");
        try
        {
            // The StringReader makes the string itself the document, never a path to one.
            return newBuilder().parse(new InputSource(new StringReader(xmlText)));
        }
        finally
        {
            // Runs on success and on every exception, so trace entries stay paired.
            Logger.trace("-UDDIParser.parse()");
        }
    }

    public Document parseFile(String fileName) throws SchemaException
    {
        Logger.trace("+UDDIParser.parseFile()");
        try
        {
            // A relative path is resolved against the current working directory.
            return newBuilder().parse(new File(fileName));
        }
        catch (SAXException ex)
        {
            throw new SchemaException(ex, "Cannot parse " + fileName);
        }
        catch (IOException ex)
        {
            throw new SchemaException(ex, "Cannot read " + fileName);
        }
        finally
        {
            Logger.trace("-UDDIParser.parseFile()");
        }
    }

    public Document parseAsStream(String resourceName) throws SchemaException
    {
        Logger.trace("+UDDIParser.parseAsStream()");
        // A name without a leading slash is resolved inside this class's com/sysanor/xml package.
        InputStream in = UDDIParser.class.getResourceAsStream(resourceName);
        try
        {
            if (in == null)
            {
                // Thrown inside the try so the finally still logs the exit; in is null here, which
                // the finally checks before closing.
                throw new SchemaException("Resource not found: " + resourceName);
            }
            return newBuilder().parse(in);
        }
        catch (SAXException ex)
        {
            throw new SchemaException(ex, "Cannot parse " + resourceName);
        }
        catch (IOException ex)
        {
            throw new SchemaException(ex, "Cannot read " + resourceName);
        }
        finally
        {
            try
            {
                // The stream is closed after parsing or failure; a close error is only logged, so
                // it cannot replace the result or the original exception.
                if (in != null)
                {
                    in.close();
                }
            }
            catch (IOException ex)
            {
                Logger.debug(ex);
            }
            Logger.trace("-UDDIParser.parseAsStream()");
        }
    }
}
