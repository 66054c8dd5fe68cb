/*
 * Holds or reads publisherAssertions: the publisher's authorizedName is kept as an attribute and
 * the assertions as the base list, so toXML writes authorizedName among the root attributes and
 * each assertion as content.
 */
package com.sysanor.uddi.response;

import com.sysanor.uddi.datastructure.PublisherAssertion;
import com.sysanor.uddi.datastructure.PublisherAssertions;

import java.util.List;

import org.w3c.dom.Element;

/**
 * publisherAssertions: the assertions a publisher (authorizedName) has made.
 */
public class PublisherAssertionsResponse extends UDDIResponse
{
    private String m_authorizedName = null;

    public PublisherAssertionsResponse(String authorizedName, PublisherAssertions assertions)
    {
        super("publisherAssertions", assertions);
        m_authorizedName = authorizedName;
    }

    /**
     * Reads a publisherAssertions answer: the assertions of its publisherAssertion elements.
     */
    public PublisherAssertionsResponse(Element element)
    {
        // authorizedName is taken from the received element's attribute, then each child is taken
        // to be a publisherAssertion.
        this(attribute(element, "authorizedName"), new PublisherAssertions());
        List list = children(element);
        for (int i = 0; i < list.size(); i++)
        {
            getPublisherAssertions().add(new PublisherAssertion((Element)list.get(i)));
        }
    }

    public PublisherAssertions getPublisherAssertions()
    {
        return (PublisherAssertions)getItems();
    }

    /**
     * The base toXML calls this between the operator and xmlns attributes.
     */
    protected void appendAttributes(StringBuffer sb)
    {
        appendAttribute(sb, "authorizedName", m_authorizedName);
    }
}
