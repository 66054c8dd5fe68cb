/*
 * Parses a get_tModelDetail element: the base request reads the element, then readKeys collects
 * its tModelKey children, which getTModelKeys hands back through the shared getKeys list.
 */
package com.sysanor.uddi.request.inquiry;

import com.sysanor.uddi.UDDIException;
import com.sysanor.uddi.request.UDDIRequest;

import java.util.List;

import org.w3c.dom.Element;

/**
 * get_tModelDetail: the tModels of the given keys (at least one).
 */
public class GetTModelDetailRequest extends UDDIRequest
{
    public GetTModelDetailRequest(Element element) throws UDDIException
    {
        super(element);
        readKeys(element, "tModelKey");
    }

    /**
     * The TModelKey objects asked for.
     */
    public List getTModelKeys()
    {
        return getKeys();
    }
}
