/*
 * Maps element names to handlers that build objects through reflection. getInstance() builds the
 * single instance once, filling the name-to-handler map from s_classes. makeHandler() strips any
 * prefix and looks up the name. ElementHandler.create() then loads the named class and calls its
 * constructor that takes an Element. UDDIExceptions raised by those constructors reach the caller
 * unchanged, and every other failure becomes a FatalErrorException.
 */
package com.sysanor.uddi.datastructure;

import com.sysanor.uddi.FatalErrorException;
import com.sysanor.uddi.UDDIException;
import com.sysanor.uddi.UnsupportedException;
import com.sysanor.util.Logger;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Gives the handler that builds the object of an element name: the entities the stores keep and
 * the request of each UDDI call. Each such class reads itself through its constructor taking
 * the DOM Element.
 */
public class UDDIXMLHandlerMaker
{
    /**
     * Package prefix joined with each request class name in the table below.
     */
    private static final String REQUEST = "com.sysanor.uddi.request.";

    /** Element name, class. */
    private static final String[][] s_classes = {
        { "businessEntity", "com.sysanor.uddi.datastructure.BusinessEntity" },
        { "businessService", "com.sysanor.uddi.datastructure.BusinessService" },
        { "bindingTemplate", "com.sysanor.uddi.datastructure.BindingTemplate" },
        { "tModel", "com.sysanor.uddi.datastructure.TModelExt" },
        { "tModelExt", "com.sysanor.uddi.datastructure.TModelExt" },
        { "publisherAssertion", "com.sysanor.uddi.datastructure.PublisherAssertion" },
        { "find_business", REQUEST + "inquiry.FindBusinessRequest" },
        { "find_service", REQUEST + "inquiry.FindServiceRequest" },
        { "find_tModel", REQUEST + "inquiry.FindTModelRequest" },
        { "get_businessDetail", REQUEST + "inquiry.GetBusinessDetailRequest" },
        { "get_serviceDetail", REQUEST + "inquiry.GetServiceDetailRequest" },
        { "get_bindingDetail", REQUEST + "inquiry.GetBindingDetailRequest" },
        { "get_tModelDetail", REQUEST + "inquiry.GetTModelDetailRequest" },
        { "get_authToken", REQUEST + "publish.GetAuthTokenRequest" },
        { "discard_authToken", REQUEST + "publish.DiscardAuthTokenRequest" },
        { "save_business", REQUEST + "publish.SaveBusinessRequest" },
        { "save_service", REQUEST + "publish.SaveServiceRequest" },
        { "save_binding", REQUEST + "publish.SaveBindingRequest" },
        { "save_tModel", REQUEST + "publish.SaveTModelRequest" },
        { "delete_business", REQUEST + "publish.DeleteBusinessRequest" },
        { "delete_service", REQUEST + "publish.DeleteServiceRequest" },
        { "delete_binding", REQUEST + "publish.DeleteBindingRequest" },
        { "delete_tModel", REQUEST + "publish.DeleteTModelRequest" },
        { "add_publisherAssertions", REQUEST + "publish.AddPublisherAssertionsRequest" },
        { "delete_publisherAssertions", REQUEST + "publish.DeletePublisherAssertionsRequest" },
        { "set_publisherAssertions", REQUEST + "publish.SetPublisherAssertionsRequest" },
        { "get_publisherAssertions", REQUEST + "publish.GetPublisherAssertionsRequest" },
        { "get_assertionStatusReport", REQUEST + "publish.GetAssertionStatusReportRequest" },
        { "get_registeredInfo", REQUEST + "publish.GetRegisteredInfoRequest" },
    };

    /**
     * Created on the first call to getInstance(), which is synchronized so that only one instance
     * is ever built.
     */
    private static UDDIXMLHandlerMaker s_instance = null;

    /**
     * Filled only in the constructor; after that it is only read.
     */
    private Map m_handlers = new HashMap();

    private UDDIXMLHandlerMaker()
    {
        // Classes are named here but loaded only in create(), so a wrong class name fails only
        // when that element is read. Both "tModel" and "tModelExt" build a TModelExt.
        for (int i = 0; i < s_classes.length; i++)
        {
            m_handlers.put(s_classes[i][0], new ElementHandler(s_classes[i][1]));
        }
    }

    public static synchronized UDDIXMLHandlerMaker getInstance()
    {
        if (s_instance == null)
        {
            s_instance = new UDDIXMLHandlerMaker();
        }
        return s_instance;
    }

    /**
     * Returns the handler of an element name (a namespace prefix is ignored).
     *
     * @exception UnsupportedException when no handler knows the element
     */
    public UDDIXMLHandler makeHandler(String elementName) throws UDDIException
    {
        // With no colon, indexOf gives -1 and the substring starts at 0, so the whole name is
        // kept; "uddi:save_business" gives "save_business".
        String name = elementName.substring(elementName.indexOf(':') + 1);
        UDDIXMLHandler handler = (UDDIXMLHandler)m_handlers.get(name);
        if (handler == null)
        {
            // The message repeats the name as it was passed, prefix included.
            throw new UnsupportedException("Unsupported element " + elementName);
        }
        return handler;
    }

    /**
     * Builds an object through its class's constructor that takes the Element.
     */
    private static class ElementHandler extends UDDIXMLHandler
    {
        private String m_className = null;

        ElementHandler(String className)
        {
            m_className = className;
        }

        public Object create(Node node) throws UDDIException
        {
            try
            {
                // The class must be public and have a constructor taking exactly Element. A node
                // that is not an Element makes newInstance throw IllegalArgumentException, which
                // lands in the generic catch below.
                return Class.forName(m_className).getConstructor(new Class[] { Element.class })
                    .newInstance(new Object[] { node });
            }
            catch (InvocationTargetException ex)
            {
                // A UDDIException from the constructor, such as a validation error, is rethrown as
                // it is, so the caller keeps its specific type.
                if (ex.getTargetException() instanceof UDDIException)
                {
                    throw (UDDIException)ex.getTargetException();
                }
                // Any other failure inside the constructor is logged and wrapped together with its
                // cause.
                Logger.debug(ex.getTargetException());
                throw new FatalErrorException("Cannot read " + UDDIElement.nameOf(node),
                    ex.getTargetException());
            }
            catch (Exception ex)
            {
                // Reached for a missing class, a missing Element constructor, an abstract or
                // inaccessible class, or a node that is not an Element.
                throw new FatalErrorException("No handler class for " + UDDIElement.nameOf(node),
                    ex);
            }
        }
    }
}
