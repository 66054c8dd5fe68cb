/*
 * Reads find_tModel entirely through readFindCriteria, so writing it back uses the base
 * appendContent unchanged.
 */
package com.sysanor.uddi.request.inquiry;

import com.sysanor.uddi.UDDIException;
import com.sysanor.uddi.request.UDDIRequest;

import org.w3c.dom.Element;

/**
 * find_tModel: the tModels matching a name (which has no language), an identifierBag and a
 * categoryBag; the criteria are read and kept by UDDIRequest.
 */
public class FindTModelRequest extends UDDIRequest
{
    public FindTModelRequest(Element element) throws UDDIException
    {
        super(element);
        readFindCriteria(element);
    }
}
