/*
 * Base of the UDDI data classes, which write themselves as XML and read themselves back from DOM
 * elements. Subclasses build their text with toXML() using the append helpers, which skip null
 * values, so optional parts leave no trace. They read their fields with child(), text() and
 * attribute(), which return null for what is absent. The static helpers share no state, so any
 * subclass or caller may use them at any time.
 */
package com.sysanor.uddi.datastructure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The base of every UDDI element: each writes itself as XML with toXML() and is read back from
 * its DOM element by the constructor that UDDIXMLHandlerMaker's handlers call.
 *
 * The stored files are searched line by line (FileDataReader, Grep), so toXML() writes an
 * element on one line, attributes in a fixed order and with explicit end tags.
 */
public abstract class UDDIElement implements Serializable
{
    /**
     * Each subclass returns its complete element, and toString() returns the same text, so logging
     * an element prints its XML.
     */
    public abstract String toXML();

    public String toString()
    {
        return toXML();
    }

    // ---- [ writing ] ------------------------------------------------------

    /**
     * The text with the characters XML reserves written as entities.
     */
    public static String escape(String text)
    {
        // A null text becomes "" rather than "null", so escape(null) inside a tag writes an empty
        // value.
        if (text == null)
        {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            // Only these four characters are replaced; for example "a<b & \"c\"" becomes "a&lt;b
            // &amp; &quot;c&quot;". Apostrophes pass through, which is enough because attribute
            // values are always written inside double quotes.
            switch (c)
            {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Appends name="value"; nothing when the value is null.
     */
    protected static void appendAttribute(StringBuffer sb, String name, String value)
    {
        // An empty string is still written, as name="", so only null leaves the attribute out.
        if (value != null)
        {
            sb.append(' ').append(name).append("=\"").append(escape(value)).append('"');
        }
    }

    /**
     * Appends &lt;name&gt;text&lt;/name&gt;; nothing when the text is null.
     */
    protected static void appendElement(StringBuffer sb, String name, String text)
    {
        // An empty text still gives an explicit pair, <name></name>, and never a self-closing tag.
        if (text != null)
        {
            sb.append('<').append(name).append('>').append(escape(text));
            sb.append("</").append(name).append('>');
        }
    }

    /**
     * Appends an element's XML; nothing when it is null.
     */
    protected static void appendXML(StringBuffer sb, UDDIElement element)
    {
        if (element != null)
        {
            sb.append(element.toXML());
        }
    }

    // ---- [ reading ] ------------------------------------------------------

    /**
     * The local name of a node, without any namespace prefix.
     */
    public static String nameOf(Node node)
    {
        // getLocalName() is null for nodes built without namespace awareness; then the prefix is
        // cut from the qualified name, so "uddi:name" gives "name".
        String name = node.getLocalName();
        if (name == null)
        {
            name = node.getNodeName();
            int colon = name.indexOf(':');
            if (colon >= 0)
            {
                name = name.substring(colon + 1);
            }
        }
        return name;
    }

    /**
     * The child elements of an element, in document order.
     */
    protected static List children(Element element)
    {
        // Text, comment and whitespace nodes are skipped, so indentation in the input does not
        // shift positions in the list.
        List list = new ArrayList();
        NodeList nodes = element.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++)
        {
            if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE)
            {
                list.add(nodes.item(i));
            }
        }
        return list;
    }

    /**
     * The first child element with the given name, or null.
     */
    protected static Element child(Element element, String name)
    {
        List list = children(element);
        for (int i = 0; i < list.size(); i++)
        {
            // Compares local names, so a prefixed child matches a bare name; when several children
            // share the name, the first in document order wins.
            if (nameOf((Element)list.get(i)).equals(name))
            {
                return (Element)list.get(i);
            }
        }
        return null;
    }

    /**
     * The text of an element, trimmed.
     */
    protected static String text(Element element)
    {
        // A null element gives null, so text(child(e, "x")) is null when the child is missing. The
        // text joins all descendant text nodes before trimming.
        return (element == null) ? null : element.getTextContent().trim();
    }

    /**
     * The value of an attribute, or null when the element does not have it.
     */
    protected static String attribute(Element element, String name)
    {
        // DOM getAttribute returns "" for a missing attribute; hasAttribute keeps absent (null)
        // apart from present-but-empty ("").
        return element.hasAttribute(name) ? element.getAttribute(name) : null;
    }
}
