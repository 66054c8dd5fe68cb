/*
 * Request objects are read from their element and written back to XML. A subclass constructor
 * passes its Element up, which records the element name and the generic attribute. The subclass
 * then calls readFindCriteria or readKeys to fill the shared fields. Writing runs the other way:
 * toXML emits the opening tag with generic, maxRows, the subclass's appendAttributes and xmlns,
 * and then appendContent. Subclasses extend appendContent by calling super first and appending
 * their own children after it.
 */
package com.sysanor.uddi.request;

import com.sysanor.uddi.FatalErrorException;
import com.sysanor.uddi.UDDIException;
import com.sysanor.uddi.UDDIMessages;
import com.sysanor.uddi.datastructure.BindingKey;
import com.sysanor.uddi.datastructure.BusinessKey;
import com.sysanor.uddi.datastructure.CategoryBag;
import com.sysanor.uddi.datastructure.IdentifierBag;
import com.sysanor.uddi.datastructure.KRBag;
import com.sysanor.uddi.datastructure.Name;
import com.sysanor.uddi.datastructure.Names;
import com.sysanor.uddi.datastructure.SearchNames;
import com.sysanor.uddi.datastructure.ServiceKey;
import com.sysanor.uddi.datastructure.TModelBag;
import com.sysanor.uddi.datastructure.TModelKey;
import com.sysanor.uddi.datastructure.UDDIElement;
import com.sysanor.uddi.datastructure.UDDIKey;
import com.sysanor.uddi.request.inquiry.FindQualifiers;
import com.sysanor.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * The base of the UDDI v2 requests. A request is read from its element (the body of a SOAP call
 * or a request file) by the constructor that takes the Element, and written back by toXML() as
 * its element with generic="2.0" in the urn:uddi-org:api_v2 namespace.
 *
 * The base also holds what several requests share: the maxRows limit and the criteria of the
 * find requests (null in the other requests), and the key list of the get_ and delete_
 * requests.
 */
public abstract class UDDIRequest extends UDDIElement
{
    public static final String GENERIC = "2.0";
    public static final String NAMESPACE = "urn:uddi-org:api_v2";

    /**
     * The tag that toXML opens and closes; it is taken from the element read, or given by the
     * subclass.
     */
    private String m_elementName = null;
    private String m_generic = GENERIC;
    /**
     * -1 means no limit was given; toXML passes null for any negative value.
     */
    private int m_maxRows = -1;
    private FindQualifiers m_findQualifiers = null;
    private Names m_names = null;
    private IdentifierBag m_identifierBag = null;
    private CategoryBag m_categoryBag = null;
    private TModelBag m_tModelBag = null;
    /**
     * Filled only by readKeys and stays null in find requests, which is why appendContent guards
     * it.
     */
    private List m_keys = null;

    protected UDDIRequest(String elementName)
    {
        m_elementName = elementName;
    }

    protected UDDIRequest(Element element)
    {
        // The tag of the element read becomes the tag that toXML writes back.
        this(nameOf(element));
        String generic = attribute(element, "generic");
        // Without a generic attribute the request keeps GENERIC.
        if (generic != null)
        {
            m_generic = generic;
        }
    }

    /**
     * The UDDI version the request was sent in (its generic attribute).
     */
    public String getGeneric()
    {
        return m_generic;
    }

    /**
     * The most results a find request asks for; -1 when it does not say.
     */
    public int getMaxRows()
    {
        return m_maxRows;
    }

    public void setMaxRows(int maxRows)
    {
        m_maxRows = maxRows;
    }

    /**
     * Sets maxRows from its text; a text that is not a number leaves it unset (-1).
     */
    public void setMaxRows(String maxRows)
    {
        // Unlike readMaxRows, this neither trims nor fails: null, "" and " 5" all throw
        // NumberFormatException inside the method and leave -1.
        try
        {
            m_maxRows = Integer.parseInt(maxRows);
        }
        catch (NumberFormatException ex)
        {
            Logger.debug("maxRows is not a number: " + maxRows);
            m_maxRows = -1;
        }
    }

    /**
     * Reads the maxRows attribute of a find request.
     *
     * @exception FatalErrorException when it is not a number
     */
    protected void readMaxRows(Element element) throws FatalErrorException
    {
        // An absent attribute keeps the current value, which is -1 unless set earlier. The text is
        // trimmed, so " 25 " gives 25, while "ten" fails the whole request.
        String maxRows = attribute(element, "maxRows");
        if (maxRows != null)
        {
            try
            {
                m_maxRows = Integer.parseInt(maxRows.trim());
            }
            catch (NumberFormatException ex)
            {
                throw new FatalErrorException(UDDIMessages.get("error.runtime.parameter.illegal",
                    maxRows, "maxRows"), ex);
            }
        }
    }

    /**
     * The keys a get_ or delete_ request names (BusinessKey, ServiceKey, BindingKey or
     * TModelKey objects).
     */
    protected List getKeys()
    {
        return m_keys;
    }

