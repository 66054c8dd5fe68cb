/*
 * Parses save_business: every businessEntity must have a name, and every businessService inside
 * its businessServices must too; each entity is built only after its nested services pass the
 * check, and the list is written back after the base content.
 */
package com.sysanor.uddi.request.publish;

import com.sysanor.uddi.UDDIException;
import com.sysanor.uddi.datastructure.BusinessEntities;
import com.sysanor.uddi.datastructure.BusinessEntity;

import java.util.List;

import org.w3c.dom.Element;

/**
 * save_business: saves new or changed businesses (at least one).
 */
public class SaveBusinessRequest extends UDDIPublishRequest
{
    private BusinessEntities m_businessEntities = new BusinessEntities();

    public SaveBusinessRequest(Element element) throws UDDIException
    {
        super(element);
        List list = children(element, "businessEntity", true);
        // All top-level names are checked first, so a nameless second entity rejects the request
        // before the first one is built.
        requireNames(list);
        for (int i = 0; i < list.size(); i++)
        {
            // businessServices is optional, so it is read without requiring a match; each wrapper
            // found has its businessService children name-checked.
            List services = children((Element)list.get(i), "businessServices", false);
            for (int j = 0; j < services.size(); j++)
            {
                requireNames(children((Element)services.get(j), "businessService", false));
            }
            m_businessEntities.add(new BusinessEntity((Element)list.get(i)));
        }
    }

    public BusinessEntities getBusinessEntities()
    {
        return m_businessEntities;
    }

    protected void appendContent(StringBuffer sb)
    {
        super.appendContent(sb);
        appendXML(sb, m_businessEntities);
    }
}
