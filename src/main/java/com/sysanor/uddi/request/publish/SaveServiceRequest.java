/*
 * Parses save_service: every businessService child, at least one, must have a name and is built
 * into a BusinessService; the list is written back element by element without its wrapper.
 */
package com.sysanor.uddi.request.publish;

import com.sysanor.uddi.UDDIException;
import com.sysanor.uddi.datastructure.BusinessService;
import com.sysanor.uddi.datastructure.BusinessServices;

import java.util.List;

import org.w3c.dom.Element;

/**
 * save_service: saves new or changed services (at least one), each naming its business.
 */
public class SaveServiceRequest extends UDDIPublishRequest
{
    private BusinessServices m_businessServices = new BusinessServices();

    public SaveServiceRequest(Element element) throws UDDIException
    {
        super(element);
        List list = children(element, "businessService", true);
        // Names are checked for the whole list up front, so one nameless service rejects the
        // request before any is built.
        requireNames(list);
        for (int i = 0; i < list.size(); i++)
        {
            m_businessServices.add(new BusinessService((Element)list.get(i)));
        }
    }

    public BusinessServices getBusinessServices()
    {
        return m_businessServices;
    }

    protected void appendContent(StringBuffer sb)
    {
        super.appendContent(sb);
        appendItems(sb, m_businessServices);
    }
}
