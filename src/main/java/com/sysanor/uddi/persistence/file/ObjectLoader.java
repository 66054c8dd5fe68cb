/*
 * Reads UDDI objects and user records back from their XML files. Each loader reads the whole file
 * through FileProcessor, trims every piece, joins them into one string, parses it with the
 * project's DOM parser and hands the root element to an XML handler. loadObject picks the handler
 * by the root element's name, while user files always go to FileUserHandler. The key-based loaders
 * first map a key to a file name through FileDataSourceUtility and report a missing file as an
 * invalid key; parse, schema and I/O errors become FileDataSourceException.
 */
package com.sysanor.uddi.persistence.file;

import com.sysanor.uddi.InvalidKeyPassedException;
import com.sysanor.uddi.UDDIException;
import com.sysanor.uddi.UDDIMessages;
import com.sysanor.uddi.datastructure.BindingTemplate;
import com.sysanor.uddi.datastructure.PublisherAssertion;
import com.sysanor.uddi.datastructure.TModel;
import com.sysanor.uddi.datastructure.UDDIListObject;
import com.sysanor.uddi.datastructure.UDDIXMLHandler;
import com.sysanor.uddi.datastructure.UDDIXMLHandlerMaker;
import com.sysanor.util.Logger;
import com.sysanor.xml.ParserFactory;
import com.sysanor.xml.SchemaException;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * ObjectLoader is used to load UDDI data structure objects from files.
 */
public class ObjectLoader {

    /**
     * Loads the corresponding UDDI data structure from
     * the file with file name filename.
     */
    public static UDDIListObject loadObject(String fileName) throws UDDIException {
        Logger.debug(">>>>> loading file : " + fileName);
        UDDIListObject result = null;
        try {
            FileProcessor file = new FileProcessor();
            file.open(fileName);

            StringBuffer sb = new StringBuffer();
            String s;
            while ( (s = file.read()) != null ) {
                // Trimming each piece and joining with no separator drops indentation and line
                // breaks between elements on separate lines; text that spans lines is joined
                // without a space, so "a" on one line and "b" on the next become "ab".
                sb.append(s.trim());
            }

            file.close();

            Logger.debug("%%%%%%%%%%%%%%%%%%%%%  File Contents   %%%%%%%%%%%%%%%%%%%%%%");
            Logger.debug(sb.toString());
            Logger.debug("%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%");

            ParserFactory factory = new ParserFactory();
            Document doc = factory.createDOMParser().parse(sb.toString());
            Node node = doc.getDocumentElement();
            // get the UDDI operation
            String operation = node.getNodeName();
            Logger.debug("operation = " + operation);

            // make the XML handler from UDDIXMLHandlerMaker
            UDDIXMLHandlerMaker maker = UDDIXMLHandlerMaker.getInstance();
            // The root element's name decides the handler and therefore the type of the returned
            // object; the cast below throws ClassCastException if that handler builds something
            // that is not a UDDIListObject.
            UDDIXMLHandler handler = maker.makeHandler(operation);
            // build the data structure object from the document node
            result = (UDDIListObject)handler.create(node);
            // The object's date comes from the file's last-modified time, so it reflects the last
            // write to the file rather than any value stored in the XML.
            File f = new File(fileName);
            Date d = new Date(f.lastModified());
            result.setDate(d);
        } catch (SchemaException e) {
            throw new FileDataSourceException(e);
        } catch (IOException e) {
            throw new FileDataSourceException(e);
        } catch (SAXException e) {
            throw new FileDataSourceException(e);
        }
        Logger.debug("##################loaded object xml#################");
        Logger.debug(result.toXML());
        Logger.debug("####################################################");
        Logger.debug("loaded object class : " + result.getClass());
        Logger.debug("####################################################");

        return result;
    }

