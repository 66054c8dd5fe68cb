/*
 * Holds or reads an assertionStatusReport: it is built from a list for sending, or read from a
 * received element where every child becomes an AssertionStatusItem; the base writes each item as
 * content.
 */
package com.sysanor.uddi.response;

import com.sysanor.uddi.datastructure.AssertionStatusItem;
import com.sysanor.uddi.datastructure.AssertionStatusItems;
import com.sysanor.uddi.datastructure.PublisherAssertion;

import java.util.List;

import org.w3c.dom.Element;

/**
 * assertionStatusReport: the status of the assertions about the caller's businesses.
 */
public class AssertionStatusReportResponse extends UDDIResponse
{
    public AssertionStatusReportResponse(AssertionStatusItems items)
    {
        super("assertionStatusReport", items);
    }

    /**
     * Reads an assertionStatusReport answer: an item for each assertionStatusItem element, with
     * its assertion (fromKey, toKey, keyedReference) and the keys its keysOwned holds.
     */
    public AssertionStatusReportResponse(Element element)
    {
        this(new AssertionStatusItems());
        // Every child is taken to be an assertionStatusItem; child names are not checked.
        List list = children(element);
        for (int i = 0; i < list.size(); i++)
        {
            Element item = (Element)list.get(i);
            Element owned = child(item, "keysOwned");
            // The assertion is read from the item element itself, while keysOwned only sets the
            // two flags, each true when keysOwned holds fromKey or toKey respectively.
            getAssertionStatusItems().add(new AssertionStatusItem(
                attribute(item, "completionStatus"), new PublisherAssertion(item),
                child(owned, "fromKey") != null, child(owned, "toKey") != null));
        }
    }

    public AssertionStatusItems getAssertionStatusItems()
    {
        return (AssertionStatusItems)getItems();
    }
}