    /**
     * Reads the keys of a get_ or delete_ request: its child elements of the given key name.
     *
     * @exception FatalErrorException when there is none
     */
    protected void readKeys(Element element, String name) throws FatalErrorException
    {
        Logger.trace("+UDDIRequest.readKeys()");
        // With required set to true, a request with no child of this name throws the
        // missing-element error.
        List list = children(element, name, true);
        // Each call replaces any earlier key list rather than adding to it.
        m_keys = new ArrayList();
        for (int i = 0; i < list.size(); i++)
        {
            Element key = (Element)list.get(i);
            // The key type follows the name asked for. Any name other than businessKey, serviceKey
            // or bindingKey, such as tModelKey, yields a TModelKey.
            m_keys.add(name.equals("businessKey") ? (UDDIKey)new BusinessKey(key)
                : name.equals("serviceKey") ? (UDDIKey)new ServiceKey(key)
                : name.equals("bindingKey") ? (UDDIKey)new BindingKey(key) : new TModelKey(key));
        }
        Logger.trace("-UDDIRequest.readKeys()");
    }

    /**
     * The error for a required element or attribute the request lacks.
     */
    protected static FatalErrorException missing(String name)
    {
        return new FatalErrorException(UDDIMessages.get("error.fatalError.missingElement", name));
    }

    /**
     * The child elements of the given name.
     *
     * @exception FatalErrorException when they are required and there is none
     */
    protected static List children(Element element, String name, boolean required)
        throws FatalErrorException
    {
        List list = new ArrayList();
        List all = children(element);
        for (int i = 0; i < all.size(); i++)
        {
            // Only elements returned by children(element) are compared, by exact, case-sensitive
            // equals on the element name.
            if (nameOf((Element)all.get(i)).equals(name))
            {
                list.add(all.get(i));
            }
        }
        if (required && list.isEmpty())
        {
            throw missing(name);
        }
        return list;
    }

    public FindQualifiers getFindQualifiers()
    {
        return m_findQualifiers;
    }

    /**
     * The names a find request searches for (a SearchNames), which may hold the wildcard "%".
     */
    public Names getNames()
    {
        return m_names;
    }

    public IdentifierBag getIdentifierBag()
    {
        return m_identifierBag;
    }

    public CategoryBag getCategoryBag()
    {
        return m_categoryBag;
    }

    public TModelBag getTModelBag()
    {
        return m_tModelBag;
    }

    /**
     * Reads maxRows and the criteria of a find request; a criterion it does not give stays
     * null.
     *
     * @exception UnsupportedException for an unknown findQualifier
     * @exception FatalErrorException for a maxRows that is not a number
     */
    protected void readFindCriteria(Element element) throws UDDIException
    {
        Logger.trace("+UDDIRequest.readFindCriteria()");
        // maxRows is read first, so a bad maxRows fails before any findQualifier is checked.
        readMaxRows(element);
        Element child = child(element, "findQualifiers");
        m_findQualifiers = (child == null) ? null : new FindQualifiers(child);
        List list = children(element, "name", false);
        // A request with no name elements leaves names null rather than holding an empty
        // SearchNames.
        m_names = list.isEmpty() ? null : new SearchNames();
        for (int i = 0; i < list.size(); i++)
        {
            m_names.add(new Name((Element)list.get(i)));
        }
        // readBag gives null when the bag element is absent, so identifierBag and categoryBag may
        // be null.
        m_identifierBag = (IdentifierBag)readBag(element, "identifierBag", new IdentifierBag());
        m_categoryBag = (CategoryBag)readBag(element, "categoryBag", new CategoryBag());
        child = child(element, "tModelBag");
        // Without a tModelBag element the field is not touched and keeps its earlier value, which
        // is null after construction. An empty tModelBag element gives an empty bag, not null.
        if (child != null)
        {
            m_tModelBag = new TModelBag();
            list = children(child, "tModelKey", false);
            for (int i = 0; i < list.size(); i++)
            {
                m_tModelBag.add(new TModelKey((Element)list.get(i)));
            }
        }
        Logger.trace("-UDDIRequest.readFindCriteria()");
    }

    private static KRBag readBag(Element element, String name, KRBag bag)
    {
        Element child = child(element, name);
        // The caller passes an empty bag of the wanted type and casts the result back to that
        // type.
        return (child == null) ? null : KRBag.read(bag, child);
    }

    /**
     * Appends the request's attributes other than generic, maxRows and xmlns.
     */
    protected void appendAttributes(StringBuffer sb)
    {
    }

    /**
     * Appends the request's child elements; by default the criteria of a find request and the
     * keys of a get_ or delete_ request.
     */
    protected void appendContent(StringBuffer sb)
    {
        // The output order is findQualifiers, names, identifierBag, categoryBag and tModelBag,
        // then the keys. Subclasses append their children after these.
        appendXML(sb, m_findQualifiers);
        appendXML(sb, m_names);
        appendXML(sb, m_identifierBag);
        appendXML(sb, m_categoryBag);
        appendXML(sb, m_tModelBag);
        // The null check in the loop condition lets find requests, which have no keys, pass
        // through.
        for (int i = 0; m_keys != null && i < m_keys.size(); i++)
        {
            appendXML(sb, (UDDIKey)m_keys.get(i));
        }
    }

    public String toXML()
    {
        StringBuffer sb = new StringBuffer();
        sb.append('<').append(m_elementName);
        // The GENERIC constant is always written here, whatever the request was read with.
        appendAttribute(sb, "generic", GENERIC);
        appendAttribute(sb, "maxRows", (m_maxRows < 0) ? null : String.valueOf(m_maxRows));
        // Subclass attributes land between maxRows and xmlns, for example the businessKey of
        // find_service.
        appendAttributes(sb);
        appendAttribute(sb, "xmlns", NAMESPACE);
        sb.append('>');
        // The children come after the '>' of the opening tag, and the closing tag reuses
        // m_elementName.
        appendContent(sb);
        sb.append("</").append(m_elementName).append('>');
        return sb.toString();
    }
}