    public static FileUser loadUser(String userId) throws UDDIException {
        // The file name is derived from the user id alone, and no existence check is made here,
        // unlike in the tModel and binding loaders.
        String fileName = FileDataSourceUtility.getUserProfileFileName(userId);
        return loadUserByFileName(fileName);
    }

    public static FileUser loadUserByFileName(String fileName) throws UDDIException {
        FileUser fu;
        try {
            FileProcessor file = new FileProcessor();
            file.open(fileName);

            StringBuffer sb = new StringBuffer();
            String s;
            while ( (s = file.read()) != null ) {
                sb.append(s.trim());
            }

            file.close();

            ParserFactory factory = new ParserFactory();
            Document doc = factory.createDOMParser().parse(sb.toString());
            Node node = doc.getDocumentElement();

            // User files bypass UDDIXMLHandlerMaker and always use FileUserHandler, whatever the
            // root element is called.
            fu = (FileUser)(new FileUserHandler().create(node));
        } catch (SchemaException e) {
            throw new FileDataSourceException(e);
        } catch (IOException e) {
            throw new FileDataSourceException(e);
        } catch (SAXException e) {
            throw new FileDataSourceException(e);
        }
        return fu;
    }

    /**
     * Gets a TModel having key tModelKey as
     * <code>com.sysanor.uddi.datastructure.TModel</code>
     * @param tModelKey the tModelKey for this tModel.
     * @return TModel object .
     */
    public static TModel loadTModelByKey(String tModelKey) throws UDDIException {
        String tModelFileName = FileDataSourceUtility.getTModelFileName(tModelKey);
        // An absent file is reported as InvalidKeyPassedException with a localised message,
        // whereas loadTModelByFileName reports the same situation as FileDataSourceException.
        if (!FileDataSourceUtility.isFileExist(tModelFileName)) {
            throw new InvalidKeyPassedException(
                UDDIMessages.get("error.invalidKeyPassed.tModelKey", tModelKey));
        }
        // The cast assumes the file's root element maps to a handler that builds a TModel; any
        // other type throws ClassCastException.
        TModel result = (TModel)loadObject(tModelFileName);
        return result;
    }

    /**
     * Gets a TModel stored in filename fileName as
     * <code>com.sysanor.uddi.datastructure.TModel</code>
     * @param tModelFileName the file name that stores this tModel.
     * @return TModel object .
     */
    public static TModel loadTModelByFileName(String tModelFileName) throws UDDIException {
        // Here a missing file counts as a data-source error rather than a bad key, since the
        // caller supplied the path directly.
        if (!FileDataSourceUtility.isFileExist(tModelFileName)) {
            throw new FileDataSourceException("file does not exist : " + tModelFileName);
        }
        TModel result = (TModel)loadObject(tModelFileName);
        return result;
    }

    /**
     * Gets a BindingTemplate having key bindingKey as
     * <code>com.sysanor.uddi.datastructure.BindingTemplate</code>
     * @param bindingKey the bindingKey for this bindingTemplate.
     * @return BindingTemplate object.
     */
    public static BindingTemplate loadBindingTemplate(String bindingKey) throws UDDIException {
        String bindingTemplateFileName =
            FileDataSourceUtility.getBindingTemplateFileName(bindingKey);
        // As with tModels, a binding key whose file is absent is reported as an invalid key before
        // any parsing is attempted.
        if (!FileDataSourceUtility.isFileExist(bindingTemplateFileName)) {
            throw new InvalidKeyPassedException(
                UDDIMessages.get("error.invalidKeyPassed.bindingKey", bindingKey));
        }

        return (BindingTemplate)loadObject(bindingTemplateFileName);
    }

    /**
     * Returns the PublisherAssertion stored in the given file.
     */
    public static PublisherAssertion loadPublisherAssertion(String publisherAssertionFileName)
            throws UDDIException {
        // No key mapping and no existence check are done; the caller passes the file name, and any
        // failure comes from loadObject.
        return (PublisherAssertion)loadObject(publisherAssertionFileName);
    }
}
