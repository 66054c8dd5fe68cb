/*
 * A handler turns one DOM node into the object its element stands for.
 */
package com.sysanor.uddi.datastructure;

import com.sysanor.uddi.UDDIException;

import org.w3c.dom.Node;

/**
 * Builds the object an XML element stands for. UDDIXMLHandlerMaker gives the handler of each
 * element name.
 */
public abstract class UDDIXMLHandler
{
    public UDDIXMLHandler()
    {
    }

    public abstract Object create(Node node) throws UDDIException;
}
