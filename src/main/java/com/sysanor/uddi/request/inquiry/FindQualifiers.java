/*
 * Collects the FindQualifier objects of a request into a UDDIList, checking each one as it is
 * read. getElementName gives the tag the list is written under.
 */
package com.sysanor.uddi.request.inquiry;

import com.sysanor.uddi.UDDIException;
import com.sysanor.uddi.datastructure.UDDIList;

import java.util.List;

import org.w3c.dom.Element;

/**
 * The findQualifiers of a find request.
 */
public class FindQualifiers extends UDDIList
{
    public FindQualifiers()
    {
    }

    /**
     * Reads a findQualifiers element.
     *
     * @exception UnsupportedException when a value is not one the registry knows
     */
    public FindQualifiers(Element element) throws UDDIException
    {
        // Every child element is taken as a findQualifier whatever its tag. The first unsupported
        // value stops the read with an UnsupportedException.
        List list = children(element);
        for (int i = 0; i < list.size(); i++)
        {
            add(new FindQualifier((Element)list.get(i)));
        }
    }

    protected String getElementName()
    {
        return "findQualifiers";
    }

    public void add(FindQualifier qualifier)
    {
        addItem(qualifier);
    }

    public FindQualifier getFirst()
    {
        return (FindQualifier)first();
    }

    public FindQualifier getNext()
    {
        return (FindQualifier)next();
    }
}
